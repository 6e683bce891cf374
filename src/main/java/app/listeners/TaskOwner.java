/*
 * Abstract base that leaves onSuccess and onError to subclasses and only stores the
 * LoginClickListener given at construction.
 */
package app.listeners;

import app.player.ReportApi;

/**
 * The login request's callback. Its error tasks show their toast on outer's screen.
 */
public abstract class TaskOwner implements ReportApi.ResponseCallback {
    public final LoginClickListener outer;

    public TaskOwner(LoginClickListener outer) {
        this.outer = outer;
    }
}
