// Stand-in for the app-store update library's component: f provides the update manager.
package r5;

public final class e {
    public final d_2 f;

    public e(j_2 contextModule) {
        f = new d_2(new b_2(contextModule.a));
    }
}
