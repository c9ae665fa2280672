// Stand-in for the flag library's Supplier interface.
package j4;

public interface r1_2 {
    Object a();
}
