/*
 * Keeps the text and divider flag for a row built from the transparent text item layout, and
 * applies both whenever initView is run on a row view.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class SimpleTransparentTextItemPresenter extends ItemPresenter
{
	private String text;
	private boolean showDivider;

	public SimpleTransparentTextItemPresenter(Context context, String text)
	{
		super(context, R.layout.list_transparent_text_item);
		this.text = text;
	}

	@Override
	protected void initView(View convertView)
	{
		TextView txtView = (TextView) convertView.findViewWithTag("txtView");
		View divider = convertView.findViewWithTag("divider");
		
		// showDivider starts false, so a row hides its divider unless setShowDivider(true) was
		// called before the view is initialized.
		if (showDivider)
		{
			divider.setVisibility(View.VISIBLE);
		}
		else
		{
			divider.setVisibility(View.GONE);
		}

		txtView.setText(text);
	}

	public boolean isShowDivider()
	{
		return showDivider;
	}

	public void setShowDivider(boolean showDivider)
	{
		this.showDivider = showDivider;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
}
