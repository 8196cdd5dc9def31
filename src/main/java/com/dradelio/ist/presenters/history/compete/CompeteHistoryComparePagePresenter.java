/*
 * Shows a head-to-head page for two players: win and loss counts for the chosen category, a
 * message based on who leads, each player's name and rounded photo, and a button that starts a new
 * competition. The constructor stores its inputs and calls initUi. initUi picks the counts by
 * mode, fills the left side with them and the right side with their mirror image, and starts the
 * photo loads. The counts come from a single CompeteStats and are shown as the left player's
 * record.
 */
package com.dradelio.ist.presenters.history.compete;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.activities.CompeteActivity;
import com.dradelio.ist.model.CompeteStats;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.visitor.BitmapVisitor;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.Random;

public class CompeteHistoryComparePagePresenter extends PagePresenter implements View.OnClickListener {

    /**
     * Chooses which counts the page shows; Overall adds the shooting and ball handling counts
     * together.
     */
    public enum Mode {
        Shooting,
        BallHandling,
        Overall,
    }

    private final CompeteStats          competeStats;
    private final Player				lhp;
    private final Player				rhp;
    private final Mode                  mode;

    @UiField
    private TextView txtLeftWin;

    @UiField
    private TextView txtLeftLost;

    @UiField
    private TextView txtRightWin;

    @UiField
    private TextView txtRightLost;

    @UiField
    private TextView txtMessage;

    @UiField
    private Button btnStartCompetition;

    @UiField
    private ImageView imgPlayerLeft;

    @UiField
    private TextView txtPlayerLeft;

    @UiField
    private ImageView imgPlayerRight;

    @UiField
    private TextView txtPlayerRight;

    public CompeteHistoryComparePagePresenter(final Context context,
                                              final Player lhp,
                                              final Player rhp,
                                              final CompeteStats competeStats,
                                              final Mode mode) {
        super(context, R.layout.page_compete_history_compare);

        this.competeStats = competeStats;
        this.lhp = lhp;
        this.rhp = rhp;
        this.mode = mode;

        initUi();
    }

    private void initUi() {
        final int dribbleLost = competeStats.getLostDribbling();
        final int dribbleWin = competeStats.getWonDribbling();
        final int shotWin = competeStats.getWonShooting();
        final int shotLost = competeStats.getLostShooting();

        // For Overall, with shooting at 2 won and 1 lost and dribbling at 3 won and 4 lost, the
        // page shows 5 won and 5 lost.
        switch (mode) {
            case Shooting:
                setWinLost(shotWin, shotLost);
                break;

            case BallHandling:
                setWinLost(dribbleWin, dribbleLost);
                break;

            case Overall:
                setWinLost(dribbleWin + shotWin, dribbleLost + shotLost);
                break;
        }

        txtPlayerLeft.setText(lhp.getName());
        txtPlayerRight.setText(rhp.getName());

        loadPlayerPhoto(lhp, imgPlayerLeft);
        loadPlayerPhoto(rhp, imgPlayerRight);

        btnStartCompetition.setOnClickListener(this);
    }

    /**
     * The right player's won count is the left player's lost count and the other way round, so win
     * 5 and lost 3 show 5/3 on the left and 3/5 on the right. A tie shows a fixed message.
     * Otherwise a random quote names the trailing player first and the leader second, so with win
     * 5 and lost 3 the right player is named first.
     */
    private void setWinLost(final int win, final int lost) {
        txtLeftWin.setText(Integer.toString(win));
        txtLeftLost.setText(Integer.toString(lost));

        txtRightWin.setText(Integer.toString(lost));
        txtRightLost.setText(Integer.toString(win));

        if (lost == win) { 
        	txtMessage.setText(getString(R.string.activityHistory_messageCompareEqual));
        } else if (lost < win) {
            txtMessage.setText(getRandomQuote(R.array.quotes_competeCompare, rhp, lhp));
        } else {
            txtMessage.setText(getRandomQuote(R.array.quotes_competeCompare, lhp, rhp));
        }
    }

    /**
     * Each quote in the array is used as a format string with two arguments: the worst player's
     * short name, then the best player's. A new Random is built on each call, and an empty array
     * would make nextInt throw.
     */
    private String getRandomQuote(final int arrayId, final Player worstScorePlayer, final Player bestScorePlayer) {
    	
        final String[] quotes = getResources().getStringArray(arrayId);
        final int i = new Random().nextInt(quotes.length);
        return String.format(quotes[i], worstScorePlayer.getNameShort(), bestScorePlayer.getNameShort());
    }

    @Override
    public void onClick(View v) {
        if (v == btnStartCompetition) {
            onStartCompetitionClicked();
        }        
    }

    /**
     * Finishing the hosting activity after starting CompeteActivity means the back button does not
     * return to this history page.
     */
    private void onStartCompetitionClicked() {
        final Activity activity = getParentActivity();
        final Intent intent = new Intent(activity, CompeteActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Nothing is loaded when the player has no picture, so the image view keeps whatever the
     * layout gives it.
     */
    private void loadPlayerPhoto(final Player player, final ImageView imageView) {
        if (!StringUtils.isEmpty(player.getPicture())) {
            AsyncImageLoader.load(player.getPicture(), imageView, new AsyncImageLoader.Visitor() {

                @Override
                public Bitmap visit(final Bitmap image) {
                    Bitmap roundedImage = null;

                    // The original bitmap is recycled once the rounded copy is made, because the
                    // returned copy takes its place. When no image arrives, the placeholder
                    // drawable is decoded and rounded instead, so the view still shows a round
                    // picture.
                    if (image != null) {
                        roundedImage = BitmapVisitor.createRoundedBitmap(getContext(), image, R.drawable.img_headstart_player);
                        image.recycle();
                    } else {
                        roundedImage = BitmapVisitor.createRoundedBitmap(getContext(), BitmapFactory.decodeResource(getResources(), R.drawable.img_headstart_player), R.drawable.img_headstart_player);

                    }

                    return roundedImage;
                }

                // No work is needed after the bitmap is delivered.
                @Override
                public void postVisit() {
                }
            });
        }    	
    }

}
