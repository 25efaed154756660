/*
 * A preference screen that shows a home control on every API level. On Honeycomb and later it
 * turns on the platform action bar's home-as-up arrow. On older releases it asks for a custom
 * title in onCreate, fills it in onPostCreate with the actionbar_compat layout, and builds a home
 * button and a title text view inside it by hand. A press on either kind of home control reaches
 * onOptionsItemSelected, which navigates up to the parent activity.
 */
package com.garririx.droid;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mubeta.actionbarcompat.SimpleMenu;
import com.mubeta.actionbarcompat.SimpleMenuItem;

public class ActionBarPreferenceActivity extends PreferenceActivity {
	/**
	 * The lint suppression covers getActionBar, which is reached only behind the Honeycomb version
	 * check.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before the window's content is set, so this has to
		// run before super.onCreate.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// Enable custom title for ActionBarCompat
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
		super.onCreate(savedInstanceState);
		// getActionBar exists only from Honeycomb on; older releases get the hand-built bar in
		// onPostCreate instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The title layout is set only here, after creation, and only on the same pre-Honeycomb
		// path that asked for the custom title in onCreate.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// Prepare action bar for ActionBarCompat
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.actionbar_compat);

			// Recreate the home menu item for Action Bar compat
			SimpleMenu tempMenu = new SimpleMenu(this);

			// A zero width with weight 1 makes the title take whatever width the fixed-width home
			// button leaves in the bar.
			LinearLayout.LayoutParams springLayoutParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			springLayoutParams.weight = 1;
			// Giving the item the android.R.id.home id makes the button built from it carry that
			// id, so its click lands in the home case of onOptionsItemSelected.
			SimpleMenuItem homeItem = new SimpleMenuItem(tempMenu,
					android.R.id.home, 0, getString(R.string.app_name));
			homeItem.setIcon(R.drawable.ic_home);
			addActionItemCompatFromMenuItem(homeItem);

			TextView titleText = new TextView(this, null,
					R.attr.actionbarCompatTitleStyle);
			titleText.setLayoutParams(springLayoutParams);
			titleText.setText(getTitle());
			// The title is added after the home button, so it follows the button in child order.
			getActionBarCompat().addView(titleText);
			// This finds the button that addActionItemCompatFromMenuItem gave the home id, and
			// swaps its ic_home image for the launcher icon.
			ImageView home = (ImageView) findViewById(android.R.id.home);
			home.setImageResource(R.drawable.ic_launcher);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// navigateUpFromSameTask goes to the parent activity declared for this activity.
		case android.R.id.home:
			// Navigate "up" to the parent activity.
			NavUtils.navigateUpFromSameTask(this);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns the Action Bar Compat view, or null if it is not present.
	 */
	private ViewGroup getActionBarCompat() {
		// findViewById returns null when the actionbar_compat layout was never put into the title,
		// as on Honeycomb and later.
		return (ViewGroup) findViewById(R.id.actionbar_compat);
	}
	
	/**
	 * Adds a view to the Action Bar Compat as a "home", given a MenuItem that was
	 * intended for ActionBar's menu.
	 *
	 * @param item
	 *            The menu item from which to create the action item compat.
	 */
	private View addActionItemCompatFromMenuItem(final MenuItem item) {
		// Returns null and adds nothing when the compat bar is absent; otherwise it returns the
		// new button, already added to the bar.
		final int itemId = item.getItemId();
		ViewGroup actionBar = getActionBarCompat();
		if (actionBar == null)
			return null;
	
		ImageButton actionButton;
		actionButton = new ImageButton(this, null,
					R.attr.actionbarCompatItemHomeStyle);
		actionButton
				.setLayoutParams(new ViewGroup.LayoutParams(
					(int) getResources().getDimension(
							R.dimen.actionbar_compat_button_home_width),
					ViewGroup.LayoutParams.MATCH_PARENT));
		// Only the home item passes its id on to the button; buttons for other items are left
		// without an id.
		if(itemId == android.R.id.home)
			actionButton.setId(android.R.id.home);
		actionButton.setImageDrawable(item.getIcon());
		actionButton.setScaleType(ImageView.ScaleType.CENTER);
		actionButton.setContentDescription(item.getTitle());
	
		// A click goes through onMenuItemSelected with the options-panel feature, which dispatches
		// to onOptionsItemSelected just as a platform menu press would.
		View.OnClickListener actionItemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}
		};
		actionButton.setOnClickListener(actionItemClickListener);
	
		actionBar.addView(actionButton);
	
		// Only the refresh item gets a spinner, added to the bar right after its button.
		if(item.getItemId() == R.id.menu_refresh) {		
			// Add an indeterminate progress indicator as an action item.
			ProgressBar progressIndicator = new ProgressBar(this, null,
					R.attr.actionbarCompatProgressIndicatorStyle);
	
			int buttonWidth = getResources().getDimensionPixelSize(
					R.dimen.actionbar_compat_button_width);
			int buttonHeight = getResources().getDimensionPixelSize(
					R.dimen.actionbar_compat_height);
			// Indicator is half a button wide, centered in the button area
			int progressIndicatorWidth = buttonWidth / 2;
	
			LinearLayout.LayoutParams progressIndicatorLayoutParams = new LinearLayout.LayoutParams(
					progressIndicatorWidth, progressIndicatorWidth);
			progressIndicatorLayoutParams.setMargins((buttonWidth - progressIndicatorWidth) / 2,
					(buttonHeight - progressIndicatorWidth) / 2, (buttonWidth - progressIndicatorWidth) / 2, 0);
	
			progressIndicator.setLayoutParams(progressIndicatorLayoutParams);
			// GONE keeps the spinner from taking room; its fixed id lets it be found later by that
			// id.
			progressIndicator.setVisibility(View.GONE);
			progressIndicator
					.setId(R.id.actionbar_compat_item_refresh_progress);
	
			actionBar.addView(progressIndicator);
		}
		return actionButton;
	}
}
