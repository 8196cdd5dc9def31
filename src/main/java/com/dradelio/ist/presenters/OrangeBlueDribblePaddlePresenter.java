package com.dradelio.ist.presenters;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;

/**
 * A PaddlePresenter which handles dribble record and draws a blue paddle for the player's name
 */
public class OrangeBlueDribblePaddlePresenter extends OrangeWhiteDribblePaddlePresenter {

	private long currentDribble;

	public OrangeBlueDribblePaddlePresenter(Context context) {
		super(context);
	}
	
	public void onDribblingRecord(DribblingRecord dribblingRecord) {

		// Total dribbles divided by 10, so 125 gives 12. This overwrites any points added since
		// the last record.
		currentDribble = dribblingRecord.getTotalDribbles() / 10L;
		setCurrentDribble(currentDribble);
	}

	@Override
	protected int getFrozenPaddleImageId() {
		return R.drawable.img_blue_paddle;
	}
	
	/**
	 * Returns the initials of the first two words, or else the first two characters, uppercased:
	 * "ab cd" gives "AC", "xyz" gives "XY". A null player or empty name gives "".
	 */
	private String getPaddleName(Player player) {
		String name = "";

		if (player != null
				&& player.getName() != null
				&& !player.getName().isEmpty()) {
			name = player.getName();
			
			String[] nameParts = name == null ? null : name.split("\\s+");
			
			if (nameParts != null 
					&& nameParts.length >= 2 
					&& nameParts[0].length() > 0 
					&& nameParts[1].length() > 0) {
				
				// use the first non-space character from each part of the name
				name = String.format("%c%c", nameParts[0].charAt(0), nameParts[1].charAt(0));
			}
			else {
				// use the first two characters of the name as given
				if (name.length() >= 2)
					name = name.substring(0, 2);
			}
		}

		return name.toUpperCase();
	}

	/**
	 * The current paddle is frozen before the new player's paddle starts.
	 */
	public void setPlayer(Player player) {
		// freeze the current paddle
		freezeCurrentPaddle();
		currentDribble = 0;
		
		// start a new paddle with the player's name
		startPaddle(getPaddleName(player));
	}
	
	/**
	 * Points add to the count already divided by 10. The next dribbling record replaces the sum.
	 */
	public void addPoints(int points) {
		
		// keep track of current dribble
		currentDribble += points;
		
		setCurrentDribble(currentDribble);
	}
	
	/**
	 * Get the y-position for the current paddle
	 */
	public int getCurrentPaddleY() {
		
		// Relies on the view being laid out. Before layout getHeight is 0.
		Drawable bgOrangePaddle = getContext().getResources().getDrawable(R.drawable.img_orange_paddle);
		return getView().getHeight()
				- getBottomMargin(currentDribble)
				- bgOrangePaddle.getIntrinsicHeight();
	}
}
