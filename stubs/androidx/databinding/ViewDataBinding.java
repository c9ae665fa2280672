// Stand-in for the data-binding runtime's base binding class (not served for a Maven build).
package androidx.databinding;

/**
 * Empty here, unlike the library's class, which has getRoot and executePendingBindings.
 */
public abstract class ViewDataBinding {
}
