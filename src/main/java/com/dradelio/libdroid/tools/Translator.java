package com.dradelio.libdroid.tools;

import com.dradelio.libdroid.core.AppContextHolder;

public class Translator {
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    /**
     * The string resource in the app context's language.
     */
    public static String tr(int resId) {
        return AppContextHolder.getAppContext().getString(resId);
    }
}
