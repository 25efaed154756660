/*
 * Builds an alert from a title, a message and optional button texts kept in the fragment's
 * argument bundle, so a fragment the framework rebuilds reads the same values again in
 * onCreateDialog. The factory methods fill the bundle; onCreateDialog reads it back and chooses
 * between a single OK button and a positive and negative pair.
 */
package com.garririx.droid.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garririx.droid.R;

/**
 * An alert that survives activity recreation. With button texts, its clicks go to the activity
 * when it implements DialogInterface.OnClickListener; without, it has one OK button.
 */
public class AlertDialogFragment extends DialogFragment {

	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	private static final String NEGATIVE = "negative";
	private static final String POSITIVE = "positive";

	public static AlertDialogFragment newInstance(String title, String message) {
		return newInstance(title, message, null, null);
	}

	public static AlertDialogFragment newInstance(String title, String message, String negativeText,
			String positiveText) {
		AlertDialogFragment fragment = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(MESSAGE, message);
		args.putString(NEGATIVE, negativeText);
		args.putString(POSITIVE, positiveText);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(args.getString(TITLE))
				.setMessage(args.getString(MESSAGE));
		// Only the positive text picks the case, so a negative text given without a positive one
		// is never shown.
		if (args.getString(POSITIVE) == null) {
			builder.setPositiveButton(R.string.alert_dialog_ok, null);
		} else {
			// When the activity does not implement the listener interface, listener stays null and
			// both buttons just close the dialog.
			DialogInterface.OnClickListener listener = null;
			if (getActivity() instanceof DialogInterface.OnClickListener)
				listener = (DialogInterface.OnClickListener) getActivity();
			builder.setPositiveButton(args.getString(POSITIVE), listener);
			builder.setNegativeButton(args.getString(NEGATIVE), listener);
		}
		return builder.create();
	}
}
