/*
 * Builds the final results page of a challenge. On construction it fills a header with the game
 * and drill names, adds a coin widget showing the drill score, and prefills an editable share
 * message that includes that score, the workout type and the game type. Whatever text is in that
 * field when the user acts is sent both by the Twitter button, through a TwitterController, and by
 * the menu's share item. The menu also offers repeating the challenge, which saves the challenge
 * context first, or moving on to the next activity. Either choice then finishes the hosting
 * activity.
 */
package com.dradelio.ist.presenters.challenge;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.activities.ChallengeActivity;
import com.dradelio.ist.controllers.share.TwitterController;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.ist.presenters.PlayerSummaryTitlePresenter;
import com.dradelio.ist.share.ShareUtils;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.ist.trait.IsSummaryPage;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

public class ChallengeSummaryPagePresenter extends PagePresenter implements View.OnClickListener, IsSummaryPage, HasPageTitle {
    /**
     * Source of the player, the drill data holding the score, and the game and workout types that
     * the widgets and share text read.
     */
    private final ChallengeContext ctx;
    private final TwitterController controller;
    
    public interface Delegate {
        void onRestartClicked();
    }

    @UiField private FrameLayout frmCoinWidget;
    @UiField private FrameLayout frmHeader;
    
    @UiField private EditText edtTwitterText;
    @UiField private Button btnTwitter;

    
    public ChallengeSummaryPagePresenter(final ChallengeContext ctx) {
        super(ctx.getContext(), R.layout.page_challenge_summary);
        this.ctx = ctx;

        // Created once per page and reused for every Twitter post made from it.
        controller = new TwitterController(getContext());
        
        // The @UiField views are used right after super() returns, so they must already be bound
        // to the page_challenge_summary layout by then.
        btnTwitter.setOnClickListener(this);
        
        // Must run after ctx is assigned, because every widget is filled from it.
        setupWidgets();
    }

    @Override
    public void onClick(final View view) {
        // Compares by identity. The Twitter button is the only view this listener is registered
        // on.
        if (view == btnTwitter) {
            onPostToTwitter();
        }
    }

    @Override
    public void addMenuOptions(final Menu menu) {
        MenuItem item;
        
        // Items appear in the order they are added: repeat, next activity, then share.
        item = menu.add(R.string.activityChallenge_repeat);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                restart();
                return true;
            }
        });
        
        item = menu.add(R.string.activityChallenge_nextActivity);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                nextActivity();
                return true;
            }
        });

        item = menu.add(getString(R.string.activityCompete_shareShort));
        item.setIcon(android.R.drawable.ic_menu_share);
        // The share item is kept in the action bar as an icon, not folded into the overflow menu.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                onShareClicked();
                return true;
            }
        });
        
        // Called last, so any options the base page adds come after these three.
        super.addMenuOptions(menu);
    }
    
    private void restart() {
        // Saves the context before relaunching so this run's results persist. nextActivity does
        // not save.
        DatastoreFacade.save(ctx);
        ChallengeActivity.repeat(getContext());
        // Finishing the parent activity removes this summary page, so Back does not return to it.
        getParentActivity().finish();
    }
    
    private void nextActivity() {
        ChallengeActivity.show(getContext());
        getParentActivity().finish();
    }

    private void onShareClicked() {
        // Sends the edit field's current text, so user edits are shared rather than the generated
        // message.
        ShareUtils.shareSummary(
            this.getContext(),
            this.getString(R.string.activityChallenge_resultsTitle),
            this.edtTwitterText.getText().toString()
        );
    }
    
    private void onPostToTwitter() {
        controller.share(edtTwitterText.getText().toString());
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.activityChallenge_finalResults);
    }
    
    private void setupWidgets() {
        // Read once so that the share message and the coin widget show the same number.
        final int score = ctx.getDrillData().getScore();
        // Fills the string resource's placeholders in order: the score as an Integer, then the
        // translated workout type, then the translated game type.
        final String sharedMessage = this.getString(R.string.activityChallenge_sharedMessage,
                   Integer.valueOf(score),
                   WorkoutTypeVisitor.tr(ctx.getWorkoutType()),
                   ctx.getGameType().tr()
        );
        
        addTitle();
        
        frmCoinWidget.addView(
            new ChallengeTextSummaryCoinPresenter(
                getContext(),
                ctx.getPlayer(),
                score
            ).getView());
        
        // The field starts with this generated text, and the user may edit it before sharing.
        edtTwitterText.setText(sharedMessage);
    }

    private void addTitle() {
        final PlayerSummaryTitlePresenter titlePresenter = new PlayerSummaryTitlePresenter(getContext());

        
        // The header shows the same translated game and drill names that go into the share
        // message.
        titlePresenter.setGameName(ctx.getGameType().tr());
        titlePresenter.setDrillName(WorkoutTypeVisitor.tr(ctx.getWorkoutType()));
        frmHeader.addView(titlePresenter.getView());
    }
}
