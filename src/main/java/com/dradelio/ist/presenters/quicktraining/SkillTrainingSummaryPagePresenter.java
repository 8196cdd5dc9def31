/*
 * Results page for quick training. The constructor calls setupUI, which chooses a layout for the
 * context's focus type and fills the top-widget, score-graphic, feedback and score-table frames
 * with sub-presenters. The two dribble focuses can also queue spoken coach feedback: a Handler
 * posts a CoachEvent to the EventBus after a delay. The retry button restarts training and
 * finishes the current activity. The next-interval button goes back to the previous page.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.Settings;
import com.dradelio.ist.activities.QuickTrainingActivity;
import com.dradelio.ist.event.CoachEvent;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.specs.audio.AudioAsset;
import com.dradelio.ist.model.specs.dribble.DribblingCoachFeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.presenters.SummaryFeedbackPresenter;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.ist.trait.IsSummaryPage;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SkillTrainingSummaryPagePresenter extends PagePresenter implements HasPageTitle, IsSummaryPage, View.OnClickListener {
	
	/**
	 * Delay in milliseconds passed to Handler.postDelayed.
	 */
	private static final int COACH_FEEDBACK_DELAY = 1500;
	/**
	 * The three limits below are compared with a strict greater-than, so reaching a limit exactly
	 * triggers nothing.
	 */
	private static final int NUMBER_OF_STREAKS_LIMIT_CONSECUTIVE_DRIBBLES = 5;
	private static final int NUMBER_OF_STREAKS_LIMIT_POWER_DRIBBLES = 4;
	private static final int BEST_STREAK_LIMIT = 250;
	
	// UI
	
	@UiField
	private FrameLayout frmTopWidget;
	
	@UiField
	private FrameLayout frmSessionScoreGraphic;
	@UiField
	private FrameLayout frmFeedback;
	
	@UiField
	private FrameLayout frmSessionScoresTable;
	
	@UiField
	private Button btnRetry;
	
	@UiField
	private Button btnNextInterval;
	
	/**
	 * Used only by the dribble intensity table.
	 */
	private final List<DrillData> drillHistory;
	
	// Data
	private final Handler handler = new Handler();
	private final QuickTrainingContext ctx;
	
	
	// Constructors
	
	public SkillTrainingSummaryPagePresenter(QuickTrainingContext ctx, List<DrillData> drillHistory) {
		super(ctx.getContext(), R.layout.page_skilltraining_summary);
		this.ctx = ctx;
		this.drillHistory = drillHistory;
		
		// UI
		btnRetry.setOnClickListener(this);
		
		// Load sub components
		setupUI();
	}
	
	
	
	// HasPageTitle
	
	@Override
	public String getPageTitle() {
		return getContext().getString(R.string.activityQuickTraining_results);
	}
	
	
	// Methods
	
	private void setupUI() {
		// ReleaseTime and ShotArc both lead to the combined speed-and-arc summary when the other
		// type is also selected, whichever one is the primary focus. Focus types without a case
		// add no views.
		switch (ctx.getFocusType()) {
		case ReleaseTime:
			if(ctx.getFocusTypes().contains(FocusType.ShotArc)) {
				setupShotSpeedArc();
			} else {
				setupShotSpeed();
			}
			break;
		case ShotArc:
			if(ctx.getFocusTypes().contains(FocusType.ReleaseTime)) {
				setupShotSpeedArc();
			} else {
				setupShotArc();
			}
			break;
		case ShotBackspin:
			setupShotBackspin();
			break;
		case ConsecutiveDribbles:
			setupConsecutiveDribbles();
			break;
		case DribbleIntensity:
			setupDribbleIntensity();
		}
	}
	
	private void setupShotSpeed() {
		// Widget
		frmTopWidget.addView(
			new SkillTrainingSummaryShotSpeedPresenter(ctx).getView()
		);
		
		// Score Graphic
		frmSessionScoreGraphic.setVisibility(View.VISIBLE);
		frmSessionScoreGraphic.addView(
			new SkillTrainingSummaryShotSpeedCoinPresenter(ctx).getView()
		);
		
		// Score table
		frmSessionScoresTable.addView(
			new SkillTrainingSummaryShotSpeedScoreTablePresenter(ctx).getView()
		);
		
		setupFeedback();
	}

	private void setupShotArc() {
		// Widget
		frmTopWidget.addView(
			new SkillTrainingSummaryShotArcPresenter(ctx).getView()
		);
		
		// Score Graphic
		frmSessionScoreGraphic.setVisibility(View.VISIBLE);
		frmSessionScoreGraphic.addView(
			new SkillTrainingSummaryShotArcGraphicPresenter(ctx).getView()
		);
		
		// Score table
		frmSessionScoresTable.addView(
			new SkillTrainingSummaryShotArcScoreTablePresenter(ctx).getView()
		);
		setupFeedback();
	}
	
	private void setupShotSpeedArc() {
		frmTopWidget.addView(
			new SkillTrainingSummaryShotSpeedArcPresenter(ctx).getView()
		);
		// Feedback
		frmFeedback.setVisibility(View.GONE);
		
		// Score table
		frmSessionScoresTable.addView(
			new SkillTrainingSummaryShotSpeedArcScoreTablePresenter(ctx).getView()
		);
	}
	
	
	private void setupConsecutiveDribbles() {
		// Widget
		SkillTrainingSummaryConsDribblesPresenter consDribblesHeader = new SkillTrainingSummaryConsDribblesPresenter(ctx);
		frmTopWidget.addView(
			consDribblesHeader.getView()
		);
		
		// Score table
		frmSessionScoresTable.addView(
			new SkillTrainingSummaryConsDribblesScoreTablePresenter(ctx).getView()
		);
		
		setupFeedback();
		
		// Coach audio is queued only when the voice setting is on.
		if(Settings.isAudioCoachVoiceEnabled()) {
			setupAudioConsDribbles();
		}
	}
	
	private void setupDribbleIntensity() {
		// Widget
		frmTopWidget.addView(
			new SkillTrainingSummaryDribblePowerCoinPresenter(ctx).getView()
		);
		
		// Dribble intensity replaces retry with next interval.
		btnRetry.setVisibility(View.GONE);
		btnNextInterval.setVisibility(View.VISIBLE);
		btnNextInterval.setOnClickListener(this);
		
		// Score table
		frmSessionScoresTable.addView(
			new SkillTrainingSummaryDribblePowerScoreTablePresenter(getContext(), drillHistory).getView()
		);
		
		setupFeedback();
		
		if(Settings.isAudioCoachVoiceEnabled()) {
			setupAudioPowerDribbles();
		}
	}	
		
	private void setupShotBackspin() {
		// Widget
		frmTopWidget.addView(
			new SkillTrainingBackspinScoreCirclesPresenter(ctx).getView()
		);
		
		// Score Graphic
		frmSessionScoreGraphic.setVisibility(View.VISIBLE);
		frmSessionScoreGraphic.addView(
			new SkillTrainingSummaryBackspinCoinPresenter(ctx).getView()
		);
		
		// Score table
		frmSessionScoresTable.addView(
			new SkillTrainingSummaryBackspinScoreTablePresenter(ctx).getView()
		);
		
		setupFeedback();
	}
	
	private void setupFeedback() {
		frmFeedback.addView(new SummaryFeedbackPresenter(ctx).getView());
	}
	
	
	//OnClickListener
	@Override
	public void onClick(View v) {
		// Compares view identity to tell the two buttons apart.
		if (v == btnRetry) {
			onRetryClicked();

		} else if (v == btnNextInterval) {
			onNextIntervalClicked();
		}
	}
	
	
	// Methods
	
	private void onRetryClicked() {
		QuickTrainingActivity.repeat(getContext());
		// Starts a repeat run, then finishes the activity hosting this page.
		finishParentActivity();
	}
	
	private void onNextIntervalClicked() {
		showPreviousPage();
	}
	
	private void setupAudioConsDribbles() {
		long bestStreak = 0;
		List<AudioAsset> audioAssets = new ArrayList<AudioAsset>();
		ArrayList<DribblingRecord> dribblingRecords = ctx.getDribblingRecords();
		for (DribblingRecord record : dribblingRecords) {
			// Uses the same raw maximum as the streak table; the value is scaled on the next line
			// before it is compared.
			bestStreak = Math.max((long)record.getCurrentConsecutiveDribbles(), bestStreak);
		}
		if ((long)(bestStreak / FocusType.ConsecutiveDribbles.getDenominator()) > BEST_STREAK_LIMIT) {
			audioAssets.add(getRandomAsset(DribblingCoachFeedbackSpecs.ConsDribblesResutMoreThan250InInterval.getCoachAssets()));
		}
		// The set-count phrase is chosen when there are more than 5 streaks, that is, 6 or more.
		if (getNumberOfStreaks(dribblingRecords) > NUMBER_OF_STREAKS_LIMIT_CONSECUTIVE_DRIBBLES) {
			audioAssets.add(getRandomAsset(DribblingCoachFeedbackSpecs.ConsDribblesResutMoreThanFiveSets.getCoachAssets()));
		}
		if (!audioAssets.isEmpty()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs after COACH_FEEDBACK_DELAY and sends every asset collected above in a
					// single event.
					EventBus.fire(CoachEvent.say(ctx.getDrillData(), ctx.getPlayer(), audioAssets));
				}
			}, COACH_FEEDBACK_DELAY);
		}
	}
	
	private void setupAudioPowerDribbles() {
		List<AudioAsset> audioAssets = new ArrayList<AudioAsset>();
		// More than 4 streaks, that is, 5 or more.
		if (getNumberOfStreaks(ctx.getDribblingRecords()) > NUMBER_OF_STREAKS_LIMIT_POWER_DRIBBLES) {
			audioAssets.add(getRandomAsset(DribblingCoachFeedbackSpecs.ConsDribblesResutMoreThanFourSets.getCoachAssets()));
		}
		if (!audioAssets.isEmpty()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					EventBus.fire(CoachEvent.say(ctx.getDrillData(), ctx.getPlayer(), audioAssets));
				}
			}, COACH_FEEDBACK_DELAY);
		}
	}
	
	/**
	 * Returns null for a null or empty list; otherwise returns one entry chosen uniformly, since
	 * nextInt(size) yields an index from 0 to size-1.
	 */
	private AudioAsset getRandomAsset(List<AudioAsset> audioAssets) {
		AudioAsset asset = null;
		if (audioAssets != null && !audioAssets.isEmpty()) {
			Random random = new Random();
			asset = audioAssets.get(random.nextInt(audioAssets.size()));
		}
		return asset;
	}
	
	private int getNumberOfStreaks(List<DribblingRecord> records) {
		// Starts at 1 for the first streak and adds one for each change in restart count between
		// neighbouring records from the context. Restart counts 0,0,1,2,2 give 3, and an empty
		// list gives 1.
		int numberOfStreaks = 1;
		ArrayList<DribblingRecord> dribblingRecords = ctx.getDribblingRecords();
		for (int i = 1; i < dribblingRecords.size(); i++) {
			if (dribblingRecords.get(i).getDribbleRestartCount() != dribblingRecords.get(i-1).getDribbleRestartCount()) {
				numberOfStreaks++;
			}
		}
		return numberOfStreaks;
	}

}
