// Stand-in for the data-binding runtime's mapper type (layout id to binding); the app's
// DataBinderMapperImpl fills it.
package androidx.databinding;

import android.view.View;

/**
 * Unlike the library's mapper, the component is typed Object, and getLayoutId and
 * convertBrIdToString are absent.
 */
public abstract class DataBinderMapper {
    /** The binding of a layout with one root view. */
    public abstract ViewDataBinding getDataBinder(Object bindingComponent, View view, int layoutId);

    /** The binding of a layout whose views are the given content children. */
    public abstract ViewDataBinding getDataBinder(Object bindingComponent, View[] views, int layoutId);
}
