/*
 * Copies files and streams, deletes directory trees, creates files on demand, formats byte counts
 * for display and writes bitmaps as JPEG. The stream copies funnel into copyStream, which reads
 * through a buffer and closes whichever streams its flags select. copyFile instead moves bytes
 * channel to channel. Errors are printed and reported as a false or null result, never thrown.
 */
package app.util;

import android.graphics.Bitmap;

import app.build.StringDecoder;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * Closes the input here only when opening the output fails; once copyStream is reached, both
     * streams are closed there.
     */
    public static boolean copyFileWithBuffer(File source, File target, byte[] buf) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(source);
            return copyStreamWithBuffer(input, new FileOutputStream(target), buf);
        } catch (Exception ex) {
            ex.printStackTrace();
            closeQuietly(input);
        }
        return false;
    }


    /**
     * A null buffer is replaced by a 4096-byte one. It returns true once read reports end of
     * stream, and false if any read or write throws.
     */
    public static boolean copyStream(InputStream input, OutputStream output, byte[] buf, boolean closeInput, boolean closeOutput) {
        if (buf == null) {
            buf = new byte[4096];
        }
        try {
            int n;
            while ((n = input.read(buf)) != -1) {
                output.write(buf, 0, n);
                // Flushing after every chunk pushes each write through before the next read.
                output.flush();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (closeInput) {
                closeQuietly(input);
            }
            if (closeOutput) {
                closeQuietly(output);
            }
        }
    }

    public static boolean copyStreamWithBuffer(InputStream input, OutputStream output, byte[] buf) {
        return copyStreamCloseIn(input, output, buf, true);
    }

    /**
     * The output is always closed; the flag only decides whether the input is closed too.
     */
    public static boolean copyStreamCloseIn(InputStream input, OutputStream output, byte[] buf, boolean close) {
        return copyStream(input, output, buf, close, true);
    }


    public static boolean copyFileSimple(File source, File target) {
        return copyFileWithBuffer(source, target, null);
    }

    public static boolean copyStreamSimple(InputStream input, OutputStream output) {
        return copyStreamWithBuffer(input, output, null);
    }

    /**
     * Copies through FileChannel.transferTo and reports success only if the whole source length
     * was moved.
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel sourceChannel = null;
        FileChannel dstChannel = null;
        try {
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(destFile);
            sourceChannel = fis.getChannel();
            dstChannel = fos.getChannel();
            long size = sourceChannel.size();
            long done = 0;
            long moved;
            // transferTo may move fewer bytes than asked for, so the loop resumes at the done
            // offset. A transfer of 0 ends the loop, and the size check then returns false.
            while (done < size && (moved = sourceChannel.transferTo(done, size - done, dstChannel)) > 0) {
                done += moved;
            }
            return done == size;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(fis);
            closeQuietly(sourceChannel);
            closeQuietly(fos);
            closeQuietly(dstChannel);
        }
        return false;
    }

    /**
     * Children are removed first because File.delete cannot remove a directory that still has
     * entries. A null listing is skipped.
     */
    public static void deleteRecursively(File f) {
        if (!f.exists()) {
            return;
        }
        if (f.isDirectory()) {
            File[] fs = f.listFiles();
            if (fs != null) {
                for (File child : fs) {
                    deleteRecursively(child);
                }
            }
        }
        f.delete();
    }


    /**
     * Creates missing parent directories and an empty file if needed. It returns the File whether
     * or not createNewFile succeeded.
     */
    public static File getOrCreateFile(String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dirPath, fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException: the File is still returned if it exists by then,
        // otherwise null.
        return file.exists() ? file : null;
    }


    public static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 2147483648 bytes is divided by 1073741824 and formats 2.0. 204800 is over 102400, so it is
     * divided by 1048576 and gives about 0.195. 2048 is divided by 1024 and gives 2.0. A value of
     * 1024 or less comes back as its plain digits.
     */
    public static String formatFileSize(long i) {
        //G,M,K,B
        if (i >= (1024 * 1024 * 1024)) {
            return "" + String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), i * 1.0f / (1024 * 1024 * 1024));
        } else if (i > (100 * 1024)) {
            return "" + String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), i * 1.0f / (1024 * 1024));
        } else if (i > 1024) {
            return "" + String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), i * 1.0f / 1024);
        } else {
            return "" + i;
        }
    }

    /**
     * Uses the same 102400 split as formatFileSize but has no small-value branch, so 512 bytes
     * formats 0.5 on the 1024 scale.
     */
    public static String formatKbOrMb(long i) {
        if (i > (100 * 1024)) {
            return "" + String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), i * 1.0f / (1024 * 1024));
        } else {
            return "" + String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), i * 1.0f / 1024);
        }
    }

    /**
     * Writes at JPEG quality 100 and flushes before returning compress's result. An IOException
     * returns false, and both streams are closed in either case.
     */
    public static boolean saveBitmap(String savePicFileName, Bitmap bitmap) {
        BufferedOutputStream fos = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(savePicFileName);
            fos = new BufferedOutputStream(out);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return compressed;
        } catch (IOException e) {
        } finally {
            closeQuietly(fos);
            closeQuietly(out);
        }
        return false;
    }
}
