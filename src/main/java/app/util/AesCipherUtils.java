/*
 * Encrypts and decrypts strings and files with a javax.crypto Cipher whose algorithm name comes
 * from StringDecoder.decode, as do the default key, the charset names and the messages. The string
 * methods check for a 16-character key, run one doFinal, and move ciphertext as hex text through
 * toHexLower, toHexUpper and hexToBytes. The file methods all end in cryptInput or cryptOutput,
 * which differ only in whether the cipher wraps the reading stream or the writing stream.
 */
package app.util;

import android.text.TextUtils;

import app.build.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherUtils {

    /**
     * Decoded once at class load. The hex string methods use it both for SecretKeySpec and as the
     * Cipher transformation, while the file paths decode their transformation separately.
     */
    private static final String algorithm = StringDecoder.decode(new byte[] {}, new byte[] {});

    // key必须是16个字符组成的字符串
    public static String decryptHex(final String message, final String key) throws Exception {
        // The check counts chars, not bytes. key.getBytes uses the platform default charset, so a
        // 16-char key with non-ASCII characters yields more than 16 key bytes.
        if (key == null || key.length() != 16)
            throw new Exception(StringDecoder.decode(new byte[] {}, new byte[] {}));
        final byte[] raw = key.getBytes();
        final SecretKeySpec skey = new SecretKeySpec(raw, algorithm);
        final Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, skey);
        // hexToBytes parses hex in either case, so output from encryptHex or encryptHexUpper both
        // decrypt here.
        final byte[] encrypted = cipher.doFinal(hexToBytes(message));
        return new String(encrypted, StringDecoder.decode(new byte[] {}, new byte[] {}));

    }

    public static String encryptHex(final String content, final String key) throws Exception {
        if (key == null || key.length() != 16)
            throw new Exception(StringDecoder.decode(new byte[] {}, new byte[] {}));
        final byte[] raw = key.getBytes();
        final SecretKeySpec skey = new SecretKeySpec(raw, algorithm);
        final Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, skey);
        // content.getBytes uses the default charset while decryptHex decodes with a named charset,
        // so round trips depend on the two agreeing for the text used.
        final byte[] encrypted = cipher.doFinal(content.getBytes());
        return AesCipherUtils.toHexLower(encrypted);
    }

    /**
     * Gives two digits per byte. Masking with 0xFF turns byte -1 into 255, giving "ff". A
     * single-digit result such as 0x0A gives "a", and the decoded prefix is added before it.
     */
    public static String toHexLower(final byte[] b) {
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            final String stmp = Integer.toHexString(b[n] & 0xFF);
            tmp += stmp.length() == 1 ? StringDecoder.decode(new byte[] {}, new byte[] {}) + stmp : stmp;
        }
        return tmp;
    }

    /**
     * These two go through cryptInput, where data is transformed as it is read; the *Out variants
     * use cryptOutput. None of them returns a status.
     */
    public static void encryptFile(final String sourceFilePath, final String descFilePath, final String key) {
        cryptInput(sourceFilePath, descFilePath, key, Cipher.ENCRYPT_MODE);
    }

    public static void decryptFile(final String sourceFilePath, final String descFilePath, final String key) {
        cryptInput(sourceFilePath, descFilePath, key, Cipher.DECRYPT_MODE);
    }

    public static void encryptFileOut(final String sourceFilePath, final String descFilePath, final String key) {
        cryptOutput(sourceFilePath, descFilePath, key, Cipher.ENCRYPT_MODE);
    }

    public static void decryptFileOut(final String sourceFilePath, final String descFilePath, final String key) {
        cryptOutput(sourceFilePath, descFilePath, key, Cipher.DECRYPT_MODE);
    }

    /**
     * Streams the source through a CipherInputStream in 2048-byte reads. Every exception,
     * including the one for a missing source, is caught and printed, so callers cannot tell
     * failure from success. A destination created before the failure stays on disk.
     */
    private static void cryptInput(final String sourceFilePath, final String descFilePath, final String key, final int type) {
        CipherInputStream cipherInputStream = null;
        InputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            final File sourceFile = new File(sourceFilePath);
            final File descFile = new File(descFilePath);
            if (!sourceFile.exists() || !sourceFile.isFile()) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }
            // For a bare file name getParentFile returns null, and the resulting exception is
            // caught below.
            if (!descFile.getParentFile().exists()) {
                descFile.getParentFile().mkdirs();
            }
            descFile.createNewFile();
            fileInputStream = new FileInputStream(sourceFile);
            fileOutputStream = new FileOutputStream(descFile);
            // Unlike encryptHex, there is no 16-character check and the key bytes use the decoded
            // charset. A key the cipher rejects fails at init and is caught.
            final SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StringDecoder.decode(new byte[] {}, new byte[] {})), algorithm);
            final Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[] {}, new byte[] {}));
            cipher.init(type, secretKey);
            cipherInputStream = new CipherInputStream(fileInputStream, cipher);
            final byte[] cache = new byte[2048];
            int nRead = 0;
            // CipherInputStream reports -1 only after the cipher's final step has run, so that
            // final output is also written before the loop ends.
            while ((nRead = cipherInputStream.read(cache)) != -1) {
                fileOutputStream.write(cache, 0, nRead);
                fileOutputStream.flush();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(fileInputStream);
            FileUtils.closeQuietly(fileOutputStream);
            FileUtils.closeQuietly(cipherInputStream);
        }
    }

    /**
     * Same setup as cryptInput, but the cipher wraps the destination stream and raw source reads
     * are pushed through it.
     */
    private static void cryptOutput(final String sourceFilePath, final String descFilePath, final String key, final int type) {
        CipherOutputStream cipherOutputStream = null;
        FileOutputStream fileOutputStream = null;
        InputStream fileInputStream = null;
        try {
            final File sourceFile = new File(sourceFilePath);
            final File descFile = new File(descFilePath);
            if (!sourceFile.exists() || !sourceFile.isFile()) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }
            if (!descFile.getParentFile().exists()) {
                descFile.getParentFile().mkdirs();
            }
            descFile.createNewFile();
            fileInputStream = new FileInputStream(sourceFile);
            fileOutputStream = new FileOutputStream(descFile);
            final SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StringDecoder.decode(new byte[] {}, new byte[] {})), algorithm);
            final Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[] {}, new byte[] {}));
            cipher.init(type, secretKey);
            cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);
            final byte[] cache = new byte[2048];
            int nRead = 0;
            while ((nRead = fileInputStream.read(cache)) != -1) {
                cipherOutputStream.write(cache, 0, nRead);
                // flush only passes on output the cipher has already produced; bytes held back for
                // an incomplete block appear at close.
                cipherOutputStream.flush();
            }
            // Closing the cipher stream runs the cipher's final step and writes its last bytes.
            // The finally block closes every stream again through FileUtils.closeQuietly.
            cipherOutputStream.close();
            fileOutputStream.close();
            fileInputStream.close();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(cipherOutputStream);
            FileUtils.closeQuietly(fileOutputStream);
            FileUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * Same digit building as toHexLower, then upper-cases the whole string, so byte 0xAB gives
     * "AB".
     */
    public static String toHexUpper(final byte[] b) {
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            final String stmp = Integer.toHexString(b[n] & 0xFF);
            tmp += stmp.length() == 1 ? StringDecoder.decode(new byte[] {}, new byte[] {}) + stmp : stmp;
        }
        return tmp.toUpperCase();
    }

    /**
     * Parses two characters per byte, so "0aFF" gives {10, -1} after the cast from 255. Null or
     * odd-length input returns null, and a non-hex pair makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static byte[] hexToBytes(final String strhex) {

        if (strhex == null) {
            return null;
        }

        final int l = strhex.length();

        if (l % 2 == 1) {
            return null;
        }

        final byte[] b = new byte[l / 2];

        for (int i = 0; i != l / 2; i++) {
            b[i] = (byte) Integer.parseInt(strhex.substring(i * 2, i * 2 + 2), 16);
        }

        return b;
    }

    /**
     * Null or empty content returns "" without touching the cipher. Any other content is decrypted
     * as hex with the decoded default key.
     */
    public static String decryptDefault(final String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return AesCipherUtils.decryptHex(content, StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    /**
     * Prints decryptDefault applied to a decoded sample string.
     */
    public static void main(final String[] args) throws Exception {
        final String content = StringDecoder.decode(new byte[] {}, new byte[] {});
        System.out.println(AesCipherUtils.decryptDefault(content));
    }

    /**
     * Emits uppercase hex, which decryptDefault reads back because hex parsing ignores case.
     */
    public static String encryptDefault(final String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return AesCipherUtils.encryptHexUpper(content, StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    /**
     * Matches encryptHex except for the final toHexUpper call.
     */
    public static String encryptHexUpper(final String content, final String key) throws Exception {
        if (key == null || key.length() != 16)
            throw new Exception(StringDecoder.decode(new byte[] {}, new byte[] {}));
        final byte[] raw = key.getBytes();
        final SecretKeySpec skey = new SecretKeySpec(raw, algorithm);
        final Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, skey);
        final byte[] encrypted = cipher.doFinal(content.getBytes());
        return AesCipherUtils.toHexUpper(encrypted);
    }

    /**
     * The default-key file variants go through cryptOutput, not cryptInput.
     */
    public static void encryptFileDefault(final String sourceFilePath, final String descFilePath) {
        AesCipherUtils.encryptFileOut(sourceFilePath, descFilePath, StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    public static void decryptFileDefault(final String sourceFilePath, final String descFilePath) {
        AesCipherUtils.decryptFileOut(sourceFilePath, descFilePath, StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

}
