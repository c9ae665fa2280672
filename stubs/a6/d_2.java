// Stand-in for the app-store update library's task executors: a is the main thread.
package a6;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class d_2 {
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);
}
