/*
 * Builds the dashboard "jump back" list row, which offers to repeat the last workout, rematch the
 * last competition, or both, depending on which of the two contexts is non-null. initView finds
 * child views by tag, hides the four player slots, routes both buttons to the Delegate, then shows
 * and fills the try-again and rematch sections. getPlayerLetter supplies a one-character fallback
 * for a competitor without a picture.
 */
package com.dradelio.ist.presenters.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.UserAccount;
import com.dradelio.ist.model.visitor.LevelTypeVisitor;
import com.dradelio.ist.model.visitor.TrainingTypeVisitor;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.ist.presenters.compete.CompeteContext;
import com.dradelio.ist.presenters.workout.WorkoutContext;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.presenter.ItemPresenter;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.ArrayList;

public class DashboardJumpBackItemPresenter extends ItemPresenter {

	/**
	 * Receives the two button taps; the presenter only forwards them and starts nothing itself.
	 */
	public interface Delegate {
		void onTryAgainClicked();
		void onRematchClicked();
	}

	/**
	 * Called without a null check from both click listeners, so it must be non-null whenever
	 * either context is set.
	 */
	private final Delegate delegate;
	private final WorkoutContext workoutCtx;
	private final CompeteContext competeCtx;
	/**
	 * Kept only to resolve the player-short string in getPlayerLetter.
	 */
	private final Context context;

	public DashboardJumpBackItemPresenter(final Context context, final UserAccount userAccount, final WorkoutContext workoutCtx, final CompeteContext competeCtx, final Delegate delegate) {
		super(context, R.layout.list_dashboard_jumpback);

		this.delegate = delegate;
		this.workoutCtx = workoutCtx;
		this.competeCtx = competeCtx;
		this.context = context;
	}

	@Override
	protected void initView(final View view) {
		// With both contexts null nothing is looked up or changed, so the row keeps its inflated
		// layout.
		if (workoutCtx != null || competeCtx != null) {
			final LinearLayout lytParent = (LinearLayout) view.findViewWithTag("lytParent");
			final LinearLayout lytTryAgain = (LinearLayout) view.findViewWithTag("lytTryAgain");
			final ImageView imgPlayerTryAgain = (ImageView) view.findViewWithTag("imgPlayerTryAgain");
			final TextView txtWorkoutLvl = (TextView) view.findViewWithTag("txtWorkoutLvl");
			final TextView txtWorkoutTypeTryAgain = (TextView) view.findViewWithTag("txtWorkoutTypeTryAgain");
			final Button btnTryAgain = (Button) view.findViewWithTag("btnTryAgain");
			final View vDivider = view.findViewWithTag("vDivider");
			final LinearLayout lytRematch = (LinearLayout) view.findViewWithTag("lytRematch");
			final ImageView imgPlayer1 = (ImageView) view.findViewWithTag("imgPlayer1");
			final ImageView imgPlayer2 = (ImageView) view.findViewWithTag("imgPlayer2");
			final ImageView imgPlayer3 = (ImageView) view.findViewWithTag("imgPlayer3");
			final ImageView imgPlayer4 = (ImageView) view.findViewWithTag("imgPlayer4");
			final TextView txtLetterPlayer1 = (TextView) view.findViewWithTag("txtLetterPlayer1");
			final TextView txtLetterPlayer2 = (TextView) view.findViewWithTag("txtLetterPlayer2");
			final TextView txtLetterPlayer3 = (TextView) view.findViewWithTag("txtLetterPlayer3");
			final TextView txtLetterPlayer4 = (TextView) view.findViewWithTag("txtLetterPlayer4");
			final TextView txtGame = (TextView) view.findViewWithTag("txtGame");
			final TextView txtWorkoutTypeRematch = (TextView) view.findViewWithTag("txtWorkoutTypeRematch");
			final Button btnRematch = (Button) view.findViewWithTag("btnRematch");

			// The two lists are index-aligned: slot i's picture and letter belong to the same
			// player, so the rematch loop reaches both with one index.
			final ArrayList<ImageView> playerPictures = new ArrayList<ImageView>();
			final ArrayList<TextView> playerLetters = new ArrayList<TextView>();

			playerPictures.add(imgPlayer1);
			playerPictures.add(imgPlayer2);
			playerPictures.add(imgPlayer3);
			playerPictures.add(imgPlayer4);
			playerLetters.add(txtLetterPlayer1);
			playerLetters.add(txtLetterPlayer2);
			playerLetters.add(txtLetterPlayer3);
			playerLetters.add(txtLetterPlayer4);

			//hide all player 'slots'
			for (ImageView img : playerPictures) {
				img.setVisibility(View.GONE);
			}

			// Letters are hidden as well, so slots this competition doesn't fill stay blank.
			for (TextView txt : playerLetters) {
				txt.setVisibility(View.GONE);
			}

			btnTryAgain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					delegate.onTryAgainClicked();
				}
			});

			btnRematch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					delegate.onRematchClicked();
				}
			});

			// Shown whenever at least one context exists; the sections below decide what appears
			// inside it.
			lytParent.setVisibility(View.VISIBLE);

			if (workoutCtx == null) {
				lytTryAgain.setVisibility(View.GONE);
			}
			else {
				lytTryAgain.setVisibility(View.VISIBLE);

				txtWorkoutLvl.setText(LevelTypeVisitor.tr(workoutCtx.getLevelType()));
				txtWorkoutTypeTryAgain.setText(WorkoutTypeVisitor.tr(workoutCtx.getWorkoutType()));

				// Without a picture the image view keeps whatever the layout gives it; unlike the
				// rematch slots there is no letter fallback here.
				if (workoutCtx.getPlayer().getPicture() != null) {
					AsyncImageLoader.load(workoutCtx.getPlayer().getPicture(), imgPlayerTryAgain);
				}
			}

			// The divider only separates two visible sections, e.g. a workout with no competition
			// leaves it gone.
			if (workoutCtx != null && competeCtx != null) {
				vDivider.setVisibility(View.VISIBLE);
			}
			else {
				vDivider.setVisibility(View.GONE);
			}

			if (competeCtx == null) {
				lytRematch.setVisibility(View.GONE);
			}
			else {
				final ArrayList<Player> players = competeCtx.getPlayers();

				int playerIndex = 0;

				lytRematch.setVisibility(View.VISIBLE);

				txtGame.setText(TrainingTypeVisitor.tr(competeCtx.getTrainingType()));
				txtWorkoutTypeRematch.setText(WorkoutTypeVisitor.tr(competeCtx.getWorkoutType()));

				// Guest players are skipped and don't use up a slot, because playerIndex advances
				// only for non-guests; for [guest, A, B], A fills slot 0 and B fills slot 1.
				for (Player player : players) {
					if (!player.isGuestPlayer()) {
						playerPictures.get(playerIndex).setVisibility(View.VISIBLE);

						// The picture slot stays visible either way; the letter is shown over it
						// only when there is no picture to load.
						if (player.getPicture() == null) {
							playerLetters.get(playerIndex).setVisibility(View.VISIBLE);
							playerLetters.get(playerIndex).setText(getPlayerLetter(player));
						}
						else {
							AsyncImageLoader.load(player.getPicture(), playerPictures.get(playerIndex));
						}

						playerIndex++;
					}
				}
			}
		}
	}

	/**
	 * Returns a single character: the first one after removing the player-short text if the name
	 * starts with it, otherwise the name's first character. If the name is the player-short text
	 * followed by " 3", replace and trim leave "3". An empty name, or one that is only the
	 * player-short text, yields a single space. replace removes every occurrence of the
	 * player-short text, not just the leading one.
	 */
	private String getPlayerLetter(final Player player) {
		final String name = player.getName();
		final String playerShort = context.getString(R.string.model_playerShort);
		char result = ' ';

		if (!StringUtils.isEmpty(name)) {
			if (name.startsWith(playerShort)) {
				if (!StringUtils.isEmpty(name.replace(playerShort, "").trim())) {
					result = name.replace(playerShort, "").trim().charAt(0);
				}
			}
			else {
				// This branch doesn't trim, so a name with a leading space returns that space.
				result = name.charAt(0);
			}
		}

		return String.valueOf(result);
	}
}
