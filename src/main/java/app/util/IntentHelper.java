/*
 * Static helpers that put text on the clipboard or start a view intent for a local file.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * Clipboard and file intents.
 */
public class IntentHelper {

    /** Copies the text; with showToast, says so with the text itself. */
    public static void copyToClipboard(Context context, String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip's label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        if (showToast) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the file with the app that views its type; an installer for a package. */
    public static void openFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The type is always the package-archive type, whatever the file's extension.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start it; with no matching app, startActivity
        // throws to the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
