// Stand-in for one flag of the flag library: its name and the value it is read as.
package j4;

public final class s1_2 {
    public final String name;
    private final Object value;

    public s1_2(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /** The flag's value. */
    public Object c() {
        return value;
    }
}
