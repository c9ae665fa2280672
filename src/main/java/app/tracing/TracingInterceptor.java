/*
 * Acts as a component factory that builds the wrapped component through its own factory, inside a
 * trace section named by traceName.
 */
package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class TracingInterceptor implements ComponentFactory {
    public final String traceName;
    public final Component component;

    @Override
    public final Object create(ComponentContainer container) {
        String str = traceName;
        Component component = this.component;
        // endSection sits in finally so the trace sections stay balanced even if the wrapped
        // factory throws.
        try {
            android.os.Trace.beginSection(str);
            return component.getFactory().create(container);
        } finally {
            android.os.Trace.endSection();
        }
    }

    public TracingInterceptor(String str, Component component) {
        this.traceName = str;
        this.component = component;
    }

}
