// Stand-in for the Flurry remote config SDK (com.flurry.android.FlurryConfig). Nothing is fetched
// from a network: fetchConfig() reads key=value lines (java.util.Properties) from the file named by
// the system property "flurry.config.file". When the setting is unset or the file can't be read the
// fetch fails (onFetchError) and getString answers the caller's default. Fetched values reach
// getString only after activateConfig(), as with the real service. Listeners are called on the
// main thread.
package com.flurry.android;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FlurryConfig {
    /** The setting that names the remote config file. */
    public static final String CONFIG_FILE_PROPERTY = "flurry.config.file";

    private static FlurryConfig sInstance;

    private final List<FlurryConfigListener> mListeners = new CopyOnWriteArrayList<>();
    private Properties mFetched;
    private Properties mActive = new Properties();

    private FlurryConfig() {
    }

    public static synchronized FlurryConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FlurryConfig();
        }
        return sInstance;
    }

    public void registerListener(FlurryConfigListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(FlurryConfigListener listener) {
        mListeners.remove(listener);
    }

    public void fetchConfig() {
        final Properties fetched = readConfigFile();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fetched == null) {
                    for (FlurryConfigListener l : mListeners) {
                        l.onFetchError(false);
                    }
                } else {
                    mFetched = fetched;
                    for (FlurryConfigListener l : mListeners) {
                        l.onFetchSuccess();
                    }
                }
            }
        });
    }

    public boolean activateConfig() {
        final boolean activated = mFetched != null;
        if (activated) {
            mActive = mFetched;
            mFetched = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FlurryConfigListener l : mListeners) {
                    l.onActivateComplete(!activated);
                }
            }
        });
        return activated;
    }

    public String getString(String key, String defaultValue) {
        return mActive.getProperty(key, defaultValue);
    }

    private static Properties readConfigFile() {
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
            return p;
        } catch (IOException e) {
            return null;
        }
    }
}
