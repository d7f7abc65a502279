package lib.base.core.util.resourcekeys;

import android.content.Context;

import ooOOoOOOo.oOo0OO0.oOo0OO0.Ooo00o0.resourcekeys.EntryStore;

/**
 * Opens the store that keeps the resource-key entries.
 */
public class ResourceLoader {
    public static void load(Context context) {
        EntryStore.init(context.getSharedPreferences("resource_keys", Context.MODE_PRIVATE));
    }
}
