/*
 * Base presenter for device-validation pages: it builds a DeviceValidationMgr for a given test
 * sequence, adds an upload menu entry, and runs the dialogs and cancel flow that concrete pages
 * share. The constructor resets the shared DeviceValidatorContext and asks the manager to create a
 * fresh suite, so subclasses can read validations as soon as super returns. Subclasses give
 * feedback through showProgress/dismissProgress, showResultHint/dismissResultHint and showMessage.
 * A device chosen either in ManualConnectionPagePresenter or by a subclass goes through
 * onDeviceSelection to start validation.
 */
package com.dradelio.ist.presenters.devicevalidator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.lorviria.model.type.PowerLevelType;
import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.validator.DeviceValidationMgr;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.type.DeviceValidatorTestSequence;
import com.dradelio.ist.model.type.ReconnectionState;
import com.dradelio.ist.monitor.resource.SyncMonitor;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.network.NetworkMgr;
import com.dradelio.libdroid.presenter.ListPresenter;

public abstract class AbstractDeviceValidatorPagePresenter extends ListPresenter implements
		DeviceValidationMgr.Delegate, ManualConnectionPagePresenter.Delegate,
		EventHandler {

	/**
	 * Created in the constructor and never replaced; subclasses reach it through
	 * getDeviceValidationMgr.
	 */
	private DeviceValidationMgr deviceValidationMgr;

	/**
	 * At most one progress dialog is tracked, because showProgress dismisses the old one before
	 * creating another.
	 */
	private ProgressDialog dlgProgress;
	private Dialog resultHintDialog;
	/**
	 * Time in milliseconds of the last cancel request that showed the confirmation toast. It
	 * starts at zero, so the first request during a validation always shows the toast.
	 */
	private long lastBackPressTime;
	private Toast toast;

	public AbstractDeviceValidatorPagePresenter(DeviceValidatorContext ctx, DeviceValidatorTestSequence seq, int resource) {
		super(ctx.getContext(), resource);

		initDeviceValidationMgr(ctx, seq);		
	}
	
	/**
	 * Order matters: the context's old suite and validation list are cleared before the manager
	 * builds a new suite, so nothing from an earlier run survives. The method is final, so a
	 * subclass cannot change this step, which runs during construction.
	 */
	protected final void initDeviceValidationMgr(DeviceValidatorContext ctx, DeviceValidatorTestSequence seq) {
		deviceValidationMgr = new DeviceValidationMgr(ctx, seq, this);
		ctx.setDeviceValidationSuite(null);
		ctx.clearDeviceValidations();
		deviceValidationMgr.createDeviceValidationSuite();
	}

	protected DeviceValidationMgr getDeviceValidationMgr() {
		return deviceValidationMgr;
	}

	@Override
	public void aboutToEnter() {
		super.aboutToEnter();

		// Any live or starting connection is powered down on entry, and auto-reconnect is then
		// switched off.
		if (DeviceFacade.isConnectedOrInitializing()) {
			DeviceFacade.setPowerLevel(PowerLevelType.Disconnect);
		}
		
		// Disable auto-reconnect
		ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Off);
	}

	@Override
	public void addMenuOptions(Menu menu) {
		final MenuItem mi = menu.add(R.string.activityDeviceValidator_upload);
		// Kept in the overflow menu; the listener returns true to mark the click as handled.
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onUploadClicked();
				return true;
			}
		});
		
		super.addMenuOptions(menu);
	}
	
	protected void showMessage(int title, int message) {		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());		
		builder.setTitle(title);
		builder.setMessage(message);		
		builder.setCancelable(false);		
		builder.setPositiveButton(R.string.activityDeviceValidator_OK, null);

		AlertDialog alert = builder.create();
		alert.show();		
	}

	/**
	 * Checks run in order: no network shows the offline error, a Broken sync monitor shows its own
	 * error, and only otherwise is the upload page pushed.
	 */
	private void onUploadClicked() {
		final SyncMonitor monitor = ServicesHolder.getSyncMonitor();

		if (!NetworkMgr.isUp()) {			
			showMessage(R.string.activityDeviceValidator_error, R.string.activityDeviceValidator_offline);
			
		} else if (monitor.getState() == SyncMonitor.MonitorState.Broken) {
			showMessage(R.string.activityDeviceValidator_error, R.string.activityDeviceValidator_syncMonitorBroken);
			
		} else {
			pushPage(new DeviceValidatorUploadResultsPagePresenter(getContext()));
		}
	}

	protected void showProgress(String message) {
		showProgress(message, null);
	}

	/**
	 * Without a handler, the dialog keeps the non-cancelable default of ProgressDialog.show; with
	 * a handler it can be cancelled by back but not by touching outside. Any exception while
	 * showing is swallowed, which leaves dlgProgress null.
	 */
	protected void showProgress(String message, DialogInterface.OnCancelListener handler) {
		try {
			dismissProgress();

			dlgProgress = ProgressDialog.show(getContext(), "", message, true);
			if (handler != null) {
				// Have dialog closed when action is canceled.
				dlgProgress.setCancelable(true);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setOnCancelListener(handler);
			}

		} catch (Exception e) {
		}
	}

	protected void dismissProgress() {
		if (dlgProgress != null) {

			try {
				dlgProgress.dismiss();
			} catch (Exception e) {
			}
		}
		
		// Cleared even when dismiss throws, so a later call never touches a stale dialog.
		dlgProgress = null;
	}

	/**
	 * Outside a validation this only hides the toast. During one, a first request shows a toast
	 * and stamps the time, and a second request within 4000 ms cancels. Example: a request at
	 * 10000 ms shows the toast; one at 12500 ms cancels, since 10000 is not below 8500; one at
	 * 15000 ms would instead show the toast again.
	 */
	public void onRequestToCancel() {
		if (!deviceValidationMgr.isValidating()) {
			removeToast();

		} else {
			// A second request within 4 seconds is needed to confirm canceling.
			if (lastBackPressTime < System.currentTimeMillis() - 4000) {
				toast = Toast.makeText(getContext(), R.string.activityDeviceValidator_confirmCancelValidation,
						Toast.LENGTH_LONG);
				toast.show();

				lastBackPressTime = System.currentTimeMillis();

			} else {
				removeToast();
				
				// Display a progress dialog while canceling takes place.
				String message = getContext().getString(R.string.activityDeviceValidator_cancelingValidation);
				showProgress(message);

				// The progress dialog stays up until a subclass dismisses it, for example in
				// DeviceValidatorBasketballPagePresenter.onFinish.
				deviceValidationMgr.cancel();
			}
		}
	}
	
	protected void removeToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	public boolean isValidating() {
		return deviceValidationMgr.isValidating();
	}

	public void manualSelectBall() {
		pushPage(new ManualConnectionPagePresenter(getContext(), this));
	}

	@Override
	public void onDeviceSelection(Device device) {
		// Selections are ignored unless the manager is in the Init state, so picking a device
		// while a validation runs does not start another one.
		if (deviceValidationMgr.getState() == DeviceValidationMgr.State.Init) {
			deviceValidationMgr.setDevice(device);
			deviceValidationMgr.start();
		}
	}	
	
	protected void dismissResultHint() {
		if (resultHintDialog != null) {
			resultHintDialog.dismiss();
			resultHintDialog = null;
		}
	}
	
	/**
	 * The new dialog is created before the previous hint is dismissed and is then stored, so
	 * resultHintDialog refers to the most recently shown hint.
	 */
	protected void showResultHint(boolean passed) {
		final Dialog dlg = new Dialog(getContext());

		dismissResultHint();
		
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (passed) {
			dlg.setContentView(R.layout.hint_device_validator_passed);
		} else {
			dlg.setContentView(R.layout.hint_device_validator_failed);
		}		
		dlg.show();
		
		resultHintDialog = dlg;		
	}

}
