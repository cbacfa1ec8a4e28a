/*
 * Sets up a test's remote config. It drops the FlurryConfig singleton by reflection and writes one
 * key=value line per config key into remote-config.properties in the given folder. It then points
 * the flurry.config.file system property at that file and empties two static lists on ConfigJson.
 * Call it before the app's code first asks FlurryConfig.getInstance(), so that code gets a new
 * instance with no listeners and no active values, whose next fetchConfig reads this file.
 */
package com.selrorel.cytevel.util.interstitial;

import com.flurry.android.FlurryConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Writes a remote config file (each value Base64 of its JSON) and names it in the setting. */
public final class RemoteConfigFile {
    /**
     * Format string filled by use(): for force=true and versionCode=40, the value ends with
     * "force":true,"version_code":40.
     */
    public static final String UPDATE = "{\"title\":\"Share Files 2\",\"des\":\"Faster transfers\",\"status\":1,"
            + "\"url\":\"market://details?id=com.selrorel.shareapps\",\"force\":%b,\"version_code\":%d}";
    public static final String MA = "{\"apps\":[{\"pkm\":\"com.example.notes\",\"icon\":\"\",\"des\":\"Notes\","
            + "\"cover\":\"\",\"title\":\"Notes\",\"priority\":\"1\",\"numberRate\":\"4.5\",\"totalDownload\":\"1M\"}]}";
    public static final String NT = "{\"nt_ads\":{\"run_app\":{\"ads\":[{\"type\":\"admob\",\"id\":\"nt-admob\"}]}}}";
    public static final String BN = "{\"bn_ads\":{\"run_app\":{\"ads\":[{\"type\":\"fb\",\"id\":\"bn-fb\"}]}}}";
    public static final String NB = "{\"id\":\"nb-fb\"}";
    /** run_app: first 2, next 3, Facebook; param_one: AdMob; param_two: Facebook. */
    public static final String FULL = "{\"full_ads\":{\"ads\":[{\"mediation\":{\"enable\":\"false\",\"appid\":\"iron-app\"},"
            + "\"full\":{\"open_ads\":{\"ads\":[{\"id\":\"open-1\"}]},"
            + "\"run_app\":{\"first\":\"2\",\"next\":\"3\",\"ads\":[{\"type\":\"fb\",\"id\":\"fb-run\",\"mediation\":\"false\"}]},"
            + "\"param_one\":{\"first\":\"1\",\"next\":\"1\",\"ads\":[{\"type\":\"admob\",\"id\":\"admob-one\",\"mediation\":\"false\"}]},"
            + "\"param_two\":{\"first\":\"4\",\"next\":\"2\",\"ads\":[{\"type\":\"fb\",\"id\":\"fb-two\",\"mediation\":\"false\"}]}}}]}}";

    private RemoteConfigFile() {
    }

    /** A new app process: a fresh remote config client, none of an earlier test's listeners. */
    public static void use(File dir, boolean force, int versionCode) throws Exception {
        use(dir, force, versionCode, MA, FULL);
    }

    /** As above, with the given "ma" and "full" values (null: the config has no such key). */
    public static void use(File dir, boolean force, int versionCode, String ma, String full) throws Exception {
        Field instance = FlurryConfig.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // A static field takes a null target, so this clears the singleton and the next
        // getInstance() builds a new instance.
        instance.set(null, null);
        File file = new File(dir, "remote-config.properties");
        // Try-with-resources flushes and closes the writer before the property below names the
        // file, so a later fetch reads every line.
        try (FileWriter w = new FileWriter(file)) {
            line(w, "update", String.format(UPDATE, force, versionCode));
            line(w, "ma", ma);
            line(w, "nt", NT);
            line(w, "bn", BN);
            line(w, "nb", NB);
            // A null value writes no line, so getString for that key answers the caller's default.
            line(w, "full", full);
        }
        System.setProperty(FlurryConfig.CONFIG_FILE_PROPERTY, file.getAbsolutePath());
        // Cleared after the new file is in place, so entries from an earlier test don't carry over
        // into this one.
        ConfigJson.mListVersionApp.clear();
        ConfigJson.mListConvertApp.clear();
    }

    private static void line(FileWriter w, String key, String json) throws IOException {
        if (json == null) {
            return;
        }
        // Base64 output uses only letters, digits, +, / and =, which Properties.load reads back as
        // written, unlike backslashes or line breaks in raw JSON.
        w.write(key + "=" + Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)) + "\n");
    }
}
