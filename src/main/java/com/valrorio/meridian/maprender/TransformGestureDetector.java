/*
 * Converts Android touch events into a view transform made of a uniform scale, a rotation in
 * radians and a screen offset. It reports each changed matrix, plus taps, double taps and one-,
 * two- and three-finger long presses, to a listener in content coordinates. onTouchEvent sorts
 * events by pointer count into a TouchMode, calls applyTouchMove to move the transform with the
 * fingers and record velocity samples in MomentumMemory, then calls trackPointers so the next
 * event is measured from the current positions. Each dampenAndApplyMotion call decays fling,
 * edge-bounce, zoom and rotation momentum over the time since the previous call, and advances the
 * eased animations that the adjust methods start. Both entry points take stateLock, the second
 * with tryLock, while tap and long-press decisions run later as runnables posted on a Handler.
 */
package com.valrorio.meridian.maprender;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valrorio.meridian.log.MeridianLogger;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

public class TransformGestureDetector
{
	public static final MeridianLogger LOGGER = MeridianLogger.forTag("TransformGestureDetector").andFeature(MeridianLogger.Feature.MAPS);

	/**
	 * May stay null; every fire method checks it first, so events are then dropped.
	 */
	public TransformGestureListener listener = null;
	/**
	 * Never null after construction, because setOptions substitutes a default instance for null.
	 */
	public TransformGestureOptions options;
	
	/**
	 * offset is where the content origin lands on screen, because applyTransform translates last.
	 * scale is a factor and rotation is in radians. transformMatrix is rebuilt from these three by
	 * applyTransform and maps content coordinates to screen coordinates.
	 */
	public PointF offset = new PointF(); // translation
	public float scale = 1F;
	public float rotation = 0F;
	public Matrix transformMatrix = new Matrix();
	
	/**
	 * The rect which we scroll around inside of
	 */
	public RectF screenRect = new RectF();
	/**
	 * Content bounds in untransformed coordinates. The edge bounce maps them through
	 * transformMatrix and compares the result with screenRect, and dampenAndApplyMotion does
	 * nothing while either rect is empty.
	 */
	public RectF viewRect = new RectF();
	/**
	 * Held by onTouchEvent and dampenAndApplyMotion; the delayed runnables and the adjust methods
	 * do not take it.
	 */
	public final ReentrantLock stateLock = new ReentrantLock();
	
	/**
	 * Values captured by saveState. A savedScale of zero or less means nothing is pending;
	 * restoreState checks this and sets it back to -1 once it has applied the values.
	 */
	public float savedRotation = 0F;
	public float savedScale = -1;
	public PointF savedCenter = new PointF();
	
	/**
	 * Scale animation advanced by dampenAndApplyMotion; a start time of zero means it is idle.
	 * These times come from System.currentTimeMillis, unlike the uptime clock used for touch
	 * momentum.
	 */
	public float targetScale = 0F;
	public float startScale = 0F;
	public long scaleStartTime = 0;
	public long scaleEndTime = 0;
	/**
	 * Center animation endpoints in content coordinates; a centerStartTime of zero means idle.
	 */
	public PointF animCenterTarget = new PointF();
	public PointF animCenterStart = new PointF();
	public long centerStartTime = 0;
	public long centerEndTime = 0;
	
	/**
	 * Rotation animation endpoints in radians. targetRotation may lie outside 0 to 2 pi so that
	 * the animation takes the shorter way round.
	 */
	public float targetRotation = 0F;
	public float startRotation = 0F;
	public long rotationStartTime = 0;
	public long rotationEndTime = 0;
	
	/**
	 * NONE after a release or cancel, ONE_FINGER while one pointer is tracked, and MULTI_FINGER
	 * while two pointers are tracked, even when three or more are down.
	 */
	public enum TouchMode
	{
		NONE,
		MULTI_FINGER,
		ONE_FINGER
	}
	
	public TouchMode touchMode = TouchMode.NONE;
	/**
	 * Event time at which a tracked pointer of a multi-finger touch was lifted. A one-finger
	 * release within tapTimeMax of it is treated as the end of a two-finger tap.
	 */
	public long lastDownTime = 0;
	
	/**
	 * midpoint is the position applyTouchMove measures movement from: the tracked pointer in
	 * one-finger mode, or the average of both tracked pointers. previousMidpoint is refreshed only
	 * in multi-finger mode, so after a two-finger touch it still holds the last two-finger
	 * midpoint for the long-press tasks and the two-finger tap position.
	 */
	public PointF midpoint = new PointF();
	public PointF previousMidpoint = new PointF();
	
	/**
	 * Distance and atan2 angle between the tracked pointers as of the last trackPointers call.
	 * Because trackPointers runs after every move, applyTouchMove derives per-event scale and
	 * rotation steps from these, not totals since the gesture began.
	 */
	public float initialSpan = 0;
	public float initialAngle = 0;
	/**
	 * pointerId2 is set to -1 in one-finger mode, so findPointerIndex finds no second pointer and
	 * applyTouchMove takes its one-finger path.
	 */
	public int pointerId1 = 0;
	public int pointerId2 = 0;
	
	public PointF firstPointer = new PointF();
	public PointF secondPointer = new PointF();
	
	/**
	 * Fling velocity in pixels per second. dampenAndApplyMotion subtracts it from offset, so a
	 * positive value moves content left or up. panVelocity carries the edge pull, and edgeSettled
	 * stops edge checks until dampenAndApplyMotion runs during a touch.
	 */
	public volatile float velocityX = 0;
	public volatile float velocityY = 0;
	public float panVelocityX = 0;
	public float panVelocityY = 0;
	public boolean edgeSettled = false;
	/**
	 * scaleVelocity feeds a step factor of 1 + scaleVelocity * seconds / 200; rotationVelocity is
	 * in radians per second.
	 */
	public volatile float scaleVelocity = 0;
	public volatile float rotationVelocity = 0;
	
	/**
	 * Event time of the last tracked touch, on the SystemClock.uptimeMillis clock. applyTouchMove
	 * measures its time step from it, and dampenAndApplyMotion starts momentum from it once the
	 * fingers lift.
	 */
	public volatile long lastEventTime = 0;
	/**
	 * lastTapTime is the event time of the last qualifying tap release, or 0. A one-finger down
	 * within doubleTapDelayMax of it sets doubleTapPending.
	 */
	public long lastTapTime = 0;
	public long lastDoubleTapTime = 0;
	public PointF tapPosition = new PointF();
	
	public PointF downPosition = new PointF();
	public PointF downPosition2 = new PointF();
	public PointF downMidpoint = new PointF();
	/**
	 * Written by the long-press tasks, as the drift of the two-finger midpoint, and by a
	 * multi-finger release, as the average travel of both fingers. The one-finger release reads
	 * whichever value came last when it accepts a two-finger tap.
	 */
	public double downDistance = 0;
	
	/**
	 * tapPending keeps a second tap runnable from being posted while one is waiting. The runnable
	 * clears it and reads doubleTapPending when it runs.
	 */
	public volatile boolean tapPending = false;
	public volatile boolean doubleTapPending = false;
	/**
	 * Created by the constructor. The long-press and tap runnables are posted here and removed
	 * with removeCallbacks when a finger moves, lifts or more fingers land.
	 */
	public Handler handler;
	public MultiTouchLongPressTask multiTouchLongPressTask = new MultiTouchLongPressTask();
	public TripleTouchLongPressTask tripleTouchLongPressTask = new TripleTouchLongPressTask();
	
	public PointF longPressPosition = new PointF();
	public SingleTouchLongPressTask singleTouchLongPressTask = new SingleTouchLongPressTask();
	
	/**
	 * Holds four samples. momentumTime is the uptime of the last momentum step, or 0 to restart
	 * from lastEventTime. lastMatrix is the last matrix sent to the listener and is used to drop
	 * unchanged ones.
	 */
	public MomentumMemory momentum;
	public long momentumTime = 0;
	public Matrix lastMatrix = new Matrix();
	
	/**
	 * With useRotationDelay on, rotation and scale changes are summed until one passes its limit.
	 * Whichever engages first blocks the other from engaging, and all four fields reset when a
	 * tracked finger lifts.
	 */
	public boolean rotationEngaged = false;
	public boolean scaleEngaged = false;
	public float accumulatedAngle = 0F;
	public float accumulatedScale = 0F;
	
	/**
	 * Posted with a longPressMin delay on a one-finger down. It is removed on lift, on movement
	 * beyond moveSlop, when a second finger lands, or on cancel. longPressPosition is already in
	 * content coordinates, so it is passed on without mapping.
	 */
	class SingleTouchLongPressTask implements Runnable
	{
		public void run()
		{
			LOGGER.d("Firing for singletouch long press at position (%f, %f)", longPressPosition.x, longPressPosition.y);
			fireSingleLongPressOnTiledImageAt(longPressPosition.x, longPressPosition.y);
		}
	}
	
	/**
	 * Fires a two-finger long press only if the two-finger midpoint has drifted less than 20
	 * pixels from downMidpoint. For example, a down midpoint of (100, 100) and a current one of
	 * (112, 116) give sqrt(144 + 256) = 20, which is not below 20, so nothing fires. The screen
	 * midpoint is mapped through the inverse matrix, and the distance is left in downDistance for
	 * the tap logic.
	 */
	class MultiTouchLongPressTask implements Runnable
	{
		public void run()
		{
			double midPointXDiff = downMidpoint.x - previousMidpoint.x;
			double midPointYDiff = downMidpoint.y - previousMidpoint.y;
			downDistance = Math.sqrt(Math.pow(midPointXDiff, 2) + Math.pow(midPointYDiff, 2));
			if (downDistance < 20)
			{
				float[] longPressPosition = {previousMidpoint.x, previousMidpoint.y};
				getInverseMatrix().mapPoints(longPressPosition);
				fireDoubleLongPressOnTiledImageAt(longPressPosition[0], longPressPosition[1]);
				LOGGER.d("Firing for multitouch long press");
			}
		}
	}
	
	/**
	 * Same drift test and mapping as the two-finger task, but reports a three-finger long press.
	 * Here downMidpoint and previousMidpoint come from the first and third fingers, since the
	 * third replaces the second as the tracked partner.
	 */
	class TripleTouchLongPressTask implements Runnable
	{
		public void run()
		{
			double midPointXDiff = downMidpoint.x - previousMidpoint.x;
			double midPointYDiff = downMidpoint.y - previousMidpoint.y;
			downDistance = Math.sqrt(Math.pow(midPointXDiff, 2) + Math.pow(midPointYDiff, 2));
			if (downDistance < 20)
			{
				float[] longPressPosition = {previousMidpoint.x, previousMidpoint.y};
				getInverseMatrix().mapPoints(longPressPosition);
				fireTripleLongPressOnTiledImageAt(longPressPosition[0], longPressPosition[1]);
				LOGGER.d("Firing for multitouch long press");
			}
		}
	}
	
	/**
	 * Keeps the most recent touch samples, used to estimate the velocities when the fingers are released.
	 */
	public static class MomentumMemory
	{	
		/**
		 * One velocity sample. delta is the midpoint velocity in pixels per second, copied so the
		 * caller's PointF can be reused; the TouchMode argument is not stored.
		 */
		public static final class TouchMomentum
		{
			public PointF delta;
			public float scaleVelocity;
			public float angleVelocity;
			public long timestamp;
			
			public TouchMomentum(PointF delta, float scaleVelocity, float angleVelocity, TouchMode mode, long timestamp)
			{
				this.delta = new PointF();
				this.delta.set(delta);
				this.scaleVelocity = scaleVelocity;
				this.angleVelocity = angleVelocity;
				this.timestamp = timestamp;
			}
		}
		
		/**
		 * Ring buffer; writeIndex is the slot the next sample overwrites, so only the last
		 * capacity samples survive.
		 */
		public TouchMomentum[] samples;
		public int writeIndex = 0;
		public final int capacity;

		/**
		 * capacity must be positive, since rememberEvent indexes the array and wraps by it.
		 */
		public MomentumMemory(int capacity)
		{
			this.capacity = capacity;
			samples = new TouchMomentum[capacity];
		}
		
		/**
		 * Clears every slot so samples from one gesture cannot feed the velocity of the next.
		 */
		public final void forgetEvents()
		{
			Arrays.fill(samples, null);
			writeIndex = 0;
		}
		
		/**
		 * Averages the deltas of samples stamped within the last second of uptime, and returns
		 * null unless more than three qualify. With the capacity of four used here, all four must
		 * be recent. For example, deltas of -1000, -1200, -800 and -1000 on x give (-1000, 0) when
		 * y is zero.
		 */
		public final PointF getTouchVelocity()
		{
			PointF retVal = new PointF();
			int count = 0;
			long now = SystemClock.uptimeMillis();
			long oneSecondAgo = now - 1000;
			for (int i = 0; i < samples.length; i++)
			{
				if (samples[i] != null && samples[i].timestamp >= oneSecondAgo && samples[i].delta != null)
				{
					count++;
					retVal.set(retVal.x + samples[i].delta.x, retVal.y + samples[i].delta.y);
				}
			}
			
			if (count > 0)
			{
				retVal.set(retVal.x / count, retVal.y / count);
			}
			
			return count <= 3 ? null : retVal;
		}
		
		/**
		 * Averages the scale rates of samples from the last second; with fewer than three such
		 * samples it returns 0.
		 */
		public final float getScaleVelocity()
		{
			float retVal = 0;
			int count = 0;
			long now = SystemClock.uptimeMillis();
			long oneSecondAgo = now - 1000;
			for (int i = 0; i < samples.length; i++)
			{
				if (samples[i] != null && samples[i].timestamp >= oneSecondAgo)
				{
					count++;
					retVal += samples[i].scaleVelocity;
				}
			}
			
			return count <= 2 ? 0 : retVal / count;
		}
		
		/**
		 * Same rule as getScaleVelocity, applied to the angle rates in radians per second.
		 */
		public final float getAngleVelocity()
		{
			float retVal = 0;
			int count = 0;
			long now = SystemClock.uptimeMillis();
			long oneSecondAgo = now - 1000;
			for (int i = 0; i < samples.length; i++)
			{
				if (samples[i] != null && samples[i].timestamp >= oneSecondAgo)
				{
					count++;
					retVal += samples[i].angleVelocity;
				}
			}
			
			return count <= 2 ? 0 : retVal / count; 
		}
		
		/**
		 * Overwrites the oldest slot; with capacity 4, writes go to slots 0, 1, 2, 3, then 0
		 * again.
		 */
		public final void rememberEvent(TouchMomentum event)
		{
			samples[writeIndex] = event;
			writeIndex = (writeIndex + 1) % capacity;
		}
	}
	
	/**
	 * A set of options which act as knobs for fine tuning the gesture behavior.  
	 */
	public static class TransformGestureOptions
	{
		public static TransformGestureOptions OptionsFactory()
		{
			return new TransformGestureOptions();
		}
		
		/**
		 * Duration in milliseconds used when an adjust method is called with animate set to true.
		 */
		public int zoomToDuration = 900;
		
		/**
		 * Not checked. With limitZoom on, applyTransform and the touch and momentum code clamp the
		 * live scale to it.
		 */
		public final TransformGestureOptions setMaxScale(float max)
		{
			this.maxScale = max;
			return this;
		}
		
		public final float getMaxScale()
		{
			return maxScale;
		}
		
		/**
		 * A zero or negative minimum is replaced by 0.5, so any scale clamped to it stays
		 * positive.
		 */
		public final TransformGestureOptions setMinScale(float min)
		{
			this.minScale = min <= 0 ? 0.5F : min;
			return this;
		}
		
		public final float getMinScale()
		{
			return minScale;
		}
		
		// Max and min
		public float maxScale = 5F;
		/**
		 * adjustScale always clamps to the scale bounds; gestures, momentum and applyTransform
		 * clamp only when limitZoom is on.
		 */
		public float minScale = 0.5F;
		/**
		 * bounceZoom acts only inside the zoom-momentum branch, so it also needs
		 * allowZoomMomentum. It only finds the scale out of bounds when limitZoom is off, because
		 * applyTransform clamps it otherwise.
		 */
		public boolean limitZoom = true;
		public boolean bounceZoom = false;
		
		public boolean limitEdges = false;
		public boolean bounceEdges = true;
		/**
		 * Fling speeds above maxVelocity are cut to it, speeds below minVelocity stop, and a fling
		 * decays by 0.8 * maxVelocity per second. The edge pull is capped at a quarter of
		 * maxVelocity.
		 */
		public float maxVelocity = 3000F;
		public float minVelocity = 10F;
		
		// Max and min velocities, and the minimum for allowing movement to continue
		// Movement will decay when either: The momentum is not allowed, or the momentum is less than the minimum
		// Movement will be limited when the velocity is over the max
		public boolean allowZoomMomentum = false;
		/**
		 * Zoom momentum uses half of these two values as its cap and cutoff, 250 and 2.5 with the
		 * defaults. It decays by 0.8 times that halved cap per second.
		 */
		public float maxScaleVelocity = 500F;
		public float minScaleVelocity = 5F;
		
		/**
		 * Rotation momentum in radians per second is capped at maxRotationVelocity, dropped below
		 * minRotationVelocity and decays by 0.8 * maxRotationVelocity per second.
		 */
		public boolean allowRotationMomentum = false;
		public float maxRotationVelocity = (float) Math.PI;
		public float minRotationVelocity = 0.34906584F;
		
		// Tap and press timings
		// Anything shorter than this time range will not register as a tap
		public long tapTimeMin = 20L;
		// Anything shorter than this timing will be fired as a tap as opposed to a long tap
		public long tapTimeMax = 200L;
		// This is the minimum amount of time required to fire a long press
		public long longPressMin = 1500L;
		// This is the maximum amount of time allowed between taps to fire a double tap
		public long doubleTapDelayMax = 200L;
		// This is the amount of time required between double taps that happen in a row
		// If two or more double taps happen inside of this time range, the second and beyond will be ignored.
		public long doubleTapRepeatDelay = 500L;
		
		// If there is rotation delay
		public boolean useRotationDelay = true;
		/**
		 * The summed rotation in radians and the summed relative scale change that must be passed
		 * before rotation or zoom engages while useRotationDelay is on.
		 */
		public float rotationDelayAngleLimit = (float) Math.toRadians(10D);
		public float rotationDelayScaleLimit = 0.1F;
		// Movements below these thresholds do not cancel a pending long press
		public float moveSlop = 0.05F;
		
		/**
		 * A relative span change beyond this in one event cancels a pending two- or three-finger
		 * long press.
		 */
		public float scaleSlop = 0.005F;
	}
	
	/**
	 * Point callbacks receive screen positions mapped through the inverse of the current
	 * transform, so they are in content coordinates despite the parameter names. onTransformChange
	 * receives only matrices that differ from the previous one sent.
	 */
	public interface TransformGestureListener
	{
		void onDoubleTap(float displayX, float displayY);
		
		void onTransformChange(Matrix matrix);
		
		void onDown(float displayX, float displayY);
		
		void onTap(float displayX, float displayY);
		
		void onTwoFingerTap(float displayX, float displayY);
		
		void onOneFingerLongPress(float displayX, float displayY);
		
		void onTwoFingerLongPress(float displayX, float displayY);
		
		void onThreeFingerLongPress(float displayX, float displayY);
	}
	
	/**
	 * Creates a new TransformGestureDetector which will record all of the gestures made. It then fires events which are picked
	 * up by the TransformGestureListener to notify the view that things have changed.
	 * 
	 * @param listener TransformGestureListener responsible for firing the events/hooking up the callbacks for the gestures
	 */
	public TransformGestureDetector(TransformGestureListener listener)
	{
		this(listener, null);
	}
	
	/**
	 * Creates a new TransformGestureDetector which will record all of the gestures made. It then fires events which are picked
	 * up by the TransformGestureListener to notify the view that things have changed.
	 * 
	 * @param listener TransformGestureListener responsible for firing the events/hooking up the callbacks for the gestures
	 * @param options ...for when the defaults just won't do it.
	 */
	public TransformGestureDetector(TransformGestureListener listener, TransformGestureOptions options)
	{
		// Must run on a thread with a Looper, because the no-argument Handler binds to the current
		// thread's looper; tap and long-press callbacks then run on that thread. With a momentum
		// memory of four samples, a fling needs four recent samples.
		this.setOptions(options);
		this.listener = listener;
		handler = new Handler();
		momentum = new MomentumMemory(4);
	}
	
	public void adjustCenter(PointF center)
	{
		adjustCenter(center, true);
	}
	
	/**
	 * Brings the content point center to the middle of screenRect. A positive duration records a
	 * start and target for dampenAndApplyMotion to ease between; zero or less moves at once. A
	 * null center is ignored.
	 */
	public void adjustCenter(PointF center, int timingInMillis)
	{
		if (center == null)
		{
			return;
		}
		
		// The immediate path clears all velocities and any running center animation, maps center
		// to the screen, and shifts offset by its distance from the screen middle. Because offset
		// is applied last, shifting it moves every mapped point equally: a center mapping to (300,
		// 500) with a screen middle of (540, 960) adds (240, 460).
		if (timingInMillis <= 0)
		{
			resetVelocities(TouchMode.NONE);
			animCenterTarget.x = 0;
			animCenterTarget.y = 0;
			animCenterStart.x = 0;
			animCenterStart.y = 0;
			centerStartTime = 0;
			centerEndTime = 0;
			float[] centerPoint = new float[] {center.x, center.y};
			transformMatrix.mapPoints(centerPoint);
			
			offset.x = screenRect.centerX() - centerPoint[0] + offset.x;
			offset.y = screenRect.centerY() - centerPoint[1] + offset.y;
			applyTransform();
			return;
		}
		
		// Get the current center.
		// Map it to the current screen so we know what to interpolate from
		float[] currentScreenCenter = new float[] {screenRect.centerX(), screenRect.centerY()};
		// The animation starts from the content point now at the screen middle, found through the
		// inverse matrix.
		getInverseMatrix().mapPoints(currentScreenCenter);
		
		animCenterTarget.x = center.x;
		animCenterTarget.y = center.y;
		animCenterStart.x = currentScreenCenter[0];
		animCenterStart.y = currentScreenCenter[1];
		// Wall-clock times, compared with System.currentTimeMillis in dampenAndApplyMotion.
		centerStartTime = System.currentTimeMillis();
		centerEndTime = centerStartTime + timingInMillis;
	}
	
	public void adjustCenter(PointF center, boolean animate)
	{
		adjustCenter(center, animate ? options.zoomToDuration : 0);
	}
	
	public void adjustRotation(float rotation)
	{
		adjustRotation(rotation, true);
	}
	
	/**
	 * Brings both the current and the target rotation into 0 to 2 pi. It then either sets the
	 * rotation at once or starts an eased animation that takes the shorter way round.
	 */
	public void adjustRotation(float target, int timingInMillis)
	{
		// Wrangle rotation to something understandable
		if (Math.abs(this.rotation) > 2 * Math.PI)
		{
			// Java's % keeps the sign of the dividend: -7 becomes about -0.717 here, then about
			// 5.566 after 2 pi is added below.
			this.rotation = (float) (this.rotation % (2 * Math.PI));
		}
		
		if (this.rotation < 0)
		{
			this.rotation = (float) (this.rotation + 2 * Math.PI);
		}
		
		if (Math.abs(target) > 2 * Math.PI)
		{
			target = (float) (target % (2 * Math.PI));
		}
		
		if (target < 0)
		{
			target = (float) (target + 2 * Math.PI);
		}
		
		if (target == this.rotation)
		{
			// Nothing to do
			return;
		}
		
		// When the two angles are more than pi apart, the shorter path crosses zero;
		// rotatingForward records which way the target must be shifted by 2 pi.
		boolean rotatingForward = true;
		if (Math.abs(this.rotation - target) > Math.PI)
		{
			rotatingForward = target > this.rotation;
		}
		
		if (target == this.rotation)
		{
			return;
		}
		
		if (timingInMillis <= 0)
		{
			// The immediate path clears the animation fields and sets the rotation directly, since
			// nothing is interpolated.
			this.targetRotation = 0;
			this.startRotation = 0;
			rotationStartTime = 0;
			rotationEndTime = 0;
			this.rotation = target;
			
			applyTransform();
			return;
		}
		
		this.startRotation = this.rotation;
		this.targetRotation = target;
		// For example, rotation 0.2 and target 6.0 differ by 5.8, which is more than pi.
		// targetRotation becomes 6.0 - 2 pi, about -0.283, so the animation turns back about 0.48
		// rad instead of forward 5.8.
		if (Math.abs(this.rotation - target) > Math.PI)
		{
			// Take the shorter way around
			this.targetRotation = (float) (this.targetRotation  + (rotatingForward ? -2 : 2) * Math.PI);
		}
		
		rotationStartTime = System.currentTimeMillis();
		rotationEndTime = rotationStartTime + timingInMillis;
	}
	
	public void adjustRotation(float rotation, boolean animate)
	{
		adjustRotation(rotation, animate ? options.zoomToDuration : 0);
	}
	
	/**
	 * Maps a difference of two atan2 angles, which lies strictly between -2 pi and 2 pi, into -pi
	 * to pi with a single correction. An angle crossing from 3.1 to -3.1 gives -6.2, which becomes
	 * about 0.083.
	 */
	private static float wrapAngle(float angle)
	{
		if (angle > Math.PI)
		{
			return (float) (angle - 2 * Math.PI);
		} else if (angle < -Math.PI) {
			return (float) (angle + 2 * Math.PI);
		}
		return angle;
	}
	
	/**
	 * Quadratic ease-out. With t = currentTime / duration it returns startPosition + change * t *
	 * (2 - t): t = 0 gives the start, t = 1 the end, and t = 0.5 three quarters of the way,
	 * slowing toward the end. Callers use it only while currentTime is below duration.
	 */
	public static float easeOut(long currentTime, long duration, float startPosition, float change)
	{
		float time = (float) currentTime / duration;
		return (time - 2F) * (-change * time) + startPosition;
	}
	
	public void adjustScale(float scale)
	{
		adjustScale(scale, true);
	}
	
	/**
	 * Clamps the target to minScale and maxScale whatever limitZoom is set to; a request of 8 with
	 * the default maximum of 5 becomes 5. If the result equals the current scale, nothing changes,
	 * including any running scale animation.
	 */
	public void adjustScale(float scale, int timingInMillis)
	{
		scale = Math.max(Math.min(scale, options.maxScale), options.minScale);
		
		if (this.scale == scale)
		{
			return;
		}
		
		if (timingInMillis <= 0)
		{
			this.targetScale = 0;
			this.startScale = 0;
			scaleStartTime = 0;
			scaleEndTime = 0;
			this.scale = scale;
			applyTransform();
			return;
		}
		
		// The animation stores an absolute start and target; dampenAndApplyMotion turns the eased
		// value into a ratio against the current scale on each step.
		this.startScale = this.scale;
		this.targetScale = scale;
		scaleStartTime = System.currentTimeMillis();
		scaleEndTime = scaleStartTime + timingInMillis;
	}
	
	public void adjustScale(float scale, boolean animate)
	{
		adjustScale(scale, animate ? options.zoomToDuration : 0);
	}
	
	/**
	 * NONE and MULTI_FINGER fall through into ONE_FINGER, so they clear every velocity. ONE_FINGER
	 * clears only the fling velocity and leaves edge, zoom and rotation momentum running.
	 */
	public final void resetVelocities(TouchMode mode)
	{
		switch (mode)
		{
			case NONE:
			case MULTI_FINGER:
				rotationVelocity = 0;
				scaleVelocity = 0;
				panVelocityX = 0;
				panVelocityY = 0;
			case ONE_FINGER:	
				velocityX = 0;
				velocityY = 0;
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Resets the baselines that applyTouchMove measures from. MULTI_FINGER reads two ids and
	 * changes nothing unless both are in the event, which keeps the old baselines. ONE_FINGER
	 * reads one id and returns if it is missing. NONE ignores the array, so null is allowed there.
	 */
	public final void trackPointers(TouchMode mode, MotionEvent event, int[] pointers)
	{
		switch (mode)
		{
			case MULTI_FINGER:
				pointerId1 = pointers[0];
				pointerId2 = pointers[1];
				int determinedIndex1 = event.findPointerIndex(pointerId1);
				int determinedIndex2 = event.findPointerIndex(pointerId2);
				
				if (determinedIndex1 >= 0 && determinedIndex2 >= 0)
				{
					this.firstPointer.set(event.getX(determinedIndex1), event.getY(determinedIndex1));
					this.secondPointer.set(event.getX(determinedIndex2), event.getY(determinedIndex2));
	
					// Start tracking from the current pair of pointers
					this.midpoint.set((secondPointer.x + firstPointer.x) / 2F, (secondPointer.y + firstPointer.y) / 2F);
					// previousMidpoint follows midpoint here, so the long-press tasks and the
					// two-finger tap see the latest two-finger midpoint even after tracking ends.
					this.previousMidpoint.set(this.midpoint);
					this.initialSpan = (float) Math.sqrt(Math.pow(secondPointer.x - firstPointer.x, 2) + Math.pow(secondPointer.y - firstPointer.y, 2));
					this.initialAngle = (float) Math.atan2(secondPointer.y - firstPointer.y, secondPointer.x - firstPointer.x);
					lastEventTime = event.getEventTime();
				}
				break;
			case ONE_FINGER:
				int determinedIndex = event.findPointerIndex(pointers[0]);
				if (determinedIndex < 0)
				{
					return;
				}
				
				this.pointerId1 = pointers[0];
				this.firstPointer.set(event.getX(determinedIndex), event.getY(determinedIndex));
				this.midpoint.set(this.firstPointer);
				lastEventTime = event.getEventTime();
				// -1 makes later findPointerIndex lookups fail for a second pointer, which sends
				// applyTouchMove down its one-finger path.
				this.pointerId2 = -1;
				break;
			case NONE:
				// No-op
		}
	}
	
	/**
	 * Moves the transform by the change since the last trackPointers call and records a velocity
	 * sample. With touchUp set, it instead turns the recorded samples into fling, zoom and
	 * rotation velocity. It must run before trackPointers for the same event, because
	 * trackPointers overwrites the midpoint, span and angle compared here.
	 */
	public final void applyTouchMove(MotionEvent event, boolean touchUp)
	{
		boolean validEvent = false;
		float progress = 0F;
		// Determine the time delta since the last tracked event
		if (lastEventTime > 0)
		{
			// Seconds since the last tracked event. It stays 0 before any event is tracked or when
			// two events share a timestamp; then no sample is recorded, which also avoids dividing
			// by zero.
			progress = (event.getEventTime() - lastEventTime) / 1000F;
		}
		
		if (progress > 0F)
		{
			validEvent = true;
		}
	
		// Get the data from the touch event
		int determinedIndex1 = event.findPointerIndex(pointerId1);
		int determinedIndex2 = event.findPointerIndex(pointerId2);
		
		if (validEvent)
		{
			// Get the changes
			if (determinedIndex1 != -1 && determinedIndex2 != -1)
			{
				// Handle the multi-finger versions of things
				PointF firstPointerTemp = new PointF(event.getX(determinedIndex1), event.getY(determinedIndex1));
				PointF secondPointerTemp = new PointF(event.getX(determinedIndex2), event.getY(determinedIndex2));
				PointF deltaPoint = new PointF((secondPointerTemp.x + firstPointerTemp.x) / 2F, (secondPointerTemp.y + firstPointerTemp.y) / 2F);
				// Velocity is the old midpoint minus the new one, divided by the time, so moving
				// right gives a negative value. Going from 200 to 230 in 0.016 s gives -1875, and
				// subtracting that from offset in dampenAndApplyMotion keeps the content moving
				// right.
				deltaPoint.set((midpoint.x - deltaPoint.x) / progress, (midpoint.y - deltaPoint.y) / progress);
				
				float span = (float) Math.sqrt(Math.pow(secondPointerTemp.x - firstPointerTemp.x, 2) + Math.pow(secondPointerTemp.y - firstPointerTemp.y, 2));
				// Span and angle rates are measured against the previous event's baselines.
				// wrapAngle keeps the angle change from jumping by 2 pi when atan2 crosses its
				// seam.
				float scaleVelocity = (span - initialSpan) / progress;
				float angleVelocity = (float) Math.atan2(secondPointerTemp.y - firstPointerTemp.y, secondPointerTemp.x - firstPointerTemp.x);
				angleVelocity = wrapAngle(angleVelocity - initialAngle) / progress;
				MomentumMemory.TouchMomentum touchMomentum = new MomentumMemory.TouchMomentum(deltaPoint, scaleVelocity, angleVelocity, touchMode, event.getEventTime());
				momentum.rememberEvent(touchMomentum);
			} else if (determinedIndex1 != -1) {
				// Assume a one finger drag otherwise
				PointF firstPointerTemp = new PointF(event.getX(determinedIndex1), event.getY(determinedIndex1));
				// Same old-minus-new velocity for a single pointer, with zero zoom and rotation
				// rates.
				firstPointerTemp.set((midpoint.x - firstPointerTemp.x) / progress, (midpoint.y - firstPointerTemp.y) / progress);
				MomentumMemory.TouchMomentum touchMomentum = new MomentumMemory.TouchMomentum(firstPointerTemp, 0F, 0F, touchMode, event.getEventTime());
				momentum.rememberEvent(touchMomentum);
			}
		}
		
		// Get the changes since last event
		// Do things about it
		switch (touchMode)
		{
			case NONE:
				// No-op
				break;
			case MULTI_FINGER:
				if (determinedIndex1 >= 0 && determinedIndex2 >= 0)
				{
					this.firstPointer.set(event.getX(determinedIndex1), event.getY(determinedIndex1));
					this.secondPointer.set(event.getX(determinedIndex2), event.getY(determinedIndex2));
					
					if (touchUp)
					{
						// Convert spatial velocities to pixel velocities
						PointF touchVelocity = momentum.getTouchVelocity();
						// Adds to the existing velocities, which each earlier non-release move in
						// this mode set to zero. With too few recent samples, getTouchVelocity
						// returns null and the fling is left as it was.
						if (touchVelocity != null)
						{
							this.velocityX += touchVelocity.x;
							this.velocityY += touchVelocity.y;
						}
						
						scaleVelocity += momentum.getScaleVelocity();
						rotationVelocity += momentum.getAngleVelocity();
						
						// Forget the old memories
						momentum.forgetEvents();
					} else {
						// Reset the velocities for a new throw
						velocityX = 0F;
						// Zeroed on every move, so only the estimate taken at release starts a
						// fling.
						velocityY = 0F;
						rotationVelocity = 0F;
						scaleVelocity = 0F;
						
						float currentMidpointX = (secondPointer.x + firstPointer.x) / 2F;
						float currentMidpointY = (secondPointer.y + firstPointer.y) / 2F;
						float x = currentMidpointX - midpoint.x;
						float y = currentMidpointY - midpoint.y;
						// scale is this event's span divided by the previous span, a factor for
						// this step only.
						float requestedSpan = (float) Math.sqrt(Math.pow(secondPointer.x - firstPointer.x, 2) + Math.pow(secondPointer.y - firstPointer.y, 2));
						float scale = requestedSpan / initialSpan;
						float scaleTemp = scale - 1;
						// Pinching by more than scaleSlop in one event cancels any pending two- or
						// three-finger long press.
						if (Math.abs(scaleTemp) > options.scaleSlop)
						{
							handler.removeCallbacks(multiTouchLongPressTask);
							handler.removeCallbacks(tripleTouchLongPressTask);
						}
						
						// Shrinking is turned into a negative growth of the same size: 0.8 gives
						// -(1 / 0.8 - 1) = -0.25, mirroring a growth to 1.25, so pinching in and
						// out count alike in accumulatedScale.
						if (scale < 1F)
						{
							// Some shrinkage has occurred, we need to invert the signs on this
							scaleTemp = -(1 / scale - 1);
						}
						
						// We don't want to trigger zooming unless it goes past our zoom threshold
						if (options.useRotationDelay && !rotationEngaged)
						{
							// Zoom is applied either way. accumulatedScale only decides whether
							// scale engages first and so keeps rotation from engaging.
							accumulatedScale += scaleTemp;
							if (Math.abs(accumulatedScale) > options.rotationDelayScaleLimit)
							{
								scaleEngaged = true;
							}
						}
						
						// Per-event rotation in radians, applied only once rotation has engaged or
						// when the delay is off.
						float delta = (float) Math.atan2(secondPointer.y - firstPointer.y, secondPointer.x - firstPointer.x);
						delta = wrapAngle(delta - initialAngle);
						
						// We don't want to trigger rotation unless it goes past our rotation threshold
						if (options.useRotationDelay && !scaleEngaged)
						{
							accumulatedAngle += delta;
							if (Math.abs(accumulatedAngle) > options.rotationDelayAngleLimit)
							{
								rotationEngaged = true;
							}
						}
						
						// Build up a matrix to manipulate the points we care about from here out
						Matrix touchMatrix = new Matrix();
						
						// Set up for limitations on zoom
						if (options.limitZoom)
						{
							// Limits the step so the resulting scale stays in range. With a
							// current scale of 4, a maximum of 5 and a step of 1.5, the result
							// would be 6, so the step becomes 5 / 4 = 1.25.
							float newScale = scale * this.scale;
							if (newScale > options.maxScale)
							{
								float difference = options.maxScale / this.scale;
								scale = difference;
							} else if (newScale < options.minScale) {
								float difference = options.minScale / this.scale;
								scale = difference;
							}
						}

						// The step matrix scales and then rotates about the current midpoint, and
						// finally translates by the midpoint's movement.
						Matrix scaleMatrix = new Matrix();
						scaleMatrix.setScale(scale, scale, currentMidpointX, currentMidpointY);
						touchMatrix.set(scaleMatrix);

						if (!options.useRotationDelay || (options.useRotationDelay && rotationEngaged))
						{
							Matrix rotationMatrix = new Matrix();
							rotationMatrix.setRotate((float) (180F * delta / Math.PI), currentMidpointX, currentMidpointY);
									
							touchMatrix.postConcat(rotationMatrix);
						}
						
						Matrix translateMatrix = new Matrix();
						translateMatrix.setTranslate(x, y);
						
						touchMatrix.postConcat(translateMatrix);
						
						// Mapping offset, the screen position of the content origin, through the
						// step matrix gives the new origin. Multiplying scale and adding rotation
						// then equals applying the step after the current transform, because a
						// uniform scale commutes with rotation. The local array shadows the field.
						float[] offset = new float[] {this.offset.x, this.offset.y};
						touchMatrix.mapPoints(offset);
						
						this.scale = this.scale * scale;
						// We don't want to trigger rotation unless it goes past our rotation threshold
						if (!options.useRotationDelay || (options.useRotationDelay && rotationEngaged))
						{
							rotation += delta;
						}
						this.offset.x = offset[0];
						this.offset.y = offset[1];
					}
				} else {
					// If either tracked pointer is missing, the method returns without rebuilding
					// the matrix or notifying the listener.
					return;
				}
				break;
			case ONE_FINGER:
				if (determinedIndex1 < 0)
				{
					// This is invalid
					return;
				}
				
				this.firstPointer.set(event.getX(determinedIndex1), event.getY(determinedIndex1));
				
				if (touchUp)
				{
					// Convert spatial velocities to pixel velocities
					PointF touchVelocity = momentum.getTouchVelocity();
					if (touchVelocity != null)
					{
						this.velocityX += touchVelocity.x;
						this.velocityY += touchVelocity.y;
					}
					
					// Forget the old memories
					momentum.forgetEvents();
				} else {
					// Reset the velocities for a new throw
					this.velocityX = 0F;
					this.velocityY = 0F;
					
					// Offset follows the finger directly; midpoint still holds the previous
					// position because trackPointers runs after this method.
					float x = firstPointer.x - midpoint.x;
					float y = firstPointer.y - midpoint.y;
					this.offset.x += x;
					this.offset.y += y;
					// Movement beyond moveSlop in one event cancels a pending one-finger long
					// press.
					if (Math.abs(x) > options.moveSlop || Math.abs(y) > options.moveSlop)
					{
						handler.removeCallbacks(singleTouchLongPressTask);
					}
				}
				break;
		}
		
		// Rebuilds the matrix and notifies the listener if it changed; the invalid-pointer
		// branches return before reaching this.
		applyTransform();
	}
	
	/**
	 * Moves the center of the screen towards its terminal values, and updates it's internal velocities/accelerations. 
	 * Then, it recommends that the transformMatrix be changed to this object's rotation, zoom, and translation values.
	 */
	public void dampenAndApplyMotion()
	{
		// Skips this step instead of waiting while another caller holds stateLock. momentumTime is
		// left unchanged, so the next call covers the longer interval.
		if (!stateLock.tryLock())
		{
			return;
		}
		
		try
		{
		
			// Note: update all of the internals before firing any events
			if (viewRect.isEmpty() || screenRect.isEmpty())
			{
				// Nothing advances until both rects are set. momentumTime is kept, so the first
				// step afterwards covers the whole gap.
				return;
			}
			
			if (momentumTime == 0)
			{
				// After the fingers lift, momentumTime is 0, so the first step is measured from
				// the last touch event on the same uptime clock.
				momentumTime = lastEventTime;
			}
			long now = SystemClock.uptimeMillis();
			float progressInSeconds = (now - momentumTime) / 1000F;
			
			float zoomDelta = 1F;
			float rotationDelta = 0F;
			float[] mapPoints =  new float[2];
			Matrix touchMatrix = new Matrix();
		
			// Calculate translation
			switch (touchMode)
			{
				// NONE means the fingers are up: the edge pull and the fling move offset, then
				// control falls through into the zoom and rotation momentum shared with
				// ONE_FINGER.
				case NONE:
					float distance = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
					
					if (options.bounceEdges && !edgeSettled)
					{
						// Check edges
						touchMatrix.set(transformMatrix);
						
						// Set up the two constraint boxes
						RectF imageRect = new RectF(viewRect);
						// imageRect becomes the screen bounding box of the transformed content.
						touchMatrix.mapRect(imageRect);
						float edgeVelocity = (float) Math.sqrt(panVelocityX * panVelocityX + panVelocityY * panVelocityY);
						
						RectF activeArea = new RectF(screenRect);
						// Insetting by 40% on each side leaves the middle fifth of the screen: on
						// a 1000 by 2000 screen, a 200 by 400 box at its center. Edge handling
						// starts when the content no longer covers that box.
						activeArea.inset(activeArea.width() * 0.4F, activeArea.height() * 0.4F);
						if (!imageRect.contains(activeArea))
						{
							// We're off the edge we need to snap back
							// Move the image center to the active area
							mapPoints[0] = imageRect.centerX() - screenRect.centerX();
							// Unit vector from the screen middle toward the content middle;
							// subtracting a velocity along it from offset pulls the content back
							// toward the middle. A zero length gives NaN, which is handled below.
							mapPoints[1] = imageRect.centerY() - screenRect.centerY();
							float velocityVectorLength = (float) Math.sqrt(mapPoints[0] * mapPoints[0] + mapPoints[1] * mapPoints[1]);
							mapPoints[0] /= velocityVectorLength;
							mapPoints[1] /= velocityVectorLength;
							
							// Check to see if there was a bounce
							// Need to figure out the cardinal direction of each
							int stopDirection = Math.abs(mapPoints[0]) > Math.abs(mapPoints[1]) ? (mapPoints[0] > 0F ? 1 : 3) : (mapPoints[1] > 0F ? 2 : 0);
							// Cardinal codes for the dominant axis: 1 for +x, 3 for -x, 2 for +y,
							// 0 for -y. A pan velocity pointing another way than the pull, or a
							// zero pan velocity, counts as a bounce.
							int bounceDirection = Math.abs(panVelocityX) > Math.abs(panVelocityY) ? (panVelocityX > 0F ? 1 : 3) : (panVelocityY > 0F ? 2 : 0);
							
							boolean bouncedOnEdge = (stopDirection != bounceDirection) || (panVelocityX == 0F && panVelocityY == 0F);
							
							if (bouncedOnEdge)
							{
								// We need to settle down here
								edgeSettled = true;
								// Once a bounce is counted, the pan stops and edgeSettled blocks
								// further edge checks until a touch clears it.
								panVelocityX = 0F;
								panVelocityY = 0F;
							} else {
								if (Float.isNaN(mapPoints[0]))
								{
									// We don't have anywhere to go, stay here.
									mapPoints[0] = 0F;
									mapPoints[1] = 0F;
								}

								// Drive a fourth the top speed, but don't exceed the existing throw
								float edgeDistance = distance;
								// The pull speed is the fling speed if that lies above 0 and below
								// a quarter of maxVelocity; otherwise it is a quarter of
								// maxVelocity, 750 with the defaults.
								if (edgeDistance > 0F && edgeDistance < (options.maxVelocity / 4F))
								{
									panVelocityX = mapPoints[0] * edgeDistance;
									panVelocityY = mapPoints[1] * edgeDistance;
								} else {
									panVelocityX = mapPoints[0] * options.maxVelocity / 4F;
									panVelocityY = mapPoints[1] * options.maxVelocity / 4F;
								}
							}

							// Kill the momentum
							velocityX = 0F;
							// The fling velocity is dropped while the content is off the edge,
							// leaving only the pull.
							velocityY = 0F;
						} else {
							// Slide the velocities to zero
							if (edgeVelocity > 0)
							{
								// Inside the active area, the pan decays by 0.8 * maxVelocity per
								// second. Below four times minVelocity it moves into the fling
								// velocity, where the fling rules below stop it or decay it.
								if (edgeVelocity < options.minVelocity * 4F)
								{
									this.velocityX += this.panVelocityX;
									this.velocityY += this.panVelocityY;
									panVelocityX = 0;
									panVelocityY = 0;
								} else {
									// Update the panVelocity
									float edgeChangeInMagnitude = Math.min((options.maxVelocity * 0.8F) * progressInSeconds, edgeVelocity);
									float newMagnitude = edgeVelocity - edgeChangeInMagnitude;
									double magnitudeRatio = (double) newMagnitude / edgeVelocity;
									panVelocityX = (float) (panVelocityX * magnitudeRatio);
									panVelocityY = (float) (panVelocityY * magnitudeRatio);
								}
							}
						}
					} else {
						// Without bounceEdges, or once settled, the pan is not applied.
						panVelocityX = 0F;
						panVelocityY = 0F;
					}
	
					if (velocityX != 0 || velocityY != 0)
					{
						// Caps the speed at maxVelocity while keeping its direction, stops it
						// below minVelocity, then removes up to 0.8 * maxVelocity per second. At
						// 3000 with 0.016 s elapsed, that removes min(38.4, 3000), leaving 2961.6,
						// a ratio of 0.9872 on both axes.
						float speed = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
						if (speed > options.maxVelocity)
						{
							// In terms of speed, we want to set it to the max
							float maxOutVelocityX = velocityX * options.maxVelocity / speed;
							float maxOutVelocityY = velocityY * options.maxVelocity / speed;
								
							// Save it out
							velocityX = maxOutVelocityX;
							velocityY = maxOutVelocityY;
							speed = options.maxVelocity;
						} else if (speed < options.minVelocity) {
							velocityX = 0F;
							velocityY = 0F;
							speed = 0F;
						}
						
						if (speed > 0F)
						{
							// Lose the excess momentum up to a max, taking it out
							float velocityChangeInMagnitude = Math.min((options.maxVelocity * 0.8F) * progressInSeconds, speed);
							float newMagnitude = speed - velocityChangeInMagnitude;
							double magnitudeRatio = (double) newMagnitude / speed;
							velocityX = (float) (velocityX * magnitudeRatio);
							velocityY = (float) (velocityY * magnitudeRatio);
						}
					}
					
					// Translation
					offset.x = offset.x - (velocityX * progressInSeconds + panVelocityX * progressInSeconds);
					// Fling and pan are integrated over the same elapsed time; the subtraction
					// matches the old-minus-new sign used in applyTouchMove.
					offset.y = offset.y - (velocityY * progressInSeconds + panVelocityY * progressInSeconds);
					// Continue with the zoom and rotation momentum
				case ONE_FINGER:
					// Zoom and rotation momentum pivot on midpoint, which holds the last tracked
					// finger position or two-finger midpoint.
					float centerX = midpoint.x;
					float centerY = midpoint.y;
					
					// Only clear this out on a one-finger drag
					if (touchMode == TouchMode.ONE_FINGER)
					{
						// During a one-finger drag the edge check is allowed again after a settled
						// bounce.
						edgeSettled = false;
					}
					
					// Calculate scale velocity "gravity"... not real gravity
					if (options.allowZoomMomentum)
					{
						if (scaleVelocity != 0)
						{
							float maxOutScaleVelocity = options.maxScaleVelocity / 2F;
							float minOutScaleVelocity = options.minScaleVelocity / 2F;
							if (Math.abs(scaleVelocity) > maxOutScaleVelocity)
							{
								// In terms of speed, we want to set it to the max
								scaleVelocity = scaleVelocity > 0F ? maxOutScaleVelocity : -maxOutScaleVelocity;
							} else if (Math.abs(scaleVelocity) < minOutScaleVelocity) {
								scaleVelocity = 0F;
							}
							
							if (Math.abs(scaleVelocity) > 0)
							{
								// Lose the excess momentum up to a max, taking it out
								float velocityChangeInMagnitude = Math.min((maxOutScaleVelocity * 0.8F) * progressInSeconds, Math.abs(scaleVelocity));
								float newMagnitude = Math.abs(scaleVelocity) - velocityChangeInMagnitude;
								scaleVelocity = scaleVelocity * (newMagnitude / Math.abs(scaleVelocity));
							}
							
							// Step factor from the remaining velocity: 100 over 0.02 s gives (200
							// + 2) / 200 = 1.01. Taking the absolute value keeps the factor from
							// going negative for a large negative velocity.
							zoomDelta = (200F + scaleVelocity * progressInSeconds) / 200F;
							
							zoomDelta = Math.abs(zoomDelta);
						}
						
						if (options.bounceZoom && (scale < options.minScale || scale > options.maxScale))
						{
							// If we're past a zoom limit, push the scale back even if the velocity is 0.
							int direction = (Math.abs(scaleVelocity) > 0 ? !(scale < options.minScale) : !(scale < options.minScale)) ? -300 : 300;
							// The direction depends only on whether scale is below minScale. Above
							// maxScale the velocity becomes -600 and below minScale +600, a factor
							// of 1 - 3t or 1 + 3t for a step of t seconds, for example 0.94 or
							// 1.06 at 0.02 s.
							scaleVelocity = direction * 200 / 100;
							
							zoomDelta = (scaleVelocity * progressInSeconds + 200F) / 200F;
							
							zoomDelta = Math.abs(zoomDelta);
						}
					}
					
					// Calculate rotation velocity "gravity"... not real gravity
					if (options.allowRotationMomentum && rotationVelocity != 0)
					{
						// The rotation velocity is capped at plus or minus maxRotationVelocity,
						// dropped below minRotationVelocity and decayed linearly. rotationDelta is
						// this step's angle in radians.
						float maxOutRotation = options.maxRotationVelocity;
						if (Math.abs(rotationVelocity) > maxOutRotation)
						{
							// In terms of speed, we want to set it to the max
							maxOutRotation = rotationVelocity > 0F ? maxOutRotation : -maxOutRotation;
							rotationVelocity = maxOutRotation;
						} else if (Math.abs(rotationVelocity) < options.minRotationVelocity) {
							rotationVelocity = 0F;
						}
						
						if (Math.abs(rotationVelocity) > 0)
						{
							// Lose the excess momentum up to a max, taking it out
							float velocityChangeInMagnitude = Math.min((options.maxRotationVelocity * 0.8F) * progressInSeconds, Math.abs(rotationVelocity));
							float newMagnitude = Math.abs(rotationVelocity) - velocityChangeInMagnitude;
							rotationVelocity = (float) (rotationVelocity * (newMagnitude / Math.abs(rotationVelocity)));
						}
						
						rotationDelta = progressInSeconds * rotationVelocity;
					}
					
					if (options.limitZoom)
					{
						// Limits the step so the new scale stays in range, as applyTouchMove does.
						float newScale = zoomDelta * scale;
						if (newScale > options.maxScale)
						{
							float difference = options.maxScale / scale;
							zoomDelta = difference;
						} else if (newScale < options.minScale) {
							float difference = options.minScale / scale;
							zoomDelta = difference;
						}
					}
					
					// Do the transform
					touchMatrix.setScale(zoomDelta, zoomDelta, centerX, centerY);
					// Matrix rotations take degrees, so the radians are converted. Mapping offset
					// through the step matrix, then multiplying scale and adding rotation, applies
					// the step after the current transform.
					touchMatrix.postRotate((float) (rotationDelta * 180F / Math.PI), centerX, centerY);
					mapPoints[0] = offset.x;
					mapPoints[1] = offset.y;
					touchMatrix.mapPoints(mapPoints);
					
					scale = scale * zoomDelta;
					rotation += rotationDelta;
					offset.x = mapPoints[0];
					offset.y = mapPoints[1];
					break;
				case MULTI_FINGER:
					// Fingers are still down, no momentum to apply
					momentumTime = 0;
					// While fingers are down, the touch path owns the transform, so this returns
					// before applyTransform and before the animations advance. momentumTime of 0
					// makes the first step after release start from the last touch event.
					edgeSettled = false;
					return;
				default:
					break;
			}
			
			// Allow any pending velocities to settle, then update our time stamps to now
			momentumTime = SystemClock.uptimeMillis();
			
			// Do any callbacks
			applyTransform();
			
			// Animations use wall-clock time to match the adjust methods. When currentTime equals
			// an end time exactly, neither branch runs, and the next step finishes that animation.
			long currentTime = System.currentTimeMillis();
			
			// zoomStuff is a ratio against the current scale: the eased absolute scale divided by
			// scale, or, once the end has passed, the target divided by scale so the result lands
			// exactly on it.
			float zoomStuff = 1F;
			if (scaleStartTime != 0 && currentTime > scaleEndTime)
			{
				float difference = targetScale / scale;
				zoomStuff = difference;
				scaleStartTime = 0;
			} else if (scaleStartTime != 0 && currentTime < scaleEndTime) {
				// zoom by difference
				zoomStuff = easeOut(currentTime - scaleStartTime, scaleEndTime - scaleStartTime, startScale, targetScale - startScale) / scale;
			}
			
			// rotationDelta is reused for the animation step: the eased absolute angle minus the
			// current rotation, or the remaining difference once the end has passed.
			rotationDelta = 0F;
			if (rotationStartTime != 0 && currentTime > rotationEndTime)
			{
				float difference = targetRotation - rotation;
				rotationDelta = difference;
				rotationStartTime = 0;
			} else if (rotationStartTime != 0 && currentTime < rotationEndTime){
				// Rotate by difference
				rotationDelta = easeOut(currentTime - rotationStartTime, rotationEndTime - rotationStartTime, startRotation, targetRotation - startRotation) - rotation;
			}
			
			// The center animation eases a content point and shifts offset so that point sits at
			// the screen middle. transformMatrix was just rebuilt by applyTransform, so the
			// mapping includes this step's momentum.
			if (centerStartTime != 0 && currentTime > centerEndTime)
			{
				float[] translationStuff = new float[] {animCenterTarget.x, animCenterTarget.y};
				transformMatrix.mapPoints(translationStuff);
				
				offset.x = screenRect.centerX() - translationStuff[0] + offset.x;
				offset.y = screenRect.centerY() - translationStuff[1] + offset.y;
				centerStartTime = 0;
			} else if (centerStartTime != 0 && currentTime < centerEndTime) {
				// Do easing on translation
				float currentLerpX = easeOut(currentTime - centerStartTime, centerEndTime - centerStartTime, animCenterStart.x, animCenterTarget.x - animCenterStart.x);
				float currentLerpY = easeOut(currentTime - centerStartTime, centerEndTime - centerStartTime, animCenterStart.y, animCenterTarget.y - animCenterStart.y);
				
				float[] translationStuff = new float[] {currentLerpX, currentLerpY};
				transformMatrix.mapPoints(translationStuff);
				
				offset.x = screenRect.centerX() - translationStuff[0] + offset.x;
				offset.y = screenRect.centerY() - translationStuff[1] + offset.y;
			}
			
			// Do zooming/rotation
			Matrix scaleWindow = new Matrix();
			// Animated zoom and rotation pivot on the screen middle, so a point the center
			// animation just placed there stays there.
			scaleWindow.setScale(zoomStuff, zoomStuff, screenRect.centerX(), screenRect.centerY());
			touchMatrix.set(scaleWindow);
			
			touchMatrix.postRotate((float) (rotationDelta * 180F / Math.PI), screenRect.centerX(), screenRect.centerY());
			
			mapPoints[0] = offset.x;
			mapPoints[1] = offset.y;
			touchMatrix.mapPoints(mapPoints);
			
			scale = scale * zoomStuff;
			rotation += rotationDelta;
			offset.x = mapPoints[0];
			offset.y = mapPoints[1];
			
			// A second rebuild carries the animation step to the listener; an unchanged matrix is
			// not reported again.
			applyTransform();
		} finally {
			stateLock.unlock();
		}
	}
	
	/**
	 * Returns a fresh screen-to-content matrix. If transformMatrix cannot be inverted,
	 * Matrix.invert leaves the new matrix as identity.
	 */
	public final Matrix getInverseMatrix()
	{
		Matrix inverse = new Matrix();
		transformMatrix.invert(inverse);
		
		return inverse;
	}
	
	/**
	 * Clamps scale when limitZoom is on, then builds a scale, a rotation about the origin and a
	 * translation by offset, so a content point p lands at rotate(scale * p) + offset. With scale
	 * 2, rotation pi/2 and offset (100, 50), content (10, 0) becomes (20, 0), then (0, 20), then
	 * (100, 70). The new matrix is returned and passed to the listener; transformMatrix receives a
	 * copy.
	 */
	public final Matrix applyTransform()
	{
		if (options.limitZoom)
		{
			scale = Math.max(Math.min(scale, options.maxScale), options.minScale);
		}
		
		Matrix print = new Matrix();
		print.setScale(scale, scale);
		print.postRotate((float) (rotation * 180F / Math.PI));
		print.postTranslate(offset.x, offset.y);
		
		transformMatrix.set(print);
		fireMatrixChanged(print);
		
		return print;
	}

	
	public final void fireOnDownAt(float displayX, float displayY)
	{
		if (listener != null)
		{
			listener.onDown(displayX, displayY);
		}
	}
	
	public final void fireTwoFingerSingleTapOnTiledImageAt(float displayX, float displayY)
	{
		if (listener != null)
		{
			listener.onTwoFingerTap(displayX, displayY);
		}
	}
	
	public final void fireSingleTapOnTiledImageAt(float displayX, float displayY)
	{
		if (listener != null)
		{
			listener.onTap(displayX, displayY);
		}
	}
	
	public final void fireDoubleTapOnTiledImageAt(float displayX, float displayY)
	{
		if (listener != null)
		{
			listener.onDoubleTap(displayX, displayY);
		}
	}
	
	public final void fireSingleLongPressOnTiledImageAt(float displayX, float displayY)
	{
		if (listener != null)
		{
			listener.onOneFingerLongPress(displayX, displayY);
		}
	}
	
	public final void fireDoubleLongPressOnTiledImageAt(float displayX, float displayY)
	{
		if (listener != null)
		{
			listener.onTwoFingerLongPress(displayX, displayY);
		}
	}
	
	public final void fireTripleLongPressOnTiledImageAt(float displayX, float displayY)
	{
		if (listener != null)
		{
			listener.onThreeFingerLongPress(displayX, displayY);
		}
	}
	
	/**
	 * Sends only matrices that differ from the last one sent. lastMatrix starts as identity, so an
	 * initial identity transform is not reported.
	 */
	public final void fireMatrixChanged(Matrix newMatrix)
	{
		if (this.lastMatrix.equals(newMatrix))
		{
			return;
		}
		
		this.lastMatrix.set(newMatrix);
		if (listener != null)
		{
			listener.onTransformChange(newMatrix);
		}
	}
	
	/**
	 * Pass through the Android MotionEvent.
	 * 
	 * @param event android.view.MotionEvent
	 * @param enableMomentum To enable momentum on this particular event handling
	 * @param systemSupportsDownMotion Whether or not the system supports handling motion DOWN
	 * @return always true
	 */
	public boolean onTouchEvent(MotionEvent event, boolean enableMomentum, boolean systemSupportsDownMotion)
	{
		// Blocks until stateLock is free, so a dampenAndApplyMotion step already under way
		// finishes first.
		stateLock.lock();
		try
		{
			// Index of the pointer that went down or up in this event; 0 for ACTION_DOWN and
			// ACTION_UP.
			int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			boolean result = true;
			int maskedAction = (event.getAction() & MotionEvent.ACTION_MASK);
	        float curX, curY;
	        int determinedIndex1 = -1;
	
	        switch (maskedAction)
	        {
		        case MotionEvent.ACTION_DOWN:
		        case MotionEvent.ACTION_POINTER_DOWN:
		        	// The count includes the pointer that just went down.
		        	int pointerCount = event.getPointerCount();
		            switch (pointerCount)
		        	{
		        		// For the first finger, a down soon after a recorded tap marks a double
		        		// tap. A tap released at 1000 and a down at 1150 give 1000 > 1150 - 200,
		        		// so doubleTapPending is true when the waiting tap runnable runs.
		        		case 1:
			        		touchMode = TouchMode.ONE_FINGER;
			        		
			        		// If the last tap was less than the maximum amount of time ago, consider this a double tap
			        		doubleTapPending = lastTapTime > 0 && lastTapTime > event.getEventTime() - options.doubleTapDelayMax;
			                
			                // Get the initial touch
			        		downPosition.set(event.getX(pointerIndex), event.getY(pointerIndex));
			        		// onDown and the long press receive content coordinates; downPosition
			        		// stays in screen coordinates for the movement checks.
			        		float[] downPoints =  new float[] {downPosition.x, downPosition.y};
			                getInverseMatrix().mapPoints(downPoints);
			                fireOnDownAt(downPoints[0], downPoints[1]);
			        		
			            	// Touching down stops a fling but leaves edge, zoom and rotation
			            	// momentum running.
			            	resetVelocities(touchMode);
			            	
			            	this.trackPointers(touchMode, event, new int[] {event.getPointerId(pointerIndex)});
			            	
			            	longPressPosition.set(downPoints[0], downPoints[1]);
			            	// For ACTION_DOWN the event and down times are equal, so the
			            	// one-finger long press is scheduled.
			            	if (event.getEventTime() - event.getDownTime() < options.tapTimeMax)
			            	{
			            		handler.postDelayed(singleTouchLongPressTask, options.longPressMin);
			            	}
			            	
				    		break;
			        	// For the second finger, the pending move is first applied in one-finger
			        	// mode, since pointerId2 is still -1. The mode then switches and the
			        	// baselines are reset to the first pointer and the new one.
			        	case 2:
			        		handler.removeCallbacks(singleTouchLongPressTask);
			        		if (enableMomentum)
			        		{
			        			applyTouchMove(event, false);
			        		}
			        		
			        		touchMode = TouchMode.MULTI_FINGER;
			        		resetVelocities(touchMode);
			        		this.trackPointers(touchMode, event, new int[] {pointerId1, event.getPointerId(pointerIndex)});
			        		downPosition2.set(event.getX(pointerIndex), event.getY(pointerIndex));
			        		// downMidpoint combines the first finger's down position with the new
			        		// one and is the reference for the two-finger long-press drift test.
			        		downMidpoint.set((downPosition.x + downPosition2.x) / 2F, (downPosition.y + downPosition2.y) / 2F);
			        		// getDownTime is when the first finger went down, so the two-finger
			        		// long press is scheduled only if the second finger lands within
			        		// tapTimeMax of it.
			        		if (event.getEventTime() - event.getDownTime() < options.tapTimeMax)
			                {
			        			handler.postDelayed(multiTouchLongPressTask, options.longPressMin);
			                }
			        		break;
			        	// A third finger replaces the second as the tracked partner. It cancels
			        	// the one- and two-finger long presses and may schedule the three-finger
			        	// one under the same timing rule.
			        	case 3:
			        		handler.removeCallbacks(singleTouchLongPressTask);
			        		handler.removeCallbacks(multiTouchLongPressTask);
			        		if (enableMomentum)
			        		{
			        			applyTouchMove(event, false);
			        		}
			        		
			        		touchMode = TouchMode.MULTI_FINGER;
			        		resetVelocities(touchMode);
			        		this.trackPointers(touchMode, event, new int[] {pointerId1, event.getPointerId(pointerIndex)});
			        		downPosition2.set(event.getX(pointerIndex), event.getY(pointerIndex));
			        		downMidpoint.set((downPosition.x + downPosition2.x) / 2F, (downPosition.y + downPosition2.y) / 2F);
			        		if (event.getEventTime() - event.getDownTime() < options.tapTimeMax)
			                {
			        			handler.postDelayed(tripleTouchLongPressTask, options.longPressMin);
			                }
			        		break;
			        	// With four or more fingers down, the event only moves the transform in
			        	// the current mode.
			        	default:
			        		if (enableMomentum)
			        		{
			        			applyTouchMove(event, false);
			        		}
			        		break;
		        	}
		            break;
		        // Move first, then retrack, so each move is measured from the previous event. With
		        // enableMomentum false, no touch moves the transform; only tracking and tap and
		        // long-press detection run.
		        case MotionEvent.ACTION_MOVE:
		        	if (enableMomentum)
		    		{
		    			applyTouchMove(event, false);
		    		}
		    		
		    		// Configure pointers to be up to date
		        	this.trackPointers(this.touchMode, event, new int[] {pointerId1, pointerId2});
		            break;
		        // Cancel removes all pending long presses and applies the last move as a
		        // non-release, so no fling velocity is taken. Retracking in NONE ignores the null
		        // array.
		        case MotionEvent.ACTION_CANCEL:
		        	handler.removeCallbacks(singleTouchLongPressTask);
		        	handler.removeCallbacks(multiTouchLongPressTask);
		        	handler.removeCallbacks(tripleTouchLongPressTask);
		        	if (enableMomentum)
		    		{
		    			applyTouchMove(event, false);
		    		}
		    		touchMode = TouchMode.NONE;
		    		this.trackPointers(touchMode, event, null);
		        	break;
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_POINTER_UP:
		        	// Determine what click things might resolve as here
		        	switch (touchMode)
		        	{
			        	case NONE:
			        		// Do nothing
			        		break;
			        	// One-finger release: decides whether this ends a tap or a two-finger tap,
			        	// posts that decision with a delay, then turns the recorded samples into
			        	// fling velocity.
			        	case ONE_FINGER:
			        		handler.removeCallbacks(singleTouchLongPressTask);
			        		
			        		determinedIndex1 = event.findPointerIndex(pointerId1);
			        		if (determinedIndex1 < 0)
			        		{
			        			// The event is invalid
			        			break;
			        		}
			        		
			        		// Attempt to get the time between down and up gestures
			        		long pointerCurrentDownDuration = event.getEventTime() - event.getDownTime();
			        		
			                // The duration is measured from the first finger's down. When
			                // systemSupportsDownMotion is set and either the duration or the down
			                // time is zero, it is treated as tapTimeMin + 1 so the time test
			                // passes.
			                if (systemSupportsDownMotion && (pointerCurrentDownDuration == 0 || event.getDownTime() == 0))
			                {
				                // Backwards compatibility
				                pointerCurrentDownDuration = options.tapTimeMin + 1;
			                }
			                
			                curX = event.getX(determinedIndex1);
			                curY = event.getY(determinedIndex1);
			                // Straight-line travel from the one-finger down position, in screen
			                // pixels.
			                double movement = Math.sqrt(Math.pow(curX - downPosition.x, 2) + Math.pow(curY - downPosition.y, 2));

			                // Cleared first, so a release that is not a tap cannot make the next
			                // down a double tap.
			                this.lastTapTime = 0;
			                // A tap needs a duration strictly between tapTimeMin and tapTimeMax,
			                // 20 and 200 ms by default. It also needs either under 10 pixels of
			                // travel or a release within tapTimeMax of a two-finger lift whose
			                // downDistance was under 20.
			                if (pointerCurrentDownDuration > options.tapTimeMin
			                		&& pointerCurrentDownDuration < options.tapTimeMax)
			                {
			                	if (movement < 10 || (event.getEventTime() - lastDownTime < options.tapTimeMax && downDistance < 20))
				                {
			                		this.lastTapTime = event.getEventTime();
			                    	// After a two-finger lift, the tap is placed at the last
			                    	// two-finger midpoint; otherwise at the release point.
			                    	if (event.getEventTime() - lastDownTime < options.tapTimeMax)
			                    	{
			                    		tapPosition.set(this.previousMidpoint);
			                    	} else {
			                    		tapPosition.set(curX, curY);
			                    	}
				                    
				                    // Only one tap runnable waits at a time. A later qualifying
				                    // release only updates lastTapTime and tapPosition, which the
				                    // waiting runnable then uses.
				                    if (!tapPending)
				                    {
				                    	tapPending = true;
					                	final long eventTime = event.getEventTime();
					                    
					                    // Runs after doubleTapDelayMax. If no down arrived in that
					                    // window, it reports a one- or two-finger tap; otherwise a
					                    // double tap. The position is tapPosition as it stands at
					                    // that moment, mapped into content coordinates.
					                    handler.postDelayed(new Runnable() {
									            public void run() {
									            	float[] tapPoints =  new float[] {tapPosition.x, tapPosition.y};
								                    getInverseMatrix().mapPoints(tapPoints);
								                    
								                    if (!doubleTapPending)
								                    {
								                    	if (eventTime - lastDownTime < options.tapTimeMax)
								                    	{
								                    		fireTwoFingerSingleTapOnTiledImageAt(tapPoints[0], tapPoints[1]);
								                    	} else {
								                    		fireSingleTapOnTiledImageAt(tapPoints[0], tapPoints[1]);
								                    	}
								                    } else {
								                    	// Have a double tap, fire if past the repeat delay
								                    	if (lastDoubleTapTime + options.doubleTapRepeatDelay < eventTime)
								                    	{
								                    		// A double tap is reported only if more than
								                    		// doubleTapRepeatDelay has passed since the previous
								                    		// one. lastDoubleTapTime is updated even when the
								                    		// report is skipped, so a quick series keeps being
								                    		// skipped.
								                    		fireDoubleTapOnTiledImageAt(tapPoints[0], tapPoints[1]);
								                    	}
								                    	lastDoubleTapTime = eventTime;
								                    }
								                    
								                    // Clearing lastTapTime stops a later down from
								                    // pairing with a tap that has already been handled.
								                    lastTapTime = 0;
								                    tapPending = false;
												}
											}, options.doubleTapDelayMax);
				                    }
				                }
			                }
			        		
			                if (enableMomentum)
				    		{
				    			// On release, the recorded samples become fling velocity and the
				    			// memory is cleared.
				    			applyTouchMove(event, true);
				    		}
			                touchMode = TouchMode.NONE;
			                this.trackPointers(touchMode, event, null);
			        		break;
			        	// A lift is ignored unless the lifted pointer is one of the two tracked
			        	// ones and both are still present; && binds tighter than || here.
			        	case MULTI_FINGER:
			        		if (event.findPointerIndex(pointerId1) != pointerIndex && event.findPointerIndex(pointerId2) != pointerIndex
			        				|| event.findPointerIndex(pointerId2) < 0 || event.findPointerIndex(pointerId1) < 0)
			        		{
			        			// The lifted pointer is not one of the tracked ones
			        			break;
			        		}
				        		
		        			// Reset for next time
			        		rotationEngaged = false;
			        		// Engagement state restarts for the next pinch or twist.
			        		scaleEngaged = false;
			        		accumulatedAngle = 0;
			        		accumulatedScale = 0;
			        		
		        			handler.removeCallbacks(multiTouchLongPressTask);
		        			handler.removeCallbacks(tripleTouchLongPressTask);
			                // Zoom, rotation and fling velocity from the samples are added here.
			                // The lifted pointer is still part of an ACTION_POINTER_UP event, so
			                // its position counts.
			                if (enableMomentum)
				    		{
				    			applyTouchMove(event, true);
				    		}
			                
			                // Recorded so that a one-finger release soon after counts as the end
			                // of a two-finger tap.
			                lastDownTime = event.getEventTime();
			                float firstX = event.getX(event.findPointerIndex(pointerId1));
			                float firstY = event.getY(event.findPointerIndex(pointerId1));
			                float secondX = event.getX(event.findPointerIndex(pointerId2));
			                float secondY = event.getY(event.findPointerIndex(pointerId2));
			                // Average distance both fingers moved since they went down
			                downDistance = (Math.sqrt(Math.pow(firstX - downPosition.x, 2) + Math.pow(firstY - downPosition.y, 2))
			                		+ Math.sqrt(Math.pow(secondX - downPosition2.x, 2) + Math.pow(secondY - downPosition2.y, 2))) / 2;
			                
			                // Continue tracking with the pointer that remains
			                touchMode = TouchMode.ONE_FINGER;
			                // Tracking continues in one-finger mode with the other tracked
			                // pointer. midpoint jumps to that pointer, so the next move is
			                // measured from there without a jump in the content.
			                int remainingPointerId = event.getPointerId(pointerIndex) == pointerId1 ? pointerId2 : pointerId1;
			                this.trackPointers(touchMode, event, new int[] {remainingPointerId});
			                break;
			        }
		        	break;
	        }
			
			return result;
		} finally {
			stateLock.unlock();
		}
	}
	
	/**
	 * Reapplies what saveState stored once both rects are valid, and otherwise keeps the saved
	 * values for a later call. Rotation and scale are set first because the immediate adjustCenter
	 * maps through transformMatrix, which those calls rebuild. The saved values are then cleared,
	 * so a second call does nothing.
	 */
	public void restoreState()
	{
		if (savedScale <= 0)
		{
			return;
		}
		
		RectF screenRect = new RectF();
		RectF viewRect = new RectF();
		getViewRect(viewRect);
		getScreenRect(screenRect);
		
		if (screenRect.width() <= 0 || screenRect.height() <= 0 || viewRect.width() <= 0 || viewRect.height() <= 0)
		{
			return;
		}
		
		adjustRotation(savedRotation, false);
		
		// Scale is restored against the shorter screen side. A saved 1.0 with a 720-pixel-wide
		// portrait screen and a 2000-wide view gives 0.36, before adjustScale clamps it to the
		// scale limits.
		if (screenRect.width() <= screenRect.height())
		{
			adjustScale(savedScale * screenRect.width() / viewRect.width(), false);
		} else {
			adjustScale(savedScale * screenRect.height() / viewRect.height(), false);
		}
		
		adjustCenter(savedCenter, false);
		
		savedScale = -1;
		savedRotation = 0;
		savedCenter.set(0, 0);
	}
	
	/**
	 * Records the rotation, a scale relative to the shorter screen side and the view size, and the
	 * content point at the screen middle. Nothing is saved while either rect is empty.
	 */
	public void saveState()
	{
		RectF screenRect = new RectF();
		RectF viewRect = new RectF();
		getViewRect(viewRect);
		getScreenRect(screenRect);
		
		if (screenRect.width() <= 0 || screenRect.height() <= 0 || viewRect.width() <= 0 || viewRect.height() <= 0)
		{
			return;
		}
		
		savedRotation = getCurrentRotation();
		
		if (screenRect.width() <= screenRect.height())
		{
			// The inverse of the ratio restoreState applies: scale 0.54 on a 1080-wide portrait
			// screen with a 2000-wide view saves 0.54 * 2000 / 1080 = 1.0.
			savedScale = getCurrentScale() * viewRect.width() / screenRect.width();
		} else {
			savedScale = getCurrentScale() * viewRect.height() / screenRect.height();
		}
		
		// The field is named explicitly because the local screenRect shadows it; both hold the
		// same values here.
		float[] windowCenter = new float[] {this.screenRect.centerX(), this.screenRect.centerY()};
		getInverseMatrix().mapPoints(windowCenter);
		savedCenter.set(windowCenter[0], windowCenter[1]);
	}
	
	/**
	 * Returns a copy, so callers cannot change offset through it.
	 */
	public final PointF getCurrentOffset()
	{
		return new PointF(offset.x, offset.y);
	}
	
	public final float getCurrentRotation()
	{
		return rotation;
	}
	
	public final float getCurrentScale()
	{
		return scale;
	}
	
	/**
	 * Rebuilds the matrix, which also notifies the listener if the matrix changed.
	 */
	public Matrix getMapToScreenMatrix()
	{
		return applyTransform();
	}
	
	public TransformGestureOptions getOptions()
	{
		return options;
	}
	
	public final void getScreenRect(RectF curScreenRect)
	{
		curScreenRect.set(screenRect);
	}
	
	public final void getViewRect(RectF curViewRect)
	{
		curViewRect.set(viewRect);
	}
	
	/**
	 * True while any scale, center or rotation animation is running; fling and other momentum are
	 * not counted.
	 */
	public boolean isAnimating()
	{
		return scaleStartTime != 0 || centerStartTime != 0 || rotationStartTime != 0;
	}
	
	public void setOptions(TransformGestureOptions options)
	{
		this.options = options != null ? options : TransformGestureOptions.OptionsFactory();
	}
	
	/**
	 * Copied into the existing rect. Its middle is where adjustCenter places its point and the
	 * pivot for animated zoom and rotation.
	 */
	public final void setScreenRect(RectF rect)
	{
		screenRect.set(rect);
	}
	
	public final void setViewRect(RectF curViewRect)
	{
		viewRect.set(curViewRect);
	}
}
