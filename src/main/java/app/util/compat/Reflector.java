/*
 * Wraps reflective access to the members of one target class. The static block looks up Class's
 * own declared-member accessors once, by decoded names, and the instance methods call those refs
 * through Method.invoke on targetClass. targetClass must be set before any instance lookup. A null
 * targetClass, a failed static lookup or a missing member makes the instance methods return null,
 * because they catch the exception. Each member a lookup returns has setAccessible(true) applied.
 * The static load methods resolve class names through the class loader of Class itself.
 */
package app.util.compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.build.StringDecoder;

public class Reflector<T> {
    private static final String EMPTY = "";

    /**
     * All six refs share one try, so a failed lookup leaves its own ref and every later one null.
     */
    public static Method getDeclaredMethodRef = null;
    public static Method getDeclaredMethodsRef = null;

    public static Method getDeclaredFieldRef = null;
    public static Method getDeclaredFieldsRef = null;

    public static Method getDeclaredConstructorRef = null;
    public static Method getDeclaredConstructorsRef = null;

    // Looks up the declared-member accessors of Class itself by reflection
    static {
        try {
            getDeclaredMethodRef = Class.class.getDeclaredMethod(
                    StringDecoder.decrypt(new byte[]{}, new byte[]{}),
                    String.class,
                    Class[].class
            );

            getDeclaredMethodsRef = Class.class.getDeclaredMethod(
                    StringDecoder.decrypt(new byte[]{}, new byte[]{})
            );

            getDeclaredFieldRef = Class.class.getDeclaredMethod(
                    StringDecoder.decrypt(new byte[]{}, new byte[]{}),
                    String.class
            );

            getDeclaredFieldsRef = Class.class.getDeclaredMethod(
                    StringDecoder.decrypt(new byte[]{}, new byte[]{})
            );

            getDeclaredConstructorRef = Class.class.getDeclaredMethod(
                    StringDecoder.decrypt(new byte[]{}, new byte[]{}),
                    Class[].class
            );

            getDeclaredConstructorsRef = Class.class.getDeclaredMethod(
                    StringDecoder.decrypt(new byte[]{}, new byte[]{})
            );
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public T target;
    public Class targetClass;
    public boolean accessible = true;
    public boolean useCache = true;

    /**
     * Delegates with showLog false, so a failed load returns null without printing anything.
     */
    public static final Class
    load(String clsName) {
        return load(clsName, false);
    }

    /**
     * Returns every method declared by targetClass, each made accessible. Any exception, such as a
     * null targetClass or ref, yields null rather than an array.
     */
    public Method[]
    getDeclaredMethods() {
        try {
            Method[] methods = (Method[]) getDeclaredMethodsRef.invoke(targetClass);
            for (Method m : methods) {
                m.setAccessible(true);
            }
            return methods;
        } catch (Exception e) {
        }
        return null;
    }

    public Method
    getMethod(String methodName, Class[] paramsClass) {
        try {
            Method method;
            // A null or empty paramsClass takes the else branch, which passes null as the
            // parameter-type array and so selects the method with no parameters.
            if (paramsClass != null && paramsClass.length != 0) {
                method = (Method) getDeclaredMethodRef.invoke(targetClass, methodName, paramsClass);
            } else {
                method = (Method) getDeclaredMethodRef.invoke(targetClass, methodName, null);
            }

            // A member that is not found surfaces as an exception from invoke rather than as null,
            // so a miss reaches the catch and the method returns null.
            if (method != null) {
                method.setAccessible(true);
            }
            return method;
        } catch (Exception e) {
        }
        return null;
    }

    public Field
    getField(String fieldName) {
        try {
            // Finds only fields declared on targetClass itself, not inherited ones, because the
            // lookup goes through the declared-field accessor.
            Field field = (Field) getDeclaredFieldRef.invoke(targetClass, fieldName);

            if (field != null) {
                field.setAccessible(true);
            }
            return field;
        } catch (Exception e) {
        }
        return null;
    }

    public Constructor[]
    getConstructors() {
        try {
            Constructor[] constructors = (Constructor[]) getDeclaredConstructorsRef.invoke(targetClass);
            for (Constructor c : constructors) {
                c.setAccessible(true);
            }
            return constructors;
        } catch (Exception e) {
        }
        return null;
    }

    public Field[]
    getFields() {
        try {
            Field[] fields = (Field[]) getDeclaredFieldsRef.invoke(targetClass);
            for (Field f : fields) {
                f.setAccessible(true);
            }

            return fields;

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * getField has already made the field accessible. A null from getField makes setAccessible
     * throw NullPointerException, which the catch turns into a null result.
     */
    public Field
    getAccessibleField(String fileName) {
        try {
            Field field = getField(fileName);

            field.setAccessible(true);
            return field;
        } catch (Exception e) {
        }
        return null;
    }

    public Constructor
    getConstructor(Class[] paramsClass) {
        Constructor constructor = null;

        try {
            if (paramsClass != null && paramsClass.length != 0) {
                // The array is wrapped in an Object[] so that invoke receives it as the single
                // Class[] argument instead of spreading its elements as separate varargs.
                constructor = (Constructor) getDeclaredConstructorRef.invoke(targetClass, new Object[]{paramsClass});
            } else {
                // new Object[]{null} passes one null argument, meaning no parameter types, so the
                // constructor with no parameters is looked up.
                constructor = (Constructor) getDeclaredConstructorRef.invoke(targetClass, new Object[]{null});
            }

            if (constructor != null) {
                constructor.setAccessible(true);
            }
            return constructor;
        } catch (Exception e) {
            // Unlike the other lookups, a failure here prints a stack trace before the method
            // returns null.
            e.printStackTrace();
        }
        return null;
    }

    public static final Class
    load(String clsName, boolean showLog) {
        try {
            // Loads through the class loader of Class rather than the caller's loader. Any failure
            // returns null, and the stack trace is printed only when showLog is true.
            return Class.class.getClassLoader().loadClass(clsName);
        } catch (Exception e) {
            if (showLog) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
