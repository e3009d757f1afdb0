/*
 * Adds no behaviour to LruCache, and maxSize must be above zero because LruCache's constructor
 * rejects zero or less.
 */
package com.google.android.gms.internal.base;

import android.util.LruCache;

/** A cache of at most maxSize entries; the least recently used is evicted first. */
public class BoundedCache<K, V> extends LruCache<K, V> {
    public BoundedCache(int maxSize) {
        super(maxSize);
    }
}
