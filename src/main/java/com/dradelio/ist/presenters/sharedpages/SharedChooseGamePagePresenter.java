/*
 * Builds a two-section list of games and records the player's choice on the shared context. The
 * sections are ball handling (muscle ball, rapid fire) and shooting (shooter's touch, lightning
 * fast, free throw king). Every tap goes through one dispatcher, which matches the tapped
 * presenter by reference, sets a drill type chosen by the challenge flag, then passes a game type
 * to processSelection. That helper copies the game's training and focus types into the context. It
 * then either pushes a workout-selection page, passing it the delegate, or, for free throw, sets
 * the workout itself, pops to the root and calls the delegate.
 */
package com.dradelio.ist.presenters.sharedpages;

import android.view.View;

import com.lorviria.model.type.ShootingAlgorithmType;
import com.dradelio.ist.R;
import com.dradelio.ist.model.GameType;
import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.presenters.compete.SelectTrainingHeaderPresenter;
import com.dradelio.ist.presenters.compete.SelectTrainingItemPresenter;
import com.dradelio.ist.trait.IsCompeteChallengeContext;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

public class SharedChooseGamePagePresenter 
	extends 
		ListPresenter
{
	// ===========================================================
	// Fields
	// ===========================================================
	
	private final IsCompeteChallengeContext ctx;
	/**
	 * Picks between the Challenge and Compete variant of the drill type in each click handler.
	 */
	private final boolean isForChallenge;
    /**
     * Stays null when the two-argument constructor is used; a selection is then stored in the
     * context, but nobody is called back.
     */
    private SharedSelectTrainingPagePresenter.Delegate delegate = null;

	/**
	 * Kept as fields so onClick can compare the tapped presenter by reference; assigned once in
	 * setupSections during construction.
	 */
	private SelectTrainingItemPresenter muscleBall;
	private SelectTrainingItemPresenter rapidFire;
	private SelectTrainingItemPresenter shootersTouch;
	private SelectTrainingItemPresenter lightningFast;
    private SelectTrainingItemPresenter freeThrowKing;
	
	/**
	 * Each adapter is one list section with its own header; the two are added to the page in this
	 * order.
	 */
	private final PresenterListAdapter<SelectTrainingItemPresenter> sectionBallHandling = new PresenterListAdapter<SelectTrainingItemPresenter>();
	private final PresenterListAdapter<SelectTrainingItemPresenter> sectionShooting = new PresenterListAdapter<SelectTrainingItemPresenter>();

	// ===========================================================
	// Constructors
	// ===========================================================
	
	public SharedChooseGamePagePresenter(
		final IsCompeteChallengeContext ctx,
		final boolean isForChallenge)
	{
		// Shares the page_choose_game layout with the workout-selection page.
		super(ctx.getContext(), R.layout.page_choose_game);
		
		this.ctx = ctx;
		this.isForChallenge = isForChallenge;
		
		// Must run after ctx is assigned, because every item and header is built from
		// this.ctx.getContext().
		this.setupSections();
	}

    public SharedChooseGamePagePresenter(
            final IsCompeteChallengeContext ctx,
            final boolean isForChallenge,
            final SharedSelectTrainingPagePresenter.Delegate delegate)
    {
        // The delegate is assigned only after setupSections has run, which works because it is
        // read on a tap, never during setup.
        this(ctx, isForChallenge);

        this.delegate = delegate;
    }

	// ===========================================================
	// Methods
	// ===========================================================
	
	private void setupSections() {
		// Each item gets a title and a hint string from resources.
		this.muscleBall = new SelectTrainingItemPresenter(this.ctx.getContext(), getString(R.string.activityCompete_muscleBall), getString(R.string.activityCompete_muscleBallHint));
		this.rapidFire = new SelectTrainingItemPresenter(this.ctx.getContext(), getString(R.string.activityCompete_rapidFire), getString(R.string.activityCompete_rapidFireHint));

		this.shootersTouch = new SelectTrainingItemPresenter(this.ctx.getContext(), getString(R.string.activityCompete_shootersTouch), getString(R.string.activityCompete_shootersTouchHint));
		this.lightningFast = new SelectTrainingItemPresenter(this.ctx.getContext(), getString(R.string.activityCompete_lightningFast), getString(R.string.activityCompete_lightningFastHint));
		this.freeThrowKing = new SelectTrainingItemPresenter(this.ctx.getContext(), getString(R.string.activityCompete_freeThrowKing), getString(R.string.activityCompete_freeThrowKingHint));

		this.sectionBallHandling.setHeader(new SelectTrainingHeaderPresenter(this.ctx.getContext(), getString(R.string.activityCompete_ballHandlingGames)));
		this.sectionBallHandling.add(this.muscleBall);
		this.sectionBallHandling.add(this.rapidFire);

		this.sectionShooting.setHeader(new SelectTrainingHeaderPresenter(this.ctx.getContext(), getString(R.string.activityCompete_shootingGames)));
		this.sectionShooting.add(this.shootersTouch);
		this.sectionShooting.add(this.lightningFast);
        this.sectionShooting.add(this.freeThrowKing);
		
		// Both sections route to the same onClick; each listener is bound to its own adapter so it
		// gets that section's items.
		this.addSection(
			this.sectionBallHandling,
			new PresenterListClickListener<SelectTrainingItemPresenter>(this.sectionBallHandling) {
				@Override
				public void onSelection(
					final SelectTrainingItemPresenter selectedItem, 
					final View view) 
				{
					SharedChooseGamePagePresenter.this.onClick(selectedItem);
				}
			});
		
		this.addSection(
			this.sectionShooting,
			new PresenterListClickListener<SelectTrainingItemPresenter>(this.sectionShooting) {
				@Override
				public void onSelection(
					final SelectTrainingItemPresenter selectedItem, 
					final View view) 
				{
					SharedChooseGamePagePresenter.this.onClick(selectedItem);
				}
			});
	}
	
	/**
	 * Reference comparison against the five stored items; any other presenter falls through and
	 * nothing happens.
	 */
	private void onClick(final SelectTrainingItemPresenter selectedItem) {
		if (selectedItem == this.rapidFire) {
			this.onRapidFireClicked();
		}
		else if (selectedItem == this.muscleBall){
			this.onMuscleBallClicked();
		}
		else if (selectedItem == this.shootersTouch){
			this.onShootersTouchClicked();
		}
		else if (selectedItem == this.lightningFast){
			this.onLightningFastClicked();
		}
        else if (selectedItem == this.freeThrowKing){
            this.onfreeThrowKingClicked();
        }
	}
	
	// ===========================================================
	// Click handlers
	// ===========================================================
	
	private void onRapidFireClicked() {
		// For example, a tap on rapid fire in the challenge flow stores ChallengeRapidFire,
		// otherwise CompeteRapidFire, and then processes GameType.RapidFire.
		if (this.isForChallenge) {
			this.ctx.setDrillType(DrillType.ChallengeRapidFire);
		}
		else {
			this.ctx.setDrillType(DrillType.CompeteRapidFire);
		}

		this.processSelection(GameType.RapidFire);
	}
	
	private void onMuscleBallClicked() {
		if (this.isForChallenge) {
			this.ctx.setDrillType(DrillType.ChallengeMuscleBall);
		}
		else {
			this.ctx.setDrillType(DrillType.CompeteMuscleBall);
		}

		this.processSelection(GameType.MuscleBall);
	}

	private void onShootersTouchClicked() {
		if (this.isForChallenge) {
			this.ctx.setDrillType(DrillType.ChallengeShootersTouch);
		}
		else {
			this.ctx.setDrillType(DrillType.CompeteShootersTouch);
		}

		this.processSelection(GameType.ShootersTouch);
	}
	
	private void onLightningFastClicked() {
		if (this.isForChallenge) {
			this.ctx.setDrillType(DrillType.ChallengeLightningFast);
		}
		else {
			this.ctx.setDrillType(DrillType.CompeteLightningFast);
		}

		this.processSelection(GameType.LightningFast);
	}

    private void onfreeThrowKingClicked() {
        if (this.isForChallenge) {
            this.ctx.setDrillType(DrillType.ChallengeFreeThrow);
        }
        else {
            this.ctx.setDrillType(DrillType.CompeteFreeThrow);
        }

        this.processSelection(GameType.FreeThrowKing);
    }
	
	// ===========================================================
	// Helpers
	// ===========================================================

	private void processSelection(final GameType gameType) {
		// Game, training and focus types are stored for every game before the branch below.
		this.ctx.setGameType(gameType);
		this.ctx.setTrainingType(gameType.getTrainingType());
		this.ctx.setFocusTypes(gameType.getFocusTypes());

        // For every game except free throw, the pass-based algorithm is used. The pushed page
        // reads ctx.getTrainingType() in its constructor, so the training type has to be set above
        // before this push.
        if (gameType != GameType.FreeThrowKing) {
            this.ctx.setAlgorithmType(ShootingAlgorithmType.UsingPass);
            pushPage(new SharedSelectTrainingPagePresenter(this.ctx, this.delegate));
        }
        else {
            // Free throw has a single workout, so no training page is shown.
            this.ctx.setAlgorithmType(ShootingAlgorithmType.Solo);
            this.ctx.setWorkoutType(WorkoutType.FreeThrow);
            // Ends the same way as a pick on the workout page: back to the root, then the optional
            // delegate callback.
            popToRootAnimated();
            if (this.delegate != null) {
                this.delegate.onTrainingSelected();
            }
        }
	}

}
