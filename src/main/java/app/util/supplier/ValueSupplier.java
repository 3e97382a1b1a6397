package app.util.supplier;

/**
 * Interface used to abstract non-throwing supplier.
 *
 * @param <T> type of underlying value
 * @see ThrowingSupplier
 */
public interface ValueSupplier<T> {

    /**
     * Return value of type <var>T</var>.
     *
     * @return value of type <var>T</var>.
     */
    T get();
}
