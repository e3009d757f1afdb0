/*
 * Tests the small pieces in package unnamed under Robolectric, using subclasses and fakes defined
 * here. It covers a BaseSavedState written to a Parcel and read back, DataSetChangeRelay feeding
 * an adapter and a PopupDialog, ObserverBinding, IntProgression and NoPaddingInsetDrawable.
 * ScrollState and ListAdapter exist only to give the abstract types a concrete form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * A minimal BaseSavedState subclass with one int, used to check that the super state is
     * written and read before the subclass's own field.
     */
    static final class ScrollState extends BaseSavedState {
        final int scroll;

        ScrollState(Parcelable superState, int scroll) {
            super(superState);
            this.scroll = scroll;
        }

        /**
         * Fields must be read in the order writeToParcel wrote them: the super state first, then
         * scroll.
         */
        ScrollState(Parcel parcel, ClassLoader classLoader) {
            super(parcel, classLoader);
            this.scroll = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(scroll);
        }
    }

    /**
     * Writes the state, rewinds the parcel to position 0 so reading starts at the beginning, and
     * reads it back with ScrollState's class loader.
     */
    private static ScrollState roundTrip(ScrollState state) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return new ScrollState(parcel, ScrollState.class.getClassLoader());
    }

    @Test
    public void savedStateWrapsItsSuperStateThroughAParcel() {
        Bundle superState = new Bundle();
        superState.putString("text", "kept");
        ScrollState read = roundTrip(new ScrollState(superState, 7));
        // The Bundle comes back with its content, and the int after it is read from the right
        // place.
        assertEquals("kept", ((Bundle) read.superState).getString("text"));
        assertEquals(7, read.scroll);

        // EMPTY_STATE round trips as the same instance, not a copy.
        assertSame(BaseSavedState.EMPTY_STATE, roundTrip(new ScrollState(BaseSavedState.EMPTY_STATE, 1)).superState);
        // A null super state is rejected with IllegalArgumentException; EMPTY_STATE is what stands
        // for no super state.
        assertThrows(IllegalArgumentException.class, () -> new ScrollState(null, 0));

        // EMPTY_STATE written alone and read through CREATOR gives the shared instance back.
        Parcel parcel = Parcel.obtain();
        BaseSavedState.EMPTY_STATE.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertSame(BaseSavedState.EMPTY_STATE, BaseSavedState.CREATOR.createFromParcel(parcel));
    }

    /**
     * A one-item adapter; only its data set observers and dataValid matter here.
     */
    static final class ListAdapter extends BaseListAdapter {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return "item";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return new View(parent.getContext());
        }
    }

    @Test
    public void dataSetChangesReachTheAdapterAndThePopup() {
        ListAdapter adapter = new ListAdapter();
        List<String> seen = new ArrayList<>();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                seen.add("changed");
            }

            @Override
            public void onInvalidated() {
                seen.add("invalidated");
            }
        });
        // With kind 1 and an adapter, onChanged sets dataValid and reports a change to the
        // adapter's observers, and onInvalidated clears it and reports invalidation.
        DataSetChangeRelay toAdapter = new DataSetChangeRelay(1, adapter);
        toAdapter.onChanged();
        assertTrue(adapter.dataValid);
        toAdapter.onInvalidated();
        assertFalse(adapter.dataValid);
        assertEquals(List.of("changed", "invalidated"), seen);

        // The popup needs a started activity and an anchor view attached to its window before show
        // can succeed.
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        PopupDialog popup = new PopupDialog(activity);
        popup.setAnchorView(anchor);
        popup.setAdapter(adapter);
        // With kind 0 and the popup, onChanged does not open a hidden popup but keeps a shown one
        // showing, and onInvalidated dismisses it.
        DataSetChangeRelay toPopup = new DataSetChangeRelay(0, popup);
        toPopup.onChanged();
        assertFalse(popup.isShowing());
        popup.show();
        toPopup.onChanged();
        assertTrue(popup.isShowing());
        toPopup.onInvalidated();
        assertFalse(popup.isShowing());
    }

    @Test
    public void observerBindingRegistersTheObserverWithItsSource() {
        List<ChangeListener> listeners = new ArrayList<>();
        // A fake source that records listeners in a list, so the test can see what ObserverBinding
        // registered.
        EventSource source = new EventSource() {
            @Override
            public void addListener(ChangeListener changeListener) {
                listeners.add(changeListener);
            }

            @Override
            public void removeListener(ChangeListener changeListener) {
                listeners.remove(changeListener);
            }
        };
        DataObserver observer = new DataObserver() {
        };
        // Construction alone registers the observer with the source exactly once.
        new ObserverBinding(source, observer);
        assertEquals(List.of(observer), listeners);
    }

    @Test
    public void intProgressionIteratesFromStartToEnd() {
        List<Object> values = new ArrayList<>();
        // IntProgression is abstract, so an empty anonymous subclass stands in; iterating -1 to 3
        // yields both ends, so the range is inclusive.
        new IntProgression(-1, 3) {
        }.forEach(values::add);
        assertEquals(List.of(-1, 0, 1, 2, 3), values);
        // A start above end gives an iterator with nothing to return.
        assertFalse(new IntProgression(4, 3) {
        }.iterator().hasNext());
    }

    @Test
    public void noPaddingInsetDrawableHasNoPaddingOrMinimumSize() {
        // Wraps a solid colour with an inset of 8, yet the padding stays empty and getPadding
        // returns false.
        NoPaddingInsetDrawable drawable = new NoPaddingInsetDrawable(new ColorDrawable(0xFF336699), 8);
        Rect padding = new Rect();
        assertFalse(drawable.getPadding(padding));
        assertEquals(new Rect(), padding);
        // Both minimum sizes are -1, not the 0 that Drawable.getMinimumWidth gives for a drawable
        // with no intrinsic size.
        assertEquals(-1, drawable.getMinimumWidth());
        assertEquals(-1, drawable.getMinimumHeight());
    }
}
