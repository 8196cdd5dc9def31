/*
 * One walkthrough panel: the constructor puts the given drawable resource in the image and sets
 * the header and footer text. Any spans in that text are kept, such as the highlight color that
 * WalkthroughPagePresenter applies.
 */
package com.dradelio.ist.presenters.walkthrough;

import android.content.Context;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class WalkthroughPresenter extends Presenter {
	@UiField private ImageView imgPic;
	@UiField private TextView txtHeader;
	@UiField private TextView txtFooter;

	public WalkthroughPresenter(Context ctx, int imageId, SpannableString headerText, SpannableString footerText) {
		super(ctx, R.layout.presenter_walkthrough);
		
		imgPic.setImageResource(imageId);
		txtHeader.setText(headerText);
		txtFooter.setText(footerText);
	}
}
