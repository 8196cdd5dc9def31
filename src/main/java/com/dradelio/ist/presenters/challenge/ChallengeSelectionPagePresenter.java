/*
 * Shows the challenge home page, with the player's name, social score, rounded picture and up to
 * three recent challenges taken from the shared ChallengeContext. The text button checks the
 * account first. Guests get an error, accounts without a Twitter network are linked through
 * TwitterController and UserAccountFacade, and linked accounts go on to the game chooser page.
 * Clicking a recent challenge copies its settings into the context. Both this path and
 * onTrainingSelected push ChallengeTextProgressPagePresenter after
 * ConnectionController.doEnsureConnection.
 */
package com.dradelio.ist.presenters.challenge;

import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.device.ConnectionController;
import com.dradelio.ist.controllers.share.TwitterController;
import com.dradelio.ist.controllers.share.callback.ConnectionCallback;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.UserAccount;
import com.dradelio.ist.model.response.UserAccountResponse;
import com.dradelio.ist.presenters.InfoOverlayPresenter;
import com.dradelio.ist.presenters.sharedpages.SharedChooseGamePagePresenter;
import com.dradelio.ist.presenters.sharedpages.SharedSelectTrainingPagePresenter;
import com.dradelio.ist.serverfacade.UserAccountFacade;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.ist.visitor.BitmapVisitor;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

public class ChallengeSelectionPagePresenter extends PagePresenter
        implements OnClickListener, SharedSelectTrainingPagePresenter.Delegate, RecentChallengePresenter.Delegate {
    // Context.
    private final ChallengeContext ctx;

    // Views.
    @UiField
    private ImageView imgTextButton;
    @UiField
    private TextView txtPlayerName;
    @UiField
    private TextView txtPlayerScore;
    @UiField
    private ImageView imgPlayerPicture;
    @UiField
    private LinearLayout lytRecentChallenges;

    public ChallengeSelectionPagePresenter(ChallengeContext ctx) {
        super(ctx.getContext(), R.layout.page_challenge_selection);

        this.ctx = ctx;
        this.imgTextButton.setOnClickListener(this);

        // ctx.getPlayer() is dereferenced here and in aboutToEnter, so a player must be set in the
        // context before this page is built.
        if (!StringUtils.isEmpty(this.ctx.getPlayer().getPicture())) {
            this.loadImage();
        }
    }

    @Override
    public void addMenuOptions(Menu menu) {
        // Create button to show infotour.
        MenuItem infoItem = menu.add(this.getContext().getString(R.string.presenterInfoOverlay_button));
        infoItem.setIcon(R.drawable.ic_info);
        infoItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        infoItem.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                InfoOverlayPresenter.showForChallenge(getContext());

                return true;
            }
        });
    }

    private void loadImage() {
        Player player = this.ctx.getPlayer();

        // A new detached ImageView is passed as the load target, while the visitor writes the
        // rounded result into imgPlayerPicture itself and returns the bitmap unchanged.
        AsyncImageLoader.load(player.getPicture(), new ImageView(this.getContext()), new AsyncImageLoader.Visitor() {
            @Override
            public Bitmap visit(Bitmap bitmap) {
                // A failed load leaves the current picture in place.
                if (bitmap != null) {
                    imgPlayerPicture.setImageBitmap(
                            BitmapVisitor.createRoundedBitmap(
                                    getContext(),
                                    bitmap,
                                    R.drawable.ic_circle_player));
                    imgPlayerPicture.invalidate();
                }

                return bitmap;
            }

            @Override
            public void postVisit() {
            }
        });
    }

    @Override
    public void aboutToEnter() {
        this.txtPlayerScore.setText(this.getString(R.string.activityChallenge_score, this.getChallengeScore()));
        this.txtPlayerName.setText(this.getString(R.string.activityChallenge_playerName, this.ctx.getPlayer().getNameShort()));

        // The list is rebuilt on each entry so that changes to the context's recent challenges
        // show up without duplicating rows.
        this.lytRecentChallenges.removeAllViews();

        // Each row gets this page as its delegate, so clicks come back through
        // onRecentChallengeClicked.
        for (RecentChallenge challenge : this.ctx.getRecentChallenges()) {
            this.lytRecentChallenges.addView(
                    new RecentChallengePresenter(this.ctx.getContext(), challenge, this).getView());
        }
    }

    private long getChallengeScore() {
        return this.ctx.getPlayer().getSocialScore();
    }

    @Override
    public void onClick(View view) {
        if (view == this.imgTextButton) {
            this.onImgTextClicked();
        }
    }

    /* Handlers. */

    public void onImgTextClicked() {
        UserAccount account = SessionCache.INSTANCE.getUserAccount();

        // The guest check comes first, so a guest account never reaches the Twitter link step.
        if (SessionCache.INSTANCE.isUsingGuestAccount()) {
            this.showError(R.string.activityChallenge_errorGuestAccount);
        }
        // Check if we have activated sharing with twitter.
        else if (account == null || account.getNetworks() == null || account.getNetworks().getTwitter() == null) {
            // Any missing link in the chain from account to networks to the Twitter entry is
            // treated as not connected.
            this.connectToTwitter();
        } else {
            this.chooseGameType();
        }
    }

    /* Social share stuff. */

    public void connectToTwitter() {
        final TwitterController twitterController = this.getController(TwitterController.class);
        // Two steps must both succeed: the OAuth connection, and then linking its token and secret
        // to the user account on the server; only then does the game chooser open.
        twitterController.connect(new ConnectionCallback() {
            @Override
            public void onComplete() {
                UserAccountFacade.linkWithTwitter(
                        twitterController.getOauthToken(),
                        twitterController.getOauthTokenSecret(),
                        new OperationCallback<UserAccountResponse>() {
                            @Override
                            protected void onResponse(UserAccountResponse response) {
                                if (response.isOk()) {
                                    chooseGameType();
                                } else {
                                    showError(getString(R.string.activityEditUserAccount_errorLinkTwitter));
                                }
                            }
                        });
            }

            @Override
            public void onError() {
                showError(getString(R.string.activityChallenge_errorTwitterConnection));
            }
        });
    }

    public void chooseGameType() {
        // This page is passed as the delegate, so the training selection made further on reports
        // back through onTrainingSelected.
        this.pushPage(new SharedChooseGamePagePresenter(this.ctx, true, this));
    }

    @Override
    public void onTrainingSelected() {
        this.pushProgressPage();
    }

    @Override
    public void onRecentChallengeClicked(RecentChallenge challenge) {
        // Only the focus types (taken from the challenge's game type), the workout type and the
        // algorithm are copied. setWorkoutType also copies its shooting distance.
        this.ctx.setFocusTypes(challenge.getGameType().getFocusTypes());
        this.ctx.setWorkoutType(challenge.getWorkoutType());
        this.ctx.setAlgorithmType(challenge.getAlgorithmType());

        this.pushProgressPage();
    }

    private void pushProgressPage() {
        ConnectionController connectionController = this.getController(ConnectionController.class);
        D.ASSERT(connectionController != null);
        // If no ConnectionController is found, nothing is pushed; otherwise the progress page is
        // pushed from the runnable given to doEnsureConnection.
        if (connectionController != null) {
            connectionController.doEnsureConnection(new Runnable() {
                @Override
                public void run() {
                    pushPage(new ChallengeTextProgressPagePresenter(ctx));
                }
            });
        }
    }
}
