// Stand-in for the flag library's registry of declared flags.
package j4;

public final class t1_2 {
    public static final s1_2 b = new s1_2("enable_tensor_ops", Boolean.TRUE);
}
