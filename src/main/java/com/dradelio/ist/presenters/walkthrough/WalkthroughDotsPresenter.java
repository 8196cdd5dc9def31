/*
 * Draws three page-indicator dots; selectIndex gives the dot at the index a blue round background
 * and every other dot a grey circle.
 */
package com.dradelio.ist.presenters.walkthrough;

import android.content.Context;
import android.view.View;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.Arrays;
import java.util.List;

public class WalkthroughDotsPresenter extends Presenter {
	@UiField private View vDot0;
	@UiField private View vDot1;
	@UiField private View vDot2;
	
	/**
	 * Field initializers run after the superclass constructor returns, so this list holds the
	 * three dot fields as they stand then, in order 0 to 2.
	 */
	private final List<View> dots = Arrays.asList(vDot0, vDot1, vDot2);

	public WalkthroughDotsPresenter(Context ctx) {
		super(ctx, R.layout.presenter_walkthrough_dots);
	}
	
	public void selectIndex(int index) {
		for(int i = 0; i < dots.size(); i++) {
			View dot = dots.get(i);
			// An index outside 0..2 leaves every dot grey.
			if(i == index) {
				dot.setBackgroundResource(R.drawable.bg_blue_round);
			}
			else {
				dot.setBackgroundResource(R.drawable.bg_grey_circle);
			}
		}
	}
}
