package app.listener;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay, renamed app.*) result callback: a background task's
 * result, delivered on the main thread with the id the task was started with.
 */
public interface ResultListener {

    void onResultDate(Object result, int requestId);
}
