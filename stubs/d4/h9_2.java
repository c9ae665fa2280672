// Stand-in for the flag library's memoizing supplier of the declared flags.
package d4;

import j4.s1_2;
import j4.t1_2;

public final class h9_2 {
    public static final h9_2 b = new h9_2();
    private s1_2 flag;

    /** The declared flag, looked up once. */
    public synchronized s1_2 a() {
        if (flag == null) {
            flag = t1_2.b;
        }
        return flag;
    }
}
