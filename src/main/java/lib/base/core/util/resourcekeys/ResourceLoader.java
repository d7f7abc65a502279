/*
 * Opens the app-private preferences file named resource_keys and hands it to EntryStore, whose
 * puts are only stored after this call.
 */
package lib.base.core.util.resourcekeys;

import android.content.Context;

/**
 * Opens the store that keeps the resource-key entries.
 */
public class ResourceLoader {
    public static void load(Context context) {
        EntryStore.init(context.getSharedPreferences("resource_keys", Context.MODE_PRIVATE));
    }
}
