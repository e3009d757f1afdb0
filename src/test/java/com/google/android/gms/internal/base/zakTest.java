/*
 * Checks under Robolectric that after ten puts and a read of key 0, an eleventh put leaves ten
 * entries, keeps key 0 and drops key 1, the one touched longest ago.
 */
package com.google.android.gms.internal.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class zakTest {
    @Test
    public void theEleventhEntryEvictsTheLeastRecentlyUsed() {
        zak cache = new zak();
        for (int i = 0; i < 10; i++) {
            cache.put(i, "value " + i);
        }
        cache.get(0);
        cache.put(10, "value 10");
        assertEquals(10, cache.size());
        assertEquals("value 0", cache.get(0));
        assertNull(cache.get(1));
    }
}
