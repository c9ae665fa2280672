// Stand-in for the app-store update library's task: it hands its result to success listeners.
package a6;

import callbacks.SuccessListener;

import java.util.concurrent.Executor;

public final class j_2 {
    private final Object result;

    public j_2(Object result) {
        this.result = result;
    }

    /** Runs the listener with the result on the executor. */
    public j_2 a(Executor executor, SuccessListener listener) {
        executor.execute(() -> listener.onResult(result));
        return this;
    }
}
