/*
 * Callbacks for an ad's load, load start, error, dismissal and opening, each keyed by name.
 */
package com.renravo.apps;

@SuppressWarnings("ALL")
public interface AdsListener {
	void onLoaded(String name);

	void onStartLoad(String name);

	void onError(String name, String message);

	void onDismissed(String name);

	void onAdOpened(String name);
}
