/*
 * Callbacks for screen creation and start, a coded finish, and update need.
 */
package com.renravo.apps;

@SuppressWarnings("ALL")
public interface RequestListener {
	void onScreenCreated(Object screen);

	void onScreenStart(Object screen);

	void onFinish(int code, String message);

	void onUpdate(boolean bNeedUpdate);
}
