package com.dradelio.ist.presenters.compete;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.dradelio.libdroid.tools.EndActionAnimatorListener;

/**
 * Shows a bitmap snapshot of a drag shadow gliding across a container while the real destination
 * view is hidden. The snapshot is captured once in the constructor and reused by every move.
 */
public class DraggedImageAnimator
{
	
	/**
	 * Once set, by setDragLocation or the first two-argument move, later moves reuse this point.
	 */
	private Point lastLocation;
	private boolean moved = false;
	private final Bitmap bitmap;
	private final Point size = new Point();
	
	private static final int MOVE_DURATION = 500;
	
	public DraggedImageAnimator(View.DragShadowBuilder shadowBuilder)
	{
		this.bitmap = createShadowBitmap(shadowBuilder);
	}
	
	private Bitmap createShadowBitmap(View.DragShadowBuilder shadowBuilder)
	{
		Point shadowPoint = new Point();
		// The shadow's width and height are written into size here. createBitmap needs them, and
		// getStartPoint uses them later to centre the image. A zero width or height makes
		// createBitmap throw.
		shadowBuilder.onProvideShadowMetrics(size, shadowPoint);

		Bitmap targetBitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetBitmap);
		shadowBuilder.onDrawShadow(canvas);

		return targetBitmap;
	}
	
	/**
	 * Starts from the last recorded drag location, or from the destination itself when none has
	 * been recorded.
	 */
	public void move(final ViewGroup container, final View destinationView, int startDelay, final Runnable endAction)
	{
		if (lastLocation == null)
		{
			int[] destinationPos = new int[2];
			destinationView.getLocationOnScreen(destinationPos);
			lastLocation = new Point(destinationPos[0] + size.x / 2, destinationPos[1] + size.y / 2);
		}

		move(container, lastLocation.x, lastLocation.y, destinationView, startDelay, endAction); 
	}
	
	public void move(final ViewGroup container, int xStart, int yStart, final View destinationView, int startDelay, final Runnable endAction)
	{
		// Get the coordinates of our destination placeholder view.
		Point targetPoint = getViewPoint(container, destinationView);
		
		// Get the initial starting location.
		Point startPoint = getStartPoint(container, xStart, yStart);
		
		move(container, startPoint, targetPoint, destinationView, startDelay, endAction);
	}
	
	/**
	 * The destination is INVISIBLE rather than GONE, so its slot stays reserved. When the
	 * animation ends, endAction runs first, then the destination is shown and the snapshot is
	 * removed.
	 */
	public void move(final ViewGroup container, Point startPoint, Point targetPoint, final View destinationView, int startDelay, final Runnable endAction)
	{
		// Create the image view for animation.
		final ImageView imageView = new ImageView(container.getContext());
		EndActionAnimatorListener onAnimationEnd = new EndActionAnimatorListener(new Runnable()
		{
			@Override
			public void run()
			{
				// endAction is optional.
				if (endAction != null)
				{
					endAction.run();
				}
				destinationView.setVisibility(View.VISIBLE);
				container.removeView(imageView);
			}
		});
		
		// Hide the destination view - hide it to leave a hole where the view has been during the animation time.
		destinationView.setVisibility(View.INVISIBLE);
		// Setup image - set the image bitmap.
		imageView.setImageBitmap(bitmap);
		// Define its layout params - just so that it will wrap.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Add it to our view tree.
		container.addView(imageView);
		
		startAnimation(imageView, startPoint, targetPoint, startDelay, onAnimationEnd);
	}
	
	/**
	 * Re-parents view from "from" to "to" at once, then flies the snapshot from the view's old
	 * position to its new one.
	 */
	public void move(final ViewGroup container, final View view, final ViewGroup from, final ViewGroup to, final int startDelay)
	{
		// Create the image view for animation.
		final ImageView imageView = new ImageView(container.getContext());
		
		// Get the top left point of the view relative to the container
		final Point startPoint = getViewPoint(container, view);
		
		final EndActionAnimatorListener onAnimationEnd = new EndActionAnimatorListener(new Runnable()
				{
					@Override
					public void run()
					{
						// The "real" view is now in its destination placeholder view
						view.setVisibility(View.VISIBLE);
						container.removeView(imageView);
					}
				});

		// Remove view from origin container, make invisible, etc.
		from.removeView(view);
		// INVISIBLE keeps the view taking up layout space in "to", so its final position can be
		// measured before it is revealed.
		view.setVisibility(View.INVISIBLE);
		to.addView(view);
		
		// The clone - our animation image view - replaces the origin view while it's moving...
		imageView.setImageBitmap(bitmap);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		container.addView(imageView);
		// Placed now so the snapshot covers the old spot while the posted measurement waits,
		// instead of appearing at the container's origin.
		imageView.setTranslationX(startPoint.x);
		imageView.setTranslationY(startPoint.y);

		// Deferred so the target position is read after the view has been laid out in its new
		// parent. Measuring right after addView would give its old coordinates.
		view.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Get the coordinates of our destination placeholder view.
				Point targetPoint = getViewPoint(container, view);
				
				// Start the animation
				startAnimation(imageView, startPoint, targetPoint, startDelay, onAnimationEnd);
			}
		});
	}
	
	private void startAnimation(ImageView imageView, Point startPoint, Point targetPoint, int startDelay, Animator.AnimatorListener onAnimationEnd)
	{
		// Translate our image view to the start point,
		// then animate it to the target point.
		imageView.setTranslationX(startPoint.x);
		imageView.setTranslationY(startPoint.y);
		
		// Define the animation and start it
		imageView.animate()
			.setStartDelay(startDelay)
			.translationX(targetPoint.x)
			.translationY(targetPoint.y)
			.setDuration(MOVE_DURATION)
			.setInterpolator(new DecelerateInterpolator())
			.setListener(onAnimationEnd)
			.start();
	}

	/**
	 * Converts a screen point into a container-relative top-left that centres the image on it.
	 * With xStart 500, container x 100 and image width 80, this gives 500 - 100 - 40 = 360.
	 */
	private Point getStartPoint(final ViewGroup container, int xStart, int yStart)
	{
		// Getting the absolute position of the container
		int[] containerPos = new int[2];
		container.getLocationOnScreen(containerPos);
		
		// Start point will be the start x, y - minus half the ghost image size
		// to center it on the start x, y - minus the container's position, of course
		// since the container is where this all operates from.
		Point point = new Point(xStart - containerPos[0] - size.x / 2, yStart - containerPos[1] - size.y / 2);
		return point;
	}
	
	/**
	 * Get the top-left coordinates of a view in relation to its encapsulating container root view.
	 * The view may be nested within several layout cages, and they should take part of this calculation...
	 */
	private Point getViewPoint(final ViewGroup container, final View view)
	{
		// Get the coordinates of our destination placeholder view.
		int[] dropLocation = new int[2];
		int[] containerPos = new int[2];
		view.getLocationOnScreen(dropLocation);
		container.getLocationOnScreen(containerPos);
		
		// With the view at (300, 250) on screen and the container at (0, 50), this gives (300,
		// 200).
		Point point = new Point(dropLocation[0] - containerPos[0], dropLocation[1] - containerPos[1]);
		return point;
	}
	
	/**
	 * Stores the drag point in screen coordinates: the view's screen position plus the event's
	 * view-local x and y, truncated to int.
	 */
	public void setDragLocation(View v, DragEvent event)
	{
		int[] vLocation = new int[2];
		v.getLocationOnScreen(vLocation);
		if (lastLocation == null)
		{
			lastLocation = new Point();
		}
		lastLocation.x = vLocation[0] + (int) event.getX();
		lastLocation.y = vLocation[1] + (int) event.getY();
	}

	public boolean isMoved()
	{
		return moved;
	}
	
	/**
	 * The snapshot is taken from the view as it looks before it is moved.
	 */
	public static void moveAnimated(final ViewGroup container, final View view, final ViewGroup from, final ViewGroup to, final int startDelay)
	{
		View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);	
		DraggedImageAnimator animator = new DraggedImageAnimator(shadowBuilder);		
		animator.move(container, view, from, to, startDelay);		
	}
	
}
