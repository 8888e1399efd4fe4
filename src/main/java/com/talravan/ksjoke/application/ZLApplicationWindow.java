/*
 * Base for windows tied to a ZLApplication. The application is fixed at construction and exposed
 * read-only, while subclasses supply closing, rotation, battery level and menu refresh.
 */
package com.talravan.ksjoke.application;

public abstract class ZLApplicationWindow {

	private ZLApplication myApplication;

	protected ZLApplicationWindow(ZLApplication application) {
		myApplication = application;
	}

	public ZLApplication getApplication() {
		return myApplication;
	}

	protected abstract void close();

	protected abstract void rotate();

	protected abstract boolean canRotate();

	protected abstract int getBatteryLevel();

	protected abstract void refreshMenu();
}
