/*
 * Static debugging helpers that turn stack traces, timestamps, object fields and bundles into
 * text, and append timestamped messages to a file on external storage. writeToFile opens the file
 * once, keeps the appending stream in a static field for reuse, and builds each entry's header
 * with formatTime.
 */
package app.util.log;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import app.build.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static logging helpers. The leveled log methods do nothing; stack tracing,
 * formatting and file logging are active.
 */
public final class DebugLog {

  public static final boolean ENABLED = false;

  public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
  private static FileOutputStream logStream;

  private DebugLog() {
  }

  public static final void print(final Object... messages) {
  }

  /**
   * The new Throwable captures the current call stack. Frame zero is traceStack itself, followed
   * by each caller outward, and every frame becomes one Log.i line of method name, separator and
   * class name.
   */
  public static final void traceStack(String tag) {

    StackTraceElement[] stackTrace = new Throwable().getStackTrace();
    for (StackTraceElement traceElement : stackTrace) {
      Log.i(tag, traceElement.getMethodName() + StringDecoder.decode(new byte[]{}, new byte[]{})
          + traceElement.getClassName());
    }
  }

  public static String formatTime(Long time) {
    // Values below ten billion are treated as seconds, so 1,700,000,000 becomes 1,700,000,000,000
    // ms. The Long is unboxed here, so a null argument throws NullPointerException.
    if (time < 10000000000L) {// 秒
      time = time * 1000;
    }
    // A new formatter is built on each call, using the default locale and the pattern applied on
    // the next line.
    SimpleDateFormat format = new SimpleDateFormat();
    format.applyPattern(StringDecoder.decode(new byte[]{}, new byte[]{}));
    Date date = new Date(time);
    return format.format(date);
  }

  /**
   * Describes an object's declared fields and their values as a string using reflection.
   */
  public static String objectToString(final Object object) {
    if (object == null) {
      return StringDecoder.decode(new byte[]{}, new byte[]{});
    } else {
      final StringBuffer buf = new StringBuffer();

      try {
        // getDeclaredFields covers only the runtime class's own fields, static ones included, and
        // none inherited from superclasses.
        for (final Field field : object.getClass().getDeclaredFields()) {
          field.setAccessible(true);

          Object value = field.get(object);

          // Arrays are copied into a List so that append prints their elements rather than a type
          // and hash, e.g. int[]{1,2} prints as [1, 2].
          if (value != null && value.getClass().isArray()) {
            // List the array's elements, including primitive arrays
            int length = Array.getLength(value);
            List<Object> items = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
              items.add(Array.get(value, i));
            }
            value = items;
          }
          buf.append(field.getName()).append(StringDecoder.decode(new byte[]{}, new byte[]{}))
              .append(value).append("\n");
        }
      } catch (final Exception e) {
      }

      return buf.toString();
    }
  }

  /**
   * Prints a bundle's entries as one key and value per line.
   */
  public static final String bundleToString(final Bundle bundle) {
    if (bundle == null) {
      return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    final StringBuilder builder = new StringBuilder();

    try {

      // Lines follow the order of the Bundle's key set, one key and value per line.
      for (final String key : bundle.keySet()) {
        builder.append(key)
            .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .append(bundle.get(key))
            .append("\n");
      }
    } catch (final Exception e) {
      // print has an empty body, so a failure leaves no trace and the partial text is returned.
      print(TAG, e);
    }

    return builder.toString();
  }

  public static String stackTraceToString(Throwable th) {
    return Log.getStackTraceString(th);
  }

  public static final void traceCurrentStack() {

    traceStack(TAG);
  }

  /**
   * The method is already synchronized on DebugLog.class, so the inner block re-enters the same
   * monitor and the null check runs under that lock.
   */
  public static synchronized void writeToFile(String message) {
    try {
      if (logStream == null) {
        synchronized (DebugLog.class){
          if (logStream==null){
            // The stream opens in append mode, so entries from earlier runs stay in the file.
            logStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                StringDecoder.decode(new byte[]{}, new byte[]{})), true);
          }
        }
      }
      // Each entry is written as the formatted time plus a suffix, a newline, the message, and a
      // final newline.
      String time = formatTime(System.currentTimeMillis()) + StringDecoder.decode(new byte[]{}, new byte[]{});
      logStream.write(time.getBytes());
      logStream.write("\n".getBytes());
      // getBytes uses the platform default charset.
      logStream.write(message.getBytes());
      logStream.write("\n".getBytes());
      logStream.flush(); // 调用 flush()方法，将缓存区的字符数组立即写入到文件中。
    } catch (Exception e) {
      // If the file cannot be opened, logStream stays null and the next call tries again.
      e.printStackTrace();
    }
  }

  public static final void printVerbose(final Object message) {
  }
  public static final void printDebug(final Object message) {
  }
  public static final void printInfo(final Object message) {
  }
  public static final void printWarning(final Object message) {
  }
  public static final void printError(final Object message) {
  }
  public static final void logVerbose(final Object tag, final Object message) {
  }
  public static final void logDebug(final Object tag, final Object message) {
  }
  public static final void logInfo(final Object tag, final Object message) {
  }
  public static final void logWarning(final Object tag, final Object message, final Throwable exception) {
  }
  public static final void logError(final Object tag, final Object message, final Throwable exception) {
  }
  public static final void logTrace(final Object tag, final Object message) {
  }

  public static final void setEnabled(final boolean enabled) {
  }
}
