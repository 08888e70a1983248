package com.calreren.sdk.keypr;

import com.calreren.sdk.util.FlowWrapper;

/**
 * The Keypr SDK calls the wrapper needs: start a check in/out, observe its task state, e-mail the
 * folio and get a reservation's unlocker.
 */
public interface KeyprTaskSource {

    void startMobileCheckIn(String reservationId);

    FlowWrapper<JGOKeyprTaskState> observeMobileCheckInState(String reservationId);

    void startMobileCheckOut(String reservationId);

    FlowWrapper<JGOKeyprTaskState> observeMobileCheckOutState(String reservationId);

    void emailFolio(String reservationId, String email);

    KeyprUnlocker getUnlocker(String reservationId);
}
