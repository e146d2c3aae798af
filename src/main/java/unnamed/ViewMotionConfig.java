package unnamed;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import com.poolvip.R;

/**
 * Reads the easing and durations from the theme. The fallbacks are a cubic-bezier (0, 0, 0, 1)
 * curve and the values 300, 150 and 100.
 */
public abstract class ViewMotionConfig {
    public final TimeInterpolator interpolator;
    public final int durationMedium2;
    public final int durationShort3;
    public final int durationShort2;
    public final View view;
    public MotionSpec motionSpec;

    public ViewMotionConfig(View view) {
        this.view = view;
        Context context = view.getContext();
        interpolator = ThemeAttrs.resolveInterpolator(context, R.attr.motionEasingStandardDecelerateInterpolator, Interpolators.cubicBezier(0f, 0f, 0f, 1f));
        durationMedium2 = ThemeAttrs.resolveInteger(context, R.attr.motionDurationMedium2, 300);
        durationShort3 = ThemeAttrs.resolveInteger(context, R.attr.motionDurationShort3, 150);
        durationShort2 = ThemeAttrs.resolveInteger(context, R.attr.motionDurationShort2, 100);
    }
}
