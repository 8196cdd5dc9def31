/*
 * Builds a dashboard card showing an icon and a sentence whose middle word is upper-cased, bold
 * and orange. The sentence is styled once in the constructor, and the same spannable is bound each
 * time the list calls initView. Touches on the card view go to a weakly held Delegate, which
 * decides whether the touch is consumed. The card always asks to be removed when clicked, and it
 * exposes the Activity class it was built with.
 */
package com.dradelio.ist.presenters.dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;

import java.lang.ref.WeakReference;

public class DashboardActivityCardItemPresenter extends CardItemPresenter implements View.OnTouchListener {

	/**
	 * Built once by setup() and reused for every bound view, so the spans are not added again on
	 * rebinding.
	 */
	private final SpannableStringBuilder spannable = new SpannableStringBuilder();

	private final int iconId;
	private final int textBeginingId;
	private final int middleTextId;
	private final int endTextId;
	private final Class<? extends Activity> activityClass;
	/**
	 * Held weakly so the card does not keep its delegate alive; once that delegate is collected,
	 * touches are simply not consumed.
	 */
	private final WeakReference<Delegate> delegate;

	public DashboardActivityCardItemPresenter(
		Context context, int iconId, int textBeginingId, int middleTextId, int endTextId, Class<? extends Activity> activityClass, Delegate delegate) {
		
		super(context, R.layout.list_dashboard_activity_card);
		
			
		this.iconId = iconId;
		this.textBeginingId = textBeginingId;
		this.middleTextId = middleTextId;
		this.endTextId = endTextId;
		this.activityClass = activityClass;
		this.delegate = new WeakReference<Delegate>(delegate);
		
		// Must run after the id fields are assigned, because setup() reads the three text ids.
		setup();
	}
	
	private void setup() {
		
		ForegroundColorSpan fgSpan = new ForegroundColorSpan(getResources().getColor(R.color.standardOrange));
		StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

        String begining = getString(textBeginingId);
        String middle = getString(middleTextId).toUpperCase();
        String end = getString(endTextId);

        // first is the index where the middle word starts, just past the separating space. With a
        // beginning "Go" (length 2) and middle "PLAY" (length 4), first = 3 and last = 8. In "Go
        // PLAY rest", the range 3 to 8 covers "PLAY" plus the space after it.
        int first = begining.length() + 1;
        int last = middle.length() + first + 1;

        spannable.append(begining);
        spannable.append(" ");
        spannable.append(middle);
        spannable.append(" ");
        spannable.append(end);

        spannable.setSpan(fgSpan, first, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(styleSpan, first, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	@Override
	public boolean shouldRemoveOnClick() {
		return true;
	}
	
	@Override
	public Class<? extends Activity> getActivityClass() {
		return this.activityClass;
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		Delegate delegate = this.delegate.get();
		// A false result lets the touch pass on to other handlers.
		return (delegate != null) ? delegate.onTouchCardView(this, v) : false;
	}

    @Override
	protected void initView(View view) {
		
		ImageView imgIcon = (ImageView)view.findViewWithTag("imgIcon");
		TextView txtText = (TextView)view.findViewWithTag("txtText");
        txtText.setText(spannable);
		
		imgIcon.setImageResource(this.iconId);
		
		// Registered on each bound view so that every recycled row routes its touches back to this
		// card.
		view.setOnTouchListener(this);
	}	
}
