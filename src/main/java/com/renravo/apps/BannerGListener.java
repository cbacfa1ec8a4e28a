/*
 * Callbacks reporting a banner loaded by name or an error message.
 */
package com.renravo.apps;

@SuppressWarnings("ALL")
public interface BannerGListener {
	void onLoaded(String name);

	void onError(String message);
}
