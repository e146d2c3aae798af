package unnamed;

/**
 * What simulateShot found: balls potted in all and of the player's own group, the first ball the
 * shooter touched (-1 for none), a cue ball scratch, the cue ball's rest spot (-1 when scratched)
 * and its distance to the nearest ball that is no target (clearance).
 */
public final class RayResult {
    public boolean cueScratched;
    public int totalPocketed;
    public int ownPocketed;
    public int firstHitId;
    /**
     * cueX and cueY are -1 after a scratch, so check cueScratched before using them.
     */
    public float cueX;
    public float cueY;
    public float clearance;
}
