/*
 * Shows the results page after a drill. It judges pass or fail once, through a SuccessVisitor
 * built from the drill data and the required metrics, then fills three score columns for ball
 * handling or shooting and sets the feedback text. The constructor does all view setup
 * synchronously and then asks the server for the player's best history. The callback fills
 * bestHistory, works out whether the level was just completed and picks the next level and
 * workout. Until that callback runs, nextLevelType and nextWorkoutType stay null, so Next Drill
 * falls back to restarting the workout activity.
 */
package com.dradelio.ist.presenters.workout;

import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.Settings;
import com.dradelio.ist.activities.WorkoutActivity;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.decorator.coach.WorkoutResultCoachDecorator;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.WorkoutBestHistory;
import com.dradelio.ist.model.response.WorkoutBestHistoryResponse;
import com.dradelio.ist.model.specs.FeedbackRepository;
import com.dradelio.ist.model.specs.FeedbackSpecs;
import com.dradelio.ist.model.specs.RequiredMetrics;
import com.dradelio.ist.model.specs.WorkoutFeedbackRepository;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.model.visitor.LevelTypeVisitor;
import com.dradelio.ist.model.visitor.SuccessVisitor;
import com.dradelio.ist.model.visitor.WorkoutScoreVisitor;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.ist.serverfacade.WorkoutFacade;
import com.dradelio.ist.share.ShareUtils;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.ist.trait.IsSummaryPage;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkoutSummaryPagePresenter extends PagePresenter implements HasPageTitle, IsSummaryPage, View.OnClickListener {
	private final WorkoutContext ctx;
	private final TrainingType trainingType;
	private final LevelType levelType;
	private final RequiredMetrics requiredMetrics;
	private final DrillData data;
	private final DrillData bestData;
	private final SuccessVisitor successVisitor;
	/**
	 * Mirrors the result last passed to setPassed, which the constructor calls once.
	 */
	private boolean passed = false;
	/**
	 * Null until the listBestByPlayer response arrives.
	 */
	private WorkoutBestHistory bestHistory;
	/**
	 * Chosen together with nextWorkoutType by setupNextLevelAndWorkout; either being null makes
	 * Next Drill restart the workout activity instead of jumping to a drill.
	 */
	private LevelType nextLevelType;
	private WorkoutType nextWorkoutType;
	/**
	 * Reused by both feedback builders, so after they run it holds only the result of the last
	 * lookup.
	 */
	private FeedbackSpecs feedbackSpecs;
	/**
	 * Set in the history callback and read by playResultFeedback to decide whether the coach hears
	 * the completed level.
	 */
	private boolean hasCompletedCurrentLevel = false;
	/**
	 * Created on the thread that builds the presenter and handed to the coach decorator for audio
	 * playback.
	 */
	private final Handler handler = new Handler();

	@UiField private Button btnFailRetry;
	@UiField private Button btnPassRetry;
	@UiField private Button btnNextDrill;
	@UiField private LinearLayout lytPassButtons;

	@UiField private TextView txtTitle;
	@UiField private ImageView imgTitleGlow;
	@UiField private LinearLayout lytFeedback;
	@UiField private TextView txtFeedback;
	
	@UiField private TextView txtLeftScoreText;
	@UiField private TextView txtLeftScoreValue;
	@UiField private TextView txtLeftGoalValue;
	@UiField private ImageView imgLeftPassed;
	
	@UiField private TextView txtMiddleScoreText;
	@UiField private TextView txtMiddleScoreValue;
	@UiField private TextView txtMiddleGoalValue;
	@UiField private ImageView imgMiddlePassed;
	
	@UiField private LinearLayout lytRightScore;
	@UiField private TextView txtRightScoreText;
	@UiField private TextView txtRightScoreValue;
	@UiField private TextView txtRightGoalValue;
	@UiField private ImageView imgRightPassed;
	
	public WorkoutSummaryPagePresenter(WorkoutContext context) {
		super(context.getContext(), R.layout.page_workout_summary);

        this.ctx = context;
		this.trainingType = context.getTrainingType();
		this.levelType = context.getLevelType();
		this.requiredMetrics = context.getRequiredMetrics();
		this.data = context.getDrillData();
		this.bestData = context.getBestDrillData();
		this.successVisitor = new SuccessVisitor(context.getDrillData(), context.getRequiredMetrics());

		// The same successVisitor result also gates the share menu and the stored last-workout
		// flag, so all three agree.
		setPassed(successVisitor.isPassed());
		
		btnFailRetry.setOnClickListener(this);
		btnPassRetry.setOnClickListener(this);
		btnNextDrill.setOnClickListener(this);
		
		// Any other training type leaves the three score columns and the feedback with their
		// layout defaults.
		if (trainingType == TrainingType.BallHandling)
			showDribblingSummary();
		else if (trainingType == TrainingType.Shooting)
			showShootingSummary();

		// Guest players never update the stored last-workout result.
		if (!context.getPlayer().isGuestPlayer())
			DatastoreFacade.setLastWorkoutPassed(successVisitor.isPassed());

		// Runs last and asynchronously, so the page is fully drawn before the history and
		// next-drill choice are known.
		updateBestHistory();
	}
	
	/**
	 * A failed result shows only the single retry button; a passed result shows the group with
	 * retry and next drill.
	 */
	private void setPassed(boolean passed) {
		if (passed) {
			imgTitleGlow.setImageResource(R.drawable.img_green_pass_glow);
			txtTitle.setText(R.string.activityWorkout_youPassed);
			btnFailRetry.setVisibility(View.GONE);
			lytPassButtons.setVisibility(View.VISIBLE);
		} else {
			imgTitleGlow.setImageResource(R.drawable.img_red_tryagain_glow);
			txtTitle.setText(R.string.activityWorkout_tryAgain);
			btnFailRetry.setVisibility(View.VISIBLE);
			lytPassButtons.setVisibility(View.GONE);
		}
		
		this.passed = passed;
	}
	
	@Override public void onClick(View v) {
		// Both retry buttons lead to the same action, whichever result is shown.
		if (v == btnFailRetry || v == btnPassRetry)
			onRetryClicked();
		else if (v == btnNextDrill)
			onNextDrillClicked();
	}
	
	private void onRetryClicked() {
		// Relaunches with the context unchanged, so the same level and workout run again, then
		// closes the current activity.
		WorkoutActivity.repeat(getContext());
		finishParentActivity();
	}

	private void onNextDrillClicked() {
		startNextDrill();
	}
	
	private void setImagePassed(ImageView img, boolean passed) {
		img.setImageResource(passed ? R.drawable.ic_green_check_small : R.drawable.ic_red_x_small);
	}

	private void setTextColorPassed(TextView txt, boolean passed) {
		txt.setTextColor(getContext().getResources().getColor(passed ? R.color.textWorkoutGreen : R.color.textWorkoutRed));
	}

	/**
	 * With no dribbling records nothing is filled and the feedback section keeps its layout
	 * default. Control is shown as a percentage, so 85 becomes "85%".
	 */
	private void showDribblingSummary() {
	    ArrayList<DribblingRecord> dribblingRecords = ctx.getDribblingRecords();
	    int neededControl = requiredMetrics.getNeededControl();
	    int neededDribble = requiredMetrics.getNeededDribble();
	    double neededIntensity = requiredMetrics.getNeededIntensity();
		
		if (!CollectionUtils.isEmpty(dribblingRecords)) {
			txtLeftScoreText.setText(R.string.focusType_control);
			txtLeftScoreValue.setText(String.format("%d%%", data.getDisplayControl()));
			txtLeftGoalValue.setText(String.format("%d%%", neededControl));
			setTextColorPassed(txtLeftScoreValue, successVisitor.isControlPassed());
			setImagePassed(imgLeftPassed, successVisitor.isControlPassed());
			
			txtMiddleScoreText.setText(R.string.focusType_abbrevConsecutiveDribbles);
			txtMiddleScoreValue.setText(Integer.toString(data.getDisplayDribble()));
			txtMiddleGoalValue.setText(Integer.toString(neededDribble));
			setTextColorPassed(txtMiddleScoreValue, successVisitor.isDribblePassed());
			setImagePassed(imgMiddlePassed, successVisitor.isDribblePassed());

			// The power column appears only when the drill requires intensity. A value of 2.46
			// shows as "2.5" under the "%.1f" format.
			if (neededIntensity > 0.0) {
				txtRightScoreText.setText(R.string.focusType_abbrevPower);
				txtRightScoreValue.setText(String.format("%.1f", data.getDisplayIntensity()));
				txtRightGoalValue.setText(String.format("%.1f", neededIntensity));
				setTextColorPassed(txtRightScoreValue, successVisitor.isIntensityPassed());
				setImagePassed(imgRightPassed, successVisitor.isIntensityPassed());
			} else {
				// Hides the whole right column; the goal text and the icon are also hidden one by
				// one.
				lytRightScore.setVisibility(View.GONE);
				txtRightGoalValue.setVisibility(View.GONE);
				imgRightPassed.setVisibility(View.GONE);
			}

			showFeedbackSection(getFeedback());
		}
	}

	private void playResultFeedback(){
        // Passes the current level only when this result completed it, and null otherwise.
        WorkoutResultCoachDecorator.playFeedback(handler, this.ctx, this.bestData, hasCompletedCurrentLevel ? this.ctx.getLevelType() : null);
	}

	/**
	 * Follows the same three-column layout as the dribbling summary: accuracy as a percentage,
	 * release time with one decimal, then the total shot count.
	 */
	private void showShootingSummary() {
	    ArrayList<ShootingRecord> shootingRecords = ctx.getShootingRecords();
	    int neededShots = requiredMetrics.getNeededTotalShots();
	    int neededAccuracy = requiredMetrics.getNeededShotAccuracy();
	    double neededTime = requiredMetrics.getNeededTime();
		
		if (!CollectionUtils.isEmpty(shootingRecords)) {
			txtLeftScoreText.setText(R.string.focusType_abbrevShotAccuracy);
			txtLeftScoreValue.setText(String.format("%d%%", data.getDisplayShotAccuracy()));
			txtLeftGoalValue.setText(String.format("%d%%", neededAccuracy));
			setTextColorPassed(txtLeftScoreValue, successVisitor.isShotAccuracyPassed());
			setImagePassed(imgLeftPassed, successVisitor.isShotAccuracyPassed());
			
			txtMiddleScoreText.setText(R.string.focusType_abbrevShotSpeed);
			txtMiddleScoreValue.setText(String.format("%.1f", data.getDisplayReleaseTime()));
			txtMiddleGoalValue.setText(String.format("%.1f", neededTime));
			setTextColorPassed(txtMiddleScoreValue, successVisitor.isTimePassed());
			setImagePassed(imgMiddlePassed, successVisitor.isTimePassed());
			
			txtRightScoreText.setText(R.string.focusType_totalShots);
			txtRightScoreValue.setText(Integer.toString(data.getDisplayTotalShots()));
			txtRightGoalValue.setText(Integer.toString(neededShots));
			setTextColorPassed(txtRightScoreValue, successVisitor.isTotalShotsPassed());
			setImagePassed(imgRightPassed, successVisitor.isTotalShotsPassed());
			
			showFeedbackSection(getFeedback());
		}
	}

	/**
	 * Control feedback always comes first. Intensity feedback is added only when the drill needs
	 * intensity, and its lookup is keyed on twice the raw intensity. A lookup that returns null
	 * adds nothing.
	 */
	private String getDribblingFeedback() {
		ArrayList<String> v = new ArrayList<String>();
		StringBuilder feedback = new StringBuilder();
		v.add(WorkoutFeedbackRepository.getFeedBack(successVisitor, FocusType.Control));

		if (requiredMetrics.getNeededIntensity() > 0.0) {
			feedbackSpecs = FeedbackRepository.lookup(FocusType.DribbleIntensity, (data.getIntensity() * 2));
			if (feedbackSpecs != null)
				v.add(feedbackSpecs.getText());
		}

		// A blank line goes after every entry but the last, so entries "A" and "B" give "A\n\nB".
		for (int i = 0; i < v.size(); i++) {
			if (i == v.size() -1)
				feedback.append(v.get(i));
			else
				feedback.append(v.get(i)).append("\n\n");
		}

		return feedback.toString();
	}

	private String getFeedback() {
		// When an earlier best exists and passed, the message compares scores instead of giving
		// per-metric tips. Only a strictly higher score counts as beating it; a tie gets the
		// not-beaten message.
		if (bestData != null) {
			SuccessVisitor bestDataSuccessVisitor = new SuccessVisitor(bestData);
			if (bestDataSuccessVisitor.isPassed()) {
				int resultScore = WorkoutScoreVisitor.getScore(data);
				int bestScore = WorkoutScoreVisitor.getScore(bestData);
				return resultScore > bestScore ? getString(R.string.activityWorkout_beatYourBestScore) : getString(R.string.activityWorkout_haveNotBeatYourBestScore);
			}
		}

		// Training types other than these two give an empty string, which hides the feedback
		// section.
		return trainingType == TrainingType.BallHandling
				? getDribblingFeedback()
				: trainingType == TrainingType.Shooting ? getShootingFeedback() : "";
	}

	/**
	 * Looks up total shots, then accuracy, then release time, keeping only the lookups that return
	 * specs. The result can be empty if all three return null.
	 */
	private String getShootingFeedback() {
		ArrayList<String> v = new ArrayList<String>();
		StringBuilder feedback = new StringBuilder();

		feedbackSpecs = FeedbackRepository.lookup(FocusType.TotalShots, data.getTotalShots());
		if (feedbackSpecs != null)
			v.add(feedbackSpecs.getText());

		feedbackSpecs = FeedbackRepository.lookup(FocusType.ShotAccuracy, data.getAccurateShots());
		if (feedbackSpecs != null)
			v.add(feedbackSpecs.getText());

		feedbackSpecs = FeedbackRepository.lookup(FocusType.ReleaseTime, data.getReleaseTime());
		if (feedbackSpecs != null)
			v.add(feedbackSpecs.getText());

		for (int i = 0; i < v.size(); i++) {
			if (i == v.size() -1)
				feedback.append(v.get(i));
			else
				feedback.append(v.get(i)).append("\n\n");
		}

		return feedback.toString();
	}

	private void showFeedbackSection(String feedbackText) {
		// INVISIBLE keeps the section's space in the layout. Non-empty text does not make the
		// section visible again, so it depends on the layout's initial visibility.
		if (feedbackText == null || feedbackText.isEmpty())
			lytFeedback.setVisibility(View.INVISIBLE);
		else
			txtFeedback.setText(feedbackText);
	}
	
	@Override public void addMenuOptions(Menu menu) {
		// The share item appears only on a pass. The base menu options are also added only inside
		// this branch, so a failed result adds no menu items at all.
		if (successVisitor.isPassed()) {
			MenuItem item = menu.add(getString(R.string.activityCompete_share));
			item.setIcon(android.R.drawable.ic_menu_share);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override public boolean onMenuItemClick(MenuItem item) {
					onShareClicked();
					return true;
				}
			});			
			super.addMenuOptions(menu);
		}
	}
	
	private void onShareClicked() {
		String subject = getString(R.string.activityWorkout_shareSubject);
		// The shared line fills the string's placeholders with the player name, the workout label
		// and the level label, in that order.
		String textLine = getString(R.string.activityWorkout_textLine, ctx.getPlayer().getName(), WorkoutTypeVisitor.tr(ctx.getWorkoutType()), LevelTypeVisitor.tr(levelType));
		ShareUtils.shareSummary(getContext(), subject, textLine);
	}

	@Override public String getPageTitle() {
		return getString(R.string.activityWorkout_results);
	}
	
	/**
	 * Walks levels upward from the current one through getNext and, within each level, the workout
	 * types for this training type, stopping at the first match. A guest gets the first workout
	 * past the current one, judged by ordinal, or any workout in a later level. A registered
	 * player gets the first workout with no best record or a failing one, which can be the current
	 * drill or an earlier one. For example, a guest on workout ordinal 3 whose level offers
	 * ordinals 1 to 5 gets ordinal 4.
	 */
	private void setupNextLevelAndWorkout(){
	    Player player = this.ctx.getPlayer();
		LevelType currentLevelType = this.levelType;
		WorkoutType workoutType = this.ctx.getWorkoutType();
		boolean found = false;
		nextLevelType = null;
		nextWorkoutType = null;

		// A registered player whose history has not loaded skips the walk, and both results stay
		// null. The walk also ends when getNext returns null.
		while (!found && currentLevelType != null && (player.isGuestPlayer() || this.bestHistory != null)) {
			List<WorkoutType> workoutTypes = WorkoutType.getWorkoutTypesForLevelTypeAndTrainingType(currentLevelType, trainingType);
			for (WorkoutType currentWorkoutType : workoutTypes) {
				if (player.isGuestPlayer()) {
					if(currentWorkoutType.ordinal() > workoutType.ordinal() || currentLevelType.ordinal() > this.levelType.ordinal()) {
						nextLevelType = currentLevelType;
						nextWorkoutType = currentWorkoutType;
						found = true;
					}
				} else {
					DrillData bestDrillData = bestHistory.getData(currentLevelType, currentWorkoutType);
					// The static isPassed judges the stored best on its own data, without this
					// drill's required metrics.
					if (bestDrillData == null || !SuccessVisitor.isPassed(bestDrillData)) {
						nextLevelType = currentLevelType;
						nextWorkoutType = currentWorkoutType;
						found = true;
					}
				}

				if (found)
					break;
			}
			// Only a level with no match moves on to the next one; a match keeps the level it was
			// found in.
			if(!found)
				currentLevelType = currentLevelType.getNext();
		}
	}

	private void updateBestHistory() {
		// Only onResponse is handled here, so if the call never succeeds, bestHistory and the
		// next-drill fields stay null.
		WorkoutFacade.listBestByPlayer(ctx.getPlayer(), new OperationCallback<WorkoutBestHistoryResponse>() {
			@Override protected void onResponse(WorkoutBestHistoryResponse response) {
				// Order matters: both following steps read bestHistory, and the coach feedback
				// reads hasCompletedCurrentLevel, which is set just before it.
				bestHistory = response.getData();
				analyzeCompletedDrillForLevel();
				setupNextLevelAndWorkout();

        		if (Settings.isAudioCoachVoiceEnabled())
					playResultFeedback();
			}
		});
	}
	
	private void startNextDrill(){
		// Falls back to the workout activity whenever no next drill has been chosen, including
		// before the history loads.
		if(nextLevelType == null || nextWorkoutType == null)
			restartWorkoutActivity();
		else
			startDrill(nextLevelType,nextWorkoutType);
	}
	
	private void startDrill(LevelType levelType, WorkoutType workoutType){
		// The shared context is changed and saved before relaunching, so the repeated activity
		// starts the chosen level and workout.
		ctx.setLevelType(levelType);
		ctx.setWorkoutType(workoutType);
		
		DatastoreFacade.save(ctx);
		
		WorkoutActivity.repeat(getContext());
		finishParentActivity();
	}
	
	private void restartWorkoutActivity(){
		// Opens the workout activity through show rather than repeat, then closes the current
		// activity.
		WorkoutActivity.show(getContext());
		finishParentActivity();
	}
	
	/**
	 * Only for registered players whose earlier best for this drill is missing or failing. In that
	 * case the history decides whether the whole level now counts as completed. If an earlier best
	 * already passed, the flag stays false, so the coach announces a level only once.
	 */
	private void analyzeCompletedDrillForLevel() {
		hasCompletedCurrentLevel = false;
		if (!ctx.getPlayer().isGuestPlayer()) {
			if (bestData == null || !SuccessVisitor.isPassed(bestData)) {
				hasCompletedCurrentLevel = bestHistory.isLevelCompleted(ctx.getLevelType(), ctx.getTrainingType());
			}
		}
	}
}
