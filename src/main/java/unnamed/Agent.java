/*
 * Holds one ball's fixed identity and start spot, plus the motion state a simulation step updates:
 * position, previous position, velocity, impulse, spin, cushion hits and chain depth. path records
 * its track for drawing, and all its vectors share the given TrackView.
 */
package unnamed;

import android.graphics.Path;

/**
 * One ball in a simulation. path starts at the ball's first spot and grows with addPathPoint.
 */
public final class Agent {
    public final int id;
    public final boolean isCue;
    public final int color;
    public final double startX;
    public final double startY;
    public final Vec2 pos;
    public final Vec2 prevPos;
    public Vec2 vel;
    public Vec2 impulse;
    public boolean onTable = true;
    public boolean pocketed;
    public int chainDepth;
    public int cushionHits;
    public double topSpin;
    public double sideSpin;
    public final Path path = new Path();

    public Agent(TrackView view, int id, double x, double y, boolean isCue, int color) {
        this.id = id;
        this.isCue = isCue;
        this.color = color;
        this.startX = x;
        this.startY = y;
        this.pos = new Vec2(view, x, y);
        this.prevPos = new Vec2(view, x, y);
        this.vel = new Vec2(view);
        this.impulse = new Vec2(view);
        // Starting the path at the start spot makes the first addPathPoint draw a segment from
        // there; coordinates narrow to float because Path takes floats.
        path.moveTo((float) x, (float) y);
    }

    public void addPathPoint() {
        path.lineTo((float) pos.x, (float) pos.y);
    }
}
