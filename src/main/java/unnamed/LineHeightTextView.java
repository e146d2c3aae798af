package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.poolvip.R;

/**
 * Text view that applies a line height from its own attributes or from its text appearance, unless
 * the theme attribute textAppearanceLineHeightEnabled resolves to false.
 */
public class LineHeightTextView extends BaseTextView {
    public LineHeightTextView(Context context) {
        this(context, null);
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.textViewStyle);
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // getContext() then returns the overlay-wrapped context, so every attribute below resolves
        // against the overlay theme.
        super(ThemeOverlays.wrap(context, attributeSet, defStyleAttr, 0), attributeSet, defStyleAttr);
        Context themedContext = getContext();
        if (ThemeAttrs.resolveBoolean(themedContext, R.attr.textAppearanceLineHeightEnabled, true)) {
            Resources.Theme theme = themedContext.getTheme();
            TypedArray viewAttrs = theme.obtainStyledAttributes(attributeSet, Styleables.textView, defStyleAttr, 0);
            // Indices 1 and 2 are tried in that order, and the first non-negative size wins.
            int lineHeight = readLineHeight(themedContext, viewAttrs, 1, 2);
            viewAttrs.recycle();
            // -1 means neither index gave a size, so the appearance referenced at index 0 is read
            // instead.
            if (lineHeight == -1) {
                TypedArray appearanceRef = theme.obtainStyledAttributes(attributeSet, Styleables.textView, defStyleAttr, 0);
                int resourceId = appearanceRef.getResourceId(0, -1);
                appearanceRef.recycle();
                if (resourceId != -1) {
                    TypedArray appearanceAttrs = theme.obtainStyledAttributes(resourceId, Styleables.textAppearance);
                    int appearanceLineHeight = readLineHeight(getContext(), appearanceAttrs, 1, 2);
                    appearanceAttrs.recycle();
                    // A negative result leaves the current line height untouched.
                    if (appearanceLineHeight >= 0) {
                        setLineHeight(appearanceLineHeight);
                    }
                }
            }
        }
    }

    /**
     * Returns the first non-negative pixel size among the indices, or -1 when none resolves. A
     * zero size counts as found and ends the search.
     */
    public static int readLineHeight(Context context, TypedArray typedArray, int... indices) {
        int lineHeight = -1;
        for (int i = 0; i < indices.length && lineHeight < 0; i++) {
            int index = indices[i];
            TypedValue typedValue = new TypedValue();
            // An unresolved theme-attribute reference is looked up through the context's theme,
            // because getDimensionPixelSize throws on TYPE_ATTRIBUTE values.
            if (typedArray.getValue(index, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray themeAttrs = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                lineHeight = themeAttrs.getDimensionPixelSize(0, -1);
                themeAttrs.recycle();
            } else {
                lineHeight = typedArray.getDimensionPixelSize(index, -1);
            }
        }
        return lineHeight;
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // The flag is resolved against the passed context, but attribute references are resolved
        // against the view's own context.
        if (ThemeAttrs.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray appearanceAttrs = context.getTheme().obtainStyledAttributes(resId, Styleables.textAppearance);
            int lineHeight = readLineHeight(getContext(), appearanceAttrs, 1, 2);
            appearanceAttrs.recycle();
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }
}
