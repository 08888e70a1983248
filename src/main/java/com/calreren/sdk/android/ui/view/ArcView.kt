/*
 * Draws one filled segment of a ring with the paint set on it: onDraw converts radius and
 * thickness from dp through the injected scale and traces a closed path around the band. The path
 * crosses the start edge, follows the outer oval for the sweep, crosses the end edge and returns
 * along the inner oval, each edge being a straight line or a half-circle cap. Nothing is drawn
 * until both arc and paint are set.
 */
package com.calreren.sdk.android.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import com.calreren.sdk.ui.AnnulusParameters
import com.calreren.sdk.ui.FloatValue
import kotlin.math.cos
import kotlin.math.sin

@SuppressLint("ViewConstructor")
class ArcView(
    context: Context,
    private val scale: FloatValue
) : View(context) {

    /**
     * Angles are degrees from the positive x axis, turning clockwise on screen for both the
     * cos/sin points and Path.arcTo.
     */
    var arc: AnnulusParameters? = null
    var paint: Paint? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val c = arc
        if (c == null || paint == null) {
            return
        }

        val totalWidth = width
        val totalHeight = height
        val cx = totalWidth / 2
        val cy = totalHeight / 2
        val thickness = scale.dpToPx(c.thickness)
        val radius = scale.dpToPx(c.radius)

        // Some funky math to facilitate rounding caps on the path
        val innerStartCx = (cx + radius * cos(Math.toRadians(c.startAngle.toDouble()))).toFloat()
        val innerStartCy = (cy + radius * sin(Math.toRadians(c.startAngle.toDouble()))).toFloat()

        val innerEndCx = (cx + radius * cos(Math.toRadians((c.startAngle + c.arc).toDouble()))).toFloat()
        val innerEndCy = (cy + radius * sin(Math.toRadians((c.startAngle + c.arc).toDouble()))).toFloat()

        // Outer points lie one thickness further along the same ray: center (100, 100), radius 80,
        // thickness 20 and startAngle 0 give inner start (180, 100) and outer start (200, 100).
        val outerStartCx = (cx + (radius + thickness) * cos(Math.toRadians(c.startAngle.toDouble()))).toFloat()
        val outerStartCy = (cy + (radius + thickness) * sin(Math.toRadians(c.startAngle.toDouble()))).toFloat()

        val outerEndCx = (cx + (radius + thickness) * cos(Math.toRadians((c.startAngle + c.arc).toDouble()))).toFloat()
        val outerEndCy = (cy + (radius + thickness) * sin(Math.toRadians((c.startAngle + c.arc).toDouble()))).toFloat()

        val capRadius = thickness / 2f

        val path = Path()
        path.moveTo(innerStartCx, innerStartCy)  // start at inner layer start angle

        // The cap circle is centered between the two start points, at (190, 100) with radius 10 in
        // that example; from angle startAngle + 180 it sweeps from inner start to outer start,
        // bulging away from the arc.
        if (c.roundingStartCap) {
            path.arcTo(
                RectF((innerStartCx + outerStartCx) / 2 - capRadius, (innerStartCy + outerStartCy) / 2 - capRadius, (innerStartCx + outerStartCx) / 2 + capRadius, (innerStartCy + outerStartCy) / 2 + capRadius),
                c.startAngle + 180f, 180f
            )
        } else {
            // Line across thickness to the outer layer
            path.lineTo(outerStartCx, outerStartCy)
        }
        // Arc from outer start angle to outer end angle
        path.arcTo(
            RectF(
                0f,
                0f,
                totalWidth.toFloat(),
                totalHeight.toFloat()
            ),
            c.startAngle, c.arc
        )

        if (c.roundingEndCap) {
            path.arcTo(
                RectF((innerEndCx + outerEndCx) / 2 - capRadius, (innerEndCy + outerEndCy) / 2 - capRadius, (innerEndCx + outerEndCx) / 2 + capRadius, (innerEndCy + outerEndCy) / 2 + capRadius),
                c.startAngle + c.arc, 180f)
        } else {
            path.lineTo(innerEndCx, innerEndCy)
        }

        // The inner oval is the view inset by thickness; sweeping -arc from the end angle brings
        // the pen back to the start.
        path.arcTo(
            RectF(
                thickness,
                thickness,
                totalWidth.toFloat() - thickness,
                totalHeight.toFloat() - thickness
            ),
            c.startAngle + c.arc, -c.arc
        )
        path.close()

        canvas.drawPath(path, paint!!)
    }
}
