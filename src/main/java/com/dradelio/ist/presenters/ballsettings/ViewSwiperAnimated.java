/*
 * Turns a downward drag on one view into an animated swipe: the view is hidden and a bitmap
 * snapshot of it is added to the page container and moved with the finger. A GestureDetector feeds
 * scroll and fling events into a small state machine kept in the drag, enabled and
 * animationRunning flags. Releasing before the swipe completes animates the snapshot back up.
 * Dragging past the maximum distance, or flinging down while dragging, animates it off the
 * container's bottom edge and calls Delegate.onDownSwipe. Taps are passed to Delegate.onClick, and
 * enable() must be called before any drag can start.
 */
package com.dradelio.ist.presenters.ballsettings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradelio.libdroid.tools.DpVisitor;
import com.dradelio.libdroid.tools.EndActionAnimatorListener;

/**
 * Attaches a swipe down gesture to a view, dragging a snapshot of the view
 * inside the page container.
 */
public class ViewSwiperAnimated implements OnTouchListener {
	private static final String TAG = ViewSwiperAnimated.class.getSimpleName();

	// Delegate for the swiper.
	public static interface Delegate {
		public void onClick(View view);

		/**
		 * Receives a value clamped to 0..1 while dragging, and 0 whenever the drag is torn down.
		 */
		public void onDownSwipeProgress(float progress);

		public void onDownSwipe(View view);
	}

	private final static float SWIPE_MIN_DISTANCE_DP = 70f;
	private final static float SWIPE_MAX_DISTANCE_DP = 150f;
	/**
	 * Compared directly against the fling velocity reported by GestureDetector, without dp
	 * conversion.
	 */
	private final static int SWIPE_THRESHOLD_VELOCITY = 450;
	private final static float SWIPE_MAX_OFF_PATH_DP = 80f;
	private final static float START_DRAG_MIN_OFFSET_DP = 8f;
	private final static float ANIMATION_SPEED_DP_PER_SECOND = 900f;
	private final static int ANIMATION_MIN_DURATION = 100;

	// Swipe settings.
	private final int swipeMinDistance = DpVisitor
			.toPixels(SWIPE_MIN_DISTANCE_DP);
	/**
	 * Once the scroll distance passes this, the drag turns into the off-screen animation; it is
	 * also the divisor for progress.
	 */
	private final int swipeMaxDistance = DpVisitor
			.toPixels(SWIPE_MAX_DISTANCE_DP);
	private final int swipeMaxOffPath = DpVisitor
			.toPixels(SWIPE_MAX_OFF_PATH_DP);
	private final int startDragMinOffset = DpVisitor
			.toPixels(START_DRAG_MIN_OFFSET_DP);
	private final int animationSpeed = DpVisitor
			.toPixels(ANIMATION_SPEED_DP_PER_SECOND);

	// Members.
	private final View view;
	private final Delegate delegate;
	private final GestureDetector gestureDetector;
	private final FrameLayout pageContainer;
	private final float scaleRatio;
	/**
	 * Non-null only while a snapshot is in the container; stopDrag removes it and sets it back to
	 * null.
	 */
	private ImageView dragImage;
	private boolean drag = false;
	/**
	 * Starts false; drag() and startDrag() do nothing while it is false. The animations also clear
	 * it while they run and restore the saved value when they end.
	 */
	private boolean enabled = false;
	private boolean animationRunning = false;

	public ViewSwiperAnimated(FrameLayout pageContainer, final View view,
			float scaleRatio, final Delegate delegate) {
		this.pageContainer = pageContainer;
		this.view = view;
		this.delegate = delegate;
		this.scaleRatio = scaleRatio;

		// Create detector.
		this.gestureDetector = new GestureDetector(pageContainer.getContext(),
				new SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						delegate.onClick(view);
						return false;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// Distance is measured from the initial down event, not from the previous
						// scroll step, so positive means below the touch-down point.
						int distance = (int) (e2.getY() - e1.getY());
						if (drag) {
							// Moving back to or above the start point drops the snapshot at once,
							// without an animation.
							if (distance <= 0) {
								stopDrag();
							} else if (distance > swipeMaxDistance) {
								// Scroll events that keep coming while the animation runs are
								// ignored by the animationRunning guard inside swipeDownAnimated.
								swipeDownAnimated();
							} else {
								drag(distance);
							}
						} else if (distance > startDragMinOffset) {
							startDrag(distance);
						}
						return super.onScroll(e1, e2, distanceX, distanceY);
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						try {
							// Rejects flings that drift too far sideways; a fling only finishes
							// the swipe if a drag is already under way.
							if (Math.abs(e2.getX() - e1.getX()) > swipeMaxOffPath)
								return false;

							// top to bottom swipe
							if (e2.getY() - e1.getY() > swipeMinDistance
									&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
								if (drag) swipeDownAnimated();
							}
						} catch (Exception e) {
							// nothing
						}
						return false;
					}

				});

		// Listen.
		view.setOnTouchListener(this);
	}

	private void stopDrag() {
		if (dragImage != null) pageContainer.removeView(dragImage);

		delegate.onDownSwipeProgress(0);
		dragImage = null;
		drag = false;

		view.setVisibility(View.VISIBLE);
	}

	private int getDuration(int distance) {
		// Integer milliseconds = distance * 1000 / animationSpeed, floored at
		// ANIMATION_MIN_DURATION. For example, with animationSpeed 1800, a distance of 450 gives
		// 250, and a distance of 90 gives 50, so 100 is used.
		return Math.max(ANIMATION_MIN_DURATION, distance * 1000
				/ animationSpeed);
	}

	private int getSwipeDownOffsetY() {
		Rect viewRect = new Rect();
		Rect pageRect = new Rect();

		view.getGlobalVisibleRect(viewRect);
		pageContainer.getGlobalVisibleRect(pageRect);

		// Distance from the view's top to the container's bottom in screen coordinates;
		// translating the snapshot by this puts its top at the container's bottom edge.
		return pageRect.bottom - viewRect.top;
	}

	private void swipeDownAnimated() {
		if (dragImage != null && !animationRunning) {
			final boolean oldEnabled = enabled;
			final int offsetY = getSwipeDownOffsetY();

			// Disabling here makes drag() ignore scroll events that arrive during the animation,
			// and the end action restores the earlier value.
			enabled = false;
			animationRunning = true;

			dragImage
					.animate()
					.translationY(offsetY)
					.setDuration(
							getDuration(offsetY
									- (int) dragImage.getTranslationY()))
					.setListener(
							new EndActionAnimatorListener(new Runnable() {
								@Override
								public void run() {
									animationRunning = false;
									enabled = oldEnabled;

									// The delegate is notified before stopDrag, and stopDrag then
									// reports progress 0 and shows the view again.
									delegate.onDownSwipe(view);
									stopDrag();
								}
							})).start();
		}
	}

	private void stopDragAnimated() {
		if (dragImage != null && !animationRunning) {
			final boolean oldEnabled = enabled;

			enabled = false;
			animationRunning = true;

			dragImage
					.animate()
					.translationY(0)
					.setDuration(
							getDuration((int) dragImage.getTranslationY()))
					.setListener(
							new EndActionAnimatorListener(new Runnable() {
								@Override
								public void run() {
									animationRunning = false;
									enabled = oldEnabled;

									stopDrag();
								}
							})).start();
		}
	}

	/**
	 * Progress is offsetY / swipeMaxDistance clamped to [0, 1]; an offset of half the maximum
	 * reports 0.5.
	 */
	private void drag(int offsetY) {
		if (enabled && dragImage != null) {
			dragImage.setTranslationY(offsetY);
			delegate.onDownSwipeProgress(Math
					.min(1, Math.max(0, (float) offsetY / swipeMaxDistance)));
		}
	}

	private void startDrag(int offsetY) {
		if (enabled) {
			if (dragImage != null) {
				pageContainer.removeView(dragImage);
			}

			// The real view is hidden but kept in the layout, so only the snapshot appears to
			// move.
			view.setVisibility(View.INVISIBLE);

			dragImage = createDragImageView();
			dragImage.setTranslationY(offsetY);
			drag = true;
		}
	}

	/**
	 * Returns true when the gesture detector did not handle the event and false when it did.
	 * Events from any other view return false.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent e) {
		boolean result = true;

		if (view == this.view) {
			if (e.getActionMasked() == MotionEvent.ACTION_UP) {
				if (drag && !animationRunning) {
					// This runs before the detector sees the same ACTION_UP, which may trigger
					// onFling. The 50 ms delay and the second check let a fling that started the
					// swipe-down animation win over the snap-back.
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (drag && !animationRunning) {
								stopDragAnimated();
							}
						}
					}, 50);
				}
			}

			if (this.gestureDetector.onTouchEvent(e)) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	private int getViewOffsetY() {
		Rect viewRect = new Rect();
		Rect pageRect = new Rect();

		view.getGlobalVisibleRect(viewRect);
		pageContainer.getGlobalVisibleRect(pageRect);

		return viewRect.top - pageRect.top;
	}

	/**
	 * The snapshot is placed at the view's current vertical offset within the container and
	 * centred horizontally. The drag translation is then added on top of that position.
	 */
	private ImageView createDragImageView() {
		View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(
				view);
		Bitmap bitmap = this.createShadowBitmap(dragShadowBuilder);

		// Create the new image.
		ImageView imageView = new ImageView(view.getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

		imageView.setImageBitmap(bitmap);
		imageView.setLayoutParams(layoutParams);

		// topMargin is set after setLayoutParams, but on the same params object, so it still
		// applies when the view is added.
		layoutParams.topMargin = getViewOffsetY();

		if (scaleRatio > 1) {
			// The margin is scaled together with the image. For example, an offset of 100 with a
			// ratio of 1.5 gives a topMargin of 150.
			layoutParams.topMargin *= scaleRatio;

			imageView.setScaleX(scaleRatio);
			imageView.setScaleY(scaleRatio);
		}

		// Activate.
		pageContainer.addView(imageView);
		return imageView;
	}

	private Bitmap createShadowBitmap(DragShadowBuilder shadowBuilder) {
		Point size = new Point();
		Point touch = new Point();

		// A DragShadowBuilder built from a view reports the view's width and height as size.
		// Bitmap.createBitmap throws if either is zero, so the view must already be laid out.
		shadowBuilder.onProvideShadowMetrics(size, touch);
		Bitmap bitmap = Bitmap.createBitmap(size.x, size.y,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		shadowBuilder.onDrawShadow(canvas);

		return bitmap;
	}

	/**
	 * Tears down any snapshot and always reports progress 0, even when no drag is active.
	 */
	public void disable() {
		stopDrag();
		enabled = false;
	}

	public void enable() {
		enabled = true;
	}
}
