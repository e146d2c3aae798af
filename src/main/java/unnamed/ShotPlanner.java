package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.poolvip.MainActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calculates the best shot and simulates the trajectory.
 */
public final class ShotPlanner implements Runnable {
    /**
     * Kind 0 shows an error on the main thread. Kind 1 plans and draws a shot. The fields owner,
     * payload and flag change meaning with the kind.
     */
    public final int kind;
    public final boolean flag;
    public final Object owner;
    public final Object payload;

    public ShotPlanner(PoolShotHelper helper, JSONObject state, boolean isSolids) {
        this.kind = 1;
        this.owner = helper;
        this.payload = state;
        this.flag = isSolids;
    }

    public ShotPlanner(MainActivity activity, boolean started, Exception error) {
        this.kind = 0;
        this.owner = activity;
        this.flag = started;
        this.payload = error;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity activity = (MainActivity) this.owner;
                Exception error = (Exception) this.payload;
                // A true flag hides the message. The planner always posts false.
                if (!this.flag) {
                    activity.statusText.setText("ERRO: " + error.getMessage());
                }
                break;
            case 1:
                PoolShotHelper helper = (PoolShotHelper) this.owner;
                JSONObject state = (JSONObject) this.payload;
                boolean defaultIsSolids = this.flag;
                // helper.extra holds the force list swept by the broad search, the short-list pass
                // and the fine pass.
                double[] forceCurve = (double[]) helper.extra;
                MainActivity ctx = (MainActivity) helper.owner;
                try {
        // "b" is required, so a missing key throws and is reported by the catch below. "a" is
        // optional.
        JSONArray balls = state.getJSONArray("b");
        JSONObject aim = state.optJSONObject("a");

        // Preferred aim direction, normalised; falls back to +x when it is too short.
        double prefDx = aim != null ? aim.optDouble("dx", 1) : 1;
        double prefDy = aim != null ? aim.optDouble("dy", 0) : 0;
        double prefMag = Math.hypot(prefDx, prefDy);
        if (prefMag > 0.001) { prefDx /= prefMag; prefDy /= prefMag; }
        else { prefDx = 1; prefDy = 0; }

        // The cue ball is the entry with w == 1. If there is none, the origin stays at (0, 0).
        double cx = 0, cy = 0;
        for (int i = 0; i < balls.length(); i++) {
            JSONObject b = balls.getJSONObject(i);
            if (b.getInt("w") == 1) { cx = b.getDouble("x"); cy = b.getDouble("y"); break; }
        }
        boolean isSolidsMode = defaultIsSolids;
        int solidsLeft = 0, stripesLeft = 0; boolean eightOnTable = false;
        int rackedBalls = 0;
        for (int i = 0; i < balls.length(); i++) {
            JSONObject b = balls.getJSONObject(i);
            int id = b.getInt("id");
            if (b.getInt("w") == 1) continue;
            double bx2 = b.getDouble("x"), by2 = b.getDouble("y");
            // Balls within 2 units of (250, 742) count as off the table. The nearest-ball scans
            // below test only x against 250.
            boolean atPocket = Math.abs(bx2 - 250) < 2.0 && Math.abs(by2 - 742) < 2.0;
            if (!atPocket) {
                if (id >= 1 && id <= 7) solidsLeft++; else if (id >= 9 && id <= 15) stripesLeft++; else if (id == 8) eightOnTable = true;
                // The box is exclusive, x in (850, 1100) and y in (280, 440). Eight or more balls
                // inside it switch on the rack logic below.
                boolean outsideRack = bx2 <= 850 || bx2 >= 1100 || by2 <= 280 || by2 >= 440;
                if (!outsideRack) rackedBalls++;
            }
        }
        String ballTypeStr = (aim != null) ? aim.optString("bt", "") : "";
        if ("solid".equals(ballTypeStr)) isSolidsMode = true;
        else if ("stripe".equals(ballTypeStr)) isSolidsMode = false;
        // With no "bt" and a full rack, the group is unknown. Restrictions are then off, and both
        // groups count as remaining.
        boolean dontKnowMyType = (!"solid".equals(ballTypeStr)) && (!"stripe".equals(ballTypeStr)) && rackedBalls >= 8;
        boolean respectGroupRestrictions = !dontKnowMyType;
        // Switches to the other group when the own group is empty and the other group still has
        // balls. This only happens outside the rack case.
        if (respectGroupRestrictions && rackedBalls < 8) {
            if (isSolidsMode && solidsLeft == 0 && stripesLeft > 0) isSolidsMode = false;
            else if (!isSolidsMode && stripesLeft == 0 && solidsLeft > 0) isSolidsMode = true;
        }
        int remaining = dontKnowMyType ? (solidsLeft + stripesLeft) : (isSolidsMode ? solidsLeft : stripesLeft);
        // The eight only counts as a target with restrictions on, the own group cleared and the
        // eight still on the table.
        boolean eightBallPocketable = respectGroupRestrictions && remaining == 0 && eightOnTable;

        ArrayList<double[]> candidates = helper.collectCandidates(balls, isSolidsMode, eightBallPocketable, respectGroupRestrictions);
        boolean noCandidates = candidates.isEmpty();
        ArrayList<BallCluster> clusters = PoolShotHelper.clusterBalls(balls, isSolidsMode, eightBallPocketable, respectGroupRestrictions);
        boolean noClusters = clusters.isEmpty();

        // Lower scores are better, so 1e18 loses to any real score.
        double bestScore = 1e18, bestDirX = 0, bestDirY = 0, bestForce = 0;
        int bestPocketed = 0;
        boolean foundPrimary = false;

        // Aims at the ball nearest (916, 356). It sweeps ±15° in 0.2° steps, which gives 151
        // angles, at 5 forces each.
        if (rackedBalls >= 8) {
            double trapX = 916, trapY = 356;
            double minDist = 1e9;
            for (int ti = 0; ti < balls.length(); ti++) {
                JSONObject b2 = balls.getJSONObject(ti);
                if (b2.getInt("w") == 1) continue;
                double bx2 = b2.getDouble("x"), by2 = b2.getDouble("y");
                if (Math.abs(bx2 - 250) < 2) continue;
                double d = Math.hypot(bx2 - 916, by2 - 356);
                if (d < minDist) { minDist = d; trapX = bx2; trapY = by2; }
            }
            double trapAngle = Math.toDegrees(Math.atan2(trapY - cy, trapX - cx));
            for (int spread = -75; spread <= 75; spread++) {
                double rad = Math.toRadians(trapAngle + spread * 0.20);
                double ct = Math.cos(rad), cs = Math.sin(rad);
                for (double shotF : new double[]{850, 807.5, 765, 722.5, 680}) {
                    double fc = PoolShotHelper.scaleForce(shotF);
                    RayResult r = ctx.trackView.simulateShot(balls, ct, cs, fc, isSolidsMode, eightBallPocketable);
                    if (!r.cueScratched && r.ownPocketed > 0 && r.firstHitId >= 0) {
                        double fp = shotF * 0.001; // tiny force tiebreak
                        // Each own ball pocketed is worth -50000, and each other ball +5000. Force
                        // × 0.001 only breaks ties. The pocketed count is compared before the
                        // score.
                        double s = -r.ownPocketed * 50000.0 + (r.totalPocketed - r.ownPocketed) * 5000.0 + fp;
                        if (!foundPrimary || r.ownPocketed > bestPocketed || (r.ownPocketed == bestPocketed && s < bestScore)) {
                            foundPrimary = true; bestPocketed = r.ownPocketed; bestDirX = ct; bestDirY = cs; bestForce = shotF; bestScore = s;
                        }
                    }
                }
            }
            // Refines ±2° around the best shot in 0.02° steps, which gives 201 angles. Other balls
            // now cost 3000, but the result is compared against the first pass's score.
            if (foundPrimary) {
                double baseDeg = Math.toDegrees(Math.atan2(bestDirY, bestDirX));
                for (int i = -100; i <= 100; i++) {
                    double rad = Math.toRadians(baseDeg + i * 0.02);
                    double ct = Math.cos(rad), cs = Math.sin(rad);
                    for (double shotF : new double[]{850, 807.5, 765, 722.5, 680}) {
                        double fc = PoolShotHelper.scaleForce(shotF);
                        RayResult r = ctx.trackView.simulateShot(balls, ct, cs, fc, isSolidsMode, eightBallPocketable);
                        if (!r.cueScratched && r.ownPocketed > 0 && r.firstHitId >= 0) {
                            double fp = shotF * 0.001;
                            double s = -r.ownPocketed * 50000.0 + (r.totalPocketed - r.ownPocketed) * 3000.0 + fp;
                            if (r.ownPocketed > bestPocketed || (r.ownPocketed == bestPocketed && s < bestScore)) {
                                bestPocketed = r.ownPocketed; bestDirX = ct; bestDirY = cs; bestForce = shotF; bestScore = s;
                            }
                        }
                    }
                }
            }
        }

        if (!foundPrimary || (rackedBalls >= 8 && bestPocketed < 1)) {
            ArrayList<ShotCandidate> top5 = new ArrayList<>();
            // This covers 720 directions at 0.5° each, a full turn. Directions with a blocking
            // score above 0.85 are dropped before any simulation.
            for (int a = 0; a < 720; a++) {
                double rad = Math.toRadians(a * 0.5);
                double ct = Math.cos(rad), cs = Math.sin(rad);
                double bias = PoolShotHelper.maxBlockingScore(cx, cy, ct, cs, balls, isSolidsMode, eightBallPocketable, respectGroupRestrictions);
                if (bias > 0.85) continue;
                for (double shotF : forceCurve) {
                    double fc = PoolShotHelper.scaleForce(shotF);
                    RayResult r = ctx.trackView.simulateShot(balls, ct, cs, fc, isSolidsMode, eightBallPocketable);
                    if (!helper.isValidShot(r, isSolidsMode, eightBallPocketable, respectGroupRestrictions)) continue;
                    int fouls = r.totalPocketed - r.ownPocketed;
                    // Clearance under 60 adds a linear penalty: 30 gives (30/60) × 120000 = 60000,
                    // and 0 gives 120000.
                    double holeC = r.clearance < 60.0F ? (60.0 - r.clearance) / 60.0 * 120000.0 : 0;
                    double positionCost = -helper.evaluateShot(r.cueX, r.cueY, balls, isSolidsMode, eightBallPocketable, respectGroupRestrictions);
                    double collPen = PoolShotHelper.computeCollisionPenalty(r.firstHitId, cx, cy, ct, cs, balls);
                    double clusterBonus = noClusters ? 0 : helper.evaluateClusters(balls, ct, cs, fc, isSolidsMode, eightBallPocketable, clusters);
                    // Each own ball pocketed is worth -1e6, which outweighs fouls at 80000 and
                    // every other term.
                    double score = shotF * 0.01 + (bias * 40000.0 + (fouls * 80000.0 + -r.ownPocketed * 1e6) + holeC + collPen + positionCost * 0.4 - clusterBonus);
                    double[] ang = PoolShotHelper.computeAimAngles(ct, cs, r.cueX, r.cueY, balls, isSolidsMode, eightBallPocketable, respectGroupRestrictions);
                    PoolShotHelper.insertTopCandidate(top5, new ShotCandidate(ct, cs, shotF, fc, r.ownPocketed, score, ang[0], ang[1]));
                }
            }
            // Runs only when fewer than 5 shots were collected. It sweeps ±15° at 0.5° steps (61
            // angles) around each candidate, scored only by balls pocketed and force.
            if (!noCandidates && top5.size() < 5) {
                for (double[] cand : candidates) {
                    double cAngle = Math.toDegrees(Math.atan2(cand[1] - cy, cand[0] - cx));
                    for (int spread = -30; spread <= 30; spread++) {
                        double rad = Math.toRadians(cAngle + spread * 0.5);
                        double ct = Math.cos(rad), cs = Math.sin(rad);
                        for (double shotF : forceCurve) {
                            double fc = PoolShotHelper.scaleForce(shotF);
                            RayResult r = ctx.trackView.simulateShot(balls, ct, cs, fc, isSolidsMode, eightBallPocketable);
                            if (!helper.isValidShot(r, isSolidsMode, eightBallPocketable, respectGroupRestrictions)) continue;
                            double s = -r.ownPocketed * 1e6 + shotF * 0.01;
                            PoolShotHelper.insertTopCandidate(top5, new ShotCandidate(ct, cs, shotF, fc, r.ownPocketed, s, 0, 0));
                        }
                    }
                }
            }

            // Requires 6, then 4, then 2 valid angles, and stops at the first level that yields a
            // shot. Each valid angle lowers the score by 10000.
            for (int minRequired = 6; minRequired >= 2; minRequired -= 2) {
                for (ShotCandidate candidate : top5) {
                    int valid = helper.countValidAngles(balls, candidate.dirX, candidate.dirY, candidate.scaledForce, isSolidsMode, eightBallPocketable, respectGroupRestrictions);
                    if (valid < minRequired) continue;
                    boolean blocked = false;
                    try {
                        // A false result rejects the candidate. If the check throws, the candidate
                        // is kept.
                        if (!PoolShotHelper.hasObstacleAhead(candidate.dirX, candidate.dirY, cx, cy, balls, isSolidsMode, eightBallPocketable, respectGroupRestrictions)) {
                            blocked = true;
                        }
                    } catch (Exception ignored) {}
                    if (blocked) continue;
                    double s = candidate.score - valid * 10000.0;
                    if (!foundPrimary || candidate.pocketed > bestPocketed || (candidate.pocketed == bestPocketed && s < bestScore)) {
                        foundPrimary = true; bestDirX = candidate.dirX; bestDirY = candidate.dirY; bestForce = candidate.force; bestPocketed = candidate.pocketed; bestScore = s;
                    }
                }
                if (foundPrimary) break;
            }
        }

        // Outside the rack case, searches ±2° in 0.01° steps (401 angles) and keeps only shots
        // with at least 6 valid angles.
        if (foundPrimary && rackedBalls < 8) {
            double baseDeg = Math.toDegrees(Math.atan2(bestDirY, bestDirX));
            for (int a = -200; a <= 200; a++) {
                double rad = Math.toRadians(baseDeg + a * 0.01);
                double ct = Math.cos(rad), cs = Math.sin(rad);
                for (double shotF : forceCurve) {
                    double fc = PoolShotHelper.scaleForce(shotF);
                    RayResult r = ctx.trackView.simulateShot(balls, ct, cs, fc, isSolidsMode, eightBallPocketable);
                    if (!helper.isValidShot(r, isSolidsMode, eightBallPocketable, respectGroupRestrictions)) continue;
                    int quality = helper.countValidAngles(balls, ct, cs, fc, isSolidsMode, eightBallPocketable, respectGroupRestrictions);
                    if (quality < 6) continue;
                    double enemyBlock = PoolShotHelper.maxBlockingScore(cx, cy, ct, cs, balls, isSolidsMode, eightBallPocketable, respectGroupRestrictions);
                    int fouls2 = r.totalPocketed - r.ownPocketed;
                    double holeBonus = r.clearance < 60.0F ? (60.0 - r.clearance) / 60.0 * 120000.0 : 0;
                    double positionCost = -helper.evaluateShot(r.cueX, r.cueY, balls, isSolidsMode, eightBallPocketable, respectGroupRestrictions);
                    double collP2 = PoolShotHelper.computeCollisionPenalty(r.firstHitId, cx, cy, ct, cs, balls);
                    double clusterBonus2 = noClusters ? 0 : helper.evaluateClusters(balls, ct, cs, fc, isSolidsMode, eightBallPocketable, clusters);
                    double s = shotF * 0.01 + (enemyBlock * 40000.0 + (fouls2 * 80000.0 + (-r.ownPocketed * 1e6 - quality * 10000.0)) + holeBonus + collP2 + positionCost * 0.4 - clusterBonus2);
                    if (r.ownPocketed > bestPocketed || (r.ownPocketed == bestPocketed && s < bestScore)) {
                        bestDirX = ct; bestDirY = cs; bestForce = shotF; bestPocketed = r.ownPocketed; bestScore = s;
                    }
                }
            }
        }

        if (foundPrimary) {
            // Raise the force to a floor derived from the distance to the nearest legal ball.
            double nearest = 1000.0;
            for (int i = 0; i < balls.length(); i++) {
                JSONObject b = balls.getJSONObject(i);
                if (b.getInt("w") == 1) continue;
                if (!PoolShotHelper.isValidBall(b.getInt("id"), isSolidsMode, eightBallPocketable, respectGroupRestrictions)) continue;
                double bx2 = b.getDouble("x"), by2 = b.getDouble("y");
                if (Math.abs(bx2 - 250) < 2.0) continue;
                double dist = Math.hypot(cx - bx2, cy - by2);
                if (dist < nearest) nearest = dist;
            }
            // The force floor is 0.4 × the distance to the nearest legal ball, capped at 127.5. At
            // 200 units the floor is 80. With no legal ball it stays 1000 × 0.4, capped to 127.5.
            double minForce = Math.min(127.5, nearest * 0.4);
            if (bestForce < minForce) bestForce = minForce;
        }

        // Re-simulates at the final, possibly raised force. A scratch, an illegal first hit, a
        // foul under restrictions, or a false obstacle check drops the shot.
        if (foundPrimary && rackedBalls < 8) {
            boolean isBlocked = false;
            try {
                isBlocked = !PoolShotHelper.hasObstacleAhead(bestDirX, bestDirY, cx, cy, balls, isSolidsMode, eightBallPocketable, respectGroupRestrictions);
            } catch (Exception ignored) {}
            if (!isBlocked) {
                RayResult r = ctx.trackView.simulateShot(balls, bestDirX, bestDirY, PoolShotHelper.scaleForce(bestForce), isSolidsMode, eightBallPocketable);
                if (r.cueScratched || (r.firstHitId >= 0 && !PoolShotHelper.isValidBall(r.firstHitId, isSolidsMode, eightBallPocketable, respectGroupRestrictions)) || (respectGroupRestrictions && (r.totalPocketed - r.ownPocketed) > 0)) {
                    foundPrimary = false;
                }
            } else {
                foundPrimary = false;
            }
        }

        // The first fallback looks for a shot that pockets nothing, hits a legal ball first and
        // leaves the cue ball away from pockets. Cue position and clearance decide among these.
        if (!foundPrimary) {
            boolean foundFb = false;
            double bestFallbackDirX = 0, bestFallbackDirY = 0, bestFallbackForce = 0, fbS = 1e18;
            for (int a = 0; a < 720; a++) {
                double rad = Math.toRadians(a * 0.5);
                double ct = Math.cos(rad), cs = Math.sin(rad);
                for (double shotF : new double[]{255, 170, 127.5, 340}) {
                    double fc = PoolShotHelper.scaleForce(shotF);
                    RayResult r = ctx.trackView.simulateShot(balls, ct, cs, fc, isSolidsMode, eightBallPocketable);
                    if (r.cueScratched || r.totalPocketed > 0 || r.firstHitId < 0 || !PoolShotHelper.isValidBall(r.firstHitId, isSolidsMode, eightBallPocketable, respectGroupRestrictions)) continue;
                    boolean blocked = false;
                    try {
                        if (!PoolShotHelper.hasObstacleAhead(ct, cs, cx, cy, balls, isSolidsMode, eightBallPocketable, respectGroupRestrictions)) {
                            blocked = true;
                        }
                    } catch (Exception ignored) {}
                    if (blocked) continue;
                    if (helper.isNearPocket(r.cueX, r.cueY)) continue;
                    double positionCost = -helper.evaluateShot(r.cueX, r.cueY, balls, isSolidsMode, eightBallPocketable, respectGroupRestrictions);
                    double value = shotF * 0.01 + (positionCost + (r.clearance < 60.0F ? (60.0 - r.clearance) / 60.0 * 50000.0 : 0));
                    if (!foundFb || value < fbS) { bestFallbackDirX = ct; bestFallbackDirY = cs; bestFallbackForce = shotF; fbS = value; foundFb = true; }
                }
            }
            // The second fallback allows pocketing and ranks only by force. The lowest force wins,
            // and on a tie the first angle swept is kept.
            if (!foundFb) {
                for (int a = 0; a < 720; a++) {
                    double rad = Math.toRadians(a * 0.5);
                    double ct = Math.cos(rad), cs = Math.sin(rad);
                    for (double shotF : new double[]{127.5, 85, 212.5}) {
                        double fc = PoolShotHelper.scaleForce(shotF);
                        RayResult r = ctx.trackView.simulateShot(balls, ct, cs, fc, isSolidsMode, eightBallPocketable);
                        if (r.cueScratched || r.firstHitId < 0 || !PoolShotHelper.isValidBall(r.firstHitId, isSolidsMode, eightBallPocketable, respectGroupRestrictions)) continue;
                        if (respectGroupRestrictions && (r.totalPocketed - r.ownPocketed) > 0) continue;
                        double value = shotF * 0.01;
                        if (!foundFb || value < fbS) { bestFallbackDirX = ct; bestFallbackDirY = cs; bestFallbackForce = shotF; fbS = value; foundFb = true; }
                    }
                }
            }
            if (foundFb) { bestDirX = bestFallbackDirX; bestDirY = bestFallbackDirY; bestForce = bestFallbackForce; }
            else { new Handler(Looper.getMainLooper()).post(new StatusMessage(9, helper)); return; }
        }

        double shotAngRad = Math.atan2(bestDirY, bestDirX);
        double refAngRad  = Math.atan2(prefDy, prefDx);
        // Wraps the angle relative to the preferred aim into [-180°, 180°]. A shot at 170° with
        // the aim at -170° gives 340°, which becomes -20°.
        double relRad     = shotAngRad - refAngRad;
        while (relRad >  Math.PI) relRad -= 2 * Math.PI;
        while (relRad < -Math.PI) relRad += 2 * Math.PI;
        double relAngleDeg = Math.toDegrees(relRad);
        double fc          = PoolShotHelper.scaleForce(bestForce);
        // The displayed force is the scaled force clamped to [15, 200].
        double proportion  = Math.max(15.0, Math.min(200.0, fc));

        // Draw the chosen shot: the same balls, the cue ball sent as simulateShot sends it.
        TrackView view = ctx.trackView;
        ArrayList<Agent> agents = new ArrayList<>();
        for (int i = 0; i < balls.length(); i++) {
            JSONObject b = balls.getJSONObject(i);
            double bx2 = b.getDouble("x"), by2 = b.getDouble("y");
            int id = b.getInt("id");
            Agent agent = new Agent(view, id, bx2, by2, b.getInt("w") == 1, view.colorForIndex(id));
            // The off-table test here uses a 1.0 tolerance, tighter than the 2.0 used when
            // counting.
            agent.onTable = !(Math.abs(bx2 - 250) < 1.0 && Math.abs(by2 - 742) < 1.0);
            if (agent.isCue) {
                agent.impulse = new Vec2(view, bestDirX, bestDirY);
                agent.impulse.normalize();
                // The cue impulse is the unit direction times 0.2 × the scaled force, the same
                // force used for the simulated shot.
                agent.impulse.scale(fc * 0.2);
            }
            agents.add(agent);
        }
        view.runSimulation(agents);
        String shotText = String.format(Locale.ROOT, "Ângulo: %+.1f°  Força: %.0f", relAngleDeg, proportion);
        new Handler(Looper.getMainLooper()).post(() -> ctx.statusText.setText(shotText));
                } catch (Exception e) {
                    // Any exception, from JSON or from simulation, is posted as kind 0 with a
                    // false flag so the message is shown.
                    new Handler(Looper.getMainLooper()).post(new ShotPlanner(ctx, false, e));
                }
                break;
        }
    }

}
