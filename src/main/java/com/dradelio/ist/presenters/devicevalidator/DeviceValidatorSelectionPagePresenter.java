/*
 * Lists the three validator choices as one list section and opens the matching validator activity
 * when a row is tapped. The rows are built once in the constructor and kept in fields, so the
 * click handler can identify which one was tapped. Adding a validator needs a new field, an add
 * call and a branch in onSelectedItem.
 */
package com.dradelio.ist.presenters.devicevalidator;

import android.content.Context;
import android.view.View;

import com.dradelio.ist.R;
import com.dradelio.ist.activities.BasketballDeviceValidatorActivity;
import com.dradelio.ist.activities.PackagingDeviceValidatorActivity;
import com.dradelio.ist.activities.SensorDeviceValidatorActivity;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

public class DeviceValidatorSelectionPagePresenter extends ListPresenter {

	private final Context context;

    private final PresenterListAdapter<DeviceValidatorSelectionItemPresenter> sectionValidators =
    		new PresenterListAdapter<DeviceValidatorSelectionItemPresenter>();

    /**
     * The three row fields serve as identity keys for onSelectedItem, not just as content.
     */
    private DeviceValidatorSelectionItemPresenter itemSensorManufacturing;

	private DeviceValidatorSelectionItemPresenter itemBasketballAssembly;

	private DeviceValidatorSelectionItemPresenter itemPackagingValidation;

    public DeviceValidatorSelectionPagePresenter(Context context) {

        super(context, R.layout.page_device_validator_selection);

        this.context = context;

        setupSections();
    }

    private void setupSections() {

    	// NOTE: Create all possible device validators.
    	this.itemSensorManufacturing = new DeviceValidatorSelectionItemPresenter(context,
    			context.getString(R.string.activityDeviceValidator_sensorDeviceValidator));

    	this.itemBasketballAssembly = new DeviceValidatorSelectionItemPresenter(context,
    			context.getString(R.string.activityDeviceValidator_basketballDeviceValidator));

    	this.itemPackagingValidation = new DeviceValidatorSelectionItemPresenter(context,
    			context.getString(R.string.activityDeviceValidator_packagingDeviceValidator));

        // NOTE: Set header for a "selected" section.
    	this.sectionValidators.setHeader(new SimpleDeviceValidatorHeaderPresenter(context,
    			context.getString(R.string.activityDeviceValidator_selectValidatorHeader)));

        // NOTE: Initialize and setup a "selected" section.
        this.sectionValidators.add(itemSensorManufacturing);

        this.sectionValidators.add(itemBasketballAssembly);

        this.sectionValidators.add(itemPackagingValidation);

        // The click listener is given the same adapter it is registered for and passes the tapped
        // row on to onSelectedItem.
        addSection(sectionValidators, new PresenterListClickListener<DeviceValidatorSelectionItemPresenter>(sectionValidators) {

            @Override
            public void onSelection(DeviceValidatorSelectionItemPresenter selectedItem, View view) {

            	DeviceValidatorSelectionPagePresenter.this.onSelectedItem(selectedItem);
            }
        });
    }

    /**
     * Compares by reference with the rows created in setupSections; any other row does nothing.
     */
    private void onSelectedItem(DeviceValidatorSelectionItemPresenter item) {

        if(item == itemSensorManufacturing) {

        	SensorDeviceValidatorActivity.show(getContext());
        }
        else if(item == itemBasketballAssembly) {

        	BasketballDeviceValidatorActivity.show(getContext());
        }
        else if(item == itemPackagingValidation) {

        	PackagingDeviceValidatorActivity.show(getContext());
        }
    }
}
