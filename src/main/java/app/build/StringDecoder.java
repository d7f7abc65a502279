/*
 * Turns byte arrays into strings; both methods read the data bytes as UTF-8 and never use the key.
 */
package app.build;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's string decoder, which can't be had here. It decodes nothing:
 * both methods return the data bytes as UTF-8 text and ignore the key, so every hidden string
 * reads as the bytes it was given (empty bytes read as "").
 */
public final class StringDecoder {

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String decrypt(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
