/*
 * Shows one header text in the default header layout, or in a layout passed by resource id; the
 * text can come from a string, a string resource, or be left empty.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class SimpleHeaderPresenter extends Presenter
{
	@UiField
	private TextView txtView;

	public SimpleHeaderPresenter(Context ctx)
	{
		super(ctx, R.layout.widget_simpleheader);
	}

	public SimpleHeaderPresenter(Context ctx, String text)
	{
		this(ctx);
		txtView.setText(text);
	}

	public SimpleHeaderPresenter(Context ctx, int res)
	{
		this(ctx);
		txtView.setText(getString(res));
	}

	public SimpleHeaderPresenter(Context ctx, int layout, int res)
	{
		// The given layout must contain the view bound to txtView, because the text is set right
		// away.
		super(ctx, layout);
		txtView.setText(getString(res));
	}

	public String getText()
	{
		return txtView.getText().toString();
	}

	public void setText(String text)
	{
		txtView.setText(text);
	}
}
