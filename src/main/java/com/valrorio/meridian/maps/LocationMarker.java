/*
 * Draws the current-location dot: a filled circle inside a white ring with a dark shadow, with the
 * fill color picked from the location State. Both paints are static, so every instance shares
 * them. Each constructor reconfigures them, and setState changes the fill for all instances at
 * once. Per-state colors start at defaults and can be overridden or reset, but a new color reaches
 * the fill only on the next setState.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.valrorio.meridian.R;

/**
 * Class that contains all of the marker property information needed to draw the location marker on a map.
 * This information includes the marker size and the color used for each location source.
 */
public class LocationMarker extends Marker
{
	public enum State
	{
		BLUETOOTH, WIFI, SIMULATED, OLD
	}

	public static final int whiteColor = Color.parseColor("#FFFFFFFF");

	public final static Paint strokePaint = new Paint();
	public final static Paint fillPaint = new Paint();

    public final int defaultBluetoothColor = Color.parseColor("#FF157dfb");
    public final int defaultWifiColor = Color.argb(255, 0, 255, 0);
    public final int defaultSimulatedColor = Color.argb(255, 255, 0, 255);
    public final int defaultOldColor = Color.argb(255, 175, 175, 175);

    public int bluetoothColor = defaultBluetoothColor;
    public int wifiColor = defaultWifiColor;
    public int simulatedColor = defaultSimulatedColor;
    public int oldColor = defaultOldColor;

	public LocationMarker(Context context, LocationMarker.State initialState)
	{
		super(0f, 0f);
        setName(context.getString(R.string.mr_location_current_location));

        strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(whiteColor);
		strokePaint.setShadowLayer(4f, 0, 0, Color.DKGRAY);

		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
        fillPaint.setColor(colorForState(initialState));

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// The diameter follows the horizontal dpi and is made even: 320 xdpi gives ceil(37.6) =
		// 38.
		int width = (int)Math.ceil(dm.xdpi / 8.5);

		// round odd widths up to an even size
		if (width % 2 != 0)
		{
			width++;
		}

		this.setSize(width, width);

		// The ring width is ceil(width / 9.5), at least 2 and rounded up to an even number: a
		// width of 38 gives 4.
		float strokeWidth = (int)Math.max(Math.ceil(this.getSize()[0] / 9.5), 2);

		if (strokeWidth % 2 != 0)
		{
			strokeWidth += 1;
		}
		strokePaint.setStrokeWidth(strokeWidth);
	}

	@Override
	public boolean canBeSelected()
	{
		return false;
	}

	public void setState(LocationMarker.State state)
	{
        fillPaint.setColor(colorForState(state));
	}

    public int colorForState(LocationMarker.State state)
    {
        // A null state makes the switch throw NullPointerException, and no enum value reaches the
        // final return.
        switch (state)
        {
            case BLUETOOTH:
                return bluetoothColor;
            case WIFI:
                return wifiColor;
            case SIMULATED:
                return simulatedColor;
            case OLD:
                return oldColor;
        }
        return defaultOldColor;
    }

    public void setCustomColor(LocationMarker.State state, int color)
    {
        switch (state)
        {
            case BLUETOOTH:
                bluetoothColor = color;
                break;
            case WIFI:
                wifiColor = color;
                break;
            case SIMULATED:
                simulatedColor =  color;
                break;
            case OLD:
                oldColor = color;
                break;
        }
    }

    public void clearCustomColor(LocationMarker.State state)
    {
        switch (state)
        {
            case BLUETOOTH:
                bluetoothColor = defaultBluetoothColor;
                break;
            case WIFI:
                wifiColor = defaultWifiColor;
                break;
            case SIMULATED:
                simulatedColor =  defaultSimulatedColor;
                break;
            case OLD:
                oldColor = defaultOldColor;
                break;
        }
    }

	@Override
	public Bitmap getBitmap()
	{

		// A new bitmap is allocated on every call, with no caching.
		int[] size = this.getSize();
		Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
		// Two pixels are taken off the drawing extent, so the circles center at (size - 2) / 2
		// rather than at the middle of the bitmap.
		size[0] -= 2;
		size[1] -= 2;
		Canvas canvas = new Canvas(bitmap);

		float x = size[0] / 2f;
		float y = size[1] / 2f;

		// The ring's stroke is centered on outerRadius, so its inner edge meets innerRadius. With
		// size 38 and stroke 4, the extent is 36, the center 18, outerRadius 15.5 and innerRadius
		// 13.5, and the ring spans 13.5 to 17.5.
		float outerRadius = size[0] / 2f - strokePaint.getStrokeWidth() / 2f - .5f;
		float innerRadius = size[0] / 2f - strokePaint.getStrokeWidth() - .5f;

		canvas.drawCircle(x, y, outerRadius, strokePaint);
		canvas.drawCircle(x, y, innerRadius, fillPaint);

		return bitmap;
	}
}
