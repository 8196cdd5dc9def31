/*
 * Runs the ball settings page. It keeps a Bluetooth discovery loop going while the page is shown,
 * draws the connected, connecting or disconnected state, and lists other discovered balls on a
 * rack the user can tap to connect. Swiping the ball down disconnects it. Discovery callbacks,
 * event-bus events and user actions all funnel into refresh(), which redraws from DeviceFacade
 * state and devicesDiscovered. Once a ball is connected, the page either hands off to its delegate
 * after a short delay or launches the firmware update activity, whose result restarts or ends the
 * flow. The running, connecting and updatingFirmware flags gate which of these steps may run, and
 * aboutToEnter must precede aboutToLeave for discovery and events to be paired.
 */
package com.dradelio.ist.presenters.ballsettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviria.model.type.ConnectionState;
import com.lorviria.model.type.PowerLevelType;
import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.Settings;
import com.dradelio.ist.activities.FirmwareActivity;
import com.dradelio.ist.controllers.firmware.FirmwareOEMVersionSpecsVisitor;
import com.dradelio.ist.device.DeviceBatteryFacade;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceFacade.Callback;
import com.dradelio.ist.device.OnCompletionListener;
import com.dradelio.ist.device.result.DeviceConnectionResult;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.type.ReconnectionState;
import com.dradelio.ist.monitor.device.DeviceMonitor;
import com.dradelio.ist.presenters.connection.DeviceEnumerator;
import com.dradelio.ist.presenters.connection.DeviceEnumerator.Status;
import com.dradelio.ist.widget.WidgetHolder;
import com.dradelio.ist.widget.WidgetHolder.OnSizeChangedListener;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.CollectionUtils;
import com.dradelio.libdroid.tools.ScaleUtils;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class BallSettingsPagePresenter extends PagePresenter implements
		EventHandler, DeviceEnumerator.Delegate, BallPresenter.Delegate,
		ViewSwiperAnimated.Delegate,
		BallSettingsEditPagePresenter.Delegate, OnClickListener {
	private static final String TAG = BallSettingsPagePresenter.class.getSimpleName();
	
	//////////////////////////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////////////////////////
	private static final int ON_BALL_CONNECTION_DELAY = 800;
	
	//////////////////////////////////////////////////////////////////////
	// Public Types
	//////////////////////////////////////////////////////////////////////
	public interface Delegate {
		/**
		 * Called once a ball is connected and its firmware is current, either 800 ms after
		 * onBallConnection or straight from onActivityResult after a successful firmware update.
		 */
		void onBallConnection();
	}

    //////////////////////////////////////////////////////////////////////
    // Instance Fields
    //////////////////////////////////////////////////////////////////////
    @UiField
    private TextView txtSwipeHint;
    @UiField
    private TextView txtTitle;
    @UiField
    private TextView txtState;
    @UiField
    private TextView txtBattery;
    @UiField
    private TextView txtBallName;
    @UiField
    private FrameLayout frmInstructions;
    @UiField
    private LinearLayout lytBallInfo;
    @UiField
    private ImageView imgBattery;
    @UiField
    private FrameLayout frmBallWidget;
    @UiField
    private FrameLayout frmContainer;
    /**
     * imgBall is both the target of the swipe-down gesture and the only view onClick reacts to.
     */
    @UiField
    private ImageView imgBall, imgArrowLeft, imgArrowRight;
    /**
     * Its width is compared with lytBalls in refresh to decide whether the right scroll arrow is
     * shown.
     */
    @UiField
    private HorizontalScrollView scrBallRack;
    /**
     * lytBalls holds exactly the views of the BallPresenters in devicesOnRack, and lytBallRack is
     * hidden when there are none to show.
     */
    @UiField
    private LinearLayout lytBallRack, lytBalls;

	/**
	 * May be null; without a delegate a connection only triggers the firmware check and the page
	 * keeps its own state.
	 */
	private final Delegate delegate;
	
	/**
	 * Device enumerator.
	 */
    private final DeviceEnumerator deviceEnumerator = new DeviceEnumerator(this);
    
    /**
     * Collection of discovered devices.
     */
    private final ArrayList<Device> devicesDiscovered = new ArrayList<Device>();
    
    /**
     * Collection of devices to be removed from
     * device rack after discovery is complete.
     */
    private final HashSet<Device> devicesToRemoveFromScan = new HashSet<Device>();
    
    /**
     * Collection of currently displayed devices.
     */
    private final HashMap<Device,BallPresenter> devicesOnRack = new HashMap<Device,BallPresenter>();
    
    /**
     * Ball settings instruction presenter.
     */
    private final BallSettingsInstructionPresenter instructionPresenter;
    
    /**
     * Address of the device that was just disconnected.
     */
    private String previouslyConnectedDeviceAddress;
    
    /**
     * Handler.
     */
    private final Handler handler = new Handler();
    
    /**
     * Flags.
     */
    private boolean running = false, connecting = false, updatingFirmware = false;
    
    /**
     * Ball swipe handler.
     */
    private final ViewSwiperAnimated viewSwiper;
    /**
     * Never below 1, and widgets are rescaled only when it is above 1.
     */
    private final float scaleRatio;
	
	//////////////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////////////
	public BallSettingsPagePresenter(Context context, Delegate delegate) {
		// The next lines already use frmInstructions, frmBallWidget, frmContainer and imgBall, so
		// those views must be available once the superclass constructor returns.
		super(context, R.layout.page_ball_settings);
		
		this.delegate = delegate;
		
		// Instantiate instruction presenter
		instructionPresenter = new BallSettingsInstructionPresenter(context);
		// Whether this view or lytBallInfo is visible is switched by startInstructions and
		// stopInstructions.
		frmInstructions.addView(instructionPresenter.getView());
		
		// Set ball widget scale ratio
		scaleRatio = Math.max(ScaleUtils.getScaleRatio(getContext()), 1);
		scaleWidgets();

		// Set up ball swipe
		viewSwiper = new ViewSwiperAnimated(frmContainer, imgBall, scaleRatio, this);
	}
	
	/**
	 * Wraps the frame's first child in a WidgetHolder and waits for its first size report. It then
	 * scales the whole frame, with the pivot on the gravity edge, and adds the growth as a margin
	 * on the opposite side so the layout reserves room. For example, h = 100 and a ratio of 1.5
	 * give deltaY = 50; with top gravity that becomes bottomMargin 50 and pivotY 0.
	 */
	private void scaleWidget(final FrameLayout frm, final float scaleRatio, final int gravity) {
		// An empty frame has nothing to wrap and is left unscaled.
		if (frm.getChildCount() <= 0) {
			return;
		}
		
		final View view = frm.getChildAt(0);
		// Captured before the children are removed. The cast assumes the parent layout gives the
		// frame margin parameters.
		final MarginLayoutParams layoutParams = (MarginLayoutParams)frm.getLayoutParams();
		frm.removeAllViews();
		final WidgetHolder widgetHolder = new WidgetHolder(frm.getContext(), view);
		frm.addView(widgetHolder, new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
		widgetHolder.setOnSizeChangedListener(new OnSizeChangedListener() {
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
				// Extra pixels the scaled frame covers beyond its laid-out size; truncated to int.
				final int deltaX = (int)(w * (scaleRatio - 1));
				final int deltaY = (int)(h * (scaleRatio - 1));
					
				if (verticalGravity == Gravity.BOTTOM) {
					frm.setPivotY(h);
					layoutParams.topMargin = deltaY;
				} else if (verticalGravity == Gravity.CENTER_VERTICAL) {
					frm.setPivotY(h / 2);
				} else {
					// Top gravity (and any unmatched value) grows downward from the top edge, so
					// space is reserved below.
					layoutParams.bottomMargin = deltaY;
					frm.setPivotY(0);
				}
				if (horizontalGravity == Gravity.RIGHT) {
					layoutParams.leftMargin = deltaX;
					frm.setPivotX(w);
				} else if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
					frm.setPivotX(w / 2);
				} else {
					layoutParams.rightMargin = deltaX;
					frm.setPivotX(0);
				}

				frm.setScaleX(scaleRatio);
				frm.setScaleY(scaleRatio);
				frm.setLayoutParams(layoutParams);
				// Detaching after the first callback applies the scaling once; later size changes
				// would otherwise add margins again.
				widgetHolder.setOnSizeChangedListener(null);
			}
		});
	}
	
	private void scaleWidgets() {
		// Only the ball widget frame is scaled, centred horizontally and anchored to the top.
		if (scaleRatio > 1) {
			scaleWidget(frmBallWidget, scaleRatio, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION: PagePresenter
	//////////////////////////////////////////////////////////////////////
	@Override
	public void aboutToEnter() {
		// start() runs before events are registered and already calls refresh(), so the page shows
		// current state without waiting for an event.
		start();
		registerEvents();
		super.aboutToEnter();
	}
	
	private void start() {
		// The running flag makes repeated calls harmless and prevents a second discovery from
		// being started.
		if (!running) {
			running = true;
			refresh();
			startDiscovery();
		}
	}
	
	private void stop() {
		if (running) {
			running = false;
			stopDiscovery();
		}
	}
	
	private void registerEvents() {
		// Every one of these events is handled the same way, by a full refresh.
		EventBus.registerEventHandler("event_device_connected", this);
		EventBus.registerEventHandler("event_device_connecting", this);
		EventBus.registerEventHandler("event_device_disconnected", this);
		EventBus.registerEventHandler("event_device_initializing", this);
		EventBus.registerEventHandler("event_device_renamed", this);
	}

	@Override
	public void aboutToLeave() {
		stop();
		EventBus.unregisterEventHandler(this);
		super.aboutToLeave();
	}
	
	@Override
    public void addMenuOptions(Menu menu) {
		// The Edit item exists only if connected when the menu is built; refresh calls
		// invalidateOptionsMenu so the menu follows connection changes.
		if (DeviceFacade.isConnected()) {
    		MenuItem item = menu.add(getString(R.string.activityBallSettings_edit));
	    	item.setIcon(R.drawable.edit_icon_active);
	        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	        item.setOnMenuItemClickListener(new OnMenuItemClickListener() {
	            public boolean onMenuItemClick(MenuItem item) {
	            	final Device device = DeviceFacade.getCurrentDevice();
	            	// Checked again because the connection can drop between building the menu and
	            	// the click.
	            	if ((device != null) && DeviceFacade.isConnected()) {
	            		pushPage(new BallSettingsEditPagePresenter(getContext(), DeviceFacade.getCurrentDevice(),
	            				BallSettingsPagePresenter.this));
	            	}
	               return true;
	            }
	        });
    	}
    }
	
	//////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION: EventHandler
	//////////////////////////////////////////////////////////////////////
	public void handle(Event event) {
		// Events carry no data used here; the page simply redraws from the current facade state.
		refresh();
	}
	
	//////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION: DeviceEnumerator.Delegate
	//////////////////////////////////////////////////////////////////////
	public void onDeviceFound(Device device) {
		// Keeps the list free of duplicates as judged by Device equality.
		if (!devicesDiscovered.contains(device)) {
			devicesDiscovered.add(device);
		}
		// Seeing the device in this scan takes it off the pruning list built by startDiscovery.
		devicesToRemoveFromScan.remove(device);
		refresh();
	}
	
	/**
	 * The three failure statuses only show a toast and do not restart discovery, so the scan loop
	 * pauses until start() or disconnectBall runs it again.
	 */
	public void onDiscoveryCompleted(Status status) {
		if (status == Status.BluetoothDiscoveryFailed) {
			Toast.makeText(getContext(), getString(R.string.activityConnection_failureDiscovery), Toast.LENGTH_LONG).show();            
		} else if (status == Status.BluetoothIsMissing) {
			Toast.makeText(getContext(), getString(R.string.activityConnection_noBluetoothAdapter), Toast.LENGTH_LONG).show();       
    	} else if (status == Status.BluetoothIsOff) {
    		Toast.makeText(getContext(), getString(R.string.activityConnection_bluetoothAdapterDisabled), Toast.LENGTH_LONG).show();
    	} else {
    		// Drops devices from the previous scan that this scan did not report. For example,
    		// with A and B known and only A found again, B is removed.
    		for (final Device device : devicesToRemoveFromScan) {
				devicesDiscovered.remove(device);
			}
    		devicesToRemoveFromScan.clear();
			if (running) {
				// Either connects automatically or starts another scan, so discovery repeats
				// continuously while the page is running.
				final Device deviceToAutoConnect = getDeviceToAutoConnect();
				refresh();
				if (deviceToAutoConnect != null) {
					onConnectionRequestedToDevice(deviceToAutoConnect);
				} else {
					startDiscovery();
				}
			}
    	}
	}
	
	/**
	 * Determine if it would be correct to auto connect to the single
	 * active device.
	 * 
	 * @return the device to connect to automatically, or null. 
	 * The method returns non-null when the currently connected device
	 * is closed (yet cached by Device Facade), it is not the device
	 * that was just disconnected, and there happens to be only one
	 * device found during the discovery, matching that device.
	 */
	private Device getDeviceToAutoConnect() {
		Device device = DeviceFacade.getCurrentDevice();
		if ((device != null) && (DeviceFacade.getConnectionState() == ConnectionState.Close)
				&& !isJustDisconnectedDevice(device)
				&& (devicesDiscovered.size() == 1) && devicesDiscovered.contains(device)) {
			// Connection state is Close, just disconnected device is not on the list,
			// and there's only one device matching the currently connected one
			// in the devices found. 
		} else {
			device = null;
		}
		return device;
	}
	
	/**
	 * Returns true if the just disconnected device address
	 * matches the device specified in the <code>device</code>
	 * argument.
	 */
	private boolean isJustDisconnectedDevice(final Device device) {
		// Addresses are compared case-insensitively, and a null or empty stored address never
		// matches.
		return (device != null) && !StringUtils.isEmpty(previouslyConnectedDeviceAddress)
					&& device.getAddress().equalsIgnoreCase(previouslyConnectedDeviceAddress);
	}
	
	//////////////////////////////////////////////////////////////////////
	// Discovery
	//////////////////////////////////////////////////////////////////////
	private void startDiscovery() {
		// Every known device is marked for pruning; onDeviceFound removes the mark for each device
		// reported again.
		devicesToRemoveFromScan.addAll(devicesDiscovered);
		deviceEnumerator.startDiscovery();
		
		// If mocked device is enabled, report it as found
		if (Settings.isMockedDeviceEnabled()) {
			onDeviceFound(new Device(getString(R.string.activityConnection_mockedBasketball),
					"00:00:00:FF:FF:FF"));
		}
	}
	
	private void stopDiscovery() {
		deviceEnumerator.stopDiscovery();
	}
	
	//////////////////////////////////////////////////////////////////////
	// Refresh
	//////////////////////////////////////////////////////////////////////
	private void refresh() {
		// While the firmware activity is open, the page UI is left untouched; onActivityResult
		// clears the flag.
		if (!updatingFirmware) {
			// Rack candidates are the discovered devices minus the current device, which is shown
			// in the main ball area instead.
			final ArrayList<Device> devices = new ArrayList<Device>(devicesDiscovered);
			if (DeviceFacade.isConnected()) {
				final Device device = DeviceFacade.getCurrentDevice();
				D.ASSERT(device != null);
				if (device != null) {
					devices.remove(device);
					viewSwiper.enable();
					imgBall.setImageResource(R.drawable.img_ball_connected);
					txtTitle.setTextColor(getResources().getColor(R.color.standardOrange));
					txtTitle.setText(R.string.activityBallSettings_ballConnected);
					txtState.setText(R.string.activityBallSettings_stateConnected);
					txtBallName.setText(device.getDisplayName());
					txtBallName.setVisibility(View.VISIBLE);
					stopInstructions();
					
					// Try to get battery level
					if (imgBattery.getVisibility() == View.INVISIBLE) {
						DeviceBatteryFacade.getBatteryPercentageLevel(new OnCompletionListener<Integer>() {
							public void onCompletion(final Integer batteryLevel) {
								if (batteryLevel != null) {
									txtBattery.setVisibility(View.VISIBLE);
									txtBattery.setText(getString(R.string.activityBallSettings_batteryPercentage, batteryLevel));
									imgBattery.setVisibility(View.VISIBLE);
									imgBattery.setImageLevel(batteryLevel);
								}
							}
						});
					}
					
					// Reached on every refresh while connected, not just the first.
					onBallConnection();
				}
			} else if (DeviceFacade.isConnectedOrInitializing() || DeviceFacade.isConnecting()) {
				final Device device = DeviceFacade.getCurrentDevice();
				D.ASSERT(device != null);
				if (device != null) {
					devices.remove(device);
					viewSwiper.disable();
					imgBall.setImageResource(R.drawable.img_ball_disconnected);
					txtTitle.setTextColor(getResources().getColor(R.color.white));
					txtTitle.setText(R.string.activityBallSettings_ballConnecting);
					txtState.setText(R.string.activityBallSettings_stateConnecting);
					txtBallName.setText(device.getDisplayName());
					txtBallName.setVisibility(View.VISIBLE);
					txtBattery.setVisibility(View.INVISIBLE);
					imgBattery.setVisibility(View.INVISIBLE);
					stopInstructions();
				}
			} else {
				viewSwiper.disable();
				imgBall.setImageResource(R.drawable.img_ball_disconnected);
				txtTitle.setTextColor(getResources().getColor(R.color.white));
				// The title depends on the count: none shows the instructions, one gives the
				// single-ball text, and two or more give the multiple-ball text.
				if (devicesDiscovered.isEmpty()) {
					txtTitle.setText(R.string.activityBallSettings_ballNoneDetected);
					startInstructions();
				} else {
					stopInstructions();
					if (devicesDiscovered.size() == 1) {
						txtTitle.setText(R.string.activityBallSettings_ballDetected);
					} else {
						txtTitle.setText(R.string.activityBallSettings_ballMultipleDetected);
					}
				}
				txtState.setText(R.string.activityBallSettings_stateNotConnected);
				txtBallName.setVisibility(View.INVISIBLE);
				txtBattery.setVisibility(View.INVISIBLE);
				imgBattery.setVisibility(View.INVISIBLE);
			}
			
			lytBallRack.setVisibility(devices.isEmpty() ? View.INVISIBLE : View.VISIBLE);
			// The rack is changed only when its set differs, and existing BallPresenters are kept.
			// Removals are collected first and applied after the loop, because removing from the
			// map while iterating its entry set would throw ConcurrentModificationException.
			if (!CollectionUtils.isContentEqual(devicesOnRack.keySet(), devices)) {
				HashSet<Device> devicesToRemove = null;
				for (final Map.Entry<Device,BallPresenter> entry : devicesOnRack.entrySet()) {
					final Device device = entry.getKey();
					if (!devices.contains(device)) {
						if (devicesToRemove == null) {
							devicesToRemove = new HashSet<Device>();
						}
						devicesToRemove.add(device);
						lytBalls.removeView(entry.getValue().getView());
					}
				}
				if (devicesToRemove != null) {
					for (final Device device : devicesToRemove) {
						devicesOnRack.remove(device);
					}
				} 
				
				// New devices are appended, so the rack keeps the order in which devices first
				// appeared.
				for (final Device device : devices) {
					if (!devicesOnRack.containsKey(device)) {
						BallPresenter ballPresenter = new BallPresenter(getContext(), this, device);
						lytBalls.addView(ballPresenter.getView());
						devicesOnRack.put(device, ballPresenter);
					}
				}
			}
			
			imgArrowLeft.setVisibility(View.INVISIBLE);
			// Uses widths from the last layout pass. Before the first layout both may be 0, which
			// hides the arrow.
			imgArrowRight.setVisibility(scrBallRack.getWidth() >= lytBalls.getWidth() ? View.INVISIBLE : View.VISIBLE);
			
			// Rebuilds the menu so the Edit item tracks the connection state set above.
			getParentActivity().invalidateOptionsMenu();
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	// Instructions
	//////////////////////////////////////////////////////////////////////
	private void startInstructions() {
		// Ball info and instructions share one spot, and the isStarted checks keep one visible at
		// a time without restarting the presenter.
		if (!instructionPresenter.isStarted()) {
			lytBallInfo.setVisibility(View.GONE);
			instructionPresenter.start();
			frmInstructions.setVisibility(View.VISIBLE);
		}
	}
	
	private void stopInstructions() {
		if (instructionPresenter.isStarted()) {
			lytBallInfo.setVisibility(View.VISIBLE);
			instructionPresenter.stop();
			frmInstructions.setVisibility(View.GONE);
		}
	}
	
	
	//////////////////////////////////////////////////////////////////////
    // Ball connection and firmware
    //////////////////////////////////////////////////////////////////////
	private void onBallConnection() {
		// Clearing the address lets a later auto-connect pick this ball again.
		previouslyConnectedDeviceAddress = null;
		if (delegate != null) {
			// The first connected refresh stops discovery and event handling; later refreshes find
			// running false and skip this.
			if (running) {
				running = false;
				stopDiscovery();
				EventBus.unregisterEventHandler(this);
			}
			if (isFirmwareUpToDate()) {
				// Each refresh while connected comes here, so only the latest hand-off stays
				// pending.
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(new Runnable() {
					public void run() {
						delegate.onBallConnection();
					}
				}, ON_BALL_CONNECTION_DELAY);
			} else {
				upgradeFirmware();
			}
		} else if (!isFirmwareUpToDate()) {
			upgradeFirmware();
		}
	}
	
	private boolean isFirmwareUpToDate() {
    	return !FirmwareOEMVersionSpecsVisitor.isUpdateAvailable(getContext());
    }
	
	private void upgradeFirmware() {
        // The flag is set before stop() so that any refresh from still-registered events leaves
        // the UI alone while the update runs.
        updatingFirmware = true;
        stop();
        FirmwareActivity.startForResult(getParentActivity());
	}
	
	//////////////////////////////////////////////////////////////////////
	// BallPresenter.Delegate
	//////////////////////////////////////////////////////////////////////
	public void onDeviceClicked(Device device) {
		onConnectionRequestedToDevice(device);
	}
	
	//////////////////////////////////////////////////////////////////////
    // Implementation: User Interface.
    //////////////////////////////////////////////////////////////////////
	private void onConnectionRequestedToDevice(final Device device) {
		// Allows one connection attempt at a time; taps are ignored until the callback clears the
		// flag.
		if (!connecting) {
			stopDiscovery();
			connecting = true;
			// The device leaves the rack at once; if the attempt fails it comes back only when a
			// later scan reports it.
			devicesDiscovered.remove(device);
			DeviceFacade.connect(device, new Callback<DeviceConnectionResult>() {
				public void onResult(DeviceConnectionResult result) {
					// The callback runs on any result, success or failure, and scanning resumes
					// either way while the page is running.
					connecting = false;
					if (running) {
						startDiscovery();
					}
				}
			});
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	// PagePresenter
	//////////////////////////////////////////////////////////////////////
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Result of the firmware update activity
		if (requestCode == 34785985) {
			// Any result for this request ends the firmware phase, whatever its outcome.
			updatingFirmware = false;
			// Success while still connected continues the hand-off. Anything else turns
			// reconnection off and restarts discovery and events, since onBallConnection had
			// stopped both.
			if ((resultCode == Activity.RESULT_OK) && DeviceFacade.isConnected()) {
				if (delegate != null) {
					delegate.onBallConnection();
				} else {
					start();
				}
			} else {
				final DeviceMonitor deviceMonitor = ServicesHolder.getDeviceMonitor();
				if (deviceMonitor != null) {
					deviceMonitor.setReconnectionState(ReconnectionState.Off);
				}
				connecting = false;
				start();
				registerEvents();
			}
		}
		// Every request code is also passed on to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION: OnClickListener
	//////////////////////////////////////////////////////////////////////
	public void onClick(View view) {
		if (view == imgBall) {
			onBallClicked();
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	// Ball actions
	//////////////////////////////////////////////////////////////////////
	private void onBallClicked() {
		// Opens the edit page only for a connected ball that has a current device.
		if (DeviceFacade.isConnected() && (DeviceFacade.getCurrentDevice() != null)) {
			pushPage(new BallSettingsEditPagePresenter(getContext(), DeviceFacade.getCurrentDevice(),
					BallSettingsPagePresenter.this));
		}
	}
	
	private void disconnectBall() {
		if (DeviceFacade.isConnected()) {
			final Device connectedDevice = DeviceFacade.getCurrentDevice();
			final DeviceMonitor deviceMonitor = ServicesHolder.getDeviceMonitor();
			// The stored address stops getDeviceToAutoConnect from reconnecting straight back to
			// this ball.
			previouslyConnectedDeviceAddress = connectedDevice.getAddress();
			// Events are registered again because onBallConnection unregistered them on
			// connection.
			registerEvents();
			DeviceFacade.setPowerLevel(PowerLevelType.Disconnect);
			// Reporting the ball as found puts it on the rack immediately, before any scan
			// confirms it.
			onDeviceFound(connectedDevice);
			if (deviceMonitor != null) {
				deviceMonitor.setReconnectionState(ReconnectionState.Off);
			}
			// The restarted scan marks every known device, this one included, for pruning unless
			// the scan reports it again.
			startDiscovery();
			refresh();
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION: ViewSwiperAnimated.Delegate
	//////////////////////////////////////////////////////////////////////
	public void onDownSwipe(final View view) {
		// CURRENTLY CONNECTED DEVICE MAY BE NULL HERE
		disconnectBall();
	}
	
	/**
	 * A progress of 0 or less hides the hint; otherwise its opacity follows the progress, so 0.5
	 * shows it half opaque.
	 */
	public void onDownSwipeProgress(final float percent) {
		if (percent <= 0.0f) {
			txtSwipeHint.setVisibility(View.INVISIBLE);
			txtSwipeHint.setAlpha(0.0f);
		} else {
			txtSwipeHint.setVisibility(View.VISIBLE);
			txtSwipeHint.setAlpha(percent);
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION: BallSettingsEditPagePresenter.Delegate
	//////////////////////////////////////////////////////////////////////
	public void onDisconnectRequest() {
		// The edit page's disconnect follows the same path as a swipe down.
		disconnectBall();
	}
}
