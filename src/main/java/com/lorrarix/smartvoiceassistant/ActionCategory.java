/*
 * An immutable holder for one home-list row. The constructor sets all four fields once, and the
 * getters return them unchanged, so getFragment hands back the same Fragment instance on every
 * call.
 */
package com.lorrarix.smartvoiceassistant;

import android.support.v4.app.Fragment;

/**
 * One row of the home list: its colour, icon and title, and the fragment it opens.
 */
public class ActionCategory {

	private final int colorRes;
	private final int iconRes;
	private final String title;
	private final Fragment fragment;

	public ActionCategory(int colorRes, int iconRes, String title, Fragment fragment) {
		this.colorRes = colorRes;
		this.iconRes = iconRes;
		this.title = title;
		this.fragment = fragment;
	}

	public int getColorRes() {
		return colorRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}

	public Fragment getFragment() {
		return fragment;
	}
}
