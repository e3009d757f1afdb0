/*
 * Only passes the context to ListPopupWindow; anchoring, adapters and showing stay as
 * ListPopupWindow's own.
 */
package unnamed;

import android.content.Context;
import android.widget.ListPopupWindow;

/** A popup list whose data set changes DataSetChangeRelay relays. */
public class PopupDialog extends ListPopupWindow {
    public PopupDialog(Context context) {
        super(context);
    }
}
