package adapter;

/**
 * interface to define an item with an identifier
 *
 */
public interface Identifiable {
    /**
     * The identifier is a long; this interface sets no uniqueness or range rule.
     */
    long getIdentifier();

    void setIdentifier(long identifier);
}
