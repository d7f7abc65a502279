/*
 * Loads one class through Reflector by a decoded name and describes four of its methods with
 * MethodBuilder, each keyed by a decoded method name plus a parameter list that starts with a
 * String. Each builder is set up once during static initialization and is shared by every caller.
 */
package app.reflect.methods;

import app.build.StringDecoder;
import app.util.compat.Reflector;
import app.util.compat.MethodBuilder;

public final class MethodRefs {
    /**
     * This must stay above the builders: static fields initialize in declaration order, and each
     * builder reads it in setClass.
     */
    public static final Class cls = Reflector.load(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final MethodBuilder<String> get = new MethodBuilder<String>()
            .setClass(cls)
            .setMethodName(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .setMethodParams(String.class);

    /**
     * The parameter types set beside each name are what tell apart overloads that share a method
     * name.
     */
    public static final MethodBuilder getWithDefault = new MethodBuilder()
            .setClass(cls)
            .setMethodName(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .setMethodParams(String.class, String.class);

    public static final MethodBuilder<Integer> getInt = new MethodBuilder<Integer>()
            .setClass(cls)
            .setMethodName(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .setMethodParams(String.class, int.class);

    public static final MethodBuilder getLong = new MethodBuilder()
            .setClass(cls)
            .setMethodName(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .setMethodParams(String.class, long.class);
}
