/*
 * Rewrites a Firebase registrar's component list so that each named component is built through a
 * TracingInterceptor, which wraps creation in an Android trace section. Unnamed components pass
 * through unchanged, and the list keeps the registrar's order.
 */
package app.tracing;

import com.google.firebase.components.ComponentRegistrar;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentProcessor implements ComponentRegistrarProcessor {

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
        ArrayList arrayList = new ArrayList();
        for (Component<?> component : componentRegistrar.getComponents()) {
            String name = component.getName();
            // Only named components get their factory wrapped in a trace section
            if (name != null) {
                TracingInterceptor interceptor = new TracingInterceptor(name, component);
                // withFactory returns a new component. The interceptor holds the original, so it
                // still delegates to the original factory rather than to itself.
                component = component.withFactory(interceptor);
            }
            arrayList.add(component);
        }
        return arrayList;
    }

}
