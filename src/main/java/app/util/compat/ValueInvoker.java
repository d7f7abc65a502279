package app.util.compat;

/**
 * A method call whose class and name are set later; with none set, {@link #invoke} yields null.
 */
public class ValueInvoker<T> extends MethodBuilder<T> {
}
