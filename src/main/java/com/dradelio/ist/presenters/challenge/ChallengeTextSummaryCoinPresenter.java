/*
 * Shows a player's name and a score in a coin-style summary header, and fills a player icon with a
 * rounded copy of the player's picture once it loads. The constructor stores the player and score
 * first and only then fills the widgets, so both are set before setupViews reads them.
 */
package com.dradelio.ist.presenters.challenge;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.visitor.BitmapVisitor;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

public class ChallengeTextSummaryCoinPresenter extends Presenter {

	// Data.
	
	private final Player player;
	private final int score;

	// Constructor.

    public ChallengeTextSummaryCoinPresenter(Context ctx, Player player, int score) {
    	
    	super(ctx, R.layout.presenter_challenge_text_summary_header_coin);
    	
    	this.player = player;
    	this.score = score;
        
        // setupViews reads the widget fields, so they must already hold views when super returns;
        // they are declared without initializers, so nothing in this class reassigns them after
        // super.
        setupViews();
    }

    // Widgets.
    
    @UiField private TextView txtCoinTop;
    @UiField private TextView txtCoinMid;
    @UiField private ImageView imgPlayerIcon;
    
    // Setup.
    
    private void setupViews() {

        txtCoinTop.setText(player.getName());
        txtCoinMid.setText(Integer.toString(score));
        
        loadImage();
    }
    
    // User picture.

    private void loadImage() {

        // With no picture URL nothing is loaded, and the icon keeps whatever the layout gives it.
        if ( ! StringUtils.isEmpty(player.getPicture())) {
        	
            // The loader is handed a throwaway ImageView; the visitor puts the result into
            // imgPlayerIcon instead.
            final ImageView img = new ImageView(getContext());

    		AsyncImageLoader.load(player.getPicture(), img, new AsyncImageLoader.Visitor() {

    		    @Override
    		    public Bitmap visit(Bitmap image) {

    		        // A failed load passes null, which leaves the icon untouched; the bitmap is
    		        // returned unchanged either way.
    		        if (image != null) {
    		        	
    		        	imgPlayerIcon.setImageBitmap(BitmapVisitor.createRoundedBitmap(getContext(), image, R.drawable.img_circle_player));
    		        	imgPlayerIcon.invalidate();
    		        }

    		        return image;
    		    }

    		    @Override
    		    public void postVisit() {
    		        // Nothing to do.
    		    }
    		});
        }
    }
}
