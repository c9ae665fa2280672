// Stand-in for the app-store update library's component builder: it holds the context module.
package i1;

public final class p {
    public Object a;

    public p(int capacity) {
    }
}
