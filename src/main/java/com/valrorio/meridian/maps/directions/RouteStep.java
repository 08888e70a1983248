package com.valrorio.meridian.maps.directions;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valrorio.meridian.editor.EditorKey;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class RouteStep implements Serializable {

	private static final long serialVersionUID = 0L;

	private EditorKey mapKey;
	private String instructions;
    private String notice;
    private String icon;
	private float distance;
    private float updatingDistance;
	private float[] pathPoints;
	/**
	 * Transient, so it is not written when serialized. readObject rebuilds it from pathPoints.
	 */
	public transient RectF pathRect;

	public RouteStep() {

	}

	// parse the step and compute its path rect
	public static RouteStep fromJSONObject(JSONObject jsonObject, EditorKey parentMapKey) throws JSONException {
		RouteStep step = new RouteStep();
		step.mapKey = new EditorKey(jsonObject.getString("map_id"), parentMapKey);
		step.instructions = jsonObject.getString("text");

		// "points" is a flat comma-separated list of alternating x and y values. An empty string
		// splits into one empty token, and parseFloat throws NumberFormatException on it, as it
		// does on any non-numeric token.
		String pathPointsString = jsonObject.getString("points");
		String[] pathPointSplit = pathPointsString.split(",");
		float[] pathPoints = new float[pathPointSplit.length];

		for (int i = 0; i < pathPoints.length; i++) {
			pathPoints[i] = Float.parseFloat(pathPointSplit[i]);
		}
		step.pathPoints = pathPoints;
		step.pathRect = calculateBounds(pathPoints);

		step.distance = (float) jsonObject.getDouble("distance");
        // The remaining distance starts at the full step distance.
        step.updatingDistance = step.distance;
		// A missing or JSON-null "icon" gives null.
		step.icon = jsonObject.isNull("icon") ? null : jsonObject.getString("icon");
        return step;
    }

    /**
     * Calculate the bounds rect for the specified path.
     *
     * @param pathPoints The points to calculate bounds for, represented with alternating X and Y values.
     * @return The calculated bounds
     */
    public static RectF calculateBounds(float[] pathPoints) {
        // The maxima start at 0, so right and bottom are never below 0. An empty array leaves the
        // minima at Float.MAX_VALUE, giving an inverted rect. A trailing odd value is ignored.
        float maxX = 0f, maxY = 0f, minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        for (int i = 0; i < pathPoints.length - 1; i += 2) {
            float x = pathPoints[i];
            float y = pathPoints[i + 1];
            if (x > maxX) {
                maxX = x;
            }
            if (y > maxY) {
                maxY = y;
            }
            if (x < minX) {
                minX = x;
            }
            if (y < minY) {
                minY = y;
            }
        }
        return new RectF(minX, minY, maxX, maxY);
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The default fields must be read first, because the bounds are rebuilt from pathPoints.
        in.defaultReadObject();
        this.pathRect = calculateBounds(this.pathPoints);
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }

    /**
	 * The total distance of this step, in meters.
	 * 
	 * @return the step's distance, in meters.
	 */
	public float getDistance() {
		return distance;
	}

	/**
	 * Get the heading in radians for the step.
	 *
	 * @return a float representing the step's heading.
	 */
	public float getHeading() {
		// Only the first and last points are used; any bends between them are ignored. Fewer than
		// two points give 0. Examples: a delta of (0,-10) gives 0, (10,0) gives -π/2 and (0,10)
		// gives -π.
		if (this.pathPoints.length < 4) {
			return 0;
		}
		float beginX = this.pathPoints[0];
		float beginY = this.pathPoints[1];
		float endX = this.pathPoints[this.pathPoints.length - 2];
		float endY = this.pathPoints[this.pathPoints.length - 1];

		// Get the change in the X and Y axes
		double deltaY = (double) endY - beginY;
		double deltaX = (double) endX - beginX;
		// Get the step heading, where the floor up is 0 degrees and floor down is 180 degrees
		return (float) -(Math.atan2(deltaY, deltaX) + Math.PI/2.0);
	}

    @Nullable
    public String getIcon() {
        return icon;
    }

    /**
     * The instruction string for this step. 
     *
     * <p>These are suitable for display to the end-user.</p>
     */
	@Nullable
    public String getInstructions() {
		return instructions;
	}

    /**
     * The key of the map to which this step applies.
     *
     * @return The key of the map to which this step applies.
     */
    @NonNull
    public EditorKey getMapKey() {
		return mapKey;
	}

    @Nullable
    public String getNotice() {
        return notice;
    }

    /**
     * A list of x-y coordinates in Meridian units which defines
     * the points in the path of this route step.
     *
     * @return An array of float points, even values are X; odd values are Y.
     */
    @NonNull
    public float[] getPathPoints() {
		return pathPoints;
	}

    /**
     * Returns the bounding rectangle of this step's path points, in Meridian units.
     *
     * @return A rect representing the path's bounds, in Meridian units.
     */
    public RectF getPathRect() {
		return pathRect;
	}

    /**
     * Return the number of line segments which comprise this step.
     *
     * @return The number of segments in the path
     */
    public int getPathSegmentCount() {
        // Segments are points minus one: 3 points (6 floats) give 2 segments. A single point gives
        // 0, and a single stray value gives -1.
        return getPathPoints().length / 2 - 1;
    }

    /**
     * The remaining distance of the step, in meters.
     *
     * <p>This value decreases as you approach the next step.<p>
     *
     * @return the step's remaining distance, in meters.
     */
    public float getUpdatingDistance() {
        return updatingDistance;
    }

    public void setUpdatingDistance(float updatingDistance) {
        this.updatingDistance = updatingDistance;
    }
}
