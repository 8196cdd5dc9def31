/*
 * List row for choosing a session, showing a title and an icon whose background is the resource
 * bgId. The view is filled in initView from the current fields, and a click on the icon hands this
 * row to the Delegate's onVideoIconClicked. Clicks elsewhere on the row are not handled here.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class SelectSessionItemPresenter extends ItemPresenter {
    private String title = "";
    private int bgId;
    private final Delegate delegate;

    public SelectSessionItemPresenter(Context context, String title, int bgId, Delegate delegate) {
        super(context, R.layout.list_select_session_item);
        this.title = title;
        this.bgId = bgId;
        this.delegate = delegate;
    }

    @Override
    protected void initView(View view) {
        TextView txtTitle = (TextView) view.findViewWithTag("txtTitle");
        ImageView imgIcon = (ImageView) view.findViewWithTag("imgIcon");

        txtTitle.setText(title);

        imgIcon.setBackgroundResource(bgId);
        // The delegate is called without a null check, so a row whose icon can be clicked must be
        // given a delegate.
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onVideoIconClicked(SelectSessionItemPresenter.this);
            }
        });

    }

    public static interface Delegate {

        /**
         * Called when someone clicks on video icon.
         *
         * @param listItem List item for which event occurred.
         */
        public void onVideoIconClicked(SelectSessionItemPresenter listItem);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Updates the field only; the title text is written into the view solely in initView.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
