/*
 * An observable whose items are registries of app-cycle listeners; each subscription is forwarded
 * to one internal Subject that this object owns.
 */
package com.calreren.sdk.infra;

import com.calreren.sdk.api.JGOAppCycleListener;
import com.calreren.sdk.util.Cancellable;
import com.calreren.sdk.util.Observable;
import com.calreren.sdk.util.Observer;
import com.calreren.sdk.util.ObserverRegistry;
import com.calreren.sdk.util.Subject;

public final class AppCycleObservable extends Observable<ObserverRegistry<JGOAppCycleListener>> {
    public final Subject<ObserverRegistry<JGOAppCycleListener>> subject = new Subject<>();

    public AppCycleObservable() {
    }

    @Override // com.calreren.sdk.util.Observable
    public Cancellable subscribe(Observer<ObserverRegistry<JGOAppCycleListener>> observer) {
        // Returns the Subject's Cancellable unchanged; the caller keeps it to end the
        // subscription.
        return subject.subscribe(observer);
    }
}
