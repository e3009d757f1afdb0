/*
 * Runnable that performs one deferred action chosen by kind. Kind 0 sets the payload Provider on
 * an OptionalProvider target, kind 1 adds it to a LazySet target, and any other kind passes the
 * payload as an Event to the EventHandler key of a Map.Entry target.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class a implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public a(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((OptionalProvider) target).set((Provider) payload);
                return;
            case 1:
                ((LazySet) target).add((Provider) payload);
                return;
            // Every kind other than 0 and 1 lands here, so target must be a Map.Entry with an
            // EventHandler key, or the casts throw ClassCastException.
            default:
                ((EventHandler) ((Map.Entry) target).getKey()).handle((Event) payload);
                return;
        }
    }
}
