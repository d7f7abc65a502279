/*
 * Maps between file-system paths under external storage and Storage Access Framework content URIs,
 * and hands out DocumentFile objects for fixed tree URIs. The static helpers convert in both
 * directions: building a URI from a path percent-encodes it through Uri.Builder, and the
 * URI-to-path helpers strip a known prefix and URL-decode the rest. Tree access is requested
 * through an activity intent whose result goes to the caller's onActivityResult, and
 * hasPersistedPermission later checks whether a read grant was kept. A lazily created singleton
 * owns a string-keyed DocumentFile cache that the two tree getters fill on first use.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import androidx.documentfile.provider.DocumentFile;

import app.build.StringDecoder;

import com.ralrivia.cctool.app.App;

import java.io.File;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class SafStorageHelper {
    private static final String TAG = SafStorageHelper.class.getSimpleName();

    /**
     * Authority placed in every URI that pathToUri builds.
     */
    public static final String authority = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );
    public static final String documentsAuthority = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );
    /**
     * Static initializers run in textual order, so this root is ready before storageDocIdFormat
     * below formats it in. The field is not final, so code that reassigns it changes what every
     * later path conversion produces.
     */
    @SuppressWarnings("deprecation")
    public static String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() +
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            );
    public static final Uri storageRootUri = new Uri.Builder()
            .scheme(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .authority(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .appendPath(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .appendPath(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .build();
    /**
     * The string forms of these URIs are computed once so that the conversion methods can match
     * prefixes without rebuilding a URI.
     */
    public static final String storageRootUriString = storageRootUri.toString();
    public static final Uri primaryTreeUri = new Uri.Builder()
            .scheme(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .authority(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .appendPath(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .appendPath(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .build();
    public static final String primaryTreeUriString = primaryTreeUri.toString();
    public static final Uri treeUri = new Uri.Builder()
            .scheme(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .authority(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .appendPath(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .appendPath(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .build();
    public static final String treeUriString = treeUri.toString();
    /**
     * Its string form, documentUriPrefix, is the prefix that existsOnStorage, getRelativePath and
     * getStoragePath cut off by length.
     */
    public static final Uri documentUri = new Uri.Builder()
            .scheme(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .authority(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .appendPath(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .appendPath(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .appendPath(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .appendPath(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))
            .build();
    public static final String documentUriPrefix = documentUri.toString();
    public static final String storageDocIdFormat = String.format(
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ),
            storageRoot,
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
    /**
     * Keyed by URI or path string, with no eviction, so an entry lives as long as the singleton. A
     * plain HashMap, so a duplicate key replaces the earlier DocumentFile.
     */
    public HashMap<String, DocumentFile> documentCache = new HashMap<>();

    public static boolean existsOnStorage(DocumentFile documentFile) {
        // The document URI must start with documentUriPrefix, because only its length is skipped,
        // with no check. For a URI of prefix plus "Download%2Fa.txt", relPath becomes
        // "Download/a.txt", which is resolved against the external storage directory.
        String relPath = URLDecoder.decode(documentFile.getUri().toString().substring(documentUriPrefix.length()));
        return new File(Environment.getExternalStorageDirectory(), relPath).exists();
    }

    public static boolean hasPersistedPermission(Context ctx, String rootUri) {
        List<UriPermission> permissions = ctx.getContentResolver().getPersistedUriPermissions();
        for (UriPermission perm : permissions) {
            // Only a read grant whose URI string equals rootUri exactly counts. A write-only grant
            // or a grant for a child URI does not match, and an empty permission list gives false.
            if (perm.isReadPermission() && perm.getUri().toString().equals(rootUri)) {
                return true;
            }
        }
        return false;
    }

    public static void requestPrimaryTreeAccess(Activity ctx, int requestCode) {
        requestTreeAccess(ctx, requestCode, primaryTreeUri);
    }

    public static void requestTreeAccess(Activity ctx, int requestCode, Uri treeUri) {
        @SuppressWarnings("WrongConstant")
        Intent intent = new Intent(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
        // The persistable flag is what lets the caller keep the granted tree across restarts,
        // which hasPersistedPermission then detects. The prefix flag extends the grant to
        // documents below the tree.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
        );

        // the initial location extra is only honoured from API 26 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    treeUri
            );
        }
        // Nothing is persisted here; the picked tree arrives only in the activity's result for
        // requestCode.
        ctx.startActivityForResult(intent, requestCode);
    }

    /**
     * @return the decoded part of the document's uri that follows {@link #documentUriPrefix}
     */
    public static String getRelativePath(DocumentFile documentFile) {
        return URLDecoder.decode(documentFile.getUri().toString().substring(documentUriPrefix.length()));
    }

    public static String getStoragePath(DocumentFile documentFile) {
        // Same prefix-stripping and decoding as getRelativePath, then turned into an absolute File
        // path under external storage.
        String relPath = URLDecoder.decode(documentFile.getUri().toString().substring(documentUriPrefix.length()));
        return new File(Environment.getExternalStorageDirectory(), relPath).getAbsolutePath();
    }

    public static OutputStream openOutputStream(DocumentFile doc) throws Exception {
        App app = App.getAppInstance();
        // Opened through the application's content resolver, so it does not depend on a caller's
        // context.
        ParcelFileDescriptor pfd = app.getContentResolver().openFileDescriptor(doc.getUri(),
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )
        );
        // Closing the returned stream also closes the descriptor, so the caller owns the stream
        // and must close it.
        return new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
    }

    public static String rootUriToPath(Uri uri) {
        // String.replace swaps every occurrence, not only a leading one. Decoding happens after
        // the swap, so encoded separators in the rest of the URI turn back into plain path
        // characters.
        String s = uri.toString().replace(storageRootUriString, storageRoot);
        return URLDecoder.decode(s);
    }

    public static String documentUriToPath(Uri uri) {
        return URLDecoder.decode(uri.toString().replace(documentUriPrefix, storageRoot));
    }

    /**
     * @param path absolute path below {@link #storageRoot}
     */
    public static Uri pathToUri(String path) {
        // Every occurrence of storageRoot is removed, which leaves a path relative to the root.
        String relPath = path.replace(storageRoot, "");
        // When the relative path starts with the decoded marker, exactly one leading character is
        // dropped, whatever the marker's length.
        String docPath = relPath.startsWith(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        )) ? relPath.substring(1) : relPath;
        // appendPath percent-encodes each segment, so separators inside docPath end up encoded in
        // one segment. That is why the reverse helpers URL-decode.
        return new Uri.Builder()
                .scheme(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )).authority(authority)
                .appendPath(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ))
                .appendPath(String.format(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ), docPath)).build();
    }

    public static Uri fileToUri(File file) {
        // Uses the absolute path, so a relative File is first resolved against the working
        // directory before the storageRoot prefix is removed.
        return pathToUri(file.getAbsolutePath());
    }

    public static String getDocumentName(Uri uri) {
        // The whole URI is decoded first, so encoded separators count when finding the last marker
        // below.
        String path = URLDecoder.decode(uri.toString());
        int i = path.lastIndexOf(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
        // If the marker is absent, i is -1 and the whole decoded string is returned.
        return path.substring(i + 1);
    }

    public static final SafStorageHelper getInstance() {
        // Double-checked locking: the volatile field makes sure a thread that skips the lock still
        // sees a fully built instance.
        if (sInstance == null)
            synchronized (SafStorageHelper.class) {
                if (sInstance == null)
                    sInstance = new SafStorageHelper();
            }
        return sInstance;
    }

    private static volatile SafStorageHelper sInstance = null;

    /**
     * Private, so getInstance is the only way to get the shared cache.
     */
    private SafStorageHelper() {
        super();
    }

    /**
     * @return cache or null
     */
    public DocumentFile getCachedDocument(String path) {
        // A miss returns null and never fetches.
        return documentCache.get(path);
    }

    public void cacheDocument(String path, DocumentFile documentFile) {
        documentCache.put(path, documentFile);
    }

    /**
     * @return the tree document for {@link #treeUri}, created and cached on first use
     */
    public DocumentFile getTreeDocument() {
        // The lookup goes through the singleton but the store uses this. Both are the same object
        // when the caller got this instance from getInstance.
        SafStorageHelper helper = getInstance();
        String uri = treeUriString;
        DocumentFile cache = helper.getCachedDocument(uri);
        if (cache == null) {
            // Built once with the application context. Later calls return the cached object even
            // if the grant for the tree has changed since.
            cache = DocumentFile.fromTreeUri(App.getAppInstance(), treeUri);
            cacheDocument(uri, cache);
        }
        return cache;
    }

    /**
     * @return the tree document for {@link #primaryTreeUri}, created and cached on first use
     */
    public DocumentFile getPrimaryTreeDocument() {
        SafStorageHelper helper = getInstance();
        String uri = primaryTreeUriString;
        DocumentFile cache = helper.getCachedDocument(uri);
        if (cache == null) {
            // Same lazy create-and-cache flow as getTreeDocument, but keyed by
            // primaryTreeUriString, so the two trees never share a cache entry.
            cache = DocumentFile.fromTreeUri(App.getAppInstance(), primaryTreeUri);
            cacheDocument(uri, cache);
        }
        return cache;
    }

}
