// Stand-in for the app-store update library's task success listener.
package callbacks;

public interface SuccessListener {
    void onResult(Object result);
}
