/*
 * Supplies a bitmap holding one filled circle in a fixed color, with a radius of a quarter of the
 * default display's width, measured once at construction. getBitmap draws a new ARGB_4444 bitmap
 * on every call and reuses the one shared Paint.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.WindowManager;

import com.valrorio.meridian.maprender.TextureProvider;

public class AccuracyTexture extends TextureProvider
{
	public final float radius;
	public final int color;
	public final Paint paint = new Paint();

	public AccuracyTexture(Context context, int color)
	{
		Point size = new Point();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		float radius = 0;
		if (wm != null)
		{
			wm.getDefaultDisplay().getSize(size);
			radius = size.x / 4f;
		}
		this.radius = radius;
		this.color = color;
	}

	@Override
	public Bitmap getBitmap()
	{
		int diameter = (int)Math.ceil(radius * 2);
		// The center falls on the middle of the pixel grid. A 1080-wide display gives radius 270,
		// diameter 540 and center 269.5.
		float circleCenter = diameter / 2f - .5f;
		Bitmap bitmap;
		try
		{
			bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_4444);
		}
		catch(Exception|OutOfMemoryError e)
		{
			// A zero radius, left when no WindowManager is available, makes createBitmap throw.
			// Running out of memory does the same, and both return null.
			return null;
		}
		Canvas canvas = new Canvas(bitmap);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawCircle(circleCenter, circleCenter, circleCenter, paint);
		return bitmap;
	}
}
