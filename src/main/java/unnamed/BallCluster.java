package unnamed;

import java.util.ArrayList;

/** Balls as {x, y, id}, their number and their centre. */
public final class BallCluster {
    /**
     * Nothing here keeps count or the centre in step with balls.
     */
    public ArrayList balls;
    public int count;
    public double centerX;
    public double centerY;
}
