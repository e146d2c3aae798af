package unnamed;

/**
 * A 2D vector in table coordinates. times and minus give new vectors; add, scale and normalize
 * change this one.
 */
public final class Vec2 {
    public final TrackView view;
    public double x;
    public double y;

    public Vec2(TrackView view) {
        this(view, 0.0d, 0.0d);
    }

    public Vec2(TrackView view, double x, double y) {
        this.view = view;
        this.x = x;
        this.y = y;
    }

    public double length() {
        // hypot avoids the overflow and underflow that computing x*x + y*y could cause.
        return Math.hypot(x, y);
    }

    public Vec2 copy() {
        return new Vec2(view, x, y);
    }

    // A zero vector stays zero.
    public void normalize() {
        // Example: (3, 4) has length 5 and becomes (0.6, 0.8).
        double len = length();
        if (len > 0.0d) {
            x /= len;
            y /= len;
        }
    }

    public void add(Vec2 other) {
        x += other.x;
        y += other.y;
    }

    /**
     * The result keeps this vector's view.
     */
    public Vec2 minus(Vec2 other) {
        return new Vec2(view, x - other.x, y - other.y);
    }

    public Vec2 times(double factor) {
        return new Vec2(view, x * factor, y * factor);
    }

    public void scale(double factor) {
        x *= factor;
        y *= factor;
    }
}
