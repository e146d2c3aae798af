package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.poolvip.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrackView extends View implements ShotSimulator {
    public boolean drawEnabled = true;
    public boolean hintEnabled = true;
    public boolean limitEnabled = true;
    public boolean debugEnabled = false;
    public int maxMoves = 5;
    public int maxStreak = 10;
    public int colorMode = 0;
    public final double[][] cushionPoints = {new double[]{88.0d, 46.0d}, new double[]{130.0d, 81.0d}, new double[]{607.0d, 81.0d}, new double[]{620.0d, 32.0d}, new double[]{659.0d, 32.0d}, new double[]{673.0d, 81.0d}, new double[]{1150.0d, 81.0d}, new double[]{1193.0d, 44.0d}, new double[]{1226.0d, 77.0d}, new double[]{1189.0d, 121.0d}, new double[]{1189.0d, 591.0d}, new double[]{1226.0d, 636.0d}, new double[]{1193.0d, 667.0d}, new double[]{1150.0d, 631.0d}, new double[]{673.0d, 631.0d}, new double[]{658.0d, 679.0d}, new double[]{622.0d, 679.0d}, new double[]{607.0d, 631.0d}, new double[]{130.0d, 631.0d}, new double[]{86.0d, 665.0d}, new double[]{55.0d, 635.0d}, new double[]{91.0d, 592.0d}, new double[]{91.0d, 114.0d}, new double[]{53.0d, 74.0d}};
    public final double[][] pocketPoints = {new double[]{95.0d, 85.0d}, new double[]{640.0d, 72.0d}, new double[]{1185.0d, 88.0d}, new double[]{1185.0d, 628.0d}, new double[]{640.0d, 639.0d}, new double[]{95.0d, 628.0d}};
    /**
     * Sector wall lists overlap where quadrants meet, for example walls 3 and 4 in sectors 0 and
     * 1. A ball near a split still sees the cushions on both sides.
     */
    public final int[] sector0Walls = {21, 22, 23, 0, 1, 2, 3, 4};
    public final int[] sector1Walls = {3, 4, 5, 6, 7, 8, 9};
    public final int[] sector2Walls = {9, 10, 11, 12, 13, 14, 15, 16};
    public final int[] sector3Walls = {15, 16, 17, 18, 19, 20, 21};
    public final int[] sector0Pockets = {0, 1};
    public final int[] sector1Pockets = {1, 2};
    public final int[] sector2Pockets = {3, 4};
    public final int[] sector3Pockets = {4, 5};
    public final Wall[] walls = new Wall[24];
    public final Vec2[] wallJoints = new Vec2[24];
    /**
     * Per-ball state keyed by Integer id. The first two maps serve runSimulation and the last two
     * serve simulateShot.
     */
    public final HashMap ballHoldTicks = new HashMap();
    public final HashMap wallHitStreaks = new HashMap();
    public final HashMap holdTicks = new HashMap();
    public final HashMap wallHitCounts = new HashMap();
    public final Object frameLock = new Object();
    public ArrayList trailPaths = new ArrayList();
    public ArrayList markerDots = new ArrayList();
    public final Paint trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix viewMatrix = new Matrix();
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public final Vec2[] sector0Points;
    public final Vec2[] sector0Joints;
    public final Vec2[] sector1Points;
    public final Vec2[] sector1Joints;
    public final Vec2[] sector2Points;
    public final Vec2[] sector2Joints;
    public final Vec2[] sector3Points;
    public final Vec2[] sector3Joints;

    /**
     * Returns the angle in radians, from 0 to pi. A zero-length vector gives 0. The cosine is
     * clamped because rounding can push it just past ±1 and make acos return NaN.
     */
    public static double angleBetween(Vec2 a, Vec2 b) {
        double magA = a.length();
        double magB = b.length();
        double magProduct = magB * magA;
        if (magProduct <= 1.0E-12d) {
            return 0.0d;
        }
        double cos = ((a.y * b.y) + (a.x * b.x)) / magProduct;
        double cos2 = Math.max(-1.0d, Math.min(1.0d, cos));
        double angle = Math.acos(cos2);
        if (Double.isNaN(angle)) {
            return 0.0d;
        }
        return angle;
    }

    /**
     * Same contact rule as collideAndRecord, but it also records trail points and updates nothing
     * in a RayResult. It finds the closest other on-table ball whose centre is within 28 (784 = 28
     * squared) of this ball.
     */
    public final boolean tryHitNearestBall(Agent cb, ArrayList balls) {
        double dist;
        if (cb.pocketed) {
            return false;
        }
        Vec2 cuePos = cb.pos;
        Agent bestBall = null;
        double bestDist = 10000.0d;
        int n = balls.size();
        for (int i = 0; i < n; i++) {
            Agent ob = (Agent) balls.get(i);
            if (ob.id != cb.id && ob.onTable && !ob.pocketed && (dist = distanceSquared(cuePos, ob.pos)) <= 784.0d && dist < bestDist) {
                bestDist = dist;
                bestBall = ob;
            }
        }
        if (bestBall == null) {
            return false;
        }
        Vec2 target = bestBall.pos;
        cb.addPathPoint();
        bestBall.chainDepth = Math.max(bestBall.chainDepth, cb.chainDepth + 1);
        Vec2 normal = cb.vel.copy();
        normal.x = -normal.x;
        normal.y = -normal.y;
        normal.normalize();
        Vec2 hitDir = cuePos.minus(target);
        hitDir.normalize();
        // The hitter is set 29.4 from the target along the line of centres. 29.4 squared is
        // 864.36, more than 784, so the same pair is not seen as touching again at these
        // positions.
        Vec2 travel = hitDir.times(29.400000000000002d);
        travel.add(target);
        cuePos.x = travel.x;
        cuePos.y = travel.y;
        // moveTo starts a new contour at the snapped spot, so no line is drawn across the jump.
        cb.path.moveTo((float) cuePos.x, (float) cuePos.y);
        // spread is 0 for a head-on contact and 1 when the line of centres is 90 degrees off the
        // reversed velocity.
        double spread = angleBetween(normal, hitDir) / 1.5707963267948966d;
        double incomingSpeed = cb.vel.length();
        if (cb.isCue && spread < 0.3d) {
            double savedTopSpin = cb.topSpin;
            spinBall(-1.0d, cb, normal, normal);
            incomingSpeed = applyBounceSpeed(savedTopSpin, cb, hitDir, normal);
        } else {
            Vec2 bounceDir = cb.vel.copy();
            bounceDir.normalize();
            cb.vel = reflectVelocity(hitDir, bounceDir);
        }
        // Energy split with 3% loss. For incoming 10, outgoing is 9.7. Head-on (spread 0), the
        // hitter keeps 1.455 and the object ball gets 11.64. At spread 1, the hitter keeps 9.215
        // and the object ball gets 1.94.
        double outgoing = incomingSpeed * 0.97d;
        // Only the direction chosen above is kept; the speed is set again on the next line.
        cb.vel.normalize();
        cb.vel.scale((0.15d * outgoing) + (0.8d * outgoing * spread));
        Vec2 objectDir = hitDir.copy();
        objectDir.x = -objectDir.x;
        objectDir.y = -objectDir.y;
        objectDir.normalize();
        objectDir.scale((outgoing * 0.2d) + ((1.0d - spread) * outgoing));
        // The object ball's share goes into impulse, not vel. It is applied at that ball's next
        // update in the frame loop.
        bestBall.impulse.add(objectDir);
        return true;
    }

    /**
     * colorMode 1 draws every trail cyan and 2 draws every trail green. Otherwise stripes 9-15
     * share the colour of solids 1-7, and any other id, including the cue ball, is white.
     */
    public final int colorForIndex(int id) {
        if (this.colorMode == 1) {
            return Color.CYAN;
        }
        if (this.colorMode == 2) {
            return Color.GREEN;
        }
        switch (id) {
            case 1:
            case 9:
                return Color.parseColor("#FFD700");
            case 2:
            case 10:
                return Color.parseColor("#3399FF");
            case 3:
            case 11:
                return Color.parseColor("#FF4444");
            case 4:
            case 12:
                return Color.parseColor("#CC44CC");
            case 5:
            case 13:
                return Color.parseColor("#FF8800");
            case 6:
            case 14:
                return Color.parseColor("#22BB44");
            case 7:
            case 15:
                return Color.parseColor("#AA5500");
            case 8:
                return Color.parseColor("#222222");
            default:
                return Color.WHITE;
        }
    }

    /**
     * The 8 counts only when eightAllowed is set. Id 0 and ids above 15 never count.
     */
    public static boolean isTargetBall(int id, boolean playingSolids, boolean eightAllowed) {
        if (id == 8) {
            return eightAllowed;
        }
        return playingSolids ? id >= 1 && id <= 7 : id >= 9 && id <= 15;
    }

    /**
     * Splits the table at x 640 and y 356. Numbering goes 0 top-left, 1 top-right, 2 bottom-right,
     * 3 bottom-left, with y growing downward.
     */
    public static int quadrantOf(Agent ball) {
        Vec2 pos = ball.pos;
        double x = pos.x;
        double y = pos.y;
        if (x < 640.0d) {
            if (y < 356.0d) {
                return 0;
            }
            return 3;
        }
        if (y < 356.0d) {
            return 1;
        }
        return 2;
    }

    /**
     * Runs the shot on fresh Agents built from the JSON and returns only counts and the cue ball's
     * rest spot; no trails are drawn. Any exception, including a missing "x", "y", "id" or "w"
     * key, returns the result with whatever was counted before it.
     */
    public final RayResult simulateShot(JSONArray ballsJson, double dirX, double dirY, double power, boolean playingSolids, boolean eightAllowed) {
        RayResult result = new RayResult();
        result.ownPocketed = 0;
        result.totalPocketed = 0;
        result.firstHitId = -1;
        result.cueScratched = false;
        result.cueX = -1.0f;
        result.cueY = -1.0f;
        result.clearance = 9999.0f;
        this.holdTicks.clear();
        this.wallHitCounts.clear();
        try {
            ArrayList balls = new ArrayList();
            Agent cue = null;
            for (int i = 0; i < ballsJson.length(); i++) {
                JSONObject ballJson = ballsJson.getJSONObject(i);
                double x = ballJson.getDouble("x");
                double y = ballJson.getDouble("y");
                int id = ballJson.getInt("id");
                // The cue ball is the one with "w" equal to 1. If there is none, id 0 is used. If
                // neither exists, the defaults come back unchanged.
                boolean isCue = ballJson.getInt("w") == 1;
                // a ball at (250, 742) is treated as off the table
                boolean parked = Math.abs(x - 250.0d) < 1.0d && Math.abs(y - 742.0d) < 1.0d;
                Agent ball = new Agent(this, id, x, y, isCue, 0);
                ball.onTable = !parked;
                balls.add(ball);
                if (isCue) {
                    cue = ball;
                }
            }
            if (cue == null) {
                int n = balls.size();
                for (int i = 0; i < n; i++) {
                    Agent ball = (Agent) balls.get(i);
                    if (ball.id == 0) {
                        cue = ball;
                        break;
                    }
                }
            }
            if (cue == null) {
                return result;
            }
            Vec2 cuePos = cue.pos;
            Vec2 shot = new Vec2(this, dirX, dirY);
            shot.normalize();
            // Initial speed is power * 0.2 along the unit aim direction; power 100 starts the cue
            // ball at 20.
            shot.scale(power * 0.2d);
            cue.impulse = shot;
            int shooterId = cue.id;
            // At most 2000 frames. With friction of 0.98 per frame, a ball at speed 20 falls under
            // the stop speed of about 0.126 after roughly 251 frames, so the cap matters only when
            // balls keep feeding each other energy.
            for (int frame = 0; frame < 2000; frame++) {
                int activeCount = balls.size();
                boolean allStopped = true;
                for (int i = 0; i < activeCount; i++) {
                    Agent cb = (Agent) balls.get(i);
                    Vec2 pos = cb.pos;
                    cb.vel.add(cb.impulse);
                    cb.impulse = new Vec2(this);
                    cb.prevPos.x = pos.x;
                    cb.prevPos.y = pos.y;
                    if (cb.onTable) {
                        if (!cb.pocketed) {
                            int quadrant = quadrantOf(cb);
                            int[] sectorWalls;
                            int[] sectorPockets;
                            Vec2[] sectorPoints;
                            Vec2[] sectorJoints;
                            if (quadrant == 0) {
                                sectorWalls = this.sector0Walls;
                                sectorPockets = this.sector0Pockets;
                                sectorPoints = this.sector0Points;
                                sectorJoints = this.sector0Joints;
                            } else if (quadrant == 1) {
                                sectorWalls = this.sector1Walls;
                                sectorPockets = this.sector1Pockets;
                                sectorPoints = this.sector1Points;
                                sectorJoints = this.sector1Joints;
                            } else if (quadrant == 2) {
                                sectorWalls = this.sector2Walls;
                                sectorPockets = this.sector2Pockets;
                                sectorPoints = this.sector2Points;
                                sectorJoints = this.sector2Joints;
                            } else {
                                sectorWalls = this.sector3Walls;
                                sectorPockets = this.sector3Pockets;
                                sectorPoints = this.sector3Points;
                                sectorJoints = this.sector3Joints;
                            }
                            boolean pocketed = false;
                            for (int pIdx : sectorPockets) {
                                double[] pInfo = this.pocketPoints[pIdx];
                                double px = pInfo[0];
                                double py = pInfo[1];
                                double dx = px - pos.x;
                                double dy = py - pos.y;
                                // Any ball centre within 18 of one of its sector's pocket points
                                // drops in before it moves this frame.
                                if (Math.sqrt((dy * dy) + (dx * dx)) < 18.0d) {
                                    cb.pocketed = true;
                                    cb.onTable = false;
                                    cb.vel = new Vec2(this);
                                    cb.impulse = new Vec2(this);
                                    pos.x = px;
                                    pos.y = py;
                                    if (cb.isCue) {
                                        result.cueScratched = true;
                                    } else {
                                        result.totalPocketed++;
                                        if (isTargetBall(cb.id, playingSolids, eightAllowed)) {
                                            result.ownPocketed++;
                                        }
                                    }
                                    pocketed = true;
                                    break;
                                }
                            }
                            if (!pocketed) {
                                stepBallAlongWalls(cb, sectorWalls, sectorPoints, sectorJoints, balls, shooterId, result);
                            }
                        }
                    } else {
                        pos.add(cb.vel);
                    }
                    cb.vel.scale(0.98d);
                    Vec2 vel = cb.vel;
                    double vx = vel.x;
                    double vy = vel.y;
                    // Speed squared below 0.016 means a speed below about 0.126. Such a ball is
                    // stopped outright so it does not creep forever under the 0.98 friction.
                    if ((vy * vy) + (vx * vx) < 0.016d) {
                        cb.vel = new Vec2(this);
                    } else {
                        if (cb.onTable && !cb.pocketed && (vy * vy) + (vx * vx) < 1.0d) {
                            for (double[] pInfo2 : this.pocketPoints) {
                                double dx3 = pInfo2[0] - pos.x;
                                double dy3 = pInfo2[1] - pos.y;
                                if (Math.sqrt((dy3 * dy3) + (dx3 * dx3)) < 18.0d) {
                                    cb.pocketed = true;
                                    cb.onTable = false;
                                    pos.x = pInfo2[0];
                                    pos.y = pInfo2[1];
                                    cb.vel = new Vec2(this);
                                    cb.impulse = new Vec2(this);
                                    if (cb.isCue) {
                                        result.cueScratched = true;
                                        break;
                                    }
                                    result.totalPocketed++;
                                    if (isTargetBall(cb.id, playingSolids, eightAllowed)) {
                                        result.ownPocketed++;
                                    }
                                    break;
                                }
                            }
                        }
                        if (cb.onTable) {
                            double px3 = pos.x;
                            double py3 = pos.y;
                            if (px3 < -76.0d || px3 > 1361.0d || py3 < -83.0d || py3 > 800.0d) {
                                cb.pocketed = true;
                                cb.onTable = false;
                                cb.vel = new Vec2(this);
                                cb.impulse = new Vec2(this);
                                if (cb.isCue) {
                                    result.cueScratched = true;
                                }
                            }
                        }
                        if (cb.onTable) {
                            allStopped = false;
                        }
                    }
                }
                if (allStopped) {
                    break;
                }
            }
            // A scratched cue ball leaves cueX, cueY at -1 and clearance at 9999. The
            // nearest distance counts only balls that are not targets, so the 8 counts unless
            // eightAllowed is set.
            if (!result.cueScratched) {
                result.cueX = (float) cuePos.x;
                result.cueY = (float) cuePos.y;
                int n = balls.size();
                float nearest = 9999.0f;
                for (int i = 0; i < n; i++) {
                    Agent ob = (Agent) balls.get(i);
                    if (ob.id != cue.id && ob.onTable && !ob.pocketed && !isTargetBall(ob.id, playingSolids, eightAllowed)) {
                        float dist = (float) Math.hypot(cuePos.x - ob.pos.x, cuePos.y - ob.pos.y);
                        if (dist < nearest) {
                            nearest = dist;
                        }
                    }
                }
                result.clearance = nearest;
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Moves one on-table ball through this frame in sub-steps, handling pocket jaws, cushions and
     * the first ball contact. It keeps per-ball state in holdTicks and wallHitCounts, keyed by id,
     * so two balls with the same id share that state.
     */
    public final void stepBallAlongWalls(Agent cb, int[] sectorWalls, Vec2[] sectorPoints, Vec2[] sectorJoints, ArrayList balls, int shooterId, RayResult result) {
        Vec2 currentStep;
        int id = cb.id;
        Vec2 cuePos = cb.pos;
        Integer cueKey = Integer.valueOf(id);
        // For two frames after a bounce or jaw catch, the ball moves by raw velocity with no wall,
        // pocket or ball tests. This lets it leave the cushion or jaw without being caught again
        // at once.
        Integer holdRemaining = (Integer) this.holdTicks.get(cueKey);
        if (holdRemaining != null && holdRemaining.intValue() > 0) {
            this.holdTicks.put(cueKey, Integer.valueOf(holdRemaining.intValue() - 1));
            cuePos.add(cb.vel);
            return;
        }
        double speed = cb.vel.length();
        if (speed <= 0.0d) {
            return;
        }
        // advance in 0.2 steps so walls and pockets are not skipped
        int totalSteps = (int) Math.floor(speed / 0.2d);
        Vec2 unitDir = cb.vel.copy();
        unitDir.normalize();
        currentStep = unitDir.copy();
        currentStep.scale(0.2d);
        // Sub-stepping starts from prevPos, which the frame loop set to pos before this call.
        Vec2 savedPos = cb.prevPos.copy();
        boolean hit = false;
        int hitWallIdx = -1;
        // Runs totalSteps full 0.2 steps, then one remainder step. For speed 1.05 that is five
        // steps of 0.2 and one of 0.05, which adds up to the full speed.
        for (int si = 0; si <= totalSteps; si++) {
            if (si == totalSteps) {
                currentStep = unitDir.copy();
                currentStep.scale(speed - (totalSteps * 0.2d));
            }
            savedPos.add(currentStep);
            // Inside the inner box no straight cushion is within 14 of the centre, so cushion and
            // jaw tests run only outside it.
            if (!isInsideTable(savedPos)) {
                if (tryCatchPocket(cb, savedPos, sectorPoints, sectorJoints)) {
                    // The step that reached the jaw is taken back, so the ball stays where it was
                    // before that step while its velocity has already been turned along the joint
                    // direction.
                    savedPos.x -= currentStep.x;
                    savedPos.y -= currentStep.y;
                    cuePos.x = savedPos.x;
                    cuePos.y = savedPos.y;
                    this.holdTicks.put(cueKey, 2);
                    return;
                }
                int wCount = sectorWalls.length;
                for (int wi = 0; wi < wCount; wi++) {
                    int wIdx = sectorWalls[wi];
                    Wall w0 = this.walls[wIdx];
                    Vec2 foot0 = closestPointOnSegment(w0.start, w0.end, savedPos);
                    double d0sq = distanceSquared(savedPos, foot0);
                    if (Math.sqrt(d0sq) <= 14.0d) {
                        HashMap wallStreaksMap = this.wallHitCounts;
                        int[] streakData = (int[]) wallStreaksMap.get(cueKey);
                        // Counts back-to-back hits on the same wall index. The third one in a row
                        // stops the ball instead of letting it jitter against that cushion. A hit
                        // on a different wall starts a new count.
                        if (streakData != null && streakData[0] == wIdx) {
                            int hits = streakData[1] + 1;
                            streakData[1] = hits;
                            if (hits >= 3) {
                                cb.vel = new Vec2(this);
                                wallStreaksMap.remove(cueKey);
                                return;
                            }
                        } else {
                            wallStreaksMap.put(cueKey, new int[]{wIdx, 1});
                        }
                        pushOutOfWall(savedPos, this.walls[wIdx]);
                        hitWallIdx = wIdx;
                        hit = true;
                        break;
                    }
                }
                if (hit) {
                    break;
                }
            }
            cuePos.x = savedPos.x;
            cuePos.y = savedPos.y;
            // A ball contact snaps the position and replaces the velocity, so the rest of this
            // frame's sub-steps are dropped.
            if (collideAndRecord(cb, balls, shooterId, result)) {
                return;
            }
        }
        // After the loop breaks on a cushion, the velocity is mirrored about the wall normal and
        // loses 7%. Only the cue ball's direction is also turned by side spin.
        if (hit && hitWallIdx >= 0) {
            Vec2 reflected = reflectVelocity(cb.vel, this.walls[hitWallIdx].normal);
            cuePos.x = savedPos.x;
            cuePos.y = savedPos.y;
            if (cb.isCue) {
                spinBall(1.0d, cb, reflected, this.walls[hitWallIdx].direction);
            }
            cb.vel = reflected;
            cb.vel.scale(0.93d);
            this.holdTicks.put(cueKey, 2);
            collideAndRecord(cb, balls, shooterId, result);
            return;
        }
        cuePos.x = savedPos.x;
        cuePos.y = savedPos.y;
        collideAndRecord(cb, balls, shooterId, result);
    }

    /**
     * Runs the same physics as simulateShot on the given Agents and turns their paths into trails
     * and markers for drawing. It uses its own maps, ballHoldTicks and wallHitStreaks, so it can
     * run apart from simulateShot. Unlike simulateShot, it counts cushion hits.
     */
    public final void runSimulation(ArrayList balls) {
        this.ballHoldTicks.clear();
        this.wallHitStreaks.clear();
        for (int frame = 0; frame < 2000; frame++) {
            int activeCount = balls.size();
            boolean allStopped = true;
            for (int i = 0; i < activeCount; i++) {
                Agent cb = (Agent) balls.get(i);
                cb.vel.add(cb.impulse);
                cb.impulse = new Vec2(this);
                cb.prevPos.x = cb.pos.x;
                cb.prevPos.y = cb.pos.y;
                if (cb.onTable) {
                    int quadrant = quadrantOf(cb);
                    int[] sectorWalls;
                    int[] sectorPockets;
                    Vec2[] sectorPoints;
                    Vec2[] sectorJoints;
                    if (quadrant == 0) {
                        sectorWalls = this.sector0Walls;
                        sectorPockets = this.sector0Pockets;
                        sectorPoints = this.sector0Points;
                        sectorJoints = this.sector0Joints;
                    } else if (quadrant == 1) {
                        sectorWalls = this.sector1Walls;
                        sectorPockets = this.sector1Pockets;
                        sectorPoints = this.sector1Points;
                        sectorJoints = this.sector1Joints;
                    } else if (quadrant == 2) {
                        sectorWalls = this.sector2Walls;
                        sectorPockets = this.sector2Pockets;
                        sectorPoints = this.sector2Points;
                        sectorJoints = this.sector2Joints;
                    } else {
                        sectorWalls = this.sector3Walls;
                        sectorPockets = this.sector3Pockets;
                        sectorPoints = this.sector3Points;
                        sectorJoints = this.sector3Joints;
                    }
                    if (!cb.pocketed) {
                        boolean pocketed = false;
                        for (int pi = 0; pi < sectorPockets.length; pi++) {
                            int pIdx = sectorPockets[pi];
                            double[] pInfo = this.pocketPoints[pIdx];
                            double px = pInfo[0];
                            double py = pInfo[1];
                            double dx = px - cb.pos.x;
                            double dy = py - cb.pos.y;
                            if (Math.sqrt((dy * dy) + (dx * dx)) < 18.0d) {
                                cb.pocketed = true;
                                cb.onTable = false;
                                cb.vel = new Vec2(this);
                                cb.impulse = new Vec2(this);
                                double dx2 = px - cb.pos.x;
                                double dy2 = py - cb.pos.y;
                                double dist = Math.sqrt((dy2 * dy2) + (dx2 * dx2));
                                if (dist > 1.0E-12d) {
                                    dx2 /= dist;
                                    dy2 /= dist;
                                }
                                for (int d2 = 0; d2 < 5; d2++) {
                                    cb.pos.x += dx2;
                                    cb.pos.y += dy2;
                                }
                                cb.pos.x = px;
                                cb.pos.y = py;
                                cb.addPathPoint();
                                pocketed = true;
                                break;
                            }
                        }
                        if (!pocketed) {
                            stepping:
                            {
                                Vec2 cuePos = cb.pos;
                                Integer cueKey = Integer.valueOf(cb.id);
                                Integer holdRemaining = (Integer) this.ballHoldTicks.get(cueKey);
                                if (holdRemaining != null && holdRemaining.intValue() > 0) {
                                    this.ballHoldTicks.put(cueKey, Integer.valueOf(holdRemaining.intValue() - 1));
                                    cuePos.add(cb.vel);
                                    break stepping;
                                }
                                double speed = cb.vel.length();
                                if (speed <= 0.0d) {
                                    break stepping;
                                }
                                int totalSteps = (int) Math.floor(speed / 0.2d);
                                Vec2 unitDir = cb.vel.copy();
                                unitDir.normalize();
                                Vec2 currentStep2 = unitDir.copy();
                                currentStep2.scale(0.2d);
                                Vec2 savedPos = cb.prevPos.copy();
                                boolean hitWall = false;
                                int hitWallIdx = -1;
                                for (int si = 0; si <= totalSteps; si++) {
                                    if (si == totalSteps) {
                                        currentStep2 = unitDir.copy();
                                        currentStep2.scale(speed - (totalSteps * 0.2d));
                                    }
                                    savedPos.add(currentStep2);
                                    if (!isInsideTable(savedPos)) {
                                        if (tryCatchPocket(cb, savedPos, sectorPoints, sectorJoints)) {
                                            savedPos.x -= currentStep2.x;
                                            savedPos.y -= currentStep2.y;
                                            cuePos.x = savedPos.x;
                                            cuePos.y = savedPos.y;
                                            cb.addPathPoint();
                                            this.ballHoldTicks.put(cueKey, 2);
                                            break stepping;
                                        }
                                        int wCount = sectorWalls.length;
                                        for (int wi = 0; wi < wCount; wi++) {
                                            int wIdx = sectorWalls[wi];
                                            Wall w0 = this.walls[wIdx];
                                            Vec2 foot0 = closestPointOnSegment(w0.start, w0.end, savedPos);
                                            double d0sq = distanceSquared(savedPos, foot0);
                                            if (Math.sqrt(d0sq) <= 14.0d) {
                                                HashMap wallStreaksMap = this.wallHitStreaks;
                                                int[] streakData = (int[]) wallStreaksMap.get(cueKey);
                                                if (streakData != null && streakData[0] == wIdx) {
                                                    int hits = streakData[1] + 1;
                                                    streakData[1] = hits;
                                                    if (hits >= 3) {
                                                        cb.vel = new Vec2(this);
                                                        wallStreaksMap.remove(cueKey);
                                                        break stepping;
                                                    }
                                                } else {
                                                    wallStreaksMap.put(cueKey, new int[]{wIdx, 1});
                                                }
                                                pushOutOfWall(savedPos, this.walls[wIdx]);
                                                hitWallIdx = wIdx;
                                                hitWall = true;
                                                break;
                                            }
                                        }
                                        if (hitWall) {
                                            break;
                                        }
                                    }
                                    cuePos.x = savedPos.x;
                                    cuePos.y = savedPos.y;
                                    if (tryHitNearestBall(cb, balls)) {
                                        break stepping;
                                    }
                                }
                                if (hitWall && hitWallIdx >= 0) {
                                    Wall hw = this.walls[hitWallIdx];
                                    Vec2 reflected = reflectVelocity(cb.vel, hw.normal);
                                    cuePos.x = savedPos.x;
                                    cuePos.y = savedPos.y;
                                    cb.addPathPoint();
                                    if (cb.isCue) {
                                        spinBall(1.0d, cb, reflected, hw.direction);
                                    }
                                    cb.vel = reflected;
                                    cb.vel.scale(0.93d);
                                    cb.cushionHits++;
                                    this.ballHoldTicks.put(cueKey, 2);
                                    tryHitNearestBall(cb, balls);
                                    break stepping;
                                }
                                cuePos.x = savedPos.x;
                                cuePos.y = savedPos.y;
                                tryHitNearestBall(cb, balls);
                            }
                        }
                    }
                } else {
                    cb.pos.add(cb.vel);
                }
                cb.vel.scale(0.98d);
                Vec2 vel = cb.vel;
                double vx = vel.x;
                double vy = vel.y;
                double speedSq = (vy * vy) + (vx * vx);
                if (speedSq < 0.016d) {
                    cb.vel = new Vec2(this);
                } else {
                    // Slow balls are tested against all six pockets, not just their sector's, so a
                    // ball creeping near a pocket still drops.
                    if (cb.onTable && !cb.pocketed && speedSq < 1.0d) {
                        for (double[] pInfo2 : this.pocketPoints) {
                            double px2 = pInfo2[0];
                            double py2 = pInfo2[1];
                            double dx3 = px2 - cb.pos.x;
                            double dy3 = py2 - cb.pos.y;
                            if (Math.sqrt((dy3 * dy3) + (dx3 * dx3)) < 18.0d) {
                                cb.pocketed = true;
                                cb.onTable = false;
                                cb.pos.x = pInfo2[0];
                                cb.pos.y = pInfo2[1];
                                cb.vel = new Vec2(this);
                                cb.impulse = new Vec2(this);
                                cb.addPathPoint();
                                break;
                            }
                        }
                    }
                    if (cb.onTable) {
                        double px3 = cb.pos.x;
                        double py3 = cb.pos.y;
                        // A ball thrown past this outer box is treated as pocketed and placed at
                        // the pocket closest to where it ended up.
                        if (px3 < -76.0d || px3 > 1361.0d || py3 < -83.0d || py3 > 800.0d) {
                            // a ball that left the table is put into the nearest pocket
                            double bestDist = 1.0E9d;
                            int bestIdx = 0;
                            Vec2 pos = cb.pos;
                            for (int pi = 0; pi < this.pocketPoints.length; pi++) {
                                double[] pInfo3 = this.pocketPoints[pi];
                                double dx4 = pInfo3[0] - pos.x;
                                double dy4 = pInfo3[1] - pos.y;
                                double dist = Math.sqrt((dy4 * dy4) + (dx4 * dx4));
                                if (dist < bestDist) {
                                    bestIdx = pi;
                                    bestDist = dist;
                                }
                            }
                            double[] nearest = this.pocketPoints[bestIdx];
                            pos.x = nearest[0];
                            pos.y = nearest[1];
                            cb.pocketed = true;
                            cb.onTable = false;
                            cb.vel = new Vec2(this);
                            cb.impulse = new Vec2(this);
                            cb.addPathPoint();
                        }
                    }
                    // Only on-table balls still above the stop speed keep the frame loop going. A
                    // ball zeroed this frame counts as stopped.
                    if (cb.onTable) {
                        allStopped = false;
                    }
                }
            }
            if (allStopped) {
                break;
            }
        }
        ArrayList trails = new ArrayList();
        ArrayList markers = new ArrayList();
        int n = balls.size();
        for (int i = 0; i < n; i++) {
            Agent cb = (Agent) balls.get(i);
            cb.addPathPoint();
            // The cue ball's trail is always drawn. Another ball is drawn only once it has been
            // struck. With limitEnabled its chainDepth must be at most maxStreak, and with
            // hintEnabled its cushion hits must be at most maxMoves.
            boolean drawTrail = cb.isCue || (cb.chainDepth > 0 && (!this.limitEnabled || cb.chainDepth <= this.maxStreak) && (!this.hintEnabled || cb.cushionHits <= this.maxMoves));
            if (drawTrail) {
                TrailPath tp = new TrailPath();
                tp.color = cb.color;
                tp.path = cb.path;
                trails.add(tp);
            }
            if (cb.onTable && !cb.pocketed) {
                boolean shouldMark = cb.chainDepth > 0 || cb.cushionHits > 0 || cb.pocketed || Math.hypot(cb.pos.x - cb.startX, cb.pos.y - cb.startY) > 0.5d;
                if (shouldMark) {
                    // Balls still on the table that moved or took part get a ring of radius 14 at
                    // their rest spot. Pocketed balls get a smaller 7.7 ring at the pocket.
                    markers.add(new Marker((float) cb.pos.x, (float) cb.pos.y, 14.0f, cb.color));
                }
            }
            if (cb.pocketed) {
                markers.add(new Marker((float) cb.pos.x, (float) cb.pos.y, 7.7000003f, cb.color));
            }
        }
        // New lists are swapped in under frameLock instead of being changed in place, so onDraw's
        // copies are never taken halfway through an update. postInvalidate may be called from the
        // worker thread.
        synchronized (this.frameLock) {
            this.trailPaths = trails;
            this.markerDots = markers;
        }
        postInvalidate();
    }

    public final void clearTrails() {
        synchronized (this.frameLock) {
            this.trailPaths.clear();
            this.markerDots.clear();
        }
        postInvalidate();
    }

    /**
     * Contact step used by simulateShot. It also records, in result, which ball the shooter
     * touched first.
     */
    public final boolean collideAndRecord(Agent cb, ArrayList balls, int shooterId, RayResult result) {
        double dist;
        if (cb.pocketed) {
            return false;
        }
        int id = cb.id;
        Vec2 cuePos = cb.pos;
        double closest = 10000.0d;
        Agent hit = null;
        int n = balls.size();
        for (int i = 0; i < n; i++) {
            Agent ob = (Agent) balls.get(i);
            if (ob.id != id && ob.onTable && !ob.pocketed && (dist = distanceSquared(cuePos, ob.pos)) <= 784.0d && dist < closest) {
                closest = dist;
                hit = ob;
            }
        }
        if (hit == null) {
            return false;
        }
        Vec2 target = hit.pos;
        // Only the shooter's first contact counts. Later contacts and contacts between object
        // balls leave firstHitId alone.
        if (id == shooterId && result.firstHitId < 0) {
            result.firstHitId = hit.id;
        }
        // chainDepth counts how many contacts away from the hitter the struck ball is. It never
        // goes down.
        hit.chainDepth = Math.max(hit.chainDepth, cb.chainDepth + 1);
        Vec2 contactNormal = cb.vel.copy();
        contactNormal.x = -contactNormal.x;
        contactNormal.y = -contactNormal.y;
        contactNormal.normalize();
        Vec2 travelDir = cuePos.minus(target);
        travelDir.normalize();
        Vec2 snap = travelDir.times(29.400000000000002d);
        snap.add(target);
        cuePos.x = snap.x;
        cuePos.y = snap.y;
        double spread = angleBetween(contactNormal, travelDir) / 1.5707963267948966d;
        double incomingSpeed = cb.vel.length();
        if (cb.isCue && spread < 0.3d) {
            double savedTopSpin = cb.topSpin;
            spinBall(-1.0d, cb, contactNormal, contactNormal);
            incomingSpeed = applyBounceSpeed(savedTopSpin, cb, travelDir, contactNormal);
        } else {
            Vec2 normal = cb.vel.copy();
            normal.normalize();
            cb.vel = reflectVelocity(travelDir, normal);
        }
        double power = incomingSpeed * 0.97d;
        cb.vel.normalize();
        cb.vel.scale((0.15d * power) + (0.8d * power * spread));
        Vec2 objVel = travelDir.copy();
        objVel.x = -objVel.x;
        objVel.y = -objVel.y;
        objVel.normalize();
        objVel.scale((power * 0.2d) + ((1.0d - spread) * power));
        hit.impulse.add(objVel);
        return true;
    }

    /**
     * Gives the speed that the caller splits between the two balls. With no top spin, the velocity
     * is mirrored and the speed comes back unchanged. Otherwise the speed grows by topSpin * 0.06
     * * speed / 40. For topSpin 10 at speed 20 that is 0.3, giving 20.3.
     */
    public final double applyBounceSpeed(double topSpin, Agent cb, Vec2 travelDir, Vec2 normal) {
        double spinSpeed = cb.vel.length();
        Vec2 outVel = cb.vel;
        if (topSpin == 0.0d) {
            Vec2 dir = outVel.copy();
            dir.normalize();
            cb.vel = reflectVelocity(travelDir, dir);
            return spinSpeed;
        }
        double boosted = (topSpin * 3.0d / 50.0d) * (outVel.length() / 40.0d) + cb.vel.length();
        // With back spin the direction becomes the reversed incoming direction. With forward spin
        // the direction set before this call is kept.
        if (topSpin < 0.0d) {
            cb.vel = normal.copy();
        }
        return boosted;
    }

    /**
     * Turns direction in place by a side-spin angle; the caller's vector is changed. Each call
     * keeps only a quarter of sideSpin, so repeated contacts fade it out.
     */
    public static void spinBall(double spinDir, Agent cb, Vec2 direction, Vec2 reference) {
        double side = cb.sideSpin;
        if (side == 0.0d) {
            return;
        }
        cb.sideSpin = 0.25d * side;
        double spinAngle = angleBetween(direction, reference) * 57.29577951308232d;
        double spin = !(side > 0.0d) && spinAngle < 90.0d ? side * -1.0d : side;
        // The turn per unit of spin is spinDir minus (0.4 - 0.0075 * (speed - 40)) degrees. At
        // speed 40 with spinDir 1 and spin 10, that gives 0.6 * 10 = 6 degrees. Slower balls turn
        // less, faster ones more.
        double spinRad = (spinDir - ((cb.vel.length() - 40.0d) * 0.29999999999999993d / -40.0d + 0.4d)) * spin * 0.017453292519943295d;
        double ca = Math.cos(spinRad);
        double sa = Math.sin(spinRad);
        double rx = direction.x;
        double ry = direction.y;
        // Rotation matrix [cos sin; -sin cos]: a turn by -spinRad in y-up axes.
        direction.x = (ry * sa) + (rx * ca);
        direction.y = (ry * ca) + (-rx * sa);
    }

    /**
     * Returns v - 2(v·n)n. This is a mirror image only when normal has unit length.
     */
    public final Vec2 reflectVelocity(Vec2 v, Vec2 normal) {
        double dot = ((v.y * normal.y) + (v.x * normal.x)) * 2.0d;
        return new Vec2(this, v.x - (normal.x * dot), v.y - (dot * normal.y));
    }

    public final Vec2[] pointsFromIndices(int[] idx) {
        Vec2[] result = new Vec2[idx.length];
        for (int i = 0; i < idx.length; i++) {
            result[i] = new Vec2(this, this.cushionPoints[idx[i]][0], this.cushionPoints[idx[i]][1]);
        }
        return result;
    }

    public final Vec2[] jointsFromIndices(int[] idx) {
        Vec2[] result = new Vec2[idx.length];
        for (int i = 0; i < idx.length; i++) {
            result[i] = this.wallJoints[idx[i]];
        }
        return result;
    }

    public static boolean isInsideTable(Vec2 pos) {
        double x = pos.x;
        if (x >= 124.0d && x <= 1161.0d) {
            double y = pos.y;
            if (y >= 117.0d && y <= 600.0d) {
                return true;
            }
        }
        return false;
    }

    /**
     * Catches the ball when its next position is within 14 (196 = 14 squared) of a jaw corner. It
     * then sends the ball along that corner's joint direction at 82% of its speed.
     */
    public static boolean tryCatchPocket(Agent cb, Vec2 nextPos, Vec2[] corners, Vec2[] cornerDirs) {
        for (int i = 0; i < corners.length; i++) {
            double distSq = distanceSquared(corners[i], nextPos);
            if (distSq <= 196.0d) {
                double speed = cb.vel.length();
                cb.vel = cornerDirs[i].times(speed * 0.82d);
                return true;
            }
        }
        return false;
    }

    public static double distanceSquared(Vec2 a, Vec2 b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        return (dy * dy) + (dx * dx);
    }

    /**
     * Puts pos 14.5 from the nearest point of the wall. That is just past the 14 hit distance, so
     * the next sub-step does not count the same contact again.
     */
    public static void pushOutOfWall(Vec2 pos, Wall wall) {
        Vec2 foot = closestPointOnSegment(wall.start, wall.end, pos);
        double dx = pos.x - foot.x;
        double dy = pos.y - foot.y;
        double dist = Math.hypot(dx, dy);
        if (dist > 0.001d) {
            pos.x = dx / dist * 14.5d + foot.x;
            pos.y = dy / dist * 14.5d + foot.y;
            return;
        }
        // on the wall line itself: push along the wall normal
        Vec2 normal = wall.normal;
        pos.x = normal.x * 14.5d + foot.x;
        pos.y = normal.y * 14.5d + foot.y;
    }

    /**
     * Projects p onto segment a-b and clamps to the ends. A projection before a gives a, and one
     * past the segment's length gives b.
     */
    public static Vec2 closestPointOnSegment(Vec2 a, Vec2 b, Vec2 p) {
        Vec2 ab = b.minus(a);
        ab.normalize();
        Vec2 ap = p.minus(a);
        double t = (ab.y * ap.y) + (ab.x * ap.x);
        if (t <= 0.0d) {
            return a.copy();
        }
        double wallLen = Math.sqrt(distanceSquared(a, b));
        if (t >= wallLen) {
            return b.copy();
        }
        Vec2 dest = ab.times(t);
        return new Vec2(a.view, a.x + dest.x, a.y + dest.y);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.drawEnabled) {
            return;
        }
        Matrix mat = new Matrix();
        ArrayList paths;
        ArrayList dots;
        float offX;
        float offY;
        // Lists and transform are copied under the lock, so drawing does not hold frameLock.
        // scaleX and scaleY are read outside it.
        synchronized (this.frameLock) {
            paths = new ArrayList(this.trailPaths);
            dots = new ArrayList(this.markerDots);
            mat.set(this.viewMatrix);
            offX = this.offsetX;
            offY = this.offsetY;
        }
        // Table coordinates go through viewMatrix first, then scale, then the offset.
        canvas.save();
        canvas.translate(offX, offY);
        canvas.scale(this.scaleX, this.scaleY);
        canvas.concat(mat);
        int pathCount = paths.size();
        for (int pi = 0; pi < pathCount; pi++) {
            TrailPath tp = (TrailPath) paths.get(pi);
            this.trailPaint.setColor(tp.color);
            this.trailPaint.setAlpha(210);
            this.trailPaint.setStrokeWidth(3.5f);
            canvas.drawPath(tp.path, this.trailPaint);
        }
        int dCount = dots.size();
        for (int di = 0; di < dCount; di++) {
            Marker m = (Marker) dots.get(di);
            this.dotFillPaint.setColor(m.color);
            this.dotFillPaint.setAlpha(50);
            canvas.drawCircle(m.x, m.y, m.radius, this.dotFillPaint);
            this.dotStrokePaint.setColor(m.color);
            this.dotStrokePaint.setAlpha(230);
            this.dotStrokePaint.setStrokeWidth(3.0f);
            canvas.drawCircle(m.x, m.y, m.radius, this.dotStrokePaint);
            this.dotCenterPaint.setColor(m.color);
            this.dotCenterPaint.setAlpha(255);
            canvas.drawCircle(m.x, m.y, 4.0f, this.dotCenterPaint);
        }
        canvas.restore();
    }

    public TrackView(MainActivity ctx) {
        super(ctx);
        SharedPreferences prefs = ctx.getSharedPreferences(MainActivity.prefsName(ctx), Context.MODE_PRIVATE);
        this.drawEnabled = prefs.getBoolean(MainActivity.drawEnabledKey(ctx), true);
        this.hintEnabled = prefs.getBoolean(MainActivity.hintEnabledKey(ctx), true);
        this.limitEnabled = prefs.getBoolean(MainActivity.limitEnabledKey(ctx), true);
        this.debugEnabled = prefs.getBoolean(MainActivity.debugEnabledKey(ctx), false);
        this.maxMoves = prefs.getInt(MainActivity.maxMovesKey(ctx), 5);
        this.maxStreak = prefs.getInt(MainActivity.maxStreakKey(ctx), 10);
        this.colorMode = prefs.getInt(MainActivity.colorModeKey(ctx), 0);
        setWillNotDraw(false);
        this.trailPaint.setStyle(Paint.Style.STROKE);
        this.trailPaint.setStrokeCap(Paint.Cap.ROUND);
        this.trailPaint.setStrokeJoin(Paint.Join.ROUND);
        this.dotStrokePaint.setStyle(Paint.Style.STROKE);
        this.dotFillPaint.setStyle(Paint.Style.FILL);
        this.dotCenterPaint.setStyle(Paint.Style.FILL);
        // Walls follow cushionPoints in order, and the last wall closes the outline back to point
        // 0. This needs walls and cushionPoints to have the same length, 24.
        for (int i = 0; i < this.cushionPoints.length - 1; i++) {
            this.walls[i] = new Wall(this, this.cushionPoints[i], this.cushionPoints[i + 1]);
        }
        int lastIdx = this.cushionPoints.length - 1;
        this.walls[lastIdx] = new Wall(this, this.cushionPoints[lastIdx], this.cushionPoints[0]);
        // each joint direction is the normalized mean of the two adjacent wall normals
        int j = 0;
        Vec2 first = new Vec2(this, (this.walls[0].normal.x + this.walls[23].normal.x) / 2.0d, (this.walls[0].normal.y + this.walls[23].normal.y) / 2.0d);
        first.normalize();
        this.wallJoints[0] = first;
        // wallJoints[k] belongs to vertex k, where walls[k-1] ends and walls[k] starts.
        // wallJoints[0] uses walls[23] because the outline wraps around.
        while (j < 23) {
            Vec2 mid = new Vec2(this, (this.walls[j].normal.x + this.walls[j + 1].normal.x) / 2.0d, (this.walls[j].normal.y + this.walls[j + 1].normal.y) / 2.0d);
            mid.normalize();
            this.wallJoints[j + 1] = mid;
            j++;
        }
        this.sector0Points = pointsFromIndices(new int[]{1, 2, 5, 22});
        this.sector0Joints = jointsFromIndices(new int[]{1, 2, 5, 22});
        this.sector1Points = pointsFromIndices(new int[]{2, 5, 6, 9});
        this.sector1Joints = jointsFromIndices(new int[]{2, 5, 6, 9});
        this.sector2Points = pointsFromIndices(new int[]{10, 13, 14, 17});
        this.sector2Joints = jointsFromIndices(new int[]{10, 13, 14, 17});
        this.sector3Points = pointsFromIndices(new int[]{14, 17, 18, 21});
        this.sector3Joints = jointsFromIndices(new int[]{14, 17, 18, 21});
    }
}
