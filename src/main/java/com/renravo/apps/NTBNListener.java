/*
 * Single completion callback carrying a success flag and a message.
 */
package com.renravo.apps;

@SuppressWarnings("ALL")
public interface NTBNListener {
	void onFinish(boolean success, String message);
}
