/*
 * Picks the instruction layout and title for a skill-training session from its focus types, and
 * shows the session length. getLayoutId and getTitle test the focus types in the same priority
 * order, so the layout and the title name the same drill; changing one chain means changing the
 * other too.
 */
package com.dradelio.ist.presenters.ready;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.List;

public class ReadySkillTrainingScorePresenter extends Presenter {
	
	//--------------------------------------------------------------
	// Properties
	//--------------------------------------------------------------
	
	@UiField
	private TextView txtDuration;
	
	private final List<FocusType> focusTypes;
	
	
	//--------------------------------------------------------------
	// Construction
	//--------------------------------------------------------------
	
	public ReadySkillTrainingScorePresenter(Context context, List<FocusType> focusTypes, int time) {
		// getLayoutId is static because it runs as the super argument, before any field is set.
		super(context, getLayoutId(focusTypes));
				
		this.focusTypes = focusTypes;
		
		// time is in milliseconds and is truncated to whole seconds, so 59999 shows as ":59".
		setDuration(time / 1000);
	}
	
	//--------------------------------------------------------------
	// Implementation
	//--------------------------------------------------------------
	
	private static int getLayoutId(List<FocusType> focusTypes) {	
		// The first match wins, in this order: backspin, dribble intensity, consecutive dribbles,
		// release time together with arc, then arc alone. Anything else, including an empty list,
		// gets shot speed. So [ShotArc, ReleaseTime] gives speed-and-arc, while [ShotArc] alone
		// gives arc.
		return focusTypes.contains(FocusType.ShotBackspin) ? R.layout.how_to_skill_training_backspin : 
					(focusTypes.contains(FocusType.DribbleIntensity) ? R.layout.how_to_skill_training_dribble_power : 
						(focusTypes.contains(FocusType.ConsecutiveDribbles) ? R.layout.how_to_skill_training_consecutive_dribbles :
							((focusTypes.contains(FocusType.ReleaseTime) && focusTypes.contains(FocusType.ShotArc)) ? R.layout.how_to_skill_training_shot_speed_arc :
								(focusTypes.contains(FocusType.ShotArc) ? R.layout.how_to_skill_training_shot_arc : R.layout.how_to_skill_training_shot_speed))));
	}
	
	private void setDuration(int duration) {
		if (txtDuration != null) {
			// Minutes appear only from 60 seconds on: 95 gives "1:35" and 45 gives ":45".
			if (duration >= 60) {
				txtDuration.setText(String.format("%d:%02d", duration / 60, duration % 60));
			}
			else {
				txtDuration.setText(String.format(":%02d", duration));
			}
		}
	}
	
	public String getTitle() {
		return focusTypes.contains(FocusType.ShotBackspin) ? getString(R.string.activityQuickTraining_shotBackspin) : 
			(focusTypes.contains(FocusType.DribbleIntensity) ? getString(R.string.activityQuickTraining_dribblePower) : 
				(focusTypes.contains(FocusType.ConsecutiveDribbles) ? getString(R.string.activityQuickTraining_consecutiveDribbles) :
					((focusTypes.contains(FocusType.ReleaseTime) && focusTypes.contains(FocusType.ShotArc)) ? getString(R.string.activityQuickTraining_shotSpeedArc) :
						(focusTypes.contains(FocusType.ShotArc) ? getString(R.string.activityQuickTraining_shotArc) : getString(R.string.activityQuickTraining_shotSpeed)))));
	}
}
