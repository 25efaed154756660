/*
 * Stand-in for the ActionBarCompat helper library, which no registry serves. From Honeycomb on
 * the platform draws the action bar itself, so this is only the support-v4 FragmentActivity that
 * the screens build on.
 */
package com.mubeta.actionbarcompat;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}
