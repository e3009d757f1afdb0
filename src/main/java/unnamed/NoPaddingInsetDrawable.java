package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public final class NoPaddingInsetDrawable extends InsetDrawable {
    public NoPaddingInsetDrawable(Drawable drawable, int inset) {
        super(drawable, inset);
    }

    @Override
    public final boolean getPadding(Rect rect) {
        return false;
    }

    @Override
    public final int getMinimumHeight() {
        return -1;
    }

    @Override
    public final int getMinimumWidth() {
        return -1;
    }
}
