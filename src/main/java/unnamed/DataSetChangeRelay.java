package unnamed;

import android.database.DataSetObserver;

public final class DataSetChangeRelay extends DataSetObserver {

    public final int kind;
    public final Object target;

    public DataSetChangeRelay(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged() {
        switch (this.kind) {
            case 0:
                PopupDialog popupDialog = (PopupDialog) target;
                if (popupDialog.isShowing()) {
                    popupDialog.show();
                    break;
                }
                break;
            default:
                BaseListAdapter adapter = (BaseListAdapter) target;
                adapter.dataValid = true;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public final void onInvalidated() {
        switch (this.kind) {
            case 0:
                ((PopupDialog) target).dismiss();
                break;
            default:
                BaseListAdapter adapter = (BaseListAdapter) target;
                adapter.dataValid = false;
                adapter.notifyDataSetInvalidated();
                break;
        }
    }
}
