/*
 * A list row for one social network, showing its title, its icon and whether it is linked. The
 * title and icon are resource ids fixed at construction. The linked flag and name can change and
 * are read when initView binds the row, so callers set them and then refresh the list to redraw.
 */
package com.dradelio.ist.presenters.playersettings;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class PlayerSettingsSocialItemPresenter extends ItemPresenter {
	
	private final int title;
	private final int icon;
	private boolean linked;
	private String name;
	
	public PlayerSettingsSocialItemPresenter(
			Context context,
			int title,
			int icon) {
		super(context, R.layout.list_player_settings_social_item);
		this.title = title;
		this.icon = icon;
	}
	
	
	@Override
	protected void initView(View view) {
		// Views are found by tag, not by id, so the row layout must carry each of these five tags.
		TextView txtTitle = (TextView) view.findViewWithTag("txtTitle");
		TextView txtTapToLink = (TextView) view.findViewWithTag("txtTapToLink");
		TextView txtLinked = (TextView) view.findViewWithTag("txtLinked");
		ImageView imgLinked = (ImageView) view.findViewWithTag("imgLinked");
		ImageView imgIcon = (ImageView) view.findViewWithTag("imgIcon");

		txtTitle.setText(title);
		imgIcon.setImageResource(icon);
		// Linked shows the "linked to name" text and hides the tap-to-link prompt; unlinked does
		// the reverse. Both branches set both visibilities and the status image, so a row drawn in
		// one state fully switches to the other.
		if (linked) {
			txtLinked.setText(
				getString(R.string.activityPlayerSettings_linkedToName, name));
			txtLinked.setVisibility(View.VISIBLE);
			txtTapToLink.setVisibility(View.GONE);
			imgLinked.setImageResource(R.drawable.ic_social_linked);
		} else {
			txtLinked.setVisibility(View.GONE);
			txtTapToLink.setVisibility(View.VISIBLE);
			imgLinked.setImageResource(R.drawable.ic_social_unlinked);
		}
	}


	public boolean isLinked() {
		return linked;
	}


	public void setLinked(boolean linked) {
		this.linked = linked;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}
	
}
