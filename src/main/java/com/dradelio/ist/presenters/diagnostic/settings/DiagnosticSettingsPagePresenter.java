/*
 * Builds the diagnostic settings page and keeps the stored Settings in step with its controls.
 * Construction creates four switch rows and one enum spinner row. initOptions seeds each row from
 * the current Settings values and places the rows in two sections: the switches under a Settings
 * header, and the application mode row in a section without a header. The page is the delegate for
 * every row. Switch toggles are routed by item identity to the matching Settings setter, and a
 * spinner selection stores the chosen ApplicationMode.
 */
package com.dradelio.ist.presenters.diagnostic.settings;

import android.content.Context;

import com.dradelio.ist.R;
import com.dradelio.ist.Settings;
import com.dradelio.ist.model.type.ApplicationMode;
import com.dradelio.ist.presenters.SimpleHeaderPresenter;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;

public class DiagnosticSettingsPagePresenter extends ListPresenter implements
        DiagnosticSettingsItemPresenter.Delegate,
        DiagnosticSettingsSpinnerItemPresenter.Delegate<ApplicationMode>{

    private final PresenterListAdapter<DiagnosticSettingsItemPresenter> sectionSettings = new PresenterListAdapter<DiagnosticSettingsItemPresenter>();
    private final PresenterListAdapter<DiagnosticSettingsSpinnerItemPresenter> sectionAppMode = new PresenterListAdapter<DiagnosticSettingsSpinnerItemPresenter>();
    /**
     * Field initializers run after the ListPresenter constructor returns, so getContext() here
     * already yields the context passed to super. Each row receives this page as its delegate.
     */
    private final DiagnosticSettingsItemPresenter                              mockedDeviceItem = new DiagnosticSettingsItemPresenter(getContext(), "Mocked Device", this);
    private final DiagnosticSettingsItemPresenter                              deviceFilteringItem = new DiagnosticSettingsItemPresenter(getContext(), "Device Filtering", this);
    private final DiagnosticSettingsItemPresenter                              deviceBLEItem = new DiagnosticSettingsItemPresenter(getContext(), "Prefer BLE Scan", this);
    private final DiagnosticSettingsItemPresenter                              googleGlassIntegrationItem = new DiagnosticSettingsItemPresenter(getContext(), "Google Glass Integration", this);
    private final DiagnosticSettingsSpinnerItemPresenter<ApplicationMode>      applicationModeItem = new DiagnosticSettingsSpinnerItemPresenter<ApplicationMode>(getContext(), "Application Mode", ApplicationMode.class, this);

    public DiagnosticSettingsPagePresenter(Context context) {
        super(context, R.layout.page_settings);

        // initOptions uses the item fields. They are already set at this point, because field
        // initializers run before the rest of the constructor body.
        initOptions();
    }

    private void initOptions() {
        this.sectionSettings.setHeader(new SimpleHeaderPresenter(getContext(), "Settings"));
        // Each row is seeded before it is added, so its first initView shows the stored value
        // instead of the default false.
        this.mockedDeviceItem.setEnabled(Settings.isMockedDeviceEnabled());
        this.sectionSettings.add(this.mockedDeviceItem);
        this.deviceFilteringItem.setEnabled(Settings.isDeviceFilteringEnabled());
        this.sectionSettings.add(this.deviceFilteringItem);
        this.deviceBLEItem.setEnabled(Settings.isBLEScanEnabled());
        this.sectionSettings.add(this.deviceBLEItem);
        this.googleGlassIntegrationItem.setEnabled(Settings.isGoogleGlassEnabled());
        this.sectionSettings.add(this.googleGlassIntegrationItem);

        addSection(this.sectionSettings);

        // Seeding the spinner with the stored mode lets its initView select that constant, rather
        // than leaving the spinner on whatever entry it shows by default.
        this.applicationModeItem.setValue(Settings.getApplicationMode());
        this.sectionAppMode.add(this.applicationModeItem);
        addSection(this.sectionAppMode);
    }

    @Override
    public void onCheckedChanged(DiagnosticSettingsItemPresenter item, boolean isChecked) {
        // Rows are matched by reference against the four fields. A call for any other item matches
        // none of them and changes nothing.
        if (item == this.mockedDeviceItem)
            Settings.setMockedDeviceEnabled(isChecked);
        else if (item == this.deviceFilteringItem)
            Settings.setDeviceFilteringEnabled(isChecked);
        else if (item == this.deviceBLEItem)
            Settings.setBLEScanEnabled(isChecked);
        else if (item == this.googleGlassIntegrationItem) {
            setGoogleGlassEnabled(isChecked);
        }
    }

    private void setGoogleGlassEnabled(boolean isChecked) {
        Settings.setGoogleGlassEnabled(isChecked);
        // The event is fired only after the new value is stored, so any handler that reads
        // Settings sees the updated value.
        EventBus.fire("event_glass_settings_updated");
    }

    @Override
    public void onItemSelected(DiagnosticSettingsSpinnerItemPresenter<ApplicationMode> item, ApplicationMode value) {
        // value is null when the spinner reports nothing selected, and it is passed to Settings
        // unchanged.
        Settings.setApplicationMode(value);
    }
}
