/*
 * An immutable planned shot made of its aim direction, its force in raw and scaled form, the
 * number of balls potted, a score and two spin components. The constructor sets every field once,
 * in parameter order, so callers must pass them in exactly that order.
 */
package unnamed;

public final class ShotCandidate {
    public final double dirX;
    public final double dirY;
    public final double force;
    public final double scaledForce;
    public final int pocketed;
    public final double score;
    public final double spinX;
    public final double spinY;

    public ShotCandidate(double dirX, double dirY, double force, double scaledForce, int pocketed, double score, double spinX, double spinY) {
        this.dirX = dirX;
        this.dirY = dirY;
        this.force = force;
        this.scaledForce = scaledForce;
        this.pocketed = pocketed;
        this.score = score;
        this.spinX = spinX;
        this.spinY = spinY;
    }
}
