// Stand-in for the indoor-map SDK's task status: not started -> running -> done.
package com.valrorio.meridian.internal.util;

public final class RunningStatus {
    private boolean started;
    private boolean done;
    private Throwable error;

    public RunningStatus() {}

    public RunningStatus(boolean done) {
        this.started = done;
        this.done = done;
    }

    public synchronized void start() { started = true; done = false; }
    public synchronized void finish() { started = true; done = true; }
    public synchronized boolean isStarted() { return started; }
    public synchronized boolean isRunning() { return started && !done; }
    public synchronized boolean isDone() { return done; }

    /** Ends the task as failed; it counts as done. */
    public synchronized void error(Throwable error) { this.error = error; finish(); }
}
