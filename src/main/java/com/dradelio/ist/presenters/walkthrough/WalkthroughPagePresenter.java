/*
 * Builds a three-panel horizontal walkthrough with a dot indicator and a toolbar action that steps
 * through the panels. The constructor creates the three WalkthroughPresenter panels and the dots,
 * but the panels are added to lytPanels only once the pager is attached to a window, right after
 * its viewport width is set. Each scroll change maps the offset to a panel index, which updates
 * the dots and switches the action text between next and got it on the last panel, index 2.
 * Leaving the page stores the walkthrough visibility as false through DatastoreFacade.
 */
package com.dradelio.ist.presenters.walkthrough;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.DpVisitor;
import com.dradelio.libdroid.widget.HorizontalPagerView;
import com.dradelio.libdroid.widget.listener.OnAttachedToWindowListener;
import com.dradelio.libdroid.widget.listener.OnScrollChangedListener;

public class WalkthroughPagePresenter extends PagePresenter implements
		HasPageTitle, OnScrollChangedListener {
	@UiField
	private HorizontalPagerView pager;
	@UiField
	private LinearLayout lytPanels;
	@UiField
	private FrameLayout frmDots;

	private MenuItem item;

	private WalkthroughPresenter workoutWalkthrough;
	private WalkthroughPresenter skillTrainingWalkthrough;
	private WalkthroughPresenter settingsWalkthrough;
	private WalkthroughDotsPresenter dotsPreseneter;

	public WalkthroughPagePresenter(final Context ctx) {
		super(ctx, R.layout.page_walkthrough);
		pager.setOnScrollChangedListener(this);
		setupPresenters();
		pager.setOnAttachedToWindowListener(new OnAttachedToWindowListener() {
			@Override
			public void onAttachedToWindow(final View v) {
				// The pager's own width becomes the viewport width at attach time, before the
				// panels are added.
				pager.setViewportWidth(pager.getWidth());
				setup(v);
			}
		});
	}

	@Override
	public void aboutToLeave() {
		// Runs on every departure, so the walkthrough is marked hidden whether the user finished
		// it or left early.
		DatastoreFacade.setWalkthroughVisibility(false);

		super.aboutToLeave();
	}

	private void setup(final View v) {
		// Clearing first stops a second attach from adding the same panel views again, which
		// Android rejects because a view can have only one parent.
		lytPanels.removeAllViews();
		lytPanels.addView(workoutWalkthrough.getView());
		lytPanels.addView(skillTrainingWalkthrough.getView());
		lytPanels.addView(settingsWalkthrough.getView());
	}

	@Override
	public String getPageTitle() {
		return getString(R.string.presenterWalkthrough_title);
	}

	@Override
	public void onScrollChanged(final View scrollView, final int offsetX,
			final int offsetY, final int oldOffsetX, final int oldOffsetY) {
		// Index 2 is the last of the three panels added in setup. item is the menu item from
		// addMenuOptions, and its action view is the TextView built by getActionView.
		final int panelToDisplay = pager.getPanelForScrollOffset(offsetX);
		if (panelToDisplay == 2) {
			((TextView) item.getActionView())
					.setText(R.string.presenterWalkthrough_gotIt);
		} else {
			((TextView) item.getActionView())
					.setText(R.string.presenterWalkthrough_next);
		}
		dotsPreseneter.selectIndex(panelToDisplay);
	}

	private void setupPresenters() {
		workoutWalkthrough = new WalkthroughPresenter(getContext(),
				R.drawable.img_workout_walkthrough, getHighlitedString(
						getString(R.string.presenterWalkthrough_workoutHeader),
						getString(R.string.presenterWalkthrough_workoutHeaderBlue)),
				getHighlitedString(
						getString(R.string.presenterWalkthrough_workoutFooter),
						getString(R.string.presenterWalkthrough_workoutFooterBlue)));
		skillTrainingWalkthrough = new WalkthroughPresenter(getContext(),
				R.drawable.img_skilltrain_walkthrough, getHighlitedString(
						getString(R.string.presenterWalkthrough_skillTrHeader),
						getString(R.string.presenterWalkthrough_skillTrHeaderBlue)),
				getHighlitedString(
						getString(R.string.presenterWalkthrough_skillTrFooter),
						getString(R.string.presenterWalkthrough_skillTrFooterBlue)));
		settingsWalkthrough = new WalkthroughPresenter(getContext(),
				R.drawable.img_settings_walkthrough, getHighlitedString(
						getString(R.string.presenterWalkthrough_settingsHeader),
						getString(R.string.presenterWalkthrough_settingsHeaderBlue)),
				getHighlitedString(
						getString(R.string.presenterWalkthrough_settingsFooter),
						getString(R.string.presenterWalkthrough_settingsFooterBlue)));
		dotsPreseneter = new WalkthroughDotsPresenter(getContext());
		frmDots.addView(dotsPreseneter.getView());
	}

	private SpannableString getHighlitedString(final String text,
			final String selection) {
		final SpannableString str = new SpannableString(text);
		// Colors only the first match. For example, text "Track every workout" with selection
		// "workout" gives start 12 and end 19, and those seven characters turn walkthroughBlue. If
		// the selection is not found, the text is returned without styling.
		final int start = text.indexOf(selection);
		if (start >= 0) {
			final int end = start + selection.length();
			// Once indexOf has matched the whole selection, end is at most text.length().
			if (end <= text.length()) {
				str.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.walkthroughBlue)), start, end, 0);
			}
		}
		return str;
	}

	@Override
	public void addMenuOptions(final Menu menu) {
		// The title is empty because the action view, not the title, is what the toolbar shows.
		item = menu.add("");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setActionView(getActionView());
		// Returning true tells the menu that the click is handled; the actual stepping is done by
		// the TextView's own click listener.
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final MenuItem item) {
				return true;
			}
		});

		super.addMenuOptions(menu);
	}

	private TextView getActionView() {
		final TextView textView = new TextView(getContext());
		// 16 dp of right padding, converted to pixels for the device density.
		textView.setPadding(0, 0, DpVisitor.toPixels(16), 0);
		textView.setTextColor(getResources().getColor(R.color.walkthroughBlue));
		textView.setText(R.string.presenterWalkthrough_next);
		textView.setTextSize(18);
		textView.setAllCaps(true);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// On panels 0 and 1 a tap scrolls one panel forward. On the last panel the tap
				// removes its own listener, so a second tap cannot call showPreviousPage again,
				// and then returns to the previous page.
				if (pager.getCurrentPanel() != 2) {
					pager.scrollToPanel(pager.getCurrentPanel() + 1);
				} else {
					v.setOnClickListener(null);
					showPreviousPage();
				}
			}
		});
		return textView;
	}
}
