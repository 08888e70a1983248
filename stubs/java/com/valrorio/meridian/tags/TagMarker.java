// Stand-in for the indoor-map SDK's asset-tag marker: a dot with the tag's name at the tag's
// position.
package com.valrorio.meridian.tags;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.maps.Marker;

public class TagMarker extends Marker {
    private final TagBeacon tagBeacon;

    public TagMarker(TagBeacon tagBeacon) {
        super(0, 0, 0.5f, 0.5f);
        this.tagBeacon = tagBeacon;
        MeridianLocation location = tagBeacon.getLocation();
        if (location != null) {
            PointF point = location.getPoint();
            setPosition(point.x, point.y);
        }
        setName(tagBeacon.getName());
        setSize(32, 32);
    }

    public TagBeacon getTagBeacon() { return tagBeacon; }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFF6D00);
        new Canvas(bitmap).drawCircle(16, 16, 14, paint);
        return bitmap;
    }
}
