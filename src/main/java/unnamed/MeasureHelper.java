package unnamed;

import android.view.View;

/** The measured size a button takes when its layout size is WRAP_CONTENT or 0. */
public final class MeasureHelper {
    public final View view;

    public MeasureHelper(View view) {
        this.view = view;
    }

    /**
     * Gives 0 until the view has been measured.
     */
    public int getWidth() {
        return view.getMeasuredWidth();
    }
}
