/*
 * Checks PoolShotHelper's scoring rules against hand-built tables. table() turns id, x, y triples
 * into the JSON ball list that the static rules read, and result() fills a RayResult directly so
 * that isValidShot can be tested without simulating. The instance methods run on a helper whose
 * owner is a Robolectric MainActivity, built again before each test. Some tests simulate real
 * shots through that activity's TrackView. Most calls pass the trailing flags true, false, true,
 * so their expected values compare cases under one rule set.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.PoolShotHelper.computeAimAngles;
import static unnamed.PoolShotHelper.computeCollisionPenalty;
import static unnamed.PoolShotHelper.hasObstacleAhead;
import static unnamed.PoolShotHelper.isValidBall;
import static unnamed.PoolShotHelper.maxBlockingScore;

import com.poolvip.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scoring rules the planner rests on, on the kind 5 helper that MainActivity makes. */
@RunWith(RobolectricTestRunner.class)
public class PoolShotHelperTest {
    /**
     * Replaced before every test by setUp, so no state carries from one test to the next.
     */
    private PoolShotHelper helper;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume before get() hands it to
        // the helper as its owner; a later test casts owner back to MainActivity to reach its
        // trackView.
        helper = new PoolShotHelper(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Balls as id, x, y triples; id 0 is the cue ball (w 1). */
    static JSONArray table(double... idXY) throws Exception {
        JSONArray balls = new JSONArray();
        // Reads three values per ball, so the argument count must be a multiple of three or idXY[i
        // + 2] runs past the end.
        for (int i = 0; i < idXY.length; i += 3) {
            balls.put(new org.json.JSONObject().put("id", (int) idXY[i]).put("x", idXY[i + 1]).put("y", idXY[i + 2]).put("w", idXY[i] == 0 ? 1 : 0));
        }
        return balls;
    }

    /**
     * Fills only the fields that isValidShot is tested on; every other RayResult field keeps its
     * default.
     */
    static RayResult result(int own, int total, int firstHit, float cueX, float cueY) {
        RayResult r = new RayResult();
        r.ownPocketed = own;
        r.totalPocketed = total;
        r.firstHitId = firstHit;
        r.cueX = cueX;
        r.cueY = cueY;
        return r;
    }

    @Test
    public void validBallsFollowTheGroupRules() {
        // With the last flag false, id 0 and id 8 fail while 12 and even 20 pass. With the last
        // flag true, 8 passes only when the second flag is true, 12 passes only when the first
        // flag is false, and 3 passes when it is true.
        assertFalse(isValidBall(0, true, true, false));
        assertFalse(isValidBall(8, true, true, false));
        assertTrue(isValidBall(12, true, false, false));
        assertTrue(isValidBall(20, true, false, false));
        assertTrue(isValidBall(8, true, true, true));
        assertFalse(isValidBall(8, true, false, true));
        assertFalse(isValidBall(12, true, false, true));
        assertTrue(isValidBall(12, false, false, true));
        assertTrue(isValidBall(3, true, false, true));
    }

    @Test
    public void forceScalesOntoThreeTo200() {
        // Only three points are fixed: 0 gives the bottom value 3, 425 gives 101.5 (the midpoint
        // of 3 and 200), and 1000 gives the top value 200.
        assertEquals(3, PoolShotHelper.scaleForce(0), 1e-9);
        assertEquals(101.5, PoolShotHelper.scaleForce(425), 1e-9);
        assertEquals(200, PoolShotHelper.scaleForce(1000), 1e-9);
    }

    @Test
    public void collisionPenaltyGrowsAsTheBallTurnsAway() throws Exception {
        // Ball 3 sits 100 to the right of the shooting spot, so the direction toward it is (1, 0).
        JSONArray balls = table(3, 500, 358);
        // Each expected value grows by 200000 for each unit that the shot direction's dot product
        // with (1, 0) drops: dot 1 gives 0, dot 0 gives 200000, dot -1 gives 400000.
        assertEquals(0, computeCollisionPenalty(3, 400, 358, 1, 0, balls), 1e-6);
        assertEquals(200000, computeCollisionPenalty(3, 400, 358, 0, 1, balls), 1e-6);
        assertEquals(400000, computeCollisionPenalty(3, 400, 358, -1, 0, balls), 1e-6);
        // An id missing from the table, the id -1, and a start point on the ball itself all give
        // no penalty.
        assertEquals(0, computeCollisionPenalty(7, 400, 358, -1, 0, balls), 1e-6);
        assertEquals(0, computeCollisionPenalty(-1, 400, 358, -1, 0, balls), 1e-6);
        assertEquals(0, computeCollisionPenalty(3, 500, 358, -1, 0, balls), 1e-6);
    }

    @Test
    public void obstacleAheadNeedsALegalBallInTheCone() throws Exception {
        // A shot right from (400, 358) finds ball 3 100 ahead. Aiming away, a ball only 10 ahead,
        // and an other-group ball 11 each give false.
        assertTrue(hasObstacleAhead(1, 0, 400, 358, table(0, 400, 358, 3, 500, 358), true, false, true));
        assertFalse(hasObstacleAhead(-1, 0, 400, 358, table(0, 400, 358, 3, 500, 358), true, false, true));
        assertFalse(hasObstacleAhead(1, 0, 400, 358, table(0, 400, 358, 3, 410, 358), true, false, true));
        assertFalse(hasObstacleAhead(1, 0, 400, 358, table(0, 400, 358, 11, 500, 358), true, false, true));
        // The gap is the same 100 as in the first case, yet starting at x 150 gives false, so the
        // spot on the table also decides.
        assertFalse(hasObstacleAhead(1, 0, 150, 358, table(0, 150, 358, 3, 250, 358), true, false, true));
    }

    @Test
    public void blockingScoreCountsOtherBallsNearTheLine() throws Exception {
        // Ball 11 is 100 along the line and 18.9 off it, which scores 0.5. The same spot holding
        // an own ball, or an other-group ball behind the shooter, scores 0.
        assertEquals(0.5, maxBlockingScore(400, 358, 1, 0, table(0, 400, 358, 11, 500, 376.9), true, false, true), 1e-9);
        assertEquals(0, maxBlockingScore(400, 358, 1, 0, table(0, 400, 358, 3, 500, 376.9), true, false, true), 1e-9);
        assertEquals(0, maxBlockingScore(400, 358, 1, 0, table(0, 400, 358, 11, 300, 358), true, false, true), 1e-9);
    }

    @Test
    public void aimAnglesSpinTowardTheNearestTarget() throws Exception {
        // With these flags ball 3 is a legal target and ball 12 is not, even though 12 lies nearer
        // the shooting spot.
        JSONArray balls = table(0, 100, 100, 3, 500, 358, 12, 420, 358);
        // An x of -1 yields a zero pair; the other rows fix the pair for right, left and downward
        // directions from (400, 358).
        assertArrayEquals(new double[]{0, 0}, computeAimAngles(1, 0, -1, 0, balls, true, false, true), 1e-9);
        assertArrayEquals(new double[]{0, 15}, computeAimAngles(1, 0, 400, 358, balls, true, false, true), 1e-9);
        assertArrayEquals(new double[]{0, -20}, computeAimAngles(-1, 0, 400, 358, balls, true, false, true), 1e-9);
        assertArrayEquals(new double[]{-25, 0}, computeAimAngles(0, 1, 400, 358, balls, true, false, true), 1e-9);
    }

    @Test
    public void clustersJoinChainsOfCloseOwnBalls() throws Exception {
        // Balls 1, 2 and 3 form a chain at 60 spacing. Ball 9, of the other group, lies inside the
        // chain but is left out, and ball 4 stands alone far away, so only one cluster is formed.
        ArrayList clusters = PoolShotHelper.clusterBalls(table(1, 300, 300, 2, 360, 300, 3, 420, 300, 9, 330, 300, 4, 800, 500), true, false, true);
        assertEquals(1, clusters.size());
        BallCluster cluster = (BallCluster) clusters.get(0);
        assertEquals(3, cluster.count);
        // The centre is the mean of the members: x (300 + 360 + 420) / 3 = 360, y 300.
        assertEquals(360, cluster.centerX, 1e-9);
        assertEquals(300, cluster.centerY, 1e-9);
    }

    @Test
    public void candidatesAreOwnBallsNearTheCushionsWithTheirNeighbours() throws Exception {
        // Own balls 1 and 2 lie at x 150 and are returned in table order. Other-group ball 9 at
        // the same x, and ball 3 in mid-table, are left out.
        ArrayList candidates = helper.collectCandidates(table(0, 160, 310, 1, 150, 300, 2, 150, 350, 9, 150, 400, 3, 600, 358), true, false, true);
        assertEquals(2, candidates.size());
        assertArrayEquals(new double[]{150, 300, 1, 1}, (double[]) candidates.get(0), 1e-9);
        assertArrayEquals(new double[]{150, 350, 2, 2}, (double[]) candidates.get(1), 1e-9);
    }

    @Test
    public void restSpotScoresOpenTargetsCentreAndPockets() throws Exception {
        // A rest spot with x -1 scores 0.
        assertEquals(0, helper.evaluateShot(-1, 0, table(0, 100, 100), true, false, true), 1e-9);
        // An open straight line to own ball 3 adds 200 to a base of 20000. Ball 11 placed midway
        // on that line removes those 200.
        assertEquals(20200, helper.evaluateShot(642.5f, 358.5f, table(0, 642.5, 358.5, 3, 862.5, 358.5), true, false, true), 1e-6);
        // a ball of the other group on the line blocks the target
        assertEquals(20000, helper.evaluateShot(642.5f, 358.5f, table(0, 642.5, 358.5, 3, 862.5, 358.5, 11, 752.5, 358.5), true, false, true), 1e-6);
        // Here (130 + 512.5, 85 + 273.5) is (642.5, 358.5), the spot used above, so the score
        // falls by 30 per unit of distance from it and by a further 12500.
        assertEquals(20000 - 30 * Math.hypot(512.5, 273.5) - 12500, helper.evaluateShot(130, 85, table(0, 130, 85), true, false, true), 1e-3);
    }

    @Test
    public void clustersAheadAndHitFirstScore() throws Exception {
        // Balls 3 and 4 are 40 apart, close enough to form one cluster straight ahead of the cue
        // ball at x 300.
        JSONArray balls = table(0, 300, 358, 3, 500, 338, 4, 500, 378);
        ArrayList clusters = PoolShotHelper.clusterBalls(balls, true, false, true);
        // Shooting right at power 50 scores the two parts shown; shooting left at power 20, away
        // from the cluster, scores nothing.
        assertEquals(600000 + 800000, helper.evaluateClusters(balls, 1, 0, 50, true, false, clusters), 1e-6);
        assertEquals(0, helper.evaluateClusters(balls, -1, 0, 20, true, false, clusters), 1e-6);
    }

    @Test
    public void validShotsPotOwnBallsWithoutFoulsAwayFromPockets() throws Exception {
        TrackView view = ((MainActivity) helper.owner).trackView;
        // A real simulated pot of own ball 3 is valid. Each later case breaks one condition: a
        // scratch, no own ball potted, a first hit on ball 11, an extra ball potted, or a cue ball
        // stopping by a pocket.
        assertTrue(helper.isValidShot(view.simulateShot(TrackViewTest.underTopPocket(3), 0, -1, 50, true, false), true, false, true));
        RayResult scratch = result(1, 1, 3, 400, 358);
        scratch.cueScratched = true;
        assertFalse(helper.isValidShot(scratch, true, false, true));
        assertFalse(helper.isValidShot(result(0, 1, 3, 400, 358), true, false, true));
        assertFalse(helper.isValidShot(result(1, 1, 11, 400, 358), true, false, true));
        assertFalse(helper.isValidShot(result(1, 2, 3, 400, 358), true, false, true));
        // With the last flag false, potting an extra ball no longer makes the shot invalid.
        assertTrue(helper.isValidShot(result(1, 2, 3, 400, 358), true, false, false));
        // (100, 90) is the spot that isNearPocket accepts in the test below.
        assertFalse(helper.isValidShot(result(1, 1, 3, 100, 90), true, false, true));
    }

    @Test
    public void forgivingAimsCountNeighbouringAngles() throws Exception {
        // The straight pot of ball 3 stays valid for 10 aims around (0, -1); the same setup with
        // other-group ball 11 gives none.
        assertEquals(10, helper.countValidAngles(TrackViewTest.underTopPocket(3), 0, -1, 50, true, false, true));
        assertEquals(0, helper.countValidAngles(TrackViewTest.underTopPocket(11), 0, -1, 50, true, false, true));
    }

    @Test
    public void nearPocketMeansWithin22OfOne() {
        assertTrue(helper.isNearPocket(100, 90));
        assertFalse(helper.isNearPocket(200, 200));
        // -1 is the x that RayResult uses when the cue ball has no position, and it must never
        // count as near a pocket.
        assertFalse(helper.isNearPocket(-1, 0));
    }

    @Test
    public void topCandidatesStaySortedAndCapped() {
        ArrayList top = new ArrayList();
        for (double score : new double[]{5, 1, 3}) {
            // Scores are inserted in the order 5, 1, 3 and come back ascending, so index 0 holds
            // the lowest score.
            PoolShotHelper.insertTopCandidate(top, new ShotCandidate(1, 0, 100, 26, 1, score, 0, 0));
        }
        assertEquals(1, ((ShotCandidate) top.get(0)).score, 0);
        assertEquals(3, ((ShotCandidate) top.get(1)).score, 0);
        assertEquals(5, ((ShotCandidate) top.get(2)).score, 0);
        for (int i = 0; i < 38; i++) {
            // After 38 entries of score 2 the list would hold 41: 1, thirty-eight 2s, 3 and 5.
            PoolShotHelper.insertTopCandidate(top, new ShotCandidate(1, 0, 100, 26, 1, 2, 0, 0));
        }
        // 41 entries: the worst, 5, falls off
        assertEquals(40, top.size());
        // The last slot now holds 3, the highest score that kept its place.
        assertEquals(3, ((ShotCandidate) top.get(39)).score, 0);
    }
}
