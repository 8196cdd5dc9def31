/*
 * Sets text and visibility on views in a layout chosen by the caller, finding them by tag, so one
 * class can serve layouts with different fields.
 */
package com.dradelio.ist.presenters.compete;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.libdroid.presenter.Presenter;

public class CompetePlayerSummaryCoinSidePresenter extends Presenter {

	// Constructor.

    public CompetePlayerSummaryCoinSidePresenter(Context context, int resId) {
        
        super(context, resId);
    }
    
    // Values.
    
    public void setValue(String field, String value) {
    	
    	View view = findViewWithTag(field);
    	
    	// A missing tag, or a view that is not a TextView, is skipped without error.
    	if (view != null && view instanceof TextView) {
    		
    		((TextView) view).setText(value);
    	}
    }

    public void setVisibility(String field, int visibility) {
        
        View view = findViewWithTag(field);
        
        // Any view type can be shown or hidden; missing tags are ignored.
        if (view != null) {
            
            view.setVisibility(visibility);
        }
    }
}
