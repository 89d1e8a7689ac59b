package com.privetor.edong2.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.privetor.edong2.R;

/**
 * A loading dialog: a spinning progress bar (R.layout.progress_bar) in the given theme, shown
 * while work runs in the background. It cannot be cancelled by the user; the caller dismisses it
 * when the work is done.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_bar);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
}
