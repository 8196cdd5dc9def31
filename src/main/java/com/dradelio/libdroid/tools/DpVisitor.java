/*
 * Converts dp to pixels using the display density of the app context held by AppContextHolder.
 */
package com.dradelio.libdroid.tools;

import com.dradelio.libdroid.core.AppContextHolder;

public class DpVisitor {
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    /**
     * Density-independent pixels to rounded screen pixels.
     */
    public static int toPixels(float dp) {
        float density = AppContextHolder.getAppContext().getResources().getDisplayMetrics().density;
        // At density 1.5, 10dp gives 15, and 3dp gives 4.5, which Math.round makes 5.
        return Math.round(dp * density);
    }
}
