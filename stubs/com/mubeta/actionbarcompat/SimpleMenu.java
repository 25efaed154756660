/*
 * Stand-in for the ActionBarCompat helper library's menu, which no registry serves. Only the
 * pre-Honeycomb compat bar makes one, to hold its home item.
 */
package com.mubeta.actionbarcompat;

import android.content.Context;

public class SimpleMenu {

	private final Context mContext;

	public SimpleMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
