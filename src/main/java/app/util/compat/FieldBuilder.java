/*
 * Set the class, field name and default through the chained setters, then call getFieldValue.
 */
package app.util.compat;

import java.lang.reflect.Field;

/**
 * A field of a class, read by reflection, with the value to use when it cannot be read.
 */
public class FieldBuilder<T> {
    private final Reflector<Object> reflector = new Reflector<>();
    private String fieldName;
    private T defaultValue;

    public FieldBuilder<T> setClass(Class cls) {
        reflector.targetClass = cls;
        return this;
    }

    public FieldBuilder<T> setFieldName(String name) {
        fieldName = name;
        return this;
    }

    public FieldBuilder<T> setDefaultValue(T value) {
        defaultValue = value;
        return this;
    }

    @SuppressWarnings("unchecked")
    public T getFieldValue(Object target) {
        try {
            Field field = reflector.getField(fieldName);
            // A null field from the reflector, or any exception while reading, such as a wrong
            // target, gives the default; a static field may take a null target.
            return field == null ? defaultValue : (T) field.get(target);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
