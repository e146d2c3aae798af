package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.poolvip.R;

/**
 * Applies the lineHeight attribute from XML or style; -1 means unset, so the default stays.
 */
public class BaseTextView extends TextView {
    public BaseTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray attrs = context.obtainStyledAttributes(attributeSet, new int[]{R.attr.lineHeight}, defStyleAttr, 0);
        int lineHeight = attrs.getDimensionPixelSize(0, -1);
        attrs.recycle();
        // Zero is still applied; only the missing-value marker -1 is skipped.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }
}
