package unnamed;

/**
 * One cushion segment. direction is the unit vector from start to end, and normal, (-dy, dx),
 * points into the table because cushionPoints run that way round.
 */
public final class Wall {
    public final Vec2 start;
    public final Vec2 end;
    public final Vec2 direction;
    public final Vec2 normal;

    /**
     * Example: a start of (0,0) and an end of (10,0) give a direction of (1,0) and a normal of
     * (0,1).
     */
    public Wall(TrackView view, double[] start, double[] end) {
        this.start = new Vec2(view, start[0], start[1]);
        this.end = new Vec2(view, end[0], end[1]);
        direction = this.end.minus(this.start);
        // For a zero-length wall, normalize leaves the direction at (0, 0), so the normal is zero
        // too.
        direction.normalize();
        normal = new Vec2(view, -direction.y, direction.x);
    }
}
