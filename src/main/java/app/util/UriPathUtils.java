/*
 * Resolves an Android Uri to a local file path string. getFilePath is the entry point: on KitKat
 * and later it calls getDocumentPath, and on older versions it calls getLegacyPath.
 * getDocumentPath branches on the document authority and the Uri scheme, both compared with
 * decoded constants, and reads a decoded column through queryColumnString. When no path comes
 * back, copyToCache writes the Uri's content to a uniquely named file in a cache subfolder and
 * returns that file's path. The class holds no instance state; cacheDirName is its only field.
 */
package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.build.StringDecoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UriPathUtils {

    /**
     * A null scheme or the first decoded scheme gives uri.getPath(). The second decoded scheme
     * reads a decoded column from the first cursor row. Any other scheme gives null.
     */
    @SuppressWarnings("ConstantConditions")
    public static String getLegacyPath(Context mContext, Uri uri){
        if (uri == null) {
            return null;
        }
        String data = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            data = uri.getPath();
        } else if (StringDecoder.decode(new byte[]{},new byte[]{}).equals(scheme)) {
            data = uri.getPath();
        } else if (StringDecoder.decode(new byte[]{},new byte[]{}).equals(scheme)) {
            Cursor cursor = mContext.getContentResolver().query(uri, new String[]{}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(StringDecoder.decode(new byte[]{},new byte[]{}));
                    // getColumnIndex returns -1 when the column is absent, leaving data null.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Name of the subfolder under the app cache directory that getCacheDirectory creates and
     * copyToCache writes into.
     */
    public static final String cacheDirName = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Compares the current external storage state with the expected one.
     */
    public static boolean checkExternalStorageState() {
        String externalStorageState = Environment.getExternalStorageState();
        // Returns true only when the current state string equals the decoded constant.
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(externalStorageState);
    }

    /**
     * Converts a file to a Uri, through FileProvider on API 24 and above, otherwise as a file Uri.
     */
    public static Uri getFileUri(Context mContext, File imageFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus a decoded suffix. It must match a declared
            // FileProvider, or getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(mContext,
                    mContext.getApplicationContext().getPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{}),
                    imageFile);
        } else {
            return Uri.fromFile(imageFile);
        }
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{},new byte[]{}).equals(uri.getAuthority());
    }


    public static String getDocumentPath(final Context context, final Uri uri) {

        // DocumentsContract.isDocumentUri needs API 19, so below that only the scheme branches
        // run.
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String pathResult = null;
        // DocumentProvider
        if (needToCheckUri && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // The document id is split on a decoded separator: the first part is a type, and
                // the second part is appended to the external storage directory when the type
                // matches. An id without the separator makes split[1] throw, and getFilePath turns
                // that into an empty result.
                final String[] split = docId.split(StringDecoder.decode(new byte[]{},new byte[]{}));
                final String type = split[0];
                if (StringDecoder.decode(new byte[]{},new byte[]{}).equalsIgnoreCase(type)) {
                    pathResult = Environment.getExternalStorageDirectory() + StringDecoder.decode(new byte[]{},new byte[]{}) + split[1];
                }
            }
            else if (isNumericIdDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // Ids with the decoded prefix carry the path directly, so the prefix is removed
                // once and the rest is returned.
                if (id.startsWith(StringDecoder.decode(new byte[]{},new byte[]{}))) {
                    pathResult = id.replaceFirst(StringDecoder.decode(new byte[]{},new byte[]{}), "");
                } else {
                    String[] contentUriPrefixesToTry = {};
                    // Look the numeric id up under each content Uri prefix
                    for (int i = 0; i < 3; i++) {
                        try {
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefixesToTry[i]), Long.valueOf(id));
                            String path = queryColumnString(context, contentUri, null, null);
                            if (path != null) {
                                return path;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // When no lookup yields a path, the content is copied into the cache and the
                    // copy's path is returned at once.
                    return copyToCache(context,uri);
                }
            }
            else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(StringDecoder.decode(new byte[]{},new byte[]{}));
                final String type = split[0];
                // contentUri stays null when the type matches none of the three decoded media
                // types; queryColumnString returns null on any exception, so the cache copy then
                // runs.
                Uri contentUri = null;
                if (StringDecoder.decode(new byte[]{},new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode(new byte[]{},new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode(new byte[]{},new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // A decoded selection with the id part after the separator bound as its argument.
                final String selection = StringDecoder.decode(new byte[]{},new byte[]{});
                final String[] selectionArgs = new String[]{split[1]};
                final String path = queryColumnString(context, contentUri, selection, selectionArgs);
                pathResult = TextUtils.isEmpty(path) ? copyToCache(context, uri) : path;
            }
        } else if (StringDecoder.decode(new byte[]{},new byte[]{}).equalsIgnoreCase(uri.getScheme())) {
            final String path = queryColumnString(context, uri, null, null);
            pathResult = TextUtils.isEmpty(path) ? copyToCache(context, uri) : path;
        } else if (StringDecoder.decode(new byte[]{},new byte[]{}).equalsIgnoreCase(uri.getScheme())) {
            pathResult = uri.getPath();
        }

        return pathResult;
    }


    public static String getFileName(Context context, Uri uri) {
        String displayName = null;
        // Without a MIME type, take the last path segment of the Uri
        String uriString = uri.toString();
        // getType returns the MIME type, or null when the resolver cannot tell it.
        String uriScheme = context.getContentResolver().getType(uri);
        if (uriScheme == null) {
            // For ".../docs/report.pdf" this gives "report.pdf".
            displayName = getNameFromPath(uriString);
        } else {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // The display name is read from the first row through a decoded column.
                int nameIndex = cursor.getColumnIndex(StringDecoder.decode(new byte[]{},new byte[]{}));
                cursor.moveToFirst();
                displayName = cursor.getString(nameIndex);
                cursor.close();
            }
        }
        return displayName;
    }


    private static void copyUriToFile(Context context, Uri uri, String copyFilePath) {
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // append is false, so an existing file at that path is truncated before the copy.
            out = new BufferedOutputStream(new FileOutputStream(copyFilePath, false));
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1.
            int len = in.read(buffer);
            while (len != -1) {
                out.write(buffer, 0, len);
                len = in.read(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally; closing out also flushes the buffered output to
            // disk.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getFilePath(Context context, Uri uri) {
        String path = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                path = getDocumentPath(context, uri);
            } else {
                path = getLegacyPath(context, uri);
            }
        }catch (Exception e) {
            e.printStackTrace();
            path = "";
        }
        // Callers never receive null: both exceptions and unresolved Uris become an empty string.
        return path != null ? path : "";
    }


    public static boolean isMediaDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{},new byte[]{}).equals(uri.getAuthority());
    }


    public static boolean isNumericIdDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{},new byte[]{}).equals(uri.getAuthority());
    }


    public static File getCacheDirectory(Context context) {
        // The cache subfolder is created on demand, so callers need no setup.
        File dir = new File(context.getCacheDir(), cacheDirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }


    public static String queryColumnString(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        // Only the first row's value for this decoded column is returned; getColumnIndexOrThrow
        // throws IllegalArgumentException when the column is missing, and that becomes null.
        final String column = StringDecoder.decode(new byte[]{},new byte[]{});
        final String[] projection = {};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            // An empty cursor falls through to the final null.
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The cursor is closed even after the return inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getFileExtension(String url) {
        if (!TextUtils.isEmpty(url)) {
            int fragment = url.lastIndexOf('#');
            if (fragment > 0) {
                url = url.substring(0, fragment);
            }

            int query = url.lastIndexOf('?');
            if (query > 0) {
                url = url.substring(0, query);
            }

            int filenamePos = url.lastIndexOf('/');
            String filename = 0 <= filenamePos ? url.substring(filenamePos + 1) : url;

            if ( !filename.isEmpty() ) {
                int dotPos = filename.lastIndexOf('.');
                // A name with no dot gives an empty string, "archive.tar.gz" gives "gz", and
                // ".bashrc" gives "bashrc" because index 0 is accepted.
                if (0 <= dotPos) {
                    return filename.substring(dotPos + 1).toLowerCase();
                }
            }
        }
        return "";
    }


    private static String getNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        // Without a slash, lastIndexOf returns -1 and the whole string is returned.
        return path.substring(path.lastIndexOf('/')+1);
    }


    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false both for a missing file and for a failed delete.
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }


    private static String copyToCache(Context context, Uri fileUri) {
        final String displayName = getFileName(context, fileUri);
        // getName keeps only the last path component, so "a/b.txt" becomes "b.txt" and the copy
        // lands directly in the cache folder.
        final String name = displayName == null ? null : new File(displayName).getName();
        // A null name makes createUniqueFile return null, so no copy is made and null is returned.
        File cacheFile = createUniqueFile(name, getCacheDirectory(context));
        String cacheFilePath = null;
        if (cacheFile != null) {
            cacheFilePath = cacheFile.getAbsolutePath();
            copyUriToFile(context, fileUri, cacheFilePath);
        }
        return cacheFilePath;
    }


    public static File createUniqueFile(String fileName, File parentDir) {
        if (fileName == null) {
            return null;
        }
        File unique = new File(parentDir, fileName);
        String extension = "";
        String name = fileName;
        // Numbers are inserted before the extension until a free name is found, so "photo.jpg"
        // becomes "photo(1).jpg", then "photo(2).jpg". Since lastDot must be above 0, ".nomedia"
        // becomes ".nomedia(1)".
        if (unique.exists()) {
            int lastDot = fileName.lastIndexOf('.');
            if (0 < lastDot) {
                name = fileName.substring(0, lastDot);
                extension = fileName.substring(lastDot);
            }
            int i = 0;
            while (unique.exists()) {
                i++;
                unique = new File(parentDir, name + "(" + i + ")" + extension);
            }
        }
        try {
            // createNewFile returns false if the file appeared after the existence check; that
            // case and an IOException both give null.
            boolean succeeded = unique.createNewFile();
            if (!succeeded) {
                unique = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            unique = null;
        }
        return unique;
    }
}
