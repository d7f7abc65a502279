/*
 * Implements ParameterizedType by hand so a generic type, such as a response holding a list, can
 * be assembled from class objects at run time and handed to a reflection-based parser.
 */
package app.api.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * A parameterized type built at run time, such as ApiResponse&lt;List&lt;GiftPack&gt;&gt;, for the JSON parser.
 */
public class TypeToken implements ParameterizedType {
    private final Class<?> rawType;
    private final Type[] arguments;

    public TypeToken(Class<?> rawType, Type... arguments) {
        this.rawType = rawType;
        this.arguments = arguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Returns a copy so callers cannot change the stored arguments.
        return arguments.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        // No owner type, so the token stands for a top-level generic type.
        return null;
    }

    @Override
    public boolean equals(Object other) {
        // Equal to any ParameterizedType with the same raw type and arguments, so it can match
        // types the JDK builds; the owner type is not compared.
        return other instanceof ParameterizedType
                && rawType.equals(((ParameterizedType) other).getRawType())
                && Arrays.equals(arguments, ((ParameterizedType) other).getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return rawType.hashCode() ^ Arrays.hashCode(arguments);
    }
}
