/*
 * A player row in the compete history list that holds the player, a won count, a lost count and a
 * checkbox selection. The page sets the player and the counts through the setters and reads the
 * selection back. initView copies the current values into the row's views each time it runs.
 */
package com.dradelio.ist.presenters.history.compete;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class CompeteHistoryItemPresenter extends ItemPresenter {

	/**
	 * Kept in the presenter rather than read from the checkbox, so the selection outlives any
	 * rebinding of the view.
	 */
	private boolean             selected = false;

    private Player player;

    private int					win;
    private int					lost;
    
    public CompeteHistoryItemPresenter(final Context context) {
        super(context, R.layout.list_compete_history_item);
    }

    @Override
    protected void initView(View view) {
    	final TextView txtName = (TextView)view.findViewWithTag("txtName");
    	final TextView txtWin = (TextView)view.findViewWithTag("txtWin");
    	final TextView txtLost = (TextView)view.findViewWithTag("txtLost");
    	final CheckBox chkBox = (CheckBox)view.findViewWithTag("chkBox");
    	
    	// With no player set, the name view keeps its layout text, while the counts always show
    	// and start at 0.
    	if (player != null) {
    		txtName.setText(player.getName());
    	}
    	txtWin.setText(Integer.toString(win));
    	txtLost.setText(Integer.toString(lost));

        // The click listener flips the flag. setChecked below does not fire a click, so restoring
        // the state does not toggle it back.
        chkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selected = !selected;
            }
        });
        chkBox.setChecked(selected);
    }

	public Player getPlayer() {
		return player;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	public int getWin() {
		return win;
	}

	public void setWin(int win) {
		this.win = win;
	}

	public int getLost() {
		return lost;
	}

	public void setLost(int lost) {
		this.lost = lost;
	}

	public boolean isSelected() {
		return selected;
	}
    
}
