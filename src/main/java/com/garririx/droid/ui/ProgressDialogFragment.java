/*
 * Wraps a ProgressDialog in a fragment whose title, message and style sit in the argument bundle,
 * so onCreateDialog can rebuild the same dialog whenever the framework recreates it; newInstance
 * writes the three keys and onCreateDialog reads them.
 */
package com.garririx.droid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A ProgressDialog in a fragment. Its progress runs from 0 to the dialog's default maximum, 100;
 * style is ProgressDialog.STYLE_HORIZONTAL or STYLE_SPINNER.
 */
public class ProgressDialogFragment extends DialogFragment {

	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	private static final String STYLE = "style";

	public static ProgressDialogFragment newInstance(String title, String message, int style) {
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(MESSAGE, message);
		args.putInt(STYLE, style);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(getArguments().getString(TITLE));
		dialog.setMessage(getArguments().getString(MESSAGE));
		// The style number is passed on as given to newInstance, with no check of its value.
		dialog.setProgressStyle(getArguments().getInt(STYLE));
		return dialog;
	}
}
