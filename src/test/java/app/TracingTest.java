/*
 * Checks TracingComponentProcessor against Firebase components. A named component is replaced by
 * one with the same name, while an unnamed one comes back as the very same object. Once a
 * ComponentRuntime uses the processor, the named factory runs inside a trace section called after
 * it, and that section is closed again afterwards.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.tracing.TracingComponentProcessor;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

/** Named components' factories run inside a trace section; unnamed ones are unchanged. */
@RunWith(RobolectricTestRunner.class)
public class TracingTest {
    @Test
    public void namedFactoriesAreTracedInRegistrarOrder() {
        // The factory returns the open trace sections as text, which shows whether it ran inside
        // one.
        Component<String> named = Component.builder(String.class).name("store-name")
                .factory(c -> "traced in " + ShadowTrace.getCurrentSections()).build();
        Component<Integer> unnamed = Component.builder(Integer.class).factory(c -> ShadowTrace.getCurrentSections().size()).build();
        ComponentRegistrar registrar = () -> Arrays.asList(named, unnamed);

        List<Component<?>> processed = new TracingComponentProcessor().processRegistrar(registrar);
        assertEquals("store-name", processed.get(0).getName());
        assertSame(unnamed, processed.get(1));

        // Runnable::run does component work on the calling thread, so get returns only after the
        // factory has run.
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run).addComponentRegistrar(registrar)
                .setProcessor(new TracingComponentProcessor()).build();
        assertEquals("traced in [store-name]", runtime.get(String.class));
        // The unnamed factory sees no open section, because it was not wrapped.
        assertEquals(Integer.valueOf(0), runtime.get(Integer.class));
        // No section is left open after both gets.
        assertEquals(0, ShadowTrace.getCurrentSections().size());
    }
}
