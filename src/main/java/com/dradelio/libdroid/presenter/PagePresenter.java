/*
 * Adds to Presenter empty lifecycle hooks for subclasses and thin forwards to the host activity.
 * getParentActivity casts the context to Activity. getController casts it further to
 * AbstractActivity, and the navigation methods cast it to NavigationActivity. A context of the
 * wrong type makes the matching call throw ClassCastException. Messages are toasts: errors stay
 * long, plain messages short.
 */
package com.dradelio.libdroid.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dradelio.libdroid.activity.AbstractActivity;
import com.dradelio.libdroid.activity.NavigationActivity;
import com.dradelio.libdroid.controller.Controller;

/**
 * One page of a NavigationActivity stack; the context is the host activity. The lifecycle hooks
 * do nothing here; navigation goes through the host.
 */
public class PagePresenter extends Presenter {
    // ===========================================================
    // Constructors
    // ===========================================================

    public PagePresenter(Context context, int layoutId) {
        // The context must be the host activity, because every host and navigation method casts
        // it.
        super(context, layoutId);
    }

    protected PagePresenter(View view) {
        super(view);
    }

    // ===========================================================
    // Lifecycle hooks
    // ===========================================================

    public void aboutToEnter() {
    }

    /**
     * Empty by default, like every hook here; subclasses override only the ones they need.
     */
    public void aboutToLeave() {
    }

    public void onShow() {
    }

    public void addMenuOptions(Menu menu) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // ===========================================================
    // Host
    // ===========================================================

    public Activity getParentActivity() {
        // An application or other non-Activity context makes this cast, and every host method
        // built on it, throw ClassCastException.
        return (Activity) getContext();
    }

    public void finishParentActivity() {
        getParentActivity().finish();
    }

    public <T extends Controller> T getController(Class<T> controllerClass) {
        // Requires the host to extend AbstractActivity, which does the controller lookup by class.
        return ((AbstractActivity) getParentActivity()).getController(controllerClass);
    }

    public void startActivity(Intent intent) {
        getParentActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        getParentActivity().startActivityForResult(intent, requestCode);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for no special hiding behavior; the window token comes from the given view,
        // so it must belong to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ===========================================================
    // Navigation
    // ===========================================================

    private NavigationActivity getNavigationActivity() {
        // Pages must live in a NavigationActivity for any of the navigation calls below to work.
        return (NavigationActivity) getParentActivity();
    }

    public void pushPage(PagePresenter page) {
        getNavigationActivity().pushPage(page);
    }

    /**
     * The boolean is the host's answer, passed through unchanged.
     */
    public boolean showPreviousPage() {
        return getNavigationActivity().showPreviousPage();
    }

    public void resetStackWithPageAnimated(PagePresenter page) {
        getNavigationActivity().resetStackWithPageAnimated(page);
    }

    public void popToRootAnimated() {
        getNavigationActivity().popToRootAnimated();
    }

    // ===========================================================
    // Messages
    // ===========================================================

    public static void showError(Context context, int messageResId) {
        // The static overloads let code without a page show the same error toast from any context.
        showError(context, context.getString(messageResId));
    }

    public static void showError(Context context, String message) {
        // Errors use LENGTH_LONG, while showMessage uses LENGTH_SHORT.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showError(int messageResId) {
        showError(getContext(), messageResId);
    }

    public void showError(String message) {
        showError(getContext(), message);
    }

    public void showMessage(int messageResId) {
        // The resource is resolved through the page's own context.
        showMessage(getString(messageResId));
    }

    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
