package com.calreren.sdk.keypr;

import com.calreren.sdk.infra.JGOLogger;
import java.util.Set;
import kotlinx.coroutines.sync.Mutex;

/**
 * State of one check in/out: the reservations already running (shared by the extension), the SDK
 * it runs on and where its outcome is logged.
 */
public final class KeyprHelper {
    private final JGOLogger logger;
    private final Mutex mutex;
    private final Set<ReservationId> running;
    private final KeyprMobileSdkWithCoroutines sdk;
    private final boolean checkIn;
    private ReservationId reservationId;

    public KeyprHelper(JGOLogger logger, Mutex mutex, Set<ReservationId> running, KeyprMobileSdkWithCoroutines sdk, boolean checkIn) {
        this.logger = logger;
        this.mutex = mutex;
        this.running = running;
        this.sdk = sdk;
        this.checkIn = checkIn;
    }

    public JGOLogger getLogger() {
        return logger;
    }

    public Mutex getMutex() {
        return mutex;
    }

    public KeyprMobileSdkWithCoroutines getSdk() {
        return sdk;
    }

    public boolean isCheckIn() {
        return checkIn;
    }

    /** Callers hold the mutex. False when this reservation's check in/out is already running. */
    public boolean markCheckInOutStarted(ReservationId id) {
        synchronized (running) {
            if (!running.add(id)) return false;
        }
        reservationId = id;
        return true;
    }

    public void checkInOutFinish(boolean success, JGOKeyprError error) {
        synchronized (running) {
            running.remove(reservationId);
        }
        String name = checkIn ? "Check in" : "Check out";
        if (success) {
            logger.info("JGOKeypr", null, () -> name + " finished for " + reservationId);
        } else {
            logger.error("JGOKeypr", error, () -> name + " failed for " + reservationId);
        }
    }
}
