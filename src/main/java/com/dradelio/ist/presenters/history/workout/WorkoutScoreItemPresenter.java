/*
 * Builds a non-clickable list row that shows either one message or up to three title/result pairs.
 * The setters only store strings. initView reads those strings when it binds the view, finds each
 * widget by its tag, and shows or hides the pair layouts to match. Values set after initView has
 * run are not reflected until the view is bound again.
 */
package com.dradelio.ist.presenters.history.workout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class WorkoutScoreItemPresenter extends ItemPresenter {
	
	private String resultFirst;
	private String resultSecond;
	private String resultThird;
	private String titleFirst;
	private String titleSecond;
	private String titleThird;
	/**
	 * When true, the row shows only titleFirst as a message, and every result and the other titles
	 * are ignored.
	 */
	private boolean onlyText = false;
	
	public WorkoutScoreItemPresenter(Context context) {
		super(context, R.layout.list_workout_score_item);
	}
	
	@Override
	protected void initView(View view) {
		TextView txtMessage = (TextView)view.findViewWithTag("txtMessage");
		
		TextView txtTitleFirst = (TextView)view.findViewWithTag("txtTitleFirst");
		TextView txtResultFirst = (TextView)view.findViewWithTag("txtResultFirst");
	
		TextView txtTitleSecond = (TextView)view.findViewWithTag("txtTitleSecond");
		TextView txtResultSecond = (TextView)view.findViewWithTag("txtResultSecond");
		
		TextView txtTitleThird = (TextView)view.findViewWithTag("txtTitleThird");
		TextView txtResultThird = (TextView)view.findViewWithTag("txtResultThird");
		
		LinearLayout lytFirst = (LinearLayout)view.findViewWithTag("lytFirst");;
		LinearLayout lytSecond = (LinearLayout)view.findViewWithTag("lytSecond");
		LinearLayout lytThird = (LinearLayout)view.findViewWithTag("lytThird");
		
		// Message mode hides all three pair layouts and puts titleFirst in the message view.
		if (onlyText) {
			lytFirst.setVisibility(View.GONE);
			lytSecond.setVisibility(View.GONE);
			lytThird.setVisibility(View.GONE);
			
			txtMessage.setVisibility(View.VISIBLE);
			txtMessage.setText(titleFirst);
		}
		else {
			txtMessage.setVisibility(View.GONE);

			// A pair is shown only when both its title and its result are non-null, so a title
			// without a result hides that layout. Each pair is decided on its own, so the first
			// and third pairs can show while the second is hidden.
			if (titleFirst != null && resultFirst != null) {
				lytFirst.setVisibility(View.VISIBLE);
				txtTitleFirst.setText(titleFirst);
				txtResultFirst.setText(resultFirst);
			}
			else {
				lytFirst.setVisibility(View.GONE);
			}
			
			if (titleSecond != null && resultSecond != null) {
				lytSecond.setVisibility(View.VISIBLE);
				txtTitleSecond.setText(titleSecond);
				txtResultSecond.setText(resultSecond);
			}
			else {
				lytSecond.setVisibility(View.GONE);
			}
			
			if (titleThird != null && resultThird != null) {
				lytThird.setVisibility(View.VISIBLE);
				txtTitleThird.setText(titleThird);
				txtResultThird.setText(resultThird);
			}
			else {
				lytThird.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean isItemClickable() {
		// Score rows are display only, so taps on them are not treated as item clicks.
		return false;
	}

	public void setTitleFirst(String title) {
		this.titleFirst = title;
	}

	public void setResultFirst(String result) {
		this.resultFirst = result;
	}
	
	/**
	 * Converts with Integer.toString, so 12 becomes "12". A numeric result is therefore never null
	 * and shows as soon as its title is set.
	 */
	public void setResultFirst(int result) {
		setResultFirst(Integer.toString(result));
	}

	public void setTitleSecond(String title) {
		this.titleSecond = title;
	}

	public void setResultSecond(String result) {
		this.resultSecond = result;
	}
	
	public void setResultSecond(int result) {
		setResultSecond(Integer.toString(result));
	}

	public void setTitleThird(String title) {
		this.titleThird = title;
	}

	public void setResultThird(String result) {
		this.resultThird = result;
	}
	
	public void setResultThird(int result) {
		setResultThird(Integer.toString(result));
	}
	
	public void setOnlyText(boolean onlyText) {
		this.onlyText = onlyText;
	}
}
