/*
 * Builds a cubic Bézier timing curve whose ends sit at (0, 0) and (1, 1) and whose two control
 * points are (x1, y1) and (x2, y2).
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.PathInterpolator;

public final class Interpolators {
    public static TimeInterpolator cubicBezier(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }
}
