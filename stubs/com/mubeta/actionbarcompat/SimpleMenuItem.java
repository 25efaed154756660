/*
 * Stand-in for the ActionBarCompat helper library's menu item, which no registry serves. It keeps
 * the id, order, title, icon and flags it is given; it has no sub-menu, shortcut, action view or
 * action provider, and says so through null and false.
 */
package com.mubeta.actionbarcompat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SimpleMenuItem implements MenuItem {

	private final SimpleMenu mMenu;
	private final int mId;
	private final int mOrder;
	private CharSequence mTitle;
	private CharSequence mTitleCondensed;
	private Drawable mIcon;
	private int mIconRes;
	private Intent mIntent;
	private boolean mEnabled = true;
	private boolean mVisible = true;
	private boolean mCheckable;
	private boolean mChecked;

	public SimpleMenuItem(SimpleMenu menu, int id, int order, CharSequence title) {
		mMenu = menu;
		mId = id;
		mOrder = order;
		mTitle = title;
	}

	public int getItemId() { return mId; }
	public int getGroupId() { return 0; }
	public int getOrder() { return mOrder; }

	public MenuItem setTitle(CharSequence title) { mTitle = title; return this; }
	public MenuItem setTitle(int title) { return setTitle(mMenu.getContext().getString(title)); }
	public CharSequence getTitle() { return mTitle; }
	public MenuItem setTitleCondensed(CharSequence title) { mTitleCondensed = title; return this; }
	public CharSequence getTitleCondensed() { return mTitleCondensed != null ? mTitleCondensed : mTitle; }

	public MenuItem setIcon(Drawable icon) { mIcon = icon; mIconRes = 0; return this; }
	public MenuItem setIcon(int iconRes) { mIcon = null; mIconRes = iconRes; return this; }

	public Drawable getIcon() {
		if (mIcon == null && mIconRes != 0)
			mIcon = mMenu.getContext().getResources().getDrawable(mIconRes);
		return mIcon;
	}

	public MenuItem setIntent(Intent intent) { mIntent = intent; return this; }
	public Intent getIntent() { return mIntent; }

	public MenuItem setShortcut(char numericChar, char alphaChar) { return this; }
	public MenuItem setNumericShortcut(char numericChar) { return this; }
	public char getNumericShortcut() { return 0; }
	public MenuItem setAlphabeticShortcut(char alphaChar) { return this; }
	public char getAlphabeticShortcut() { return 0; }

	public MenuItem setCheckable(boolean checkable) { mCheckable = checkable; return this; }
	public boolean isCheckable() { return mCheckable; }
	public MenuItem setChecked(boolean checked) { mChecked = checked; return this; }
	public boolean isChecked() { return mChecked; }
	public MenuItem setVisible(boolean visible) { mVisible = visible; return this; }
	public boolean isVisible() { return mVisible; }
	public MenuItem setEnabled(boolean enabled) { mEnabled = enabled; return this; }
	public boolean isEnabled() { return mEnabled; }

	public boolean hasSubMenu() { return false; }
	public SubMenu getSubMenu() { return null; }
	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) { return this; }
	public ContextMenu.ContextMenuInfo getMenuInfo() { return null; }

	public void setShowAsAction(int actionEnum) {}
	public MenuItem setShowAsActionFlags(int actionEnum) { return this; }
	public MenuItem setActionView(View view) { return this; }
	public MenuItem setActionView(int resId) { return this; }
	public View getActionView() { return null; }
	public MenuItem setActionProvider(ActionProvider actionProvider) { return this; }
	public ActionProvider getActionProvider() { return null; }
	public boolean expandActionView() { return false; }
	public boolean collapseActionView() { return false; }
	public boolean isActionViewExpanded() { return false; }
	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) { return this; }
}
