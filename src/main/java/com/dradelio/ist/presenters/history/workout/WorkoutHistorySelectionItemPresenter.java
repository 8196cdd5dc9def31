/*
 * A list item for one workout at one level, showing its title, a status icon and up to three
 * result columns. Callers fill the strings and flags through the setters, and initView reads them
 * when it binds the view, finding each child by tag. workoutHasResult decides both the main icon
 * and whether each column shows a pass or fail mark.
 */
package com.dradelio.ist.presenters.history.workout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class WorkoutHistorySelectionItemPresenter
extends ItemPresenter
{
	private final LevelType levelType;
	private final WorkoutType workoutType;
		
	/**
	 * False means the workout has not been done at this level. The main icon then shows "not done"
	 * and the column marks are hidden.
	 */
	private boolean workoutHasResult;
	private boolean workoutTypePassed;
	
	private String leftString;
	private boolean leftPassed;
	
	private String middleString;
	private boolean middlePassed;
	
	private String rightString;
	private boolean rightPassed;
	
	public WorkoutHistorySelectionItemPresenter(Context ctx, LevelType levelType, 
	                WorkoutType workoutType)
	{
		super(ctx, R.layout.list_workout_history_selection_item);
		
		this.levelType = levelType;
		this.workoutType = workoutType;
	}
	
	@Override
	protected void initView(View view)
	{
		TextView txtActivityTitle = (TextView)view.findViewWithTag("txtActivityTitle");
		
		LinearLayout lytLeft = (LinearLayout)view.findViewWithTag("lytLeft");
		TextView txtLeft = (TextView)view.findViewWithTag("txtLeft");
		ImageView imgLeftPassed = (ImageView)view.findViewWithTag("imgLeftPassed");
		
		LinearLayout lytMiddle = (LinearLayout)view.findViewWithTag("lytMiddle");
		TextView txtMiddle = (TextView)view.findViewWithTag("txtMiddle");
		ImageView imgMiddlePassed = (ImageView)view.findViewWithTag("imgMiddlePassed");
		
		LinearLayout lytRight = (LinearLayout)view.findViewWithTag("lytRight");
		TextView txtRight = (TextView)view.findViewWithTag("txtRight");
		ImageView imgRightPassed = (ImageView)view.findViewWithTag("imgRightPassed");
		
		ImageView imgIcon = (ImageView)view.findViewWithTag("imgIcon");
	
		txtActivityTitle.setText(WorkoutTypeVisitor.tr(workoutType));
				
		// There are three cases: done and passed shows a checkbox, done and failed shows a failed
		// icon, and not done shows the not-done icon regardless of workoutTypePassed.
		if(workoutHasResult){
			imgIcon.setImageResource(workoutTypePassed ? 
					R.drawable.ic_workout_checkbox : R.drawable.ic_workout_failed);
		} else {
			imgIcon.setImageResource(R.drawable.ic_workout_not_done);
		}
		
		setResult(lytLeft, txtLeft, imgLeftPassed, leftString, leftPassed);
		setResult(lytMiddle, txtMiddle, imgMiddlePassed, middleString, middlePassed);
		setResult(lytRight, txtRight, imgRightPassed, rightString, rightPassed);
	}
	
	/**
	 * A null string hides the whole column with GONE, freeing its space. With a string and a
	 * result, the mark is a green check or a red x; for example leftString "85%" with leftPassed
	 * false shows a red x. Without a result the mark is INVISIBLE, so it still takes up its space.
	 */
	private void setResult(View container, TextView text, ImageView icon, 
	                String str, boolean passed){
		if(str == null){
			container.setVisibility(View.GONE);
		} else {
			container.setVisibility(View.VISIBLE);
			text.setText(str);
			
			if(workoutHasResult){
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(passed ? R.drawable.ic_green_check_small :
				        R.drawable.ic_red_x_small);
			} else {
				icon.setVisibility(View.INVISIBLE);
			}
		}
	}

	public WorkoutType getWorkoutType(){
		return workoutType;
	}
	
	public LevelType getLevelType(){
		return levelType;
	}
	
	public void setWorkoutTypePassed(boolean passed){
		this.workoutTypePassed = passed;
	}
	
	public void setWorkoutHasResult(boolean hasResult){
		this.workoutHasResult = hasResult;
	}
	
	public void setLeftPassed(boolean passed){
		this.leftPassed = passed;
	}
	
	public void setMiddlePassed(boolean passed){
		this.middlePassed = passed;
	}
	
	public void setRightPassed(boolean passed){
		this.rightPassed = passed;
	}
	
	public void setLeftString(String str){
		this.leftString = str;
	}
	
	public void setMiddleString(String str){
		this.middleString = str;
	}
	
	public void setRightString(String str){
		this.rightString = str;
	}
}
