package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

/**
 * Runs one of three deferred calls, and the kind passed at construction decides how target and
 * payload are cast.
 */
public final class a implements Runnable {
    public final int b;
    public final Object d;
    public final Object c;

    public a(Object target, int kind, Object payload) {
        this.b = kind;
        this.d = target;
        this.c = payload;
    }

    @Override
    public final void run() {
        int kind = this.b;
        Object payload = this.c;
        Object target = this.d;
        switch (kind) {
            case 0:
                ComponentRuntime.d((OptionalProvider) target, (Provider) payload);
                return;
            case 1:
                ComponentRuntime.c((LazySet) target, (Provider) payload);
                return;
            // Every kind other than 0 or 1 reaches this branch.
            default:
                EventBus.a((Map.Entry) target, (Event) payload);
                return;
        }
    }
}
