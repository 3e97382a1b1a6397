package app.util.supplier;

/**
 * Interface used to abstract throwing supplier.
 *
 * @param <T> type of underlying value
 * @param <E> exception type
 * @see ValueSupplier
 */
public interface ThrowingSupplier<T, E extends Throwable> {

    /**
     * Return value of type <var>T</var>
     *
     * @return value of type <var>T</var>
     * @throws E exception of type <var>E</var> in case of error
     */
    T get() throws E;
}
