/*
 * Builds the history page for one player's workout at one level as a list of up to three sections:
 * last result, best result and today's best, each holding one score row. The constructor does all
 * the work. It resolves the last result, falling back to the best-history entry, and reads today's
 * best from WorkoutFacade. It then formats each section as a dribbling row for BallHandling or a
 * shooting row for Shooting. Guest players, and players with none of the three results, get one
 * "no history" section instead. setButton shows an optional bottom button, and onClick reopens the
 * workout screen and finishes the hosting activity.
 */
package com.dradelio.ist.presenters.history.workout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.activities.WorkoutActivity;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.WorkoutBestHistory;
import com.dradelio.ist.model.specs.SuccessMetrics;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.ist.presenters.SimpleHeaderPresenter;
import com.dradelio.ist.serverfacade.WorkoutFacade;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.DpVisitor;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;

public class WorkoutHistoryPagePresenter 
extends ListPresenter
implements View.OnClickListener
{
	/**
	 * Extra top padding in dp, converted by DpVisitor and added only to the header of the first
	 * section placed in the list.
	 */
	private static final int FIRST_HEADER_EXTRA_PADDING_TOP = 18;
	
	@UiField
	private TextView txtTitle;
	
	@UiField
	private Button btnBottom;
	
	private final Player player;
	private final WorkoutType workoutType;
	private final LevelType levelType;
	private final DrillData bestData;
	private final DrillData lastData;
	private final DrillData todaysBestData;
	
	/**
	 * One adapter per section. In the history branch each adapter gets exactly one row, either a
	 * score row or a "haven't done" row.
	 */
	private final PresenterListAdapter<WorkoutScoreItemPresenter> sectionLast = new PresenterListAdapter<WorkoutScoreItemPresenter>();
	private final PresenterListAdapter<WorkoutScoreItemPresenter> sectionBest = new PresenterListAdapter<WorkoutScoreItemPresenter>();
	private final PresenterListAdapter<WorkoutScoreItemPresenter> sectionToday = new PresenterListAdapter<WorkoutScoreItemPresenter>();
	
	public WorkoutHistoryPagePresenter(
			
			Context ctx,
			Player player,
			WorkoutType workout,
			LevelType level,
			DrillData bestData,
			WorkoutBestHistory bestHistory)
	{
		super(ctx, R.layout.page_history_workout);
		
		this.player = player;
		this.workoutType = workout;
		this.levelType = level;
		this.bestData = bestData;
		
		// lastData is the last result for the given level, or the best history result if missing
		lastData = getLastData(player, level, workout, bestHistory);
		// May be null, in which case the today section shows the "haven't done" row.
		todaysBestData = WorkoutFacade.getWorkoutTodaysBestResult(player, level, workout);
		
		txtTitle.setText(WorkoutTypeVisitor.tr(workout));
		
		// Guests always get the empty state, even when results exist. Other players get it only
		// when all three results are null; one non-null result is enough to build all sections.
		if (player.isGuestPlayer() || (lastData == null && todaysBestData == null && bestData == null)){
			//there is no History
			sectionToday.add(createItemNoHistory());
			sectionToday.setHeader(new SimpleHeaderPresenter(ctx, R.layout.presenter_history_workout_header, R.string.activityHistory_historyTitle));
			addPaddingTop(sectionToday.getHeader().getView(),FIRST_HEADER_EXTRA_PADDING_TOP);
			addSection(sectionToday);
		}
		else{
	
			// For any other training type, no rows are added, but the three headers are still set
			// and the sections still added.
			if (workout.getTrainingType() == TrainingType.BallHandling){
				addDribblingSummaryInSection(lastData,  sectionLast);
				addDribblingSummaryInSection(bestData, sectionBest);
				addDribblingSummaryInSection(todaysBestData, sectionToday);
			}
			else if (workout.getTrainingType() == TrainingType.Shooting){
				addShootingSummaryInSection(lastData, sectionLast);
				addShootingSummaryInSection(bestData, sectionBest);
				addShootingSummaryInSection(todaysBestData, sectionToday);
			}
			
			sectionBest.setHeader(new SimpleHeaderPresenter(ctx, R.layout.presenter_history_workout_header, R.string.activityHistory_bestResult));
			sectionToday.setHeader(new SimpleHeaderPresenter(ctx, R.layout.presenter_history_workout_header, R.string.activityHistory_todaysBest));
			sectionLast.setHeader(new SimpleHeaderPresenter(ctx, R.layout.presenter_history_workout_header, R.string.activityHistory_lastResult));
	
			// Add padding to the first header
			addPaddingTop(sectionLast.getHeader().getView(),FIRST_HEADER_EXTRA_PADDING_TOP);
			
			// Sections appear in the order they are added: last, best, today.
			addSection(sectionLast);
			if (!player.isGuestPlayer()){
				addSection(sectionBest);
			}
			addSection(sectionToday);
		}
		
	}
	
	/**
	 * Keeps the left, right and bottom padding and adds the converted dp value on top of the
	 * existing top padding. Calling it twice on one header would stack the extra space.
	 */
	private void addPaddingTop(View header, int extraPadding) {
		header.setPadding(header.getPaddingLeft(), 
						  header.getPaddingTop() + DpVisitor.toPixels(extraPadding),
						  header.getPaddingRight(), 
						  header.getPaddingBottom());
	}

	//Bottom Button Configuration
	public interface Delegate
	{
		public void onButtonClick();
	}	
	
	/**
	 * Labels the bottom button, wires it to the delegate and makes it visible. A null delegate
	 * leaves the button doing nothing when clicked. This listener, not this class's onClick,
	 * handles the button.
	 */
	public void setButton(String label, final Delegate delegate)
	{
		btnBottom.setText(label);
		btnBottom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(delegate != null)
					delegate.onButtonClick();
			}
		});
		btnBottom.setVisibility(View.VISIBLE);
	}	
	
	/**
	 * Prefers the stored last result for this player, level and workout. When that is null and a
	 * best history was passed, it uses the history's entry for the same level and workout.
	 * Otherwise it returns null.
	 */
	private DrillData getLastData (Player player, LevelType level, WorkoutType workout, WorkoutBestHistory bestHistory){
		DrillData lastData = WorkoutFacade.getWorkoutLastResult(player, level, workout);
		if (lastData == null && bestHistory !=null){
			lastData = bestHistory.getData(level, workout);
		}
		
		return lastData;
	}
	
	/**
	 * A null result gives a text-only "haven't done" row. Otherwise the row shows consecutive
	 * dribbles, control as a percentage (85 becomes "85%"), and power with one decimal (3.14
	 * becomes "3.1" in the default locale). Power appears only when the workout's metrics need
	 * intensity.
	 */
	private void addDribblingSummaryInSection(DrillData drillData, PresenterListAdapter<WorkoutScoreItemPresenter> section){
		WorkoutScoreItemPresenter item = new WorkoutScoreItemPresenter(getContext());
		
		if (drillData == null){
			item.setOnlyText(true);
			item.setTitleFirst(getString(R.string.activityHistory_youHaventDone));
			section.add(item);
		}
		else{
			// Metrics are looked up from the result's own workout and level, not from the page's
			// fields.
			SuccessMetrics successMetrics = SuccessMetrics.valueOf(drillData.getWorkoutType(), drillData.getLevelType());
			item.setTitleFirst(getString(R.string.focusType_abbrevConsecutiveDribbles));
			item.setResultFirst(Integer.toString(drillData.getDisplayDribble()));
			
			item.setTitleSecond(getString(R.string.focusType_control));
			item.setResultSecond(String.format("%d%%", drillData.getDisplayControl()));
			
			if (successMetrics.getNeededIntensity() != 0){
				item.setTitleThird(getString(R.string.focusType_abbrevPower));
				item.setResultThird(String.format("%.1f", drillData.getDisplayIntensity()));	
			}
			
			item.setOnlyText(false);
			section.add(item);
		}
		
	}
	
	/**
	 * Same null handling as the dribbling row. Otherwise the row shows shot accuracy as a
	 * percentage, release time with one decimal, and total shots as an integer.
	 */
	private void addShootingSummaryInSection(DrillData shootingData, PresenterListAdapter<WorkoutScoreItemPresenter> section){
		WorkoutScoreItemPresenter item = new WorkoutScoreItemPresenter(getContext());
		
		if (shootingData == null){
			item.setOnlyText(true);
			item.setTitleFirst(getString(R.string.activityHistory_youHaventDone));
			section.add(item);
		}else{
			// shooting workout
			item.setTitleFirst(getString(R.string.focusType_abbrevShotAccuracy));
			item.setResultFirst(String.format("%d%%", shootingData.getDisplayShotAccuracy()));
			
			item.setTitleSecond(getString(R.string.focusType_abbrevShotSpeed));
			item.setResultSecond(String.format("%.1f", shootingData.getDisplayReleaseTime()));
					
			item.setTitleThird(getString(R.string.focusType_totalShots));
			item.setResultThird(Integer.toString(shootingData.getDisplayTotalShots()));
			
			item.setOnlyText(false);
			section.add(item);
		}

		
	}
	
	/**
	 * A single text-only row used as the only content of the empty page.
	 */
	private WorkoutScoreItemPresenter createItemNoHistory(){
		WorkoutScoreItemPresenter item = new WorkoutScoreItemPresenter(getContext());
		
		item.setOnlyText(true);
		item.setTitleFirst(getString(R.string.activityHistory_isEmptyText));
		
		return item;
	}
	
	/**
	 * Opens the workout screen for the same workout, level and player, then finishes the hosting
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		WorkoutActivity.show(getContext(), workoutType, levelType, player);
		finishParentActivity();
	}
	
}
