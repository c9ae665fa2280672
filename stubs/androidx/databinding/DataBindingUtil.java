// Stand-in for the data-binding runtime's DataBindingUtil: it holds the app's mapper.
package androidx.databinding;

public final class DataBindingUtil {
    /**
     * The library keeps this mapper private behind its bind and inflate methods.
     */
    public static final DataBinderMapper mapper = new DataBinderMapperImpl();
}
