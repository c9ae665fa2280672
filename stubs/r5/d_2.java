// Stand-in for the app-store update library's component holder (static a) and its provider of the
// update manager (a()).
package r5;

public final class d_2 {
    public static e a;
    private final b_2 manager;

    public d_2(b_2 manager) {
        this.manager = manager;
    }

    public Object a() {
        return manager;
    }
}
