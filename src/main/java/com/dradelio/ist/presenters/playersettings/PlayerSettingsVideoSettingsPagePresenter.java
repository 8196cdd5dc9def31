/*
 * Two switches that mirror the video auto-download and cellular-data settings. Each switch is set
 * from Settings before its listener is attached, so setting the initial value writes nothing back,
 * and every later toggle writes the new value straight to Settings.
 */
package com.dradelio.ist.presenters.playersettings;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dradelio.ist.R;
import com.dradelio.ist.Settings;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

public class PlayerSettingsVideoSettingsPagePresenter
		extends PagePresenter
		implements CompoundButton.OnCheckedChangeListener {
	
	@UiField private Switch swAutoDownload;
	@UiField private Switch swCellularData;
	
	
	public PlayerSettingsVideoSettingsPagePresenter(Context ctx) {
		super(ctx, R.layout.presenter_video_settings);
		
		// Load the setting's current status and listen to switch events.
		swAutoDownload.setChecked(Settings.isVideoAutoDownloadEnabled());
		swCellularData.setChecked(Settings.isVideoUseCellularDataEnabled());
		swAutoDownload.setOnCheckedChangeListener(this);
		swCellularData.setOnCheckedChangeListener(this);
	}
	
	
	//==================================================================================
	// CompoundButton.OnCheckedChangeListener
	//==================================================================================
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One listener serves both switches, and the switch is chosen by reference. Any other
		// button is ignored.
		if (buttonView == swAutoDownload) {
			onAutoDownloadChanged(isChecked);
		} else if (buttonView == swCellularData) {
			onCellularDataChanged(isChecked);
		}
	}
	
	
	private void onAutoDownloadChanged(boolean isChecked) {
		Settings.setVideoAutoDownloadEnabled(isChecked);
	}
	
	
	private void onCellularDataChanged(boolean isChecked) {
		Settings.setVideoUseCellularDataEnabled(isChecked);
	}
	
}
