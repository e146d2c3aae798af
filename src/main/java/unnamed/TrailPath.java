/*
 * A drawable path paired with the colour to draw it in; both fields start unset.
 */
package unnamed;

import android.graphics.Path;

public final class TrailPath {
    public int color;
    public Path path;
}
