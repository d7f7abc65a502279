/*
 * Calls Build's static getSerial by name; lookup or permission failures reach the caller as
 * exceptions.
 */
package app.util;

import android.os.Build;

/**
 * Reads the device serial through its static method; throws where the system refuses it.
 */
public class ReflectionUtils {

    public static String invokeStaticStringMethod() throws Exception {
        return (String) Build.class.getMethod("getSerial").invoke(null);
    }
}
