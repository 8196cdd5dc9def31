/*
 * Builds one row of the navigation drawer list: the constructor records the activity the row leads
 * to, its icon and label resources, and whether the context it was built with is already that
 * activity. initView then fills the row layout from those values and highlights the row in that
 * case.
 */
package com.dradelio.ist.presenters.drawer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class DrawerItemPresenter
extends ItemPresenter
{
    private final Class<? extends Activity> activityClazz;
    private final int                       iconResourceId;
    private final int                       labelResourceId;
    private final boolean                   selected;

    public DrawerItemPresenter(final Context context, final Class<? extends Activity> activityClazz,
        final int iconResourceId, final int labelResourceId)
    {
        super(context, R.layout.list_drawer_item);
        this.activityClazz = activityClazz;
        this.iconResourceId = iconResourceId;
        this.labelResourceId = labelResourceId;
        // This is decided once, at construction. For example, the row for DashboardActivity built
        // inside a DashboardActivity is drawn as selected.
        this.selected = activityClazz.isInstance(context);
    }

    public Class<? extends Activity> getActivityClass()
    {
        return activityClazz;
    }

    @Override
    protected void initView(final View view)
    {
        // The views are found by tag, so the row layout must tag its children with these exact
        // strings; otherwise the lookups return null.
        final ImageView imgIcon = (ImageView) view.findViewWithTag("imgIcon");
        final TextView txtLabel = (TextView) view.findViewWithTag("txtLabel");

        imgIcon.setImageResource(iconResourceId);
        txtLabel.setText(labelResourceId);

        // Resource 0 clears the background, so a row that is not selected shows no highlight.
        if (selected)
            view.setBackgroundResource(R.color.standardOrange);
        else
            view.setBackgroundResource(0);
    }
}
