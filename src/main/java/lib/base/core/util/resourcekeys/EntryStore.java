/*
 * Saves string values into a preferences store that init must supply first; until then every put
 * is ignored.
 */
package lib.base.core.util.resourcekeys;

import android.content.SharedPreferences;

/**
 * Keeps the last value put under each id and key, in the preferences the loader opened.
 */
public class EntryStore {
    private static SharedPreferences preferences;

    public static void init(SharedPreferences store) {
        preferences = store;
    }

    public static void put(String id, String key, String value) {
        // A put before init is dropped. Id "a" with key "b" is stored under "a/b", and a second
        // put to the same pair overwrites the first.
        if (preferences != null) {
            preferences.edit().putString(id + "/" + key, value).apply();
        }
    }
}
