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
                if (!this.flag) {
                    activity.statusText.setText("ERRO: " + error.getMessage());
                } else {
                    int current = MainActivity.defaultFlag;
                }
                break;
            case 1:
                PoolShotHelper helper = (PoolShotHelper) this.owner;
                JSONObject state = (JSONObject) this.payload;
                boolean defaultIsSolids = this.flag;
                double[] forceCurve = (double[]) helper.extra;
                MainActivity ctx = (MainActivity) helper.owner;
                try {
        JSONArray balls = state.getJSONArray("b");
        JSONObject aim = state.optJSONObject("a");

        // Preferred aim direction, normalised; falls back to +x when it is too short.
        double prefDx = aim != null ? aim.optDouble("dx", 1) : 1;
        double prefDy = aim != null ? aim.optDouble("dy", 0) : 0;
        double prefMag = Math.hypot(prefDx, prefDy);
        if (prefMag > 0.001) { prefDx /= prefMag; prefDy /= prefMag; }
        else { prefDx = 1; prefDy = 0; }

        double cx = 0, cy = 0;
        for (int i = 0; i < balls.length(); i++) {
            JSONObject b = balls.getJSONObject(i);
            if (b.getInt("w") == 1) { cx = b.getDouble("x"); cy = b.getDouble("y"); break; }
        }
        boolean isSolidsMode = defaultIsSolids;
        int sc = 0, st = 0; boolean e = false;
        int pocketed = 0;
        for (int i = 0; i < balls.length(); i++) {
            JSONObject b = balls.getJSONObject(i);
            int id = b.getInt("id");
            if (b.getInt("w") == 1) continue;
            double bx2 = b.getDouble("x"), by2 = b.getDouble("y");
            boolean atPocket = Math.abs(bx2 - 250) < 2.0 && Math.abs(by2 - 742) < 2.0;
            if (!atPocket) {
                if (id >= 1 && id <= 7) sc++; else if (id >= 9 && id <= 15) st++; else if (id == 8) e = true;
                boolean outsideTable = bx2 <= 850 || bx2 >= 1100 || by2 <= 280 || by2 >= 440;
                if (!outsideTable) pocketed++;
            }
        }
        String ballTypeStr = (aim != null) ? aim.optString("bt", "") : "";
        if ("solid".equals(ballTypeStr)) isSolidsMode = true;
        else if ("stripe".equals(ballTypeStr)) isSolidsMode = false;
        boolean dontKnowMyType = (!"solid".equals(ballTypeStr)) && (!"stripe".equals(ballTypeStr)) && pocketed >= 8;
        boolean trustOracle = !dontKnowMyType;
        if (trustOracle && pocketed < 8) {
            if (isSolidsMode && sc == 0 && st > 0) isSolidsMode = false;
            else if (!isSolidsMode && st == 0 && sc > 0) isSolidsMode = true;
        }
        int remaining = dontKnowMyType ? (sc + st) : (isSolidsMode ? sc : st);
        boolean iKnowMyType = trustOracle && remaining == 0 && e;

        ArrayList<double[]> candidates = helper.collectCandidates(balls, isSolidsMode, iKnowMyType, trustOracle);
        boolean noCandidates = candidates.isEmpty();
        ArrayList<double[]> clusters = PoolShotHelper.clusterBalls(balls, isSolidsMode, iKnowMyType, trustOracle);
        boolean noClusters = clusters.isEmpty();

        double bestScore = 1e18, bestPA = 0, bestPD = 0, bestPF = 0;
        int bestPP = 0;
        boolean foundPrimary = false;

        if (pocketed >= 8) {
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
                    RayResult r = ctx.toggleView.simulateShot(balls, ct, cs, fc, isSolidsMode, iKnowMyType);
                    if (!r.cueScratched && r.ownPocketed > 0 && r.firstHitId >= 0) {
                        double fp = shotF * 0.001; // tiny force tiebreak
                        double s = -r.ownPocketed * 50000.0 + (r.totalPocketed - r.ownPocketed) * 5000.0 + fp;
                        if (!foundPrimary || r.ownPocketed > bestPP || (r.ownPocketed == bestPP && s < bestScore)) {
                            foundPrimary = true; bestPP = r.ownPocketed; bestPA = ct; bestPD = cs; bestPF = shotF; bestScore = s;
                        }
                    }
                }
            }
            if (foundPrimary) {
                double baseRad = Math.toDegrees(Math.atan2(bestPD, bestPA));
                for (int i = -100; i <= 100; i++) {
                    double rad = Math.toRadians(baseRad + i * 0.02);
                    double ct = Math.cos(rad), cs = Math.sin(rad);
                    for (double shotF : new double[]{850, 807.5, 765, 722.5, 680}) {
                        double fc = PoolShotHelper.scaleForce(shotF);
                        RayResult r = ctx.toggleView.simulateShot(balls, ct, cs, fc, isSolidsMode, iKnowMyType);
                        if (!r.cueScratched && r.ownPocketed > 0 && r.firstHitId >= 0) {
                            double fp = shotF * 0.001;
                            double s = -r.ownPocketed * 50000.0 + (r.totalPocketed - r.ownPocketed) * 3000.0 + fp;
                            if (r.ownPocketed > bestPP || (r.ownPocketed == bestPP && s < bestScore)) {
                                bestPP = r.ownPocketed; bestPA = ct; bestPD = cs; bestPF = shotF; bestScore = s;
                            }
                        }
                    }
                }
            }
        }

        if (!foundPrimary || (pocketed >= 8 && bestPP < 1)) {
            ArrayList<ShotCandidate> top5 = new ArrayList<>();
            for (int a = 0; a < 720; a++) {
                double rad = Math.toRadians(a * 0.5);
                double ct = Math.cos(rad), cs = Math.sin(rad);
                double bias = PoolShotHelper.maxBlockingScore(cx, cy, ct, cs, balls, isSolidsMode, iKnowMyType, trustOracle);
                if (bias > 0.85) continue;
                for (double shotF : forceCurve) {
                    double fc = PoolShotHelper.scaleForce(shotF);
                    RayResult r = ctx.toggleView.simulateShot(balls, ct, cs, fc, isSolidsMode, iKnowMyType);
                    if (!helper.isValidShot(r, isSolidsMode, iKnowMyType, trustOracle)) continue;
                    int fouls = r.totalPocketed - r.ownPocketed;
                    double holeC = r.clearance < 60.0F ? (60.0 - r.clearance) / 60.0 * 120000.0 : 0;
                    double pocketM = -helper.evaluateShot(r.cueX, r.cueY, balls, isSolidsMode, iKnowMyType, trustOracle);
                    double collPen = PoolShotHelper.computeCollisionPenalty(r.firstHitId, cx, cy, ct, cs, balls);
                    double clusterBonus = noClusters ? 0 : helper.evaluateClusters(balls, ct, cs, fc, isSolidsMode, iKnowMyType, clusters);
                    double score = shotF * 0.01 + (bias * 40000.0 + (fouls * 80000.0 + -r.ownPocketed * 1e6) + holeC + collPen + pocketM * 0.4 - clusterBonus);
                    double[] ang = PoolShotHelper.computeAimAngles(ct, cs, r.cueX, r.cueY, balls, isSolidsMode, iKnowMyType, trustOracle);
                    PoolShotHelper.insertTopCandidate(top5, new ShotCandidate(ct, cs, shotF, fc, r.ownPocketed, score, ang[0], ang[1]));
                }
            }
            if (!noCandidates && top5.size() < 5) {
                for (double[] cand : candidates) {
                    double cAngle = Math.toDegrees(Math.atan2(cand[1] - cy, cand[0] - cx));
                    for (int spread = -30; spread <= 30; spread++) {
                        double rad = Math.toRadians(cAngle + spread * 0.5);
                        double ct = Math.cos(rad), cs = Math.sin(rad);
                        for (double shotF : forceCurve) {
                            double fc = PoolShotHelper.scaleForce(shotF);
                            RayResult r = ctx.toggleView.simulateShot(balls, ct, cs, fc, isSolidsMode, iKnowMyType);
                            if (!helper.isValidShot(r, isSolidsMode, iKnowMyType, trustOracle)) continue;
                            double s = -(double) r.ownPocketed * 1e6 + shotF * 0.01;
                            PoolShotHelper.insertTopCandidate(top5, new ShotCandidate(ct, cs, shotF, fc, r.ownPocketed, s, 0, 0));
                        }
                    }
                }
            }

            for (int minRequired = 6; minRequired >= 2; minRequired -= 2) {
                for (ShotCandidate sc2 : top5) {
                    int valid = helper.countValidAngles(balls, sc2.dirX, sc2.dirY, sc2.scaledForce, isSolidsMode, iKnowMyType, trustOracle);
                    if (valid < minRequired) continue;
                    boolean blocked = false;
                    try {
                        if (!PoolShotHelper.hasObstacleAhead(sc2.dirX, sc2.dirY, cx, cy, balls, isSolidsMode, iKnowMyType, trustOracle)) {
                            blocked = true;
                        }
                    } catch (Exception ignored) {}
                    if (blocked) continue;
                    double s = sc2.score - valid * 10000.0;
                    if (!foundPrimary || sc2.pocketed > bestPP || (sc2.pocketed == bestPP && s < bestScore)) {
                        foundPrimary = true; bestPA = sc2.dirX; bestPD = sc2.dirY; bestPF = sc2.force; bestPP = sc2.pocketed; bestScore = s;
                    }
                }
                if (foundPrimary) break;
            }
        }

        if (foundPrimary && pocketed < 8) {
            double baseDeg = Math.toDegrees(Math.atan2(bestPD, bestPA));
            for (int a = -200; a <= 200; a++) {
                double rad = Math.toRadians(baseDeg + a * 0.01);
                double ct = Math.cos(rad), cs = Math.sin(rad);
                for (double shotF : forceCurve) {
                    double fc = PoolShotHelper.scaleForce(shotF);
                    RayResult r = ctx.toggleView.simulateShot(balls, ct, cs, fc, isSolidsMode, iKnowMyType);
                    if (!helper.isValidShot(r, isSolidsMode, iKnowMyType, trustOracle)) continue;
                    int quality = helper.countValidAngles(balls, ct, cs, fc, isSolidsMode, iKnowMyType, trustOracle);
                    if (quality < 6) continue;
                    double enemyBlock = PoolShotHelper.maxBlockingScore(cx, cy, ct, cs, balls, isSolidsMode, iKnowMyType, trustOracle);
                    int fouls2 = r.totalPocketed - r.ownPocketed;
                    double holeBonus = r.clearance < 60.0F ? (60.0 - r.clearance) / 60.0 * 120000.0 : 0;
                    double pManham2 = -helper.evaluateShot(r.cueX, r.cueY, balls, isSolidsMode, iKnowMyType, trustOracle);
                    double collP2 = PoolShotHelper.computeCollisionPenalty(r.firstHitId, cx, cy, ct, cs, balls);
                    double clusterBonus2 = noClusters ? 0 : helper.evaluateClusters(balls, ct, cs, fc, isSolidsMode, iKnowMyType, clusters);
                    double s = shotF * 0.01 + (enemyBlock * 40000.0 + (fouls2 * 80000.0 + (-r.ownPocketed * 1e6 - quality * 10000.0)) + holeBonus + collP2 + pManham2 * 0.4 - clusterBonus2);
                    if (r.ownPocketed > bestPP || (r.ownPocketed == bestPP && s < bestScore)) {
                        double[] ang = PoolShotHelper.computeAimAngles(ct, cs, r.cueX, r.cueY, balls, isSolidsMode, iKnowMyType, trustOracle);
                        double acutC = ang[0], incidC = ang[1];
                        bestPA = ct; bestPD = cs; bestPF = shotF; bestPP = r.ownPocketed; bestScore = s;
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
                if (!PoolShotHelper.isValidBall(b.getInt("id"), isSolidsMode, iKnowMyType, trustOracle)) continue;
                double bx2 = b.getDouble("x"), by2 = b.getDouble("y");
                if (Math.abs(bx2 - 250) < 2.0) continue;
                double dist = Math.hypot(cx - bx2, cy - by2);
                if (dist < nearest) nearest = dist;
            }
            double minForce = Math.min(127.5, nearest * 0.4);
            if (bestPF < minForce) bestPF = minForce;
        }

        if (foundPrimary && pocketed < 8) {
            boolean isBlocked = false;
            try {
                isBlocked = !PoolShotHelper.hasObstacleAhead(bestPA, bestPD, cx, cy, balls, isSolidsMode, iKnowMyType, trustOracle);
            } catch (Exception ignored) {}
            if (!isBlocked) {
                RayResult r = ctx.toggleView.simulateShot(balls, bestPA, bestPD, PoolShotHelper.scaleForce(bestPF), isSolidsMode, iKnowMyType);
                if (r.cueScratched || (r.firstHitId >= 0 && !PoolShotHelper.isValidBall(r.firstHitId, isSolidsMode, iKnowMyType, trustOracle)) || (trustOracle && (r.totalPocketed - r.ownPocketed) > 0)) {
                    foundPrimary = false;
                }
            } else {
                foundPrimary = false;
            }
        }

        if (!foundPrimary) {
            boolean foundFb = false;
            double bestFbPA = 0, bestFbPD = 0, bestFbPF = 0, fbS = 1e18;
            for (int a = 0; a < 720; a++) {
                double rad = Math.toRadians(a * 0.5);
                double ct = Math.cos(rad), cs = Math.sin(rad);
                for (double shotF : new double[]{255, 170, 127.5, 340}) {
                    double fc = PoolShotHelper.scaleForce(shotF);
                    RayResult r = ctx.toggleView.simulateShot(balls, ct, cs, fc, isSolidsMode, iKnowMyType);
                    if (r.cueScratched || r.totalPocketed > 0 || r.firstHitId < 0 || !PoolShotHelper.isValidBall(r.firstHitId, isSolidsMode, iKnowMyType, trustOracle)) continue;
                    boolean blocked = false;
                    try {
                        if (!PoolShotHelper.hasObstacleAhead(ct, cs, cx, cy, balls, isSolidsMode, iKnowMyType, trustOracle)) {
                            blocked = true;
                        }
                    } catch (Exception ignored) {}
                    if (blocked) continue;
                    if (helper.isNearPocket(r.cueX, r.cueY)) continue;
                    double pm = -helper.evaluateShot(r.cueX, r.cueY, balls, isSolidsMode, iKnowMyType, trustOracle);
                    double value = shotF * 0.01 + (pm + (r.clearance < 60.0F ? (60.0 - r.clearance) / 60.0 * 50000.0 : 0));
                    if (!foundFb || value < fbS) { bestFbPA = ct; bestFbPD = cs; bestFbPF = shotF; fbS = value; foundFb = true; }
                }
            }
            if (!foundFb) {
                for (int a = 0; a < 720; a++) {
                    double rad = Math.toRadians(a * 0.5);
                    double ct = Math.cos(rad), cs = Math.sin(rad);
                    for (double shotF : new double[]{127.5, 85, 212.5}) {
                        double fc = PoolShotHelper.scaleForce(shotF);
                        RayResult r = ctx.toggleView.simulateShot(balls, ct, cs, fc, isSolidsMode, iKnowMyType);
                        if (r.cueScratched || r.firstHitId < 0 || !PoolShotHelper.isValidBall(r.firstHitId, isSolidsMode, iKnowMyType, trustOracle)) continue;
                        if (trustOracle && (r.totalPocketed - r.ownPocketed) > 0) continue;
                        double value = shotF * 0.01;
                        if (!foundFb || value < fbS) { bestFbPA = ct; bestFbPD = cs; bestFbPF = shotF; fbS = value; foundFb = true; }
                    }
                }
            }
            if (foundFb) { bestPA = bestFbPA; bestPD = bestFbPD; bestPF = bestFbPF; }
            else { new Handler(Looper.getMainLooper()).post(new StatusMessage(9, helper)); return; }
        }

        double shotAngRad = Math.atan2(bestPD, bestPA);
        double refAngRad  = Math.atan2(prefDy, prefDx);
        double relRad     = shotAngRad - refAngRad;
        while (relRad >  Math.PI) relRad -= 2 * Math.PI;
        while (relRad < -Math.PI) relRad += 2 * Math.PI;
        double relAngleDeg = Math.toDegrees(relRad);
        double fc          = PoolShotHelper.scaleForce(bestPF);
        double proportion  = Math.max(15.0, Math.min(200.0, fc));

        // Draw the chosen shot: the same balls, the cue ball sent as simulateShot sends it.
        TrackView view = ctx.toggleView;
        ArrayList<Agent> agents = new ArrayList<>();
        for (int i = 0; i < balls.length(); i++) {
            JSONObject b = balls.getJSONObject(i);
            double bx2 = b.getDouble("x"), by2 = b.getDouble("y");
            int id = b.getInt("id");
            Agent agent = new Agent(view, id, bx2, by2, b.getInt("w") == 1, view.colorForIndex(id));
            agent.onTable = !(Math.abs(bx2 - 250) < 1.0 && Math.abs(by2 - 742) < 1.0);
            if (agent.isCue) {
                agent.impulse = new Vec2(view, bestPA, bestPD);
                agent.impulse.normalize();
                agent.impulse.scale(fc * 0.2);
            }
            agents.add(agent);
        }
        view.runSimulation(agents);
        String shotText = String.format(Locale.ROOT, "Ângulo: %+.1f°  Força: %.0f", relAngleDeg, proportion);
        new Handler(Looper.getMainLooper()).post(() -> ctx.statusText.setText(shotText));

        int status = MainActivity.defaultFlag;
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new ShotPlanner(ctx, false, e));
                }
                break;
        }
    }

}
