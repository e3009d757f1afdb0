/*
 * Subclass of BoundedCache whose only behavior is passing 10 to the superclass constructor.
 */
package com.google.android.gms.internal.base;

public final class zak extends BoundedCache {
    public zak() {
        super(10);
    }
}
