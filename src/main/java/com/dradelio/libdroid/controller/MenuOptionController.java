package com.dradelio.libdroid.controller;

import android.view.Menu;

/**
 * A controller that adds items to the options menu of its host.
 */
public interface MenuOptionController extends Controller {
    void addMenuOptions(Menu menu);
}
