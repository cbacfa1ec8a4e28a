/*
 * Callbacks for a named reward ad's load, error and success.
 */
package com.renravo.apps;

@SuppressWarnings("ALL")
public interface RewardListener {
	void onLoaded(String name);

	void onError(String name, String message);

	void onSuccess(String name);
}
