/*
 * A popup menu that lists item presenters and reports the tapped one to a delegate. The
 * constructor wires the list view's single section to a click listener, then wraps the presenter's
 * view in a PopupWindow. Callers add rows with addItem and show the window obtained from
 * getPopupWindow. On a tap the delegate is told first, and the window closes only after a short
 * delay posted on the handler.
 */
package com.dradelio.ist.presenters.playersettings;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.widget.listview.ListViewController;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

public class PlayerSettingsPopupMenuPresenter<T extends ItemPresenter>
		extends Presenter {
	
	/**
	 * Milliseconds, since postDelayed takes its delay in milliseconds, between reporting a
	 * selection and dismissing the window.
	 */
	private static final int POPUP_DISMISS_DELAY = 100;
	
	public interface Delegate<T extends ItemPresenter> {
		public void onItemSelected(T item);
	}
	
	
	@UiField private ListView lstOptions;
	
	private final Delegate<T> delegate;
	private final PopupWindow popupWindow;
	private final ListViewController lstViewController;
	private final PresenterListAdapter<T> sectionOptions =
		new PresenterListAdapter<T>();
	
	/**
	 * A no-argument Handler binds to the Looper of the constructing thread, so this presenter must
	 * be built on a thread that has one, and the dismissal runs on that thread.
	 */
	private final Handler handler = new Handler();
	
	
	public PlayerSettingsPopupMenuPresenter(
			Context context,
			Delegate<T> delegate) {
		super(context, R.layout.presenter_player_settings_popup_menu);
		
		// Save the parameters.
		this.delegate = delegate;
		
		// Create the controllers.
		lstViewController = new ListViewController(lstOptions);
		
		// Add the sections.
		lstViewController.addSection(
			sectionOptions,
			new PresenterListClickListener<T>(sectionOptions) {
				@Override public void onSelection(T selectedItem, View view) {
					PlayerSettingsPopupMenuPresenter.this.onItemSelected(selectedItem);
				}
			});
		
		// Create the popup window.
		popupWindow = createPopupWindow();
	}
	
	
	public void addItem(T item) {
		sectionOptions.add(item);
	}
	
	
	private void onItemSelected(T selectedItem) {
		delegate.onItemSelected(selectedItem);
		
		// Dismiss the popup window with a delay.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				popupWindow.dismiss();
			}
		}, POPUP_DISMISS_DELAY);
	}
	
	
	private PopupWindow createPopupWindow() {
		PopupWindow window = new PopupWindow(getContext());
		window.setContentView(getView());
		
		// Allows the window to be cancelled when users tap outside of the popup window.
		window.setOutsideTouchable(true);
		// A focusable popup receives key events such as Back, which dismisses it.
		window.setFocusable(true);
		
		// Set width and height explicitly
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		return window;
	}
	
	
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}
	
	
	/**
	 * Replaces the WRAP_CONTENT width with an explicit value; PopupWindow applies a new width the
	 * next time the window is shown.
	 */
	public void setPopupWindowWidth(int width) {
		popupWindow.setWidth(width);
	}
	
}
