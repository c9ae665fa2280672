package app.tracing;

import com.google.firebase.components.ComponentRegistrar;

import j6.Component;
import j6.g_2;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentProcessor implements g_2 {

    /**
     * Returns a new list in registrar order, with unnamed components added unchanged.
     */
    @Override
    public List<Component<?>> c(ComponentRegistrar componentRegistrar) {
        ArrayList arrayList = new ArrayList();
        for (Component<?> component : componentRegistrar.getComponents()) {
            String name = component.a;
            // Only named components get their factory wrapped in a trace section
            if (name != null) {
                TracingInterceptor interceptor = new TracingInterceptor(name, component);
                // The interceptor captures the original component before the variable is
                // reassigned, so it calls the original factory rather than itself.
                component = new Component<>(name, component.b, component.c, component.d, component.e, interceptor,
                        component.g);
            }
            arrayList.add(component);
        }
        return arrayList;
    }

}
