/*
 * A single-method callback that receives ChannelEvent objects for dispatch.
 */
package app.wearable;

public interface ChannelEventHandler {
    void handle(ChannelEvent event);
}
