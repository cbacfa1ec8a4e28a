/*
 * Gives typed get and put access to named SharedPreferences files, with a null or empty name
 * meaning a shared "__default__" file. Each typed accessor checks ProcessUtils.isMainProcess():
 * when it holds, the call uses SharedPreferences directly; otherwise it goes through
 * ShareProvider, whose callbacks call back into these same methods. Opened SharedPreferences
 * objects are cached by name in a map guarded by a lock. A UserInfo object can also be kept in the
 * default file as Base64 text of its Java-serialized form.
 */
package com.cytevel.filetransfer.util.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.cytevel.filetransfer.ShareFileApplication;
import com.cytevel.filetransfer.ui.entry.UserInfo;
import com.cytevel.filetransfer.util.ProcessUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public final class SharedPrefs {

    /**
     * Shared by all threads; every access is synchronized on the map itself.
     */
    private static final HashMap<String, SharedPreferences> preferencesCache = new HashMap<>();

    public static SharedPreferences getPreferences(final String name) {
        Context context = ShareFileApplication.getAppContext();
        // TextUtils.isEmpty treats both null and "" as asking for the default file.
        if (!TextUtils.isEmpty(name)) {
            synchronized (preferencesCache) {
                SharedPreferences preferences = preferencesCache.get(name);
                if (preferences == null) {
                    preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                    preferencesCache.put(name, preferences);
                }
                return preferences;
            }
        } else {
            synchronized (preferencesCache) {
                SharedPreferences preferences = preferencesCache.get("__default__");
                if (preferences == null) {
                    preferences = context.getSharedPreferences("__default__", Context.MODE_PRIVATE);
                    preferencesCache.put("__default__", preferences);
                }
                return preferences;
            }
        }
    }

    public static void putLong(String key, long value) {
        // The two-argument overloads pass null, which selects the "__default__" file.
        putLong(key, value, null);
    }

    public static void putLong(String key, long value, String fileName) {
        // Only the process where isMainProcess() holds touches the file directly; other processes
        // go through ShareProvider.
        if (ProcessUtils.isMainProcess()) {
            final SharedPreferences.Editor edit = SharedPrefs.getPreferences(fileName).edit();
            edit.putLong(key, value);
            // apply updates the in-memory map at once and writes to disk in the background without
            // reporting errors.
            edit.apply();
        } else {
            ShareProvider.putLong(key, value, fileName);
        }
    }

    public static long getLong(String key, long defaultValue) {
        return getLong(key, defaultValue, null);
    }

    public static long getLong(String key, long defaultValue, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(fileName).getLong(key, defaultValue);
        } else {
            // Outside that process the value comes back through ShareProvider and falls back to
            // defaultValue on failure.
            return ShareProvider.getLong(key, defaultValue, fileName);
        }
    }

    public static void putFloat(String key, float value, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            final SharedPreferences.Editor edit = SharedPrefs.getPreferences(fileName).edit();
            edit.putFloat(key, value);
            edit.apply();
        } else {
            ShareProvider.putFloat(key, value, fileName);
        }
    }

    public static float getFloat(String key, float defaultValue, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(fileName).getFloat(key, defaultValue);
        } else {
            return ShareProvider.getFloat(key, defaultValue, fileName);
        }
    }

    public static void putInt(String key, int value) {
        putInt(key, value, null);
    }

    public static void putInt(String key, int value, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            final SharedPreferences.Editor edit = SharedPrefs.getPreferences(fileName).edit();
            edit.putInt(key, value);
            edit.apply();
        } else {
            ShareProvider.putInt(key, value, fileName);
        }
    }

    public static int getInt(String key, int defaultValue) {
        return getInt(key, defaultValue, null);
    }


    public static int getInt(String key, int defaultValue, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(fileName).getInt(key, defaultValue);
        } else {
            return ShareProvider.getInt(key, defaultValue, fileName);
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue, null);
    }


    public static boolean getBoolean(String key, boolean defaultValue, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(fileName).getBoolean(key, defaultValue);
        } else {
            return ShareProvider.getBoolean(key, defaultValue, fileName);
        }
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, null);
    }

    public static void putBoolean(String key, boolean value, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            final SharedPreferences.Editor edit = SharedPrefs.getPreferences(fileName).edit();
            edit.putBoolean(key, value);
            edit.apply();
        } else {
            ShareProvider.putBoolean(key, value, fileName);
        }
    }

    public static String getString(String key, String defaultValue) {
        return SharedPrefs.getString(key, defaultValue, null);
    }


    public static String getString(String key, String defaultValue, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(fileName).getString(key, defaultValue);
        } else {
            // Outside that process ShareProvider returns defaultValue when the provider yields no
            // value.
            return ShareProvider.getString(key, defaultValue, fileName);
        }
    }

    public static void putString(String key, String value) {
        putString(key, value, null);
    }

    public static void putString(String key, String value, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            final SharedPreferences.Editor edit = SharedPrefs.getPreferences(fileName).edit();
            edit.putString(key, value);
            edit.apply();
        } else {
            ShareProvider.putString(key, value, fileName);
        }
    }

    /**
     * Has no process check: it always writes to the default file in the calling process.
     */
    public static void putObject(String settingName, UserInfo info) {
        SharedPreferences.Editor editor = SharedPrefs.getPreferences(null).edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(info);
            // Base64.DEFAULT inserts line breaks into long output; Base64.decode in getObject
            // accepts them.
            editor.putString(settingName, new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)));
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static UserInfo getObject(String settingName) {
        // Fallback built from the device model, returned when nothing is stored or the stored
        // bytes cannot be read back.
        UserInfo userInfo = new UserInfo(Build.MODEL);
        final String encoded = SharedPrefs.getPreferences(null).getString(settingName, null);
        if (encoded == null) {
            return userInfo;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(encoded.getBytes(), Base64.DEFAULT));
        ObjectInputStream ois;
        UserInfo stored = null;
        // Any exception, including a failed cast or a class mismatch, leaves stored null so the
        // fallback is used.
        try {
            ois = new ObjectInputStream(bais);
            stored = (UserInfo) ois.readObject();
        } catch (Exception ignored) {
        }
        if (stored == null) {
            return userInfo;
        }
        return stored;
    }
}
