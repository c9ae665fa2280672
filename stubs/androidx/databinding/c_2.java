// Stand-in for the data-binding runtime's DataBindingUtil: it holds the app's mapper.
package androidx.databinding;

public final class c_2 {
    public static final a_2 a = new DataBinderMapperImpl();
}
