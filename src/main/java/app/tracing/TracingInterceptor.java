package app.tracing;

import j6.Component;
import j6.d_2;
import j6.f_2;

/**
 * Runs the wrapped component's factory inside a trace section named traceName.
 */
public final class TracingInterceptor implements f_2 {
    public final String traceName;
    public final Component component;

    @Override
    public final Object h(d_2 container) {
        String str = traceName;
        Component component = this.component;
        try {
            android.os.Trace.beginSection(str);
            // The finally block ends the section even when the factory throws, so sections stay
            // balanced.
            return component.f.h(container);
        } finally {
            android.os.Trace.endSection();
        }
    }

    public TracingInterceptor(String str, Component component) {
        this.traceName = str;
        this.component = component;
    }

}
