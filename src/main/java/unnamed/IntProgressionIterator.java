/*
 * Yields each value lazily and decides after each one whether another follows, so hasNext only
 * reads a stored flag.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The ints from start to end inclusive by step; none when start is past end. */
public final class IntProgressionIterator implements Iterator<Integer> {
    private final int end;
    private final int step;
    private int next;
    private boolean hasNext;

    public IntProgressionIterator(int start, int end, int step) {
        this.end = end;
        this.step = step;
        this.next = start;
        this.hasNext = start <= end;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final Integer next() {
        if (!this.hasNext) {
            throw new NoSuchElementException();
        }
        int value = this.next;
        // The sum is taken as a long so that a value near Integer.MAX_VALUE ends the run instead
        // of wrapping negative. Example: 0 to 5 by 2 gives 0, 2, 4, since 4 + 2 = 6 passes 5. This
        // check ends the run only when step is positive.
        if ((long) value + this.step > this.end) {
            this.hasNext = false;
        } else {
            this.next = value + this.step;
        }
        return value;
    }
}
