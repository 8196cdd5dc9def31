package com.dradelio.ist.presenters.compete;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.libdroid.presenter.ItemPresenter;

/**
 * Row with a title and a hint. Rows built from a workout type take both from it.
 */
public class SelectTrainingItemPresenter extends ItemPresenter {

	private final String title;
	private final String hint;
	private WorkoutType workoutType;

	public SelectTrainingItemPresenter(Context context, String title, String hint) {
		super(context, R.layout.list_select_training_item);
		this.title = title;
		this.hint = hint;
	}

	public SelectTrainingItemPresenter(Context context, WorkoutType workoutType) {
		this(context, WorkoutTypeVisitor.tr(workoutType), WorkoutTypeVisitor.getDescription(workoutType));
		this.workoutType = workoutType;
	}

	/**
	 * Null for rows built from a title and hint.
	 */
	public WorkoutType getWorkoutType() {
		return workoutType;
	}

	@Override
	protected void initView(View view) {
		((TextView) view.findViewWithTag("txtTitle")).setText(title);
		((TextView) view.findViewWithTag("txtHint")).setText(hint);
	}
}
