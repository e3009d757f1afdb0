/*
 * Adds only a public dataValid flag, which is written from outside the adapter.
 */
package unnamed;

import android.widget.BaseAdapter;

/** A list adapter that knows whether its data is valid. */
public abstract class BaseListAdapter extends BaseAdapter {
    public boolean dataValid;
}
