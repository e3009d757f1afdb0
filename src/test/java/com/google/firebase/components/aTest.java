/*
 * Runs a with three kinds and checks each effect: kind 0 with an OptionalProvider, kind 1 with a
 * LazySet, and a further kind with a handler and executor pair plus an Event. No Robolectric
 * runner is used, so these run as plain JUnit tests.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.junit.Test;

public class aTest {
    private final Provider<String> provider = () -> "component";

    @Test
    public void kindZeroFillsTheOptionalProvider() {
        OptionalProvider<String> optional = OptionalProvider.empty();
        new a(optional, 0, provider).run();
        assertEquals("component", optional.get());
    }

    @Test
    public void kindOneAddsTheProviderToTheLazySet() {
        LazySet<String> set = new LazySet<>(new ArrayList<>());
        new a(set, 1, provider).run();
        assertEquals(Set.of("component"), set.get());
    }

    @Test
    public void otherKindsHandTheEventToTheSubscriber() {
        List<Object> received = new ArrayList<>();
        EventHandler<String> handler = event -> received.add(event.getPayload());
        // Runnable::run executes on the calling thread, so the handler has already run when run()
        // returns and the assertion needs no wait.
        Executor executor = Runnable::run;
        // The pair holds the handler first and the executor second.
        new a(new AbstractMap.SimpleEntry<>(handler, executor), 2, new Event<>(String.class, "published")).run();
        assertEquals(List.of("published"), received);
    }
}
