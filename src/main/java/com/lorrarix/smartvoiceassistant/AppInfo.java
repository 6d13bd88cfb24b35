/*
 * Mutable holder for one app entry, made up of a display label, package and class names and an
 * icon, with plain getters and setters and no validation; each field stays null until it is set.
 */
package com.lorrarix.smartvoiceassistant;

import android.graphics.drawable.Drawable;

public class AppInfo {
	private String label;
	private String packageName;
	private String className;
	private Drawable icon;

	public String getLabel() {
		return label;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
