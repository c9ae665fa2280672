// Stand-in for the app-store update library's context module.
package r5;

import android.content.Context;

public final class j_2 {
    public final Context a;

    public j_2(Context context) {
        a = context;
    }
}
