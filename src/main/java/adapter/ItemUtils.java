/*
 * Shares one default ID distributor; interface fields are implicitly static and final.
 */
package adapter;

public interface ItemUtils<T extends Identifiable> {
    /**
     * shared default instance
     */
    com.mikepenz.fastadapter.utils.DefaultIdDistributorImpl delegate = new com.mikepenz.fastadapter.utils.DefaultIdDistributorImpl<>();
}
