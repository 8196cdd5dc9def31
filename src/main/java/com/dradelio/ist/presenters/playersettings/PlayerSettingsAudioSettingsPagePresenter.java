/*
 * Shows two switches for audio options, starts each from its stored value in Settings, and writes
 * every later toggle straight back through the matching Settings setter. One listener serves both
 * switches and tells them apart by comparing the sender with each field.
 */
package com.dradelio.ist.presenters.playersettings;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dradelio.ist.R;
import com.dradelio.ist.Settings;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

public class PlayerSettingsAudioSettingsPagePresenter extends PagePresenter
    implements CompoundButton.OnCheckedChangeListener {

  @UiField private Switch swCoachVoice;
  @UiField private Switch swVocalizeNumbers;
  
  public PlayerSettingsAudioSettingsPagePresenter(Context context) {
    super(context, R.layout.presenter_audio_settings);
    
    swCoachVoice.setChecked(Settings.isAudioCoachVoiceEnabled());
    swVocalizeNumbers.setChecked(Settings.isAudioVocalizeNumbersEnabled());

    // The listeners are attached only after the initial setChecked calls, so loading the stored
    // values does not write those same values back to Settings.
    swCoachVoice.setOnCheckedChangeListener(this);
    swVocalizeNumbers.setOnCheckedChangeListener(this);
    
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (buttonView == swCoachVoice) {
      onCoachVoiceChanged(isChecked);
    }
    else if (buttonView == swVocalizeNumbers) {
      onVocalizeNumbersChanged(isChecked);
    }
  }
  
  private void onCoachVoiceChanged(boolean enabled) {
    Settings.setAudioCoachVoiceEnabled(enabled);
  }

  private void onVocalizeNumbersChanged(boolean enabled) {
    Settings.setAudioVocalizeNumbersEnabled(enabled);
  }

}
