/*
 * Set the class, name and parameter types through the chained setters, then call invoke.
 */
package app.util.compat;

import java.lang.reflect.Method;

/**
 * A static method of a class, called by reflection; null when it cannot be called.
 */
public class MethodBuilder<T> {
    private final Reflector<Object> reflector = new Reflector<>();
    private String methodName;
    private Class[] methodParams;

    public MethodBuilder<T> setClass(Class cls) {
        reflector.targetClass = cls;
        return this;
    }

    public MethodBuilder<T> setMethodName(String name) {
        methodName = name;
        return this;
    }

    public MethodBuilder<T> setMethodParams(Class... params) {
        methodParams = params;
        return this;
    }

    @SuppressWarnings("unchecked")
    public T invoke(Object... args) {
        try {
            Method method = reflector.getMethod(methodName, methodParams);
            // The null receiver limits this to static methods. A missing method or any exception,
            // including one the method itself throws, returns null, which looks the same as a
            // method that returns null.
            return method == null ? null : (T) method.invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }
}
