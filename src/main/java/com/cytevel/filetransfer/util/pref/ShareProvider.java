/*
 * Carries SharedPrefs reads and writes between processes through a ContentProvider. The static
 * helpers pack a key, a value, a preferences file name and a type code into ContentValues and send
 * them through the ContentResolver to CONTENT_URI. Writes travel as update calls, which the
 * provider passes to the matching SharedPrefs setter. Reads travel as insert calls: the provider
 * looks the value up, appends its text form as the last path segment of the Uri it returns, and
 * the caller cuts the prefix off and parses it. The type codes (1 boolean, 2 int, 3 long, 4
 * string, 5 float) must agree between the helpers and the provider's dispatch.
 */
package com.cytevel.filetransfer.util.pref;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cytevel.filetransfer.ShareFileApplication;

/**
 * 使用ContentProvider与shared pref进行交互
 *
 */
public class ShareProvider extends ContentProvider {

    /**
     * The resolver routes every helper call to this provider by this authority.
     */
    private static final String AUTHORITY = "com.cytevel.filetransfer.main.SharedPrefProvider";

    /**
     * Column names shared by the client helpers and the provider callbacks; the integer under
     * keyType selects which SharedPrefs accessor the provider calls.
     */
    private static String keyType = "type";           // (int)
    private static String keyName = "key";            // (string)
    private static String keyValue = "value";
    private static String keyFileName = "file_name";  // (string)
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * Index where the value starts in a returned Uri. The CONTENT_URI text is 10 characters of
     * scheme plus 48 of authority, 58 in all, plus 1 for the slash gives 59, so substring(59) of
     * ".../42" yields "42".
     */
    private  static final int uriPrefixLength = CONTENT_URI.toString().length() + 1;

    /**
     * Taken from the application context each time, so the helpers work without a provider
     * instance.
     */
    private static ContentResolver getResolver () {
        return ShareFileApplication.getAppContext().getContentResolver();
    }

    public static void putString(String key, String value, String file_name) {
        ContentValues cv = new ContentValues();
        // Type 4 means string in both insert and update.
        cv.put(keyType, 4);
        cv.put(keyName, key);
        cv.put(keyValue, value);
        cv.put(keyFileName, file_name);

        try {
            // A failed write is only printed; the value is lost and the caller is not told.
            getResolver().update(CONTENT_URI, cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(String key, boolean value, String file_name) {
        ContentValues cv = new ContentValues();
        cv.put(keyType, 1);
        cv.put(keyName, key);
        cv.put(keyValue, value);
        cv.put(keyFileName, file_name);

        try {
            getResolver().update(CONTENT_URI, cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putInt(String key, int value, String file_name) {
        ContentValues cv = new ContentValues();
        cv.put(keyType, 2);
        cv.put(keyName, key);
        cv.put(keyValue, value);
        cv.put(keyFileName, file_name);

        try {
            getResolver().update(CONTENT_URI, cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putLong(String key, long value, String file_name) {
        ContentValues cv = new ContentValues();
        cv.put(keyType, 3);
        cv.put(keyName, key);
        cv.put(keyValue, value);
        cv.put(keyFileName, file_name);

        try {
            getResolver().update(CONTENT_URI, cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putFloat(String key, float value, String file_name) {
        ContentValues cv = new ContentValues();
        cv.put(keyType, 5);
        cv.put(keyName, key);
        cv.put(keyValue, value);
        cv.put(keyFileName, file_name);

        try {
            getResolver().update(CONTENT_URI, cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(String key, String defaultValue, String file_name) {
        ContentValues cv = new ContentValues();
        cv.put(keyType, 4);
        cv.put(keyName, key);
        // The default goes along as the value so the provider can return it when the key is
        // absent.
        cv.put(keyValue, defaultValue);
        cv.put(keyFileName, file_name);

        Uri uri;
        try {
            // Any failure to reach the provider falls back to the caller's default.
            if (getResolver() == null) {
                return defaultValue;
            }
            uri = getResolver().insert(CONTENT_URI, cv);
        }catch (Exception e) {
            return defaultValue;
        }
        // A null Uri means the provider found a null string, so the caller's default is used.
        if (uri == null) {
            return defaultValue;
        } else {
            // An empty stored string comes back as a Uri ending in a bare slash, so the result
            // here is "".
            return uri.toString().substring(uriPrefixLength);
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue, String file_name){
        ContentValues cv = new ContentValues();
        cv.put(keyType, 1);
        cv.put(keyName, key);
        cv.put(keyValue, defaultValue);
        cv.put(keyFileName, file_name);
        Uri uri;
        try {
            // Catches every Throwable, so any failure during the call yields the default.
            uri = getResolver().insert(CONTENT_URI, cv);
        }
        catch (IllegalArgumentException e) {
            return defaultValue;
        }
        catch (IllegalStateException e) {
            return defaultValue;
        }
        catch (Throwable e) {
            return defaultValue;
        }
        if (uri == null) {
            return defaultValue;
        } else {
            // Boolean.valueOf gives true only for the text "true" in any case; any other tail
            // gives false.
            return Boolean.valueOf(uri.toString().substring(uriPrefixLength));
        }
    }

    public static int getInt(String key, int defaultValue, String file_name) {
        ContentValues cv = new ContentValues();
        cv.put(keyType, 2);
        cv.put(keyName, key);
        cv.put(keyValue, defaultValue);
        cv.put(keyFileName, file_name);

        Uri uri;
        try {
            uri = getResolver().insert(CONTENT_URI, cv);
        } catch (Exception e){
            return defaultValue;
        }
        if (uri == null) {
            return defaultValue;
        } else {
            // Parsing runs outside the try, so a tail that is not a decimal int throws
            // NumberFormatException to the caller.
            return Integer.valueOf(uri.toString().substring(uriPrefixLength));
        }
    }

    public static long getLong(String key, long defaultValue, String file_name) {
        ContentValues cv = new ContentValues();
        cv.put(keyType, 3);
        cv.put(keyName, key);
        cv.put(keyValue, defaultValue);
        cv.put(keyFileName, file_name);

        Uri uri;
        try {
            uri = getResolver().insert(CONTENT_URI, cv);
        } catch (Exception e) {
            return defaultValue;
        }
        if (uri == null) {
            return defaultValue;
        }
        String uriText = uri.toString();
        if (TextUtils.isEmpty(uriText)) {
            return defaultValue;
        }
        // A Uri no longer than the prefix has nothing after the slash, which happens for an
        // unknown type code, so the default is returned instead of parsing an empty string.
        if (uriText.length() <= uriPrefixLength) {
            return defaultValue;
        }
        return Long.valueOf(uri.toString().substring(uriPrefixLength));
    }

    public static float getFloat(String key, float defaultValue, String file_name) {
        ContentValues cv = new ContentValues();
        cv.put(keyType, 5);
        cv.put(keyName, key);
        cv.put(keyValue, defaultValue);
        cv.put(keyFileName, file_name);
        Uri uri;
        try {
            uri = getResolver().insert(CONTENT_URI, cv);
        } catch (Exception e) {
            return defaultValue;
        }
        if (uri == null) {
            return defaultValue;
        }
        String uriText = uri.toString();
        if (TextUtils.isEmpty(uriText)) {
            return defaultValue;
        }
        if (uriText.length() <= uriPrefixLength) {
            return defaultValue;
        }
        // A stored 3.5f comes back as the tail "3.5" and parses to 3.5f.
        return Float.valueOf(uri.toString().substring(uriPrefixLength));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String ret = "";
        // Reads arrive here because insert returns a Uri, which can carry the value back to the
        // caller.
        int type = values.getAsInteger(keyType);
        if (type == 1) {
            // String concatenation gives each value its text form, such as false as "false" or a
            // long 7 as "7".
            ret = ret + SharedPrefs.getBoolean(values.getAsString(keyName), values.getAsBoolean(keyValue), values.getAsString(keyFileName));
        } else if (type == 4) {
            String value = SharedPrefs.getString(values.getAsString(keyName), values.getAsString(keyValue), values.getAsString(keyFileName));
            // A null string cannot be written into the Uri, so a null Uri signals it and the
            // client side returns its default.
            if (value == null) {
                return null;
            }
            ret = ret + value;
        } else if (type == 2){
            ret = ret + SharedPrefs.getInt(values.getAsString(keyName), values.getAsInteger(keyValue), values.getAsString(keyFileName));
        } else if (type == 3) {
            ret = ret + SharedPrefs.getLong(values.getAsString(keyName), values.getAsLong(keyValue), values.getAsString(keyFileName));
        } else if (type == 5) {
            ret = ret + SharedPrefs.getFloat(values.getAsString(keyName), values.getAsFloat(keyValue), values.getAsString(keyFileName));
        }

        // An unknown type code leaves ret empty, producing CONTENT_URI followed by only a slash.
        return Uri.parse(CONTENT_URI.toString() + "/" + ret);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Nothing is served through query; every read goes through insert instead.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Needs no setup here, because preferences files are opened on demand by SharedPrefs.
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Dispatches on the same type codes the put helpers set.
        int type = values.getAsInteger(keyType);
        if (type == 1) {
            SharedPrefs.putBoolean(values.getAsString(keyName), values.getAsBoolean(keyValue), values.getAsString(keyFileName));
        }
        else if (type == 4) {
            SharedPrefs.putString(values.getAsString(keyName), values.getAsString(keyValue), values.getAsString(keyFileName));
        }
        else if (type == 2) {
            SharedPrefs.putInt(values.getAsString(keyName), values.getAsInteger(keyValue), values.getAsString(keyFileName));
        }
        else if (type == 3) {
            SharedPrefs.putLong(values.getAsString(keyName), values.getAsLong(keyValue), values.getAsString(keyFileName));
        }
        else if (type == 5) {
            SharedPrefs.putFloat(values.getAsString(keyName), values.getAsFloat(keyValue), values.getAsString(keyFileName));
        }
        // Reports one changed row for any type code, including ones that match no branch.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted through this provider.
        return 0;
    }
}
