/*
 * Runs a competition round for each player in turn on one page. The constructor picks a widget
 * layout once from the context's focus types. Each onShow advances to the next player and starts a
 * fresh activity controller. The controller's callbacks feed dribbling and shooting records into
 * the widgets and into per-player lists. When the activity ends, the records go into the context
 * and a chain of delayed actions animates headstart, intensity and accuracy points before the
 * player summary page is pushed. currentPlayerIndex is the shared cursor that next() advances and
 * that every per-player lookup reads, so records can only arrive after the first onShow.
 */
package com.dradelio.ist.presenters.compete;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.controllers.activity.ActivityController;
import com.dradelio.ist.controllers.activity.ActivityControllerFactory;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.presenters.AddPointsPresenter;
import com.dradelio.ist.presenters.BonusPointsPresenter;
import com.dradelio.ist.presenters.ConsecutiveDribbleCounterBgPresenter;
import com.dradelio.ist.presenters.DribbleCounterPresenter;
import com.dradelio.ist.presenters.DribbleTimerPresenter;
import com.dradelio.ist.presenters.LightningFastPresenter;
import com.dradelio.ist.presenters.OrangeBlueDribblePaddlePresenter;
import com.dradelio.ist.presenters.PlayerOnCourtPresenter;
import com.dradelio.ist.presenters.ShootersTouchBgPresenter;
import com.dradelio.ist.presenters.ShootersTouchPresenter;
import com.dradelio.ist.presenters.ShotsRemainingPresenter;
import com.dradelio.ist.presenters.quicktraining.SkillTrainingPowerDribbleCounterBg;
import com.dradelio.ist.presenters.quicktraining.SkillTrainingPowerMeterPresenter;
import com.dradelio.ist.presenters.workout.ShotAccuracyConfirmationDialog;
import com.dradelio.ist.presenters.workout.WorkoutShotSpeedBgPresenter;
import com.dradelio.ist.serverfacade.CompeteFacade;
import com.dradelio.ist.share.SequentialActions;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.ist.trait.IsProgressPage;
import com.dradelio.ist.visitor.ScoreVisitor;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.CollectionUtils;
import com.dradelio.libdroid.tools.DpVisitor;
import com.dradelio.libdroid.tools.ScaleUtils;

import java.util.ArrayList;

/**
 * Acts as the controller's delegate, so the controller drives most of the flow through the
 * overridden callbacks.
 */
public class CompeteProgressPagePresenter extends PagePresenter implements IsProgressPage,
		HasPageTitle, ActivityController.Delegate {

	/**
	 * Given in seconds: the dribble timer shows it directly, and next() multiplies it by 1000 for
	 * the controller limit.
	 */
	private static final int ACTIVITY_TIME_LIMIT = 20;
	/**
	 * Passed unscaled both as the controller's activity limit for shooting and as the
	 * ShotsRemainingPresenter total.
	 */
	private static final int SHOOTING_LIMIT = 10;
	private static final float LIGHTNING_FAST_CENTER_OFFSET = 35.0f; // dp
	/**
	 * These delays are handed to SequentialActions.push to pace the scoring animations between the
	 * end of an activity and the summary page.
	 */
	private static final int DELAY_BEFORE_SUMMARY_PAGE = 1800;
	private static final int DELAY_AFTER_ADD_POINTS = 600;
	private static final int DELAY_BEFORE_ACCURACY_DIALOG = 2300;
	private static final int DELAY_BEFORE_ADD_ACCURACY_POINTS = 600;

	/**
	 * Containers bound from page_compete_progress; they start empty and receive their child views
	 * from the on*Selected method that init() chooses.
	 */
	@UiField private FrameLayout frmTopWidget;
	@UiField private FrameLayout frmRightWidget;
	@UiField private FrameLayout frmLeftWidget;
	@UiField private FrameLayout frmCentralWidget;
	@UiField private FrameLayout frmCentralBgWidget;
	@UiField private FrameLayout frmTopLeftWidget;
	@UiField private FrameLayout frmTopRightWidget;
	@UiField private FrameLayout frmPlayerOnCourt;
	@UiField private FrameLayout frmPageContent;

	/**
	 * Replaced in next() for every player, so it always refers to the current player's activity.
	 */
	private ActivityController controller;
	/**
	 * The presenter fields stay null unless the selected mode creates them, and the null checks
	 * below use that to decide which widgets react to records.
	 */
	private DribbleTimerPresenter dribbleTimer;
	private DribbleCounterPresenter dribbleCounterPresenter;
	private OrangeBlueDribblePaddlePresenter paddlePresenter;
	private ArrayList<DribblingRecord> currentPlayerDribblingRecords;
	private ArrayList<ShootingRecord> currentPlayerShootingRecords;
	private LightningFastPresenter lightningFastItem;
	private ShootersTouchPresenter shootersTouchItem;
	private ShotsRemainingPresenter shotsRemainingPresenter;
	private BonusPointsPresenter bonusPoints;
	private SkillTrainingPowerMeterPresenter powerMeter;
	private SkillTrainingPowerDribbleCounterBg dribbleCounterBgPresenter;

	/**
	 * Running bonus for the current player, raised by shot bonuses and added points; the final
	 * summary action sets it back to 0 before the next player.
	 */
	private int bonusPts;
	private final ArrayList<Player> playerList;
	private final CompeteContext ctx;

	/**
	 * Starts at -1 so that the first next() call selects index 0.
	 */
	private int currentPlayerIndex = -1;
	private final float scaleRatio;

	public CompeteProgressPagePresenter(CompeteContext ctx) {
		super(ctx.getContext(), R.layout.page_compete_progress);

		this.ctx = ctx;

		this.playerList = ctx.getPlayers();
		// The player list must be non-empty, because every per-player lookup indexes into it.
		D.ASSERT(!CollectionUtils.isEmpty(playerList));

		scaleRatio = ScaleUtils.getScaleRatio(getContext());

		// Runs last because init() and scaleWidgets() read ctx and scaleRatio, which must already
		// be set.
		init();
	}

	/**
	 * Must run before controller.start(): the new empty record lists are what onDribblingRecord
	 * and onShootingRecord append to, so records from the previous player never leak into this
	 * one.
	 */
	private void setupPlayer() {
		Player player = playerList.get(currentPlayerIndex);
		PlayerOnCourtPresenter playerOnCourt = new PlayerOnCourtPresenter(
				getContext(), player);
		frmPlayerOnCourt.removeAllViews();
		frmPlayerOnCourt.addView(playerOnCourt.getView());
		currentPlayerDribblingRecords = new ArrayList<DribblingRecord>();
		currentPlayerShootingRecords = new ArrayList<ShootingRecord>();

		if (paddlePresenter != null) {
			paddlePresenter.setPlayer(player);
		}

		ScaleUtils.scaleWidget(frmPlayerOnCourt, scaleRatio,
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	}

	@Override
	public void aboutToLeave() {
		// Stops the running activity before the page is left, so no further callbacks reach the
		// page.
		controller.abort();
		super.aboutToLeave();
	}

	@Override
	public void onShow() {
		// Every show of the page moves to the following player; once the index passes the end of
		// the list, next() starts nothing.
		next();

		super.onShow();
	}

	@Override
	public void onDribblingRecord(DribblingRecord dribblingRecord) {
		currentPlayerDribblingRecords.add(dribblingRecord);

		if (dribbleCounterPresenter != null) {
			dribbleCounterPresenter.onDribblingRecord(dribblingRecord);
		}

		if (paddlePresenter != null) {
			paddlePresenter.onDribblingRecord(dribblingRecord);
		}

		// powerMeter and dribbleCounterBgPresenter are created together only for Muscle Ball, so a
		// non-null meter means the background exists too. The power is the moving average divided
		// by the DribbleIntensity denominator; an average equal to half the denominator gives 0.5.
		if (powerMeter != null) {
			double dribblePower = dribblingRecord.getDribbleIntensityMovingAverage()
					/ FocusType.DribbleIntensity.getDenominator();
			powerMeter.setCurrentPower(dribblePower);
			dribbleCounterBgPresenter.setDribblePower(dribblePower);
		}
	}

	@Override
	public void onShootingRecord(ShootingRecord shootingRecord) {
		currentPlayerShootingRecords.add(shootingRecord);
		// Lightning Fast mode: the record is already in the list, so the first shot reports shot
		// number 1. Its release-time bonus is added to the running total before both the shot
		// widget and the total display are updated.
		if (lightningFastItem != null) {
			double shotSpeed = shootingRecord.getCurrentShotReleaseTime()
					/ FocusType.ReleaseTime.getDenominator();
			int lightningFastBonusPts = getLightningFastBonusPts(shootingRecord);
			bonusPts += lightningFastBonusPts;
			lightningFastItem.setShotNumber(currentPlayerShootingRecords
					.size());
			lightningFastItem.setSpeedLastShot(shotSpeed);
			lightningFastItem.setBonusPts(lightningFastBonusPts);
			shotsRemainingPresenter.setTotalShotMade(currentPlayerShootingRecords
					.size());
			bonusPoints.setBonusPts(bonusPts);
		}

		// Shooter's Touch mode: the arc is normalized by the ShotArc denominator and passed
		// through float before the shot widget shows it. The arc bonus is added to the same
		// running total.
		if (shootersTouchItem != null) {
			double shotArc = (float) (shootingRecord.getCurrentShotArc() / FocusType.ShotArc
					.getDenominator());
			int shootersTouchBonusPts = getShootersTouchBonusPts(shootingRecord);
			bonusPts += shootersTouchBonusPts;
			shootersTouchItem.setShotValue(shotArc);
			shootersTouchItem.setBonusPts(shootersTouchBonusPts);
			shotsRemainingPresenter.setTotalShotMade(currentPlayerShootingRecords
					.size());
			bonusPoints.setBonusPts(bonusPts);
		}
	}

	@Override
	public void onActivityStarted() {
	}

	/**
	 * Marks the timer and shot counter as finished, stores this player's records in the context,
	 * and then starts the scoring sequence that leads to the summary page.
	 */
	@Override
	public void onActivityEnded() {
		final Player currentPlayer = playerList.get(currentPlayerIndex);
		if (dribbleTimer != null) {
			dribbleTimer.setDone(true);
		}
		if (shotsRemainingPresenter != null) {
			shotsRemainingPresenter.setDone();
		}

		if(controller.getTrainingType() == TrainingType.BallHandling) {
			ctx.setDribblingRecords(currentPlayer, currentPlayerDribblingRecords);
		} else if(controller.getTrainingType() == TrainingType.Shooting) {
			ctx.setShootingRecords(currentPlayer, currentPlayerShootingRecords);
		}
		// Both lists are stored whatever the training type; the list the mode never fills is
		// simply empty.
		ctx.setDribblingRecords(currentPlayer, currentPlayerDribblingRecords);
		ctx.setShootingRecords(currentPlayer, currentPlayerShootingRecords);

		showSummaryPage();
	}

	/**
	 * The stored score is the headstart plus ScoreVisitor's score from the drill data and the
	 * shooting records. For example, a headstart of 5 and a drill score of 40 store 45.
	 */
	private void setPlayerTotalScore() {
		Player player = playerList.get(currentPlayerIndex);
		DrillData data = ctx.getDrillData(player);
		int score = ScoreVisitor.getScore(data, currentPlayerShootingRecords);
		data.setScore(ctx.getHeadstartPoints(player) + score);
	}

	/**
	 * Builds a SequentialActions chain whose own run() is the final step. That step scores the
	 * player, clears bonusPts and pushes the summary page. Each animation step passes
	 * getNextAction() as its end callback, so the chain only advances once the animation finishes.
	 */
	private void showSummaryPage() {
		final Player currentPlayer = playerList.get(currentPlayerIndex);

		SequentialActions actions = new SequentialActions() {
			@Override
			public void run() {
				setPlayerTotalScore();
				bonusPts = 0;
				pushPage(new CompetePlayerSummaryPagePresenter(ctx, currentPlayerIndex));
			}
		};

		actions.push(DELAY_BEFORE_SUMMARY_PAGE);

		// The headstart steps are added only when this player has a nonzero headstart.
		if (ctx.getHeadstartPoints(playerList.get(currentPlayerIndex)) != 0) {
			final int headstartPoints = ctx.getHeadstartPoints(playerList.get(currentPlayerIndex));

			actions.push(getAddPointsAction(headstartPoints), DELAY_AFTER_ADD_POINTS);

			actions.push(new SequentialActions() {
				@Override
				public void run() {
					addHeadStartPoints(headstartPoints, getNextAction());
				}
			});
		}

		// Only Muscle Ball creates powerMeter, so the intensity flip animation and its points
		// belong to that mode alone.
		if (powerMeter != null) {
			actions.push(getAddPointsAction(ScoreVisitor.getScoreForDribbleIntensity(ctx.getDrillData(currentPlayer))),
					DELAY_AFTER_ADD_POINTS);
			actions.push(new SequentialActions() {
				@Override
				public void run() {
					addMuscleBallIntensityPoints(getNextAction());
				}
			});
		}

		// Shooting adds three steps: a delay, an accuracy dialog, and a refresh of the bonus
		// display after the dialog's points are added.
		if (ctx.getTrainingType() == TrainingType.Shooting) {
			actions.push(new SequentialActions() {
				@Override
				public void run() {
					if (bonusPoints != null) {
						bonusPoints.setBonusPts(bonusPts);
					}
					runNextAction();
				}
			}, DELAY_AFTER_ADD_POINTS);

			actions.push(new SequentialActions() {
				@Override
				public void run() {
					// The shot count is passed as both dialog counts. Each confirmed accurate shot
					// is worth 10 bonus points, so 7 accurate shots add 70.
					ShotAccuracyConfirmationDialog.show(ctx.getContext(),
							currentPlayerShootingRecords.size(),
							currentPlayerShootingRecords.size(), true,
							new ShotAccuracyConfirmationDialog.Callback() {
								@Override
								public void onConfirmation(int accurateShots) {
									ctx.getDrillData(currentPlayer).setAccurateShots(accurateShots);
									bonusPts += (accurateShots * 10);
									runNextAction();
								}
							});
				}
			}, DELAY_AFTER_ADD_POINTS);

			actions.push(DELAY_BEFORE_ACCURACY_DIALOG);
		}

		actions.execute();
	}

	/**
	 * Returns a step that credits the points right away and then continues the chain. Ball
	 * handling credits the paddle, and any other type adds the points to bonusPts and refreshes
	 * the display if one exists.
	 */
	private SequentialActions getAddPointsAction(final int points) {
		SequentialActions addPointsAction;
		if (ctx.getTrainingType() == TrainingType.BallHandling) {
			addPointsAction = new SequentialActions() {
				@Override
				public void run() {
					paddlePresenter.addPoints(points);
					runNextAction();
				}
			};
		} else {
			addPointsAction = new SequentialActions() {
				@Override
				public void run() {
					bonusPts += points;
					if(bonusPoints != null) {
						bonusPoints.setBonusPts(bonusPts);
					}
					runNextAction();
				}
			};
		}
		return addPointsAction;
	}

	@Override
	public void onActivityCanceled() {
		for (Player ctxPlayer : ctx.getPlayers()) {
			ctx.getDrillData(ctxPlayer).setCanceled(true);
		}

		CompeteFacade.createHistory(ctx);
		resetStackWithPageAnimated(new CompeteSelectPlayersPagePresenter(ctx));
	}

	@Override
	public void onActivityTick(long activityLimitLeft) {
		if (dribbleTimer != null) {
			dribbleTimer.setTime((int) activityLimitLeft / 1000);
		}
	}

	@Override
	public void onRequestToCancel() {
		ConfirmationDialog.show(getContext(),
				getString(R.string.activityCompete_leaveCompetition),
				getString(R.string.activityCompete_leaveCompetitionMessage),
				new ConfirmationDialog.Callback() {
					@Override
					public void onYes() {
						// A running activity is aborted through the controller; if none is
						// running, the page cancels directly.
						if (controller != null && controller.isActivityRunning()) {
							controller.abort();
						} else {
							onActivityCanceled();
						}
					}

					@Override
					public void onNo() {
					}
				});
	}

	/**
	 * For each remaining player, this creates a controller with that player's drill data and
	 * applies the limit for the training type. It then resets the widgets and sets up the player
	 * before start(), so that the first callbacks find fresh state.
	 */
	private void next() {
		currentPlayerIndex++;
		if (currentPlayerIndex < playerList.size()) {
			Player player = playerList.get(currentPlayerIndex);
			controller = ActivityControllerFactory.create(
					getParentActivity(), this, ctx.getDrillData(player), player);
			controller.setShootingAlgorithmType(ctx.getAlgorithmType());
			if (ctx.getTrainingType() == TrainingType.Shooting) {
				controller.setActivityLimit(SHOOTING_LIMIT);
			} else {
				controller
						.setActivityLimit(ACTIVITY_TIME_LIMIT * 1000);
			}
			if (dribbleTimer != null) {
				dribbleTimer.setTime(ACTIVITY_TIME_LIMIT);
			}
			resetWidgets();
			setupPlayer();
			controller.start();
		}
	}

	@Override
	public String getPageTitle() {
		return ctx.getGameType().tr();
	}

	/**
	 * Matches the exact set of focus types: {TotalDribbles} is Rapid Fire, {TotalDribbles,
	 * DribbleIntensity} is Muscle Ball, {ShotAccuracy, ShotArc} is Shooter's Touch, and
	 * {ShotAccuracy, ReleaseTime} is Lightning Fast. Any other combination adds no widgets.
	 */
	private void init() {
		if (ctx.getFocusTypes().size() == 1 && ctx.getFocusTypes().contains(FocusType.TotalDribbles)) {
			onRapidFireSelected();
		} else if (ctx.getFocusTypes().size() == 2 && ctx.getFocusTypes().contains(FocusType.TotalDribbles)
				&& ctx.getFocusTypes().contains(FocusType.DribbleIntensity)) {
			onMuscleBallSelected();
		} else if (ctx.getFocusTypes().size() == 2 && ctx.getFocusTypes().contains(FocusType.ShotAccuracy)
				&& ctx.getFocusTypes().contains(FocusType.ShotArc)) {
			onShootersTouchSelected();
		} else if (ctx.getFocusTypes().size() == 2 && ctx.getFocusTypes().contains(FocusType.ShotAccuracy)
				&& ctx.getFocusTypes().contains(FocusType.ReleaseTime)) {
			onLightningFastSelected();
		}

		scaleWidgets();
	}

	private void scaleWidgets() {
		// Scales only upward; a ratio of 1 or less leaves the widgets at their layout size.
		if (scaleRatio > 1) {
			frmCentralWidget.setScaleY(scaleRatio);
			frmCentralWidget.setScaleX(scaleRatio);
			frmCentralBgWidget.setScaleY(scaleRatio);
			frmCentralBgWidget.setScaleX(scaleRatio);
			ScaleUtils.scaleWidget(frmRightWidget, scaleRatio,
					Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			ScaleUtils.scaleWidget(frmLeftWidget, scaleRatio,
					Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
	}

	private void onRapidFireSelected() {
		dribbleTimer = new DribbleTimerPresenter(getContext(), ACTIVITY_TIME_LIMIT);
		dribbleCounterPresenter = new DribbleCounterPresenter(getContext());
		paddlePresenter = new OrangeBlueDribblePaddlePresenter(getContext());

		frmCentralBgWidget.addView(new ConsecutiveDribbleCounterBgPresenter(getContext()).getView());
		frmCentralWidget.addView(dribbleCounterPresenter.getView());
		frmTopWidget.addView(dribbleTimer.getView());
		frmRightWidget.addView(paddlePresenter.getView());
	}

	private void onMuscleBallSelected() {
		dribbleTimer = new DribbleTimerPresenter(getContext(), ACTIVITY_TIME_LIMIT);
		dribbleCounterBgPresenter = new SkillTrainingPowerDribbleCounterBg(getContext());
		dribbleCounterPresenter = new DribbleCounterPresenter(getContext());
		paddlePresenter = new OrangeBlueDribblePaddlePresenter(getContext());
		powerMeter = new SkillTrainingPowerMeterPresenter(getContext());

		frmCentralBgWidget.addView(dribbleCounterBgPresenter.getView());
		frmCentralWidget.addView(dribbleCounterPresenter.getView());
		frmTopWidget.addView(dribbleTimer.getView());
		frmRightWidget.addView(paddlePresenter.getView());
		frmLeftWidget.addView(powerMeter.getView());
	}

	/**
	 * The coin's front shows the rounded display intensity times 1.5. Its back shows the intensity
	 * bonus with a forced sign, such as +12 or -3. The coin lands one third of the way into the
	 * paddle, at its vertical center.
	 */
	private void addMuscleBallIntensityPoints(Runnable endAction) {
		Player currentPlayer = playerList.get(currentPlayerIndex);
		AddPointsPresenter flyCoins = new AddPointsPresenter(getContext(), frmPageContent, scaleRatio);
		String obverseTitle = getString(R.string.activityCompete_dribbleIntensityScore);
		String obverseValue = Integer.toString((int) Math.round(ctx.getDrillData(currentPlayer).
				getDisplayIntensity() * 1.5));
		String reverseTitle = getString(R.string.activityCompete_bonusPoints);
		int bonus = ScoreVisitor.getScoreForDribbleIntensity(ctx.getDrillData(currentPlayer));
		String reverseValue = String.format("%+d", bonus);
		Rect paddleRect = getPaddleRect();
		flyCoins.setFinalPosition(paddleRect.left + paddleRect.width() / 3, paddleRect.centerY());
		flyCoins.animateWithFlip(obverseTitle, obverseValue,
				reverseTitle, reverseValue, endAction);
	}

	/**
	 * Estimates the paddle's on-screen box without measuring it. The scaled paddle view is
	 * centered vertically in the page, shifted by the scaled current paddle Y, and aligned to the
	 * right edge at the drawable's scaled size. Example: page height 1000, view height 400, ratio
	 * 1.5 and paddle Y 100 give top = (1000 - 600) / 2 + 150 = 350. paddlePresenter must exist,
	 * which holds only in the dribbling modes.
	 */
	private Rect getPaddleRect() {
		Rect rect = new Rect(0, 0, 0, 0);
		Drawable paddleDrawable = getContext().getResources().getDrawable(R.drawable.img_orange_paddle);

		rect.top = (frmPageContent.getHeight() - (int) (paddlePresenter.getView().getHeight() * scaleRatio)) / 2
				+ (int) (paddlePresenter.getCurrentPaddleY() * scaleRatio);
		rect.bottom = rect.top + (int) (paddleDrawable.getIntrinsicHeight() * scaleRatio);
		rect.right = frmPageContent.getWidth();
		rect.left = rect.right - (int) (paddleDrawable.getIntrinsicWidth() * scaleRatio);

		return rect;
	}

	private void addHeadStartPoints(int headstartPts, Runnable endAction) {
		AddPointsPresenter flyCoins = new AddPointsPresenter(getContext(), frmPageContent, scaleRatio);
		String obverseTitle = getString(R.string.activityCompete_headstartPts);
		String obverseValue = String.format("%+d", headstartPts);
		int finalX;
		int finalY;
		// Ball handling sends the coin to the paddle. Shooting sends it toward the top-right bonus
		// widget, and Lightning Fast first lowers the path's middle point by half the scaled dp
		// offset.
		if (ctx.getTrainingType() == TrainingType.BallHandling) {
			Rect paddleRect = getPaddleRect();
			finalX = paddleRect.left + paddleRect.width() / 3;
			finalY = paddleRect.centerY();
		} else {
			if (lightningFastItem != null) {
				int middleYOffset = (int) (DpVisitor.toPixels(LIGHTNING_FAST_CENTER_OFFSET) * scaleRatio) / 2;
				flyCoins.setMiddlePosition(flyCoins.getMiddleX(), flyCoins.getMiddleY() + middleYOffset);
			}

			// Lands horizontally centered on the top-right widget and one third of its height down
			// from the top.
			finalX = frmPageContent.getWidth() - frmTopRightWidget.getWidth() / 2;
			finalY = frmTopRightWidget.getHeight() / 3;
		}
		flyCoins.setFinalPosition(finalX, finalY);
		flyCoins.animate(obverseTitle, obverseValue, endAction);
	}

	private void onShootersTouchSelected() {
		ShootersTouchBgPresenter glowPresenter = new ShootersTouchBgPresenter(getContext());
		shotsRemainingPresenter = new ShotsRemainingPresenter(getContext(), SHOOTING_LIMIT);
		frmTopLeftWidget.addView(shotsRemainingPresenter.getView());

		bonusPoints = new BonusPointsPresenter(getContext(), getString(R.string.activityCompete_arcPts));
		// The arc-points display hides the sign, while Lightning Fast's speed-points display shows
		// it.
		bonusPoints.setSignDisplayed(false);
		frmTopRightWidget.addView(bonusPoints.getView());

		shootersTouchItem = new ShootersTouchPresenter(getContext(), glowPresenter);
		frmCentralWidget.addView(shootersTouchItem.getView());
		frmCentralBgWidget.addView(glowPresenter.getView());
	}

	private void onLightningFastSelected() {
		WorkoutShotSpeedBgPresenter glowPresenter = new WorkoutShotSpeedBgPresenter(getContext());
		shotsRemainingPresenter = new ShotsRemainingPresenter(getContext(), SHOOTING_LIMIT);
		frmTopLeftWidget.addView(shotsRemainingPresenter.getView());

		bonusPoints = new BonusPointsPresenter(getContext(), getString(R.string.activityCompete_speedPts));
		bonusPoints.setSignDisplayed(true);
		frmTopRightWidget.addView(bonusPoints.getView());

		lightningFastItem = new LightningFastPresenter(getContext(), glowPresenter);
		frmCentralWidget.addView(lightningFastItem.getView());
		frmCentralBgWidget.addView(glowPresenter.getView());
	}

	/**
	 * Clears the counters and shot marks left by the previous player; widgets that the mode never
	 * created are skipped.
	 */
	private void resetWidgets() {
		if (dribbleCounterPresenter != null) {
			dribbleCounterPresenter.reset();
		}
		if (lightningFastItem != null) {
			lightningFastItem.clearStamps();
		}
		if (shootersTouchItem != null) {
			shootersTouchItem.clearStamps();
		}
	}

	/**
	 * Both bonus helpers delegate the per-shot score to ScoreVisitor, one for release time and one
	 * for arc.
	 */
	private int getLightningFastBonusPts(ShootingRecord shootingRecord) {
		return ScoreVisitor.getReleaseTimeScoreForShootingRecord(shootingRecord);
	}

	private int getShootersTouchBonusPts(ShootingRecord shootingRecord) {
		return ScoreVisitor.getArcScoreForShootingRecord(shootingRecord);
	}

	/**
	 * Forwards activity results to the current controller, if one exists, before the base class
	 * handles them.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (controller != null) {
			controller.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
