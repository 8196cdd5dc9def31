/*
 * A dashboard card that shows one text message and forwards its touches to the page's gesture
 * handling. It names no activity and is not removed on click, so a tap does nothing and the card
 * is dismissed only by swiping.
 */
package com.dradelio.ist.presenters.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;

import java.lang.ref.WeakReference;

public class NotificationCardItemPresenter
	extends CardItemPresenter
	implements View.OnTouchListener
{
	/**
	 * Held weakly so the card does not keep the delegate alive; once the delegate is gone, touches
	 * are reported as unconsumed.
	 */
	private final WeakReference<Delegate> delegate;
	private final String message;

	public NotificationCardItemPresenter(
		Context context,
		String message,
		Delegate delegate
	)
	{
		super( context, R.layout.list_dashboard_notification_card );
		this.message = message;
		this.delegate = new WeakReference<Delegate>( delegate );
	}

	@Override
	protected void initView( View view )
	{
		// Looks the text view up by its tag in the inflated layout.
		TextView txtMessage = (TextView)view.findViewWithTag( "txtMessage" );
		txtMessage.setText( message );

		view.setOnTouchListener( this );
	}

	// View.OnTouchListener
	@Override
	public boolean onTouch( View view, MotionEvent motionEvent )
	{
		CardItemPresenter.Delegate d = delegate.get();
		return d != null ? d.onTouchCardView( this, view ) : false;
	}

	@Override
	public Class<? extends Activity> getActivityClass()
	{
		// A null activity class makes the page's click handling launch nothing.
		return null;
	}

	@Override
	public boolean shouldRemoveOnClick()
	{
		return false;
	}
}
