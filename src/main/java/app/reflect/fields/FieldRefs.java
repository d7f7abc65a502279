/*
 * Holds a class loaded through Reflector by a decoded name and a FieldBuilder for one of its
 * integer fields, which defaults to 0.
 */
package app.reflect.fields;

import app.build.StringDecoder;
import app.util.compat.Reflector;
import app.util.compat.FieldBuilder;

public class FieldRefs {
    /**
     * This is declared before the builder, so it is already set when static initialization passes
     * it to setClass below.
     */
    public static final Class cls = Reflector.load(StringDecoder.decode(new byte[]{}, new byte[]{}));

    public static final FieldBuilder<Integer> mContainerId = new FieldBuilder<Integer>()
            .setClass(cls)
            .setFieldName(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .setDefaultValue(0);
}
