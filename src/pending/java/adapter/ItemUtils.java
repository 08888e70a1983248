package adapter;

/**
 * Interface fields are implicitly static final, so all implementers share one delegate.
 */
public interface ItemUtils<T extends Identifiable> {
    /**
     * shared default instance
     */
    com.mikepenz.fastadapter.utils.a_2 delegate = new com.mikepenz.fastadapter.utils.a_2<>();
}
