/*
 * Lets the user choose competitors by dragging player views between a bench and five ordered court
 * cells, then starts a competition. The constructor puts one view per stored player on the bench.
 * A touch on a player view goes through the gesture detector: a tap becomes a click, and a scroll
 * starts a platform drag. Each drop on the bench, the court area or a cell reorders courtPlayers
 * and moves views, animating the other players so that occupied cells stay packed from the first.
 * Leaving the page writes the court players and their headstarts into the shared context and saves
 * it.
 */
package com.dradelio.ist.presenters.compete;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.device.ConnectionController;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.ist.presenters.InfoOverlayPresenter;
import com.dradelio.ist.presenters.PlayerHeightPresenter;
import com.dradelio.ist.presenters.sharedpages.SharedChooseGamePagePresenter;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompeteSelectPlayersPagePresenter extends PagePresenter implements View.OnClickListener, View.OnDragListener,
		View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * Step added to each successive player's animation start delay, so that a row of players
	 * shifts one after another.
	 */
	private static final int MOVE_DELAY_BETWEEN_PLAYERS = 100;

	private final CompeteContext ctx;

	/**
	 * Court players in cell order: index i is the player whose view sits in cells.get(i). The drop
	 * paths keep its size at or below cells.size().
	 */
	private final ArrayList<Player> courtPlayers = new ArrayList<Player>();
	private final List<CompetePlayerPresenter> playerPresenters = new ArrayList<CompetePlayerPresenter>();
	/**
	 * View under the latest touch. It is set back to null once a tap has become a click or a
	 * scroll has started a drag.
	 */
	private View touchedView = null;

	@UiField
	private ViewSwitcher vsCourtHeader;
	@UiField
	private TextView txtCourtHeader;
	@UiField
	private TextView txtCompetitionName;
	@UiField
	private TextView txtGameName;
	@UiField
	private Button btnGo;
	@UiField
	private LinearLayout lytCourt;
	@UiField
	private LinearLayout lytBench;
	@UiField
	private LinearLayout lytCell1;
	@UiField
	private LinearLayout lytCell2;
	@UiField
	private LinearLayout lytCell3;
	@UiField
	private LinearLayout lytCell4;
	@UiField
	private LinearLayout lytCell5;
	@UiField
	private LinearLayout lytCreateCompetition;
	@UiField
	private FrameLayout frmContent;

	/**
	 * Court slots in display order. An index into this list matches the same index in
	 * courtPlayers.
	 */
	private final List<LinearLayout> cells = Arrays.asList(lytCell1, lytCell2,
			lytCell3, lytCell4, lytCell5);

	private final GestureDetector gestureDetector;

	private DraggedImageAnimator draggedImage;
	/**
	 * These two fields are set when a drag has been started and its view hidden, but no drag event
	 * has arrived yet. A finger lift in that state restores the view, and every onDrag call clears
	 * both fields.
	 */
	private boolean waitForDrag = false;
	private View waitForDragView;
	/**
	 * Set while the headstart page is open for a court player, so that scrolls start no drags.
	 * onShow clears it.
	 */
	private boolean disableDrag = false;

	public CompeteSelectPlayersPagePresenter(final CompeteContext ctx) {
		super(ctx.getContext(), R.layout.page_compete_select);
		this.ctx = ctx;

		gestureDetector = new GestureDetector(ctx.getContext(), this);
		gestureDetector.setIsLongpressEnabled(false);

		// Listeners are attached before the player views exist, because the views get their own
		// listeners in setupPlayersUI.
		setupListeners();

		// Populate the list of players
		for (Player player : PlayerFacade.getAllPlayers())
			playerPresenters.add(new CompetePlayerPresenter(ctx, player));

		// Add all the views to this layout (and set the listeners)
		setupPlayersUI();
	}

	@Override
	public void onClick(View v) {
		// Player views receive clicks only through onSingleTapUp calling callOnClick. So any view
		// that is neither the create-competition row nor Go is handled as a player view.
		if (v == lytCreateCompetition)
			onCreateCompetitionClicked();
		else if (v == btnGo)
			onGoClicked();
		else
			onPlayerViewClicked(v);
	};

	@Override
	public void addMenuOptions(Menu menu) {
		MenuItem infoButton = menu.add(getContext().getString(
				R.string.presenterInfoOverlay_button));
		infoButton.setIcon(R.drawable.ic_info);
		infoButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		infoButton
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						InfoOverlayPresenter
								.showForCompete(CompeteSelectPlayersPagePresenter.this
										.getContext());
						return true;
					}
				});
	}

	private void onCreateCompetitionClicked() {
		// The chooser works on the same context, and aboutToEnter reads the workout and game types
		// from it on return.
		final SharedChooseGamePagePresenter presenter = new SharedChooseGamePagePresenter(
				ctx, false);
		pushPage(presenter);
	}

	private void populatePlayers() {
		// With fewer than two court players an error is shown and the context is left unchanged.
		if (courtPlayers.size() <= 1)
			showError(getString(R.string.activityCompete_selectMin2Players));
		else if (courtPlayers.isEmpty())
			showError(getString(R.string.activityCompete_mustPlayer));
		else
			updateCompetePlayers();
	}

	/**
	 * Headstarts are copied out first because clearData would drop them. Example: the context
	 * holds A with 5 and B with 0, and the court holds B and C. The context ends with B at 0, C at
	 * the map's null lookup, and A removed.
	 */
	private void updateCompetePlayers() {
		// Save the pre-existing players from context, with the headstart
		final Map<Player, Integer> headstartMap = new HashMap<Player, Integer>();
		for (Player ctxCourtPlayer : ctx.getPlayers())
			headstartMap
					.put(ctxCourtPlayer, ctx.getHeadstartPoints(ctxCourtPlayer));

		// Update context with the players on the court, and their headstart
		ctx.clearData();

		for (Player courtPlayer : courtPlayers) {
			ctx.addPlayer(courtPlayer);
			ctx.setHeadstartPoints(courtPlayer, headstartMap.get(courtPlayer));
		}
	}

	@Override
	public void aboutToEnter() {
		// The court is rebuilt only when it is empty, such as on first entry or after every player
		// has been benched.
		if (courtPlayers.isEmpty()) {
			// Re-populate the court from the players in the context.
			// Drop the players that don't fit in the cells.
			final List<Player> players = ctx.getPlayers();
			// Players past the number of cells are dropped from the list. For example, seven
			// stored players keep the first five.
			while (players.size() > cells.size())
				players.remove(players.size() - 1);
			int i = 0;
			for (Player player : players) {
				final CompetePlayerPresenter presenter = getPresenterByPlayer(player);
				final ViewGroup cell = cells.get(i++);
				final Player courtPlayer = presenter.getPlayer();

				cell.removeAllViews();
				courtPlayers.add(courtPlayer);
				presenter.setDisplayHeadstart(true);
				// A view can have only one parent, so it leaves the bench before it is added to a
				// cell.
				lytBench.removeView(presenter.getView());
				cell.addView(presenter.getView());
			}
		}

		// Update competitionType and gameType
		if (ctx.getWorkoutType() != null) {
			txtCompetitionName.setText(WorkoutTypeVisitor.tr(ctx
					.getWorkoutType()));
			// The game label is set only when a workout type is also present.
			if (ctx.getGameType() != null) {
				txtGameName.setVisibility(View.VISIBLE);
				txtGameName.setText(ctx.getGameType().tr() + ":");
			}
		}

		updateCourt();
	}

	@Override
	public void aboutToLeave() {
		// The current court is written to the context before it is saved, so the stored context
		// matches what is on screen.
		updateCompetePlayers();

		DatastoreFacade.save(ctx);

		super.aboutToLeave();
	}

	@Override
	public void onShow() {
		// Update the player headstart points from the context to all the
		// presenters on the field
		for (final Player player : courtPlayers) {
			final CompetePlayerPresenter presenter = getPresenterByPlayer(player);
			if (presenter != null)
				presenter.refreshHeadstart();
		}

		disableDrag = false;
	}

	private void setupPlayersUI() {
		for (CompetePlayerPresenter presenter : playerPresenters) {
			final View view = presenter.getView();
			lytBench.addView(view);

			// The touch listener feeds the gesture detector. The click listener receives the
			// callOnClick calls from onSingleTapUp.
			view.setOnTouchListener(this);
			view.setOnClickListener(this);
		}
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		// The local state is the presenter that onScroll passed to startDrag. Every registered
		// view (court, bench and each cell) gets the same events.
		final CompetePlayerPresenter presenter = (CompetePlayerPresenter) event
				.getLocalState();
		final View sourcePlayerView = presenter.getView();
		// A drag event arriving proves that the drag began, so the lift-to-cancel path in onTouch
		// no longer applies.
		waitForDrag = false;
		waitForDragView = null;

		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_STARTED:
			break;

		case DragEvent.ACTION_DRAG_ENDED:
			// Each registered view receives DRAG_ENDED. While the source is still hidden, the
			// shadow is animated to it unless the animator reports it already moved. Without an
			// animator the view is simply shown.
			if (sourcePlayerView.getVisibility() != View.VISIBLE) {
				if (draggedImage != null) {
					if (!draggedImage.isMoved())
						moveShadowImage(v, event, sourcePlayerView);
				} else
					// Show the view again
					sourcePlayerView.setVisibility(View.VISIBLE);
			}

			break;

		case DragEvent.ACTION_DROP:
			final Player playerSource = presenter.getPlayer();
			final ViewGroup sourceView = (ViewGroup) sourcePlayerView
					.getParent();
			final ViewGroup destinationView = (ViewGroup) v;

			if (v == lytBench) {
				// Cell to bench: the player leaves courtPlayers first. onPlayerRemovedFromCourt
				// then closes the gap left by the view.
				if (cells.contains(sourceView)) {
					// From cell -> bench
					courtPlayers.remove(playerSource);
					sourceView.removeView(sourcePlayerView);
					destinationView.addView(sourcePlayerView);
					onPlayerRemovedFromCourt();
				} else {
					// From bench -> bench
					sourceView.removeView(sourcePlayerView);
					destinationView.addView(sourcePlayerView);
				}

				// A bench view never shows a headstart.
				presenter.setDisplayHeadstart(false);
			} else if (v == lytCourt) {
				if (cells.contains(sourceView)) {
					// From cell -> court
					// Move the player to the last occupied cell
					final int sourceIndex = cells.indexOf(sourceView);
					final int destinationIndex = courtPlayers.size() - 1;
					changePlayerPosition(sourceIndex, destinationIndex);
				} else if (courtPlayers.size() < cells.size()) {
					// From bench -> court
					final int destinationIndex = courtPlayers.size();
					final ViewGroup destinationCell = cells
							.get(destinationIndex);
					addCourtPlayer(playerSource);
					sourceView.removeView(sourcePlayerView);
					destinationCell.addView(sourcePlayerView);
					presenter.setDisplayHeadstart(true);
					// The player's height may be unset, in which case this asks for it and can
					// send the player back.
					playerOnCourtAdded(playerSource, destinationCell,
							sourcePlayerView);
				}
			} else {
				// Check that the view is a cell and check that it's not the
				// same view
				if (cells.contains(destinationView) && destinationView != sourceView) {
					final int destinationIndex = cells
							.indexOf(destinationView);

					if (cells.contains(sourceView)) {
						// From cell -> cell
						// Move the player to the destination cell
						final int sourceIndex = cells.indexOf(sourceView);
						changePlayerPosition(sourceIndex, destinationIndex);
					} else if (courtPlayers.size() < cells.size()) {
						// From bench -> cell
						final int index = releaseCell(destinationIndex);
						if (index >= 0) {
							final ViewGroup destinationCell = cells.get(index);
							sourceView.removeView(sourcePlayerView);
							destinationCell.addView(sourcePlayerView);
							addCourtPlayer(index, playerSource);
							presenter.setDisplayHeadstart(true);
							playerOnCourtAdded(playerSource, destinationCell,
									sourcePlayerView);
						}
					}
				}
			}

			updateCourt();
			break;

		case DragEvent.ACTION_DRAG_LOCATION:
			// Move the dragged image to the drag event location, so it
			// appears as if it follows your finger
			if (draggedImage != null)
				draggedImage.setDragLocation(v, event);
			break;

		default:
			break;
		}

		// True is returned for every action, including DRAG_STARTED, so this view keeps receiving
		// later events of the drag.
		return true;
	}

	private void changePlayerPosition(int sourceIndex, int destinationIndex) {
		int newDestinationIndex;
		// A destination past the last occupied cell is clamped to it. With three players, a
		// destination of 4 becomes 2.
		if (destinationIndex >= courtPlayers.size()) {
			newDestinationIndex = courtPlayers.size() - 1;
		} else {
			newDestinationIndex = destinationIndex;
		}

		if (newDestinationIndex != sourceIndex) {
			final ViewGroup sourceCell = cells.get(sourceIndex);
			// Each cell holds at most one player view, so child 0 is the occupant.
			final View sourcePlayerView = sourceCell.getChildAt(0);
			final int inc = sourceIndex > newDestinationIndex ? -1 : 1;
			final ViewGroup freeCell = sourceCell;

			sourceCell.removeView(sourcePlayerView);
			// courtPlayers is reordered at once, while the views follow through the animations
			// below.
			final Player sourcePlayer = courtPlayers.remove(sourceIndex);
			addCourtPlayer(newDestinationIndex, sourcePlayer);
			ViewGroup freeCell2 = freeCell;
			// The player nearest the destination starts first. Example: moving from 0 to 3 gives
			// B, C and D in cells 1 to 3 delays of 200, 100 and 0 as each shifts one cell left.
			// The list goes from A,B,C,D to B,C,D,A.
			int startDelay = ((newDestinationIndex - sourceIndex) * inc - 1)
					* MOVE_DELAY_BETWEEN_PLAYERS;

			// Multiplying by inc makes one condition serve both directions. With inc of -1 it
			// reads i >= newDestinationIndex.
			for (int i = sourceIndex + inc; i * inc <= newDestinationIndex
					* inc; i += inc) {
				final ViewGroup currentCell = cells.get(i);
				final View currentPlayerView = currentCell.getChildAt(0);

				movePlayerAnimated(currentPlayerView, currentCell, freeCell2,
						(startDelay > 0 ? startDelay : 0));
				startDelay -= MOVE_DELAY_BETWEEN_PLAYERS;
				freeCell2 = currentCell;
			}
			// After the loop, freeCell2 is the destination cell, emptied by the last shifted
			// player.
			freeCell2.addView(sourcePlayerView);

		}
	}

	private void moveShadowImage(View eventView, DragEvent event,
			View destinationView) {
		// onDrag reaches this only with DRAG_ENDED, where the shadow animates onto the player
		// view.
		if (draggedImage != null) {
			if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
				draggedImage.move(frmContent, destinationView, 0,
						null);
			} else {
				draggedImage.setDragLocation(eventView, event);
				draggedImage.move(frmContent,
						destinationView, 0, null);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A lift before any drag event means the drag never reached a listener. The hidden view is
		// restored and the animator discarded.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && waitForDrag) {
			if (waitForDragView != null)
				waitForDragView.setVisibility(View.VISIBLE);
			waitForDragView = null;
			waitForDrag = false;
			draggedImage = null;
		} else
			touchedView = v;

		// onDown returns true, so the detector keeps receiving the rest of the gesture.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Linear searches that return null when nothing matches.
	 */
	private CompetePlayerPresenter getPresenterByView(View v) {
		for (CompetePlayerPresenter presenter : playerPresenters)
			if (presenter.getView() == v)
				return presenter;

		return null;
	}

	private CompetePlayerPresenter getPresenterByPlayer(Player p) {
		for (CompetePlayerPresenter presenter : playerPresenters)
			if (presenter.getPlayer().equals(p))
				return presenter;

		return null;
	}

	private void onGoClicked() {
		populatePlayers();
		// populatePlayers has just written the context. The same size check then decides whether
		// the competition starts.
		if (courtPlayers.size() > 1)
			pushProgressPage();
	}

	private void pushProgressPage() {
		final ConnectionController connectionController = getController(ConnectionController.class);
		D.ASSERT(connectionController != null);
		if (connectionController != null) {
			// The progress page is pushed only from the callback given to doEnsureConnection.
			// Without a controller nothing is pushed.
			connectionController.doEnsureConnection(new Runnable() {

				@Override
				public void run() {
					final CompeteProgressPagePresenter presenter = new CompeteProgressPagePresenter(
							ctx);
					pushPage(presenter);
				}
			});
		}
	}

	private void updateCourt() {
		if (courtPlayers.size() > 1) {
			// A ViewSwitcher toggles between its two children, so each check keeps showNext from
			// flipping the header back. txtCourtHeader shows with fewer than two players, and the
			// other header with two or more.
			if (vsCourtHeader.getCurrentView() == txtCourtHeader)
				vsCourtHeader.showNext();
			// Go is enabled only when a workout type is also set.
			if (ctx.getWorkoutType() != null)
				btnGo.setEnabled(true);
		} else if (courtPlayers.size() < 2) {
			if (vsCourtHeader.getCurrentView() != txtCourtHeader)
				vsCourtHeader.showNext();
			btnGo.setEnabled(false);
		}
	}

	private void onPlayerViewClicked(View view) {
		// Bench taps are ignored. A court tap opens the headstart page and blocks drags until
		// onShow.
		if (view.getParent() != lytBench) {
			touchedView = null;
			disableDrag = true;

			// Add headstart
			pushPage(new CompeteAddHeadstartPagePresenter(ctx,
					getPresenterByView(view).getPlayer()));
		}
	}

	private int releaseCell(int destinationIndex) {
		int ret = -1;
		// The result is -1 for a negative index or a full court. courtPlayers is left for the
		// caller to change.
		if (destinationIndex >= 0 && courtPlayers.size() < cells.size()) {
			if (destinationIndex >= courtPlayers.size()) {
				ret = courtPlayers.size();
			} else {
				ViewGroup freeCell = cells.get(courtPlayers.size());
				int startDelay = 0;
				// Example: players in cells 0 to 2 and a drop on index 1. Cell 2 moves to cell 3
				// with delay 0, then cell 1 moves to cell 2 with delay 100, and 1 is returned.
				for (int i = courtPlayers.size() - 1; i >= destinationIndex; i--) {
					final ViewGroup currentCell = cells.get(i);
					final View currentPlayerView = currentCell.getChildAt(0);
					movePlayerAnimated(currentPlayerView, currentCell,
							freeCell, startDelay);
					startDelay += MOVE_DELAY_BETWEEN_PLAYERS;
					freeCell = currentCell;
				}
				ret = destinationIndex;
			}
		}
		return ret;
	}

	private void onPlayerRemovedFromCourt() {
		int freeCell = -1;
		int startDelay = 0;
		// Occupancy is read from the views, not from courtPlayers. The first empty cell is found,
		// and each later occupant moves to the next free index in order. Example: A, empty, C, D
		// moves C to 1 with delay 0 and D to 2 with delay 100.
		for (int i = 0; i < cells.size(); i++) {
			final ViewGroup currentCell = cells.get(i);
			if (currentCell.getChildCount() > 0) {
				if (freeCell >= 0) {
					final View currentPlayerView = currentCell.getChildAt(0);
					final ViewGroup freeCellView = cells.get(freeCell);
					movePlayerAnimated(currentPlayerView, currentCell,
							freeCellView, startDelay);
					freeCell++;
					startDelay += MOVE_DELAY_BETWEEN_PLAYERS;
				}
			} else if (freeCell < 0) {
				freeCell = i;
			}
		}
	}

	private void movePlayerAnimated(View view, ViewGroup fromView,
			ViewGroup toView, int startDelay) {
		DraggedImageAnimator.moveAnimated(frmContent, view, fromView, toView,
				startDelay);
	}

	private void setupListeners() {
		lytCourt.setOnDragListener(this);
		lytBench.setOnDragListener(this);
		lytCreateCompetition.setOnClickListener(this);
		btnGo.setOnClickListener(this);
		for (ViewGroup cell : cells) {
			cell.setOnDragListener(this);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap is forwarded to onClick through the touched view.
		if (touchedView != null) {
			touchedView.callOnClick();
			touchedView = null;
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean ret = false;
		// Only the first scroll of a touch starts a drag, because touchedView is then cleared. The
		// clip data is an empty plain-text item. The presenter rides along as local state, and the
		// view is hidden so only the shadow is seen.
		if (touchedView != null && !disableDrag) {
			final ClipData.Item dataItem = new ClipData.Item("");
			final ClipData dragData = new ClipData("",
					new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN },
					dataItem);
			final View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
					touchedView);
			// Animator used to move the dragged image
			draggedImage = new DraggedImageAnimator(shadowBuilder);
			touchedView
					.startDrag(
							dragData,
							shadowBuilder,
							getPresenterByView(touchedView),
							0);
			touchedView.setVisibility(View.INVISIBLE);
			waitForDrag = true;
			waitForDragView = touchedView;
			touchedView = null;
		} else
			ret = true;
		return ret;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	private void playerOnCourtAdded(final Player playerSource,
			final ViewGroup sourceView, final View sourcePlayerView) {
		// A height of 0 is treated as unset. OK stores the chosen height, while Cancel returns the
		// player to the bench and repacks the court.
		if (playerSource.getHeight() == 0) {
			// Show a Dialog and ask for the player height, since it's not
			// defined in the player settings
			final Dialog dialog = new Dialog(getContext());
			final PlayerHeightPresenter presenter = new PlayerHeightPresenter(
					getContext(), playerSource, new PlayerHeightPresenter.Delegate() {

						@Override
						public void onOkClicked(int lastSelectionMillimeters) {
							updatePlayerHeight(playerSource,
									lastSelectionMillimeters);
							dialog.dismiss();
						}

						@Override
						public void onCancelClicked() {
							dialog.dismiss();
							courtPlayers.remove(playerSource);
							sourceView.removeView(sourcePlayerView);
							lytBench.addView(sourcePlayerView);
							onPlayerRemovedFromCourt();
							updateCourt();
						}
					});
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setContentView(presenter.getView());
			dialog.getWindow().setBackgroundDrawable(
					getContext().getResources().getDrawable(
							android.R.color.transparent));
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			dialog.show();
		}
	}

	private void updatePlayerHeight(Player player, int height) {
		// Only a changed height is stored, and it is sent to the server only for players who are
		// not guests.
		if (player.getHeight() != height) {
			player.setHeight(height);
			if (!player.isGuestPlayer())
				PlayerFacade.update(player.getId(), "height",
						Integer.toString(height));
		}
	}

	/**
	 * The player is registered in the context only if absent, so the context never lists a player
	 * twice. The player is appended to courtPlayers.
	 */
	private void addCourtPlayer(Player player) {
		if (!ctx.getPlayers().contains(player)) {
			ctx.addPlayer(player);
		}
		courtPlayers.add(player);
	}

	private void addCourtPlayer(int index, Player player) {
		if (!ctx.getPlayers().contains(player)) {
			ctx.addPlayer(player);
		}
		// Insertion shifts later court players up one index, matching the views that releaseCell
		// moved right.
		courtPlayers.add(index, player);
	}
}
