/*
 * Fills one player's row in the head-to-head standing: the position label, wins and losses, the
 * name, and either the player's picture or a single letter standing in for it. All values are
 * written once in the constructor, and there is no way to update them later.
 */
package com.dradelio.ist.presenters.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

public class DashboardHeadToHeadStandingPlayerPresenter extends Presenter {
	
	@UiField
	private ImageView imgPlayer;
	
	@UiField
	private TextView txtLetterPlayer;
	
	@UiField
	private TextView txtNamePlayer;
	
	@UiField
	private TextView txtPosition;
	
	@UiField 
	private TextView txtWinsPlayer;
	
	@UiField
	private TextView txtLossesPlayer;
	
	private final Player player;
	private final Context ctx;
	
	public DashboardHeadToHeadStandingPlayerPresenter(Context context, Player player, String postiton, int wins, int losses) {
		super(context, R.layout.page_dashboard_htohstanding_player);
		
		this.player = player;
		// Kept so getPlayerLetter can read the string resource.
		this.ctx = context;
				
		// A null position is shown as empty text rather than passed to setText.
		txtPosition.setText(StringUtils.emptyIfNull(postiton));
		txtWinsPlayer.setText(Integer.toString(wins));
		txtLossesPlayer.setText(Integer.toString(losses));
		
		this.setPlayerData();
			
	}
	
	private void setPlayerData(){
		// With no player, the name, letter and image are left as the layout defines them.
		if (this.player != null) {
			txtNamePlayer.setText(StringUtils.emptyIfNull(this.player.getName()));
				
			// Without a picture, the letter view is made visible. With a picture, the image is
			// loaded asynchronously into imgPlayer, and the letter view keeps the layout's
			// visibility.
			if (player.getPicture() == null) {
					txtLetterPlayer.setVisibility(View.VISIBLE);
						
					txtLetterPlayer.setText(this.getPlayerLetter(this.player));
			}
			else{
					AsyncImageLoader.load(this.player.getPicture(), imgPlayer);
			}
			
		}
	}
	
	/**
	 * Returns the first character of the name. If the name starts with the model_playerShort
	 * string, every occurrence of that string is removed and the rest is trimmed before the first
	 * character is taken. An empty name, or one made only of that string and spaces, yields a
	 * single space. For example, "Ana" gives "A".
	 */
	private String getPlayerLetter(Player player) {
		
		final String name = player.getName();
		final String plr  =  ctx.getString(R.string.model_playerShort);
		
		char firstLetter = ' ';
		
		if (StringUtils.isEmpty(name) == false) {
		
			if (name.startsWith(plr)) {
				
				if (StringUtils.isEmpty(name.replace(plr, "").trim()) == false) {
					firstLetter = name.replace(plr, "").trim().charAt(0);
				}
				
			} else {
			
				firstLetter = name.charAt(0);
			}
		}
		
		return String.valueOf(firstLetter);
	}

}
