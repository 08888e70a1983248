/*
 * Bundles three Subject streams: push tokens, Firebase RemoteMessages and reset signals.
 */
package com.calreren.sdk.android.notifications;

import com.google.firebase.messaging.RemoteMessage;
import com.calreren.sdk.util.Subject;

import kotlin.Unit;

public final class NotificationEvents {
    public final Subject<String> tokenFlow = new Subject<>();
    public final Subject<RemoteMessage> messageFlow = new Subject<>();
    public final Subject<Unit> resetFlow = new Subject<>();

    // Exposed views of the subjects above.
    public final Subject<String> tokenFlowRef = tokenFlow;
    /**
     * These aliases hold the same Subject instances as the fields above, so both names share one
     * set of subscribers.
     */
    public final Subject<RemoteMessage> messageFlowRef = messageFlow;
    public final Subject<Unit> resetFlowRef = resetFlow;
}
