package unnamed;

import java.util.Iterator;

public abstract class IntProgression implements Iterable {
    public final int start;
    public final int end;
    public final int step;

    public IntProgression(int start, int end) {
        this.start = start;
        if (start < end) {
            // Snap the end onto the step grid (step is always 1 here)
            int endMod = end % 1;
            int endRem = endMod < 0 ? endMod + 1 : endMod;
            int startMod = start % 1;
            int diff = (endRem - (startMod < 0 ? startMod + 1 : startMod)) % 1;
            end -= diff < 0 ? diff + 1 : diff;
        }
        this.end = end;
        this.step = 1;
    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(this.start, this.end, this.step);
    }
}
