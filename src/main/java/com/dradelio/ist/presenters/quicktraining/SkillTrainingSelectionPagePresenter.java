/*
 * Builds a page where a player is picked and one of six training drills is chosen, then fills the
 * shared QuickTrainingContext with that drill's settings before moving on. A tap on a row runs its
 * handler. Shooting drills first check that the player has a height, then set fixed values and may
 * ask more questions through dialogs: passer, shooting distance or session time. Each path ends in
 * pushProgressPage, which builds the progress page from the same ctx, so every setting must be
 * written before that call. The row's video icon opens a video looked up by the same drill type.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.app.Dialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lorviria.model.type.ShootingAlgorithmType;
import com.dradelio.ist.R;
import com.dradelio.ist.activities.VideoLoadActivity;
import com.dradelio.ist.controllers.device.ConnectionController;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.ActivityType;
import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.ShootingDistance;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.video.VideoRepository;
import com.dradelio.ist.presenters.InfoOverlayPresenter;
import com.dradelio.ist.presenters.PlayerHeightPresenter;
import com.dradelio.ist.presenters.PlayerListPresenter;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves as delegate both for the player picker (player changes) and for every session row (video
 * icon taps), so those callbacks land here instead of in the list click path.
 */
public class SkillTrainingSelectionPagePresenter extends ListPresenter implements PlayerListPresenter.Delegate, SelectSessionItemPresenter.Delegate {

	// ------------------------------
	// CONSTANTS
	// ------------------------------
	
	private static final int SESSION_LENGTH_10M = 10 * 60000;
	/**
	 * Passed to setSessionLength by every shooting drill, through the same setter that gets
	 * millisecond values such as 10 * 60000 = 600000 for ten minutes; what the number means is
	 * left to whoever reads the context.
	 */
	private static final int SESSION_LENGTH_1000_BALLS = 1000;
	/**
	 * These three values are the choices in selectSessionTime at positions 0, 1 and 2; the 20000
	 * value is also the fallback for any other position.
	 */
	private static final int SESSION_LENGTH_20S = 20000;
	private static final int SESSION_LENGTH_30S = 30000;
	private static final int SESSION_LENGTH_40S = 40000;
	
	// ------------------------------
	// FIELDS
	// ------------------------------

	private final QuickTrainingContext ctx;

	/**
	 * The page's only list section, with a header and six rows; setupSection clears it first, so
	 * calling it again does not add duplicate rows.
	 */
	private final PresenterListAdapter<SelectSessionItemPresenter> sectionSessions = new PresenterListAdapter<SelectSessionItemPresenter>();

	/**
	 * Kept as fields because onItemSelected and onVideoIconClicked identify the tapped row by
	 * reference equality against these instances.
	 */
	private SelectSessionItemPresenter sessionConsecutiveDribbles;
	private SelectSessionItemPresenter sessionDribblePower;
	private SelectSessionItemPresenter sessionShotSpeed;
	private SelectSessionItemPresenter sessionShotArc;
	private SelectSessionItemPresenter sessionShotSpeedArc;
	private SelectSessionItemPresenter sessionShotBackspin;
	
	/**
	 * Host for the player picker view; the constructor adds to it right after super(), so it
	 * relies on the base constructor having bound it by then.
	 */
	@UiField
	private FrameLayout frmPlayer;
    private final PlayerListPresenter playerListPresenter;
	
	// ------------------------------
	// CONSTRUCTORS
	// ------------------------------

	public SkillTrainingSelectionPagePresenter(QuickTrainingContext ctx) {
		super(ctx.getContext(), R.layout.page_skilltraining_select);

		this.ctx = ctx;
        // Passing this as delegate routes picker changes to onPlayerSelected, which keeps ctx's
        // player current.
        this.playerListPresenter = new PlayerListPresenter(ctx.getContext(), this);
        // Guest players can be chosen; updatePlayerHeight changes a guest's height locally but
        // sends no server update for it.
        this.playerListPresenter.setGuestPlayerEnabled(true);

        // Preselects the context's current player, so the picker and ctx agree before any callback
        // fires.
        this.playerListPresenter.setSelectedPlayer(ctx.getPlayer());

        this.frmPlayer.addView(this.playerListPresenter.getView());
		
		setupSection();
	}
	
	// ------------------------------
	// INHERITED METHODS
	// ------------------------------

    @Override
    public void onShow() {
        super.onShow();

        // Clears the context's focus type list each time the page is shown, so focus types set for
        // an earlier drill don't stay in place.
        this.ctx.getFocusTypes().clear();
    }

    @Override
    public void addMenuOptions(Menu menu) {
        // Info button that is always shown in the action bar; returning true marks the click as
        // handled.
        MenuItem item = menu.add(getContext().getString(R.string.presenterInfoOverlay_button));
        item.setIcon(R.drawable.ic_info);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem clickedItem) {
                InfoOverlayPresenter.showForSkillTraining(SkillTrainingSelectionPagePresenter.this.getContext());
                return true;
            }
        });
    }


    @Override
    public void onPlayerSelected(Player player) {
        // The height check and height update both read ctx.getPlayer(), so they act on whoever was
        // picked here last.
        this.ctx.setPlayer(player);
    }

	// ------------------------------
	// PRIVATE METHODS
	// ------------------------------

	private void setupSection() {
		sectionSessions.clear();
		
		sessionConsecutiveDribbles = new SelectSessionItemPresenter(
				ctx.getContext(), 
				getString(R.string.activityQuickTraining_consecutiveDribbles), R.drawable.ic_video_learn_dribble, 
				this);
		
		sessionDribblePower = new SelectSessionItemPresenter(
				ctx.getContext(), 
				getString(R.string.activityQuickTraining_dribblePower), R.drawable.ic_video_learn_dribble, 
				this);
		
		sessionShotSpeed = new SelectSessionItemPresenter(
				ctx.getContext(), 
				getString(R.string.activityQuickTraining_shotSpeed), R.drawable.ic_video_learn_shooting,
				this);
		
		sessionShotArc = new SelectSessionItemPresenter(
				ctx.getContext(), 
				getString(R.string.activityQuickTraining_shotArc), R.drawable.ic_video_learn_shooting,							
				this);
		
		sessionShotSpeedArc = new SelectSessionItemPresenter(
				ctx.getContext(), 
				getString(R.string.activityQuickTraining_shotSpeedArc), R.drawable.ic_video_learn_shooting,							
				this);
		
		sessionShotBackspin = new SelectSessionItemPresenter(
				ctx.getContext(), 
				getString(R.string.activityQuickTraining_shotBackspin), R.drawable.ic_video_learn_shooting,							
				this);
		
		// The order of the add calls below is the order the rows appear under the header.
		sectionSessions.setHeader(new SelectSessionHeaderPresenter(ctx.getContext(), R.layout.presenter_session_header, getString(R.string.activityQuickTraining_chooseSkill)));
		sectionSessions.add(sessionConsecutiveDribbles);
		sectionSessions.add(sessionDribblePower);
		sectionSessions.add(sessionShotSpeed);
		sectionSessions.add(sessionShotArc);
		sectionSessions.add(sessionShotSpeedArc);
		sectionSessions.add(sessionShotBackspin);
		
		// A tap on a row goes to onItemSelected, while the row's video icon goes to
		// onVideoIconClicked through the row delegate.
		addSection(sectionSessions, new PresenterListClickListener<SelectSessionItemPresenter>(sectionSessions) {
			@Override
			public void onSelection(SelectSessionItemPresenter selectedItem, View view) {
				onItemSelected(selectedItem);
			}
		});
		
		// Refreshed after all rows are added, so the adapter shows the full section at once.
		sectionSessions.refresh();
	}
	
	private void onItemSelected(SelectSessionItemPresenter selectedItem) {
		// Rows are matched by identity; a presenter that is not one of the six fields does
		// nothing.
		if(selectedItem == sessionConsecutiveDribbles)
			onConsecutiveDribblesSelected();
		else if(selectedItem == sessionDribblePower)
			onDribblePowerSelected();
		else if(selectedItem == sessionShotSpeed)
		    onShotSpeedSelected();
		else if(selectedItem == sessionShotArc)
		    onShotArcSelected();
		else if(selectedItem == sessionShotSpeedArc)
            onShotSpeedArcSelected();
        else if(selectedItem == sessionShotBackspin)
            onShotBackspinSelected();
	}
	
	/**
	 * Needs no dialogs: a fixed ten-minute length is set and the page moves straight to the
	 * connection step.
	 */
	private void onConsecutiveDribblesSelected() {
		this.ctx.setDrillType(DrillType.SkillTrainingConsecutiveDribbles);
		this.ctx.setTrainingType(TrainingType.BallHandling);
			
		this.ctx.setFocusType(FocusType.ConsecutiveDribbles);
		this.ctx.setSessionLength(SESSION_LENGTH_10M);

		pushProgressPage();
	}
	
	/**
	 * Sets everything except the length, which the session time dialog fills in before it pushes
	 * the progress page.
	 */
	private void onDribblePowerSelected() {
		this.ctx.setDrillType(DrillType.SkillTrainingDribblePower);
		this.ctx.setTrainingType(TrainingType.BallHandling);
			
		this.ctx.setFocusType(FocusType.DribbleIntensity);

		selectSessionTime();
	}
	
	/**
	 * Reached only after the height check. It sets two focus types and the pass algorithm, then
	 * asks for the distance; the distance dialog pushes the page.
	 */
	private void runShotSpeedArc() {
        this.ctx.setDrillType(DrillType.SkillTrainingShotArcAndSpeed);
        this.ctx.setTrainingType(TrainingType.Shooting);
            
        this.ctx.setFocusTypes(new ArrayList<FocusType>(Arrays.asList(FocusType.ReleaseTime, FocusType.ShotArc)));
        this.ctx.setSessionLength(SESSION_LENGTH_1000_BALLS);
        this.ctx.setAlgorithmType(ShootingAlgorithmType.UsingPass);

        selectShootingDistance();
    }
	
	/**
	 * Every setting is fixed here, including 15 ft and the pass algorithm, so no dialog is shown
	 * after the height check.
	 */
	private void runShotSpeed() {
		this.ctx.setDrillType(DrillType.SkillTrainingShotSpeed);
		this.ctx.setTrainingType(TrainingType.Shooting);
			
		this.ctx.setFocusType(FocusType.ReleaseTime);
		this.ctx.setSessionLength(SESSION_LENGTH_1000_BALLS);
		this.ctx.setShootingDistance(ShootingDistance.FifteenFt);
		this.ctx.setAlgorithmType(ShootingAlgorithmType.UsingPass);

		pushProgressPage();
	}
	
	/**
	 * The distance and algorithm are still open, so it asks about the passer and then, with true,
	 * about the distance.
	 */
	private void runShotArc() {
	    this.ctx.setDrillType(DrillType.SkillTrainingShotArc);
        this.ctx.setTrainingType(TrainingType.Shooting);
            
        this.ctx.setFocusType(FocusType.ShotArc);
        this.ctx.setSessionLength(SESSION_LENGTH_1000_BALLS);

        selectPasser(true);
	}
	
	/**
	 * The distance is fixed at 15 ft, so false makes the passer answer lead straight to the
	 * progress page.
	 */
	private void runShotBackspin() {
        this.ctx.setDrillType(DrillType.SkillTrainingShotBackspin);
        this.ctx.setTrainingType(TrainingType.Shooting);
            
        this.ctx.setFocusType(FocusType.ShotBackspin);
        this.ctx.setSessionLength(SESSION_LENGTH_1000_BALLS);
        this.ctx.setShootingDistance(ShootingDistance.FifteenFt);

        selectPasser(false);
    }
	
	/**
	 * Cancelable: dismissing it without a choice leaves the distance unchanged and pushes no page.
	 */
	private void selectShootingDistance() {
		final Dialog dialog = new Dialog(getContext());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(SelectDialogPresenter.show(
				getContext(), 
				getString(R.string.activityQuickTraining_selectDistance), 
				Arrays.asList(
					getString(R.string.activityQuickTraining_fifteenFtDistance),
					getString(R.string.activityQuickTraining_eighteenFtDistance),
					getString(R.string.activityQuickTraining_twentyFtDistance),
					getString(R.string.activityQuickTraining_twentyThreeFtDistance),
					getString(R.string.activityQuickTraining_freeThrow)
				),
				new SelectDialogPresenter.Delegate() {
					@Override
					public void onItemSelected(int itemPosition) {
						// The positions match the order of the list above; for example, position 2
						// (the third label) sets TwentyFt. Any position outside 0–4 sets the
						// distance to null.
						switch(itemPosition) {
							case 0:
								ctx.setShootingDistance(ShootingDistance.FifteenFt);
								break;
							case 1:
								ctx.setShootingDistance(ShootingDistance.EighteenFt);
								break;
							case 2:
								ctx.setShootingDistance(ShootingDistance.TwentyFt);
								break;
							case 3:
                                ctx.setShootingDistance(ShootingDistance.TwentyThreeFt);
                                break;
                            case 4:
                                ctx.setShootingDistance(ShootingDistance.FreeThrow);
                                break;
							default:
								ctx.setShootingDistance(null);
								break;
						}
						
						// The dialog is dismissed before the next page is pushed, so it does not
						// stay on top of that page.
						dialog.dismiss();
						pushProgressPage();
					}
				}
			));
		
		dialog.show();
	}

	private void selectSessionTime() {
		final Dialog dialog = new Dialog(getContext());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(SelectDialogPresenter.show(
				getContext(), 
				getString(R.string.activityQuickTraining_selectSessionLength), 
				Arrays.asList(
                    getString(R.string.activityQuickTraining_timer20sec),
                    getString(R.string.activityQuickTraining_timer30sec),
                    getString(R.string.activityQuickTraining_timer40sec)
				),
				new SelectDialogPresenter.Delegate() {
					@Override
					public void onItemSelected(int itemPosition) {
						// Position 1 sets 30000 (30 s) and position 2 sets 40000; any other
						// position falls back to the 20 s value.
						switch(itemPosition) {
							case 0:
								ctx.setSessionLength(SESSION_LENGTH_20S);
								break;
                            case 1:
                                ctx.setSessionLength(SESSION_LENGTH_30S);
                                break;
                            case 2:
                                ctx.setSessionLength(SESSION_LENGTH_40S);
                                break;
							default:
                                ctx.setSessionLength(SESSION_LENGTH_20S);
								break;
						}
						
						dialog.dismiss();
						pushProgressPage();
					}
				}
			));
		
		dialog.show();

	}
	
	/**
	 * Every drill path ends here. The push is wrapped in a Runnable given to doEnsureConnection,
	 * so the page appears only when that controller runs it. If the controller is missing, the
	 * assert reports it and nothing is pushed.
	 */
	private void pushProgressPage() {
		ConnectionController connectionController = getController(ConnectionController.class);
		D.ASSERT(connectionController != null);
		if(connectionController != null)
			connectionController.doEnsureConnection(new Runnable() { public void run()
                { pushPage(new SkillTrainingProgressPagePresenter(ctx)); }});
	}
	
	/**
	 * Yes sets the Solo algorithm and No sets UsingPass. Both answers then go the same way: the
	 * distance dialog when selectDistance is true, otherwise the progress page.
	 */
	private void selectPasser(final boolean selectDistance) {
		ConfirmationDialog.show(
            getContext(),
            getString(R.string.activityQuickTraining_passerDialogHeader),
            getString(R.string.activityQuickTraining_passerDialogMessage),
            new ConfirmationDialog.Callback() {
            @Override
            public void onYes()
            {
                ctx.setAlgorithmType(ShootingAlgorithmType.Solo);
                if(selectDistance)
                    selectShootingDistance();
                else
                    pushProgressPage();
            }
            @Override
            public void onNo() {
                ctx.setAlgorithmType(ShootingAlgorithmType.UsingPass);
                if(selectDistance)
                    selectShootingDistance();
                else
                    pushProgressPage();
            }
        });
	}


    /**
     * A stored height of 0 counts as unset; any other value, even a negative one, skips the height
     * dialog.
     */
    private boolean isPlayerHeightSet() {
        return ctx.getPlayer().getHeight() != 0;
    }


    /**
     * With no height set, a height picker runs first. OK saves the value and then starts the
     * drill; Cancel only closes the dialog, so the drill is dropped and ctx is left as it was.
     */
    private void onShotSpeedSelected() {
        if(!isPlayerHeightSet()) {
            final Dialog dialog = new Dialog(getContext());

            PlayerHeightPresenter playerHeightPresenter = new PlayerHeightPresenter(
                getContext(), 
                ctx.getPlayer(),
                new PlayerHeightPresenter.Delegate() {
                    @Override
                    public void onOkClicked(int lastSelectionMillimeters) {
                        updatePlayerHeight(lastSelectionMillimeters);
                        dialog.dismiss();
                        runShotSpeed();
                    }

                    @Override
                    public void onCancelClicked() {
                        dialog.dismiss();
                    }
                }
            );

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(playerHeightPresenter.getView());

            // A transparent background together with MATCH_PARENT lets the picker's own view cover
            // the whole screen instead of sitting in a standard dialog frame.
            dialog.getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 

            dialog.show();
        } else {
            runShotSpeed();
        }
    }
    
    /**
     * Same height check as for shot speed, but OK leads to runShotArc and so on to the passer
     * question.
     */
    private void onShotArcSelected() {
        if(!isPlayerHeightSet()) {
            final Dialog dialog = new Dialog(getContext());

            PlayerHeightPresenter playerHeightPresenter = new PlayerHeightPresenter(
                getContext(), 
                ctx.getPlayer(),
                new PlayerHeightPresenter.Delegate() {
                    @Override
                    public void onOkClicked(int lastSelectionMillimeters) {
                        updatePlayerHeight(lastSelectionMillimeters);
                        dialog.dismiss();
                        runShotArc();
                    }

                    @Override
                    public void onCancelClicked() {
                        dialog.dismiss();
                    }
                }
            );

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(playerHeightPresenter.getView());

            dialog.getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 

            dialog.show();
        } else {
            runShotArc();
        }
    }
    
    /**
     * Same height check; after OK, runShotBackspin asks about the passer and then pushes the page
     * with the distance fixed at 15 ft.
     */
    private void onShotBackspinSelected() {
        if(!isPlayerHeightSet()) {
            final Dialog dialog = new Dialog(getContext());

            PlayerHeightPresenter playerHeightPresenter = new PlayerHeightPresenter(
                getContext(), 
                ctx.getPlayer(),
                new PlayerHeightPresenter.Delegate() {
                    @Override
                    public void onOkClicked(int lastSelectionMillimeters) {
                        updatePlayerHeight(lastSelectionMillimeters);
                        dialog.dismiss();
                        runShotBackspin();
                    }

                    @Override
                    public void onCancelClicked() {
                        dialog.dismiss();
                    }
                }
            );

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(playerHeightPresenter.getView());

            dialog.getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 

            dialog.show();
        } else {
            runShotBackspin();
        }
    }
    
	/**
	 * Same height check; after OK, runShotSpeedArc goes on to the distance dialog.
	 */
	private void onShotSpeedArcSelected() {
        if(!isPlayerHeightSet()) {
            final Dialog dialog = new Dialog(getContext());

            PlayerHeightPresenter playerHeightPresenter = new PlayerHeightPresenter(
                getContext(), 
                ctx.getPlayer(),
                new PlayerHeightPresenter.Delegate() {
                    @Override
                    public void onOkClicked(int lastSelectionMillimeters) {
                        updatePlayerHeight(lastSelectionMillimeters);
                        dialog.dismiss();
                        runShotSpeedArc();
                    }

                    @Override
                    public void onCancelClicked() {
                        dialog.dismiss();
                    }
                }
            );

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(playerHeightPresenter.getView());

            dialog.getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 

            dialog.show();
        } else
            runShotSpeedArc();
    }
	


    /**
     * Changes nothing when the value is the same. Otherwise it updates the Player object in place
     * and, for a non-guest, sends the field "height" with the value as a decimal string, so 1850
     * is sent as "1850".
     */
    private void updatePlayerHeight(final int height) {
        Player selectedPlayer = ctx.getPlayer();
        if(selectedPlayer.getHeight() != height) {
            selectedPlayer.setHeight(height);
            if(!selectedPlayer.isGuestPlayer())
                PlayerFacade.update(selectedPlayer.getId(), "height", Integer.toString(height));
        }
    }

	/**
	 * Maps the row to a drill type through the same identity chain as onItemSelected. The lookup
	 * uses only the activity type and drill type and passes null for the other three arguments. An
	 * unmatched row passes a null drill type.
	 */
	@Override
	public void onVideoIconClicked(SelectSessionItemPresenter selectedItem) {
	    DrillType drillType = null;
	    
        if(selectedItem == sessionConsecutiveDribbles)
            drillType = DrillType.SkillTrainingConsecutiveDribbles;
        else if(selectedItem == sessionDribblePower)
            drillType = DrillType.SkillTrainingDribblePower;
        else if(selectedItem == sessionShotSpeed)
            drillType = DrillType.SkillTrainingShotSpeed;
        else if(selectedItem == sessionShotArc)
            drillType = DrillType.SkillTrainingShotArc;
        else if(selectedItem == sessionShotSpeedArc)
            drillType = DrillType.SkillTrainingShotArcAndSpeed;
        else if(selectedItem == sessionShotBackspin)
            drillType = DrillType.SkillTrainingShotBackspin;
        
        VideoLoadActivity.show(
            this.getParentActivity(), 
            VideoRepository.INSTANCE.lookup(ActivityType.SkillTraining, null, null, drillType, null));
	}

}
