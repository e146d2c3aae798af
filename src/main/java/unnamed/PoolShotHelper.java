/*
 * Bundles unrelated helpers in one class: each constructor sets a kind number and fills the
 * untyped slots owner, extra and payload with different objects. Every instance method casts those
 * slots to the types one constructor stored, so calling it on an instance of another kind fails at
 * the cast or on a null slot. Kind 5, built from MainActivity, holds six pocket centres and backs
 * the pool-shot scoring methods. Those methods read JSON ball arrays with id, w, x and y fields
 * and may run the simulator at MainActivity.trackView. Kind 0 runs startup components, kind 3
 * answers layout size queries, kind 8 reads styled attributes and kind 10 caches view models. The
 * static geometry helpers need no instance and share isValidBall as their test of which balls
 * count.
 */
package unnamed;

import android.content.ClipDescription;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.search.SearchView;
import com.poolvip.MainActivity;
import com.poolvip.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PoolShotHelper implements LayoutSource, ResourceSource {
    public static PoolShotHelper defaultInstance;
    /**
     * Volatile so that a thread which sees a non-null value in getInstance's unlocked first check
     * also sees the fully built instance.
     */
    public static volatile PoolShotHelper instance;
    /**
     * Monitor that getInstance holds while it checks instance a second time and creates it, so at
     * most one kind 0 instance is built.
     */
    public static final Object LOCK = new Object();
    /**
     * Set by every constructor; toString is the only method that switches on it. The other methods
     * rely on the caller having picked the right constructor.
     */
    public final int kind;
    /**
     * Meaning depends on kind: a Context for kinds 0, 8 and 9, MainActivity for kind 5, the button
     * for kind 3, a Uri for kind 4, an ArrayList for kinds 1 and 2, and extras for kind 10.
     */
    public Object owner;
    public Object extra;
    public Object payload;

    /**
     * Kind 2: the host goes to payload, a fresh HiddenList to extra and an empty ArrayList to
     * owner, whose size toString reports.
     */
    public PoolShotHelper(ViewHolderHost host) {
        kind = 2;
        this.payload = host;
        this.extra = new HiddenList();
        this.owner = new ArrayList();
    }

    public PoolShotHelper(SearchView view) {
        kind = 6;
        int sdk = Build.VERSION.SDK_INT;
        // Api34Impl on SDK 34 and up, Api33Impl on SDK 33, and null below that, so users of
        // payload must allow for null on older devices.
        this.payload = sdk >= 34 ? new Api34Impl() : sdk >= 33 ? new Api33Impl() : null;
        this.extra = view;
        this.owner = view;
    }

    /**
     * Kind 7 leaves all three slots null.
     */
    public PoolShotHelper() {
        kind = 7;
    }

    public PoolShotHelper(ViewHolderHost store, ViewModelFactory factory) {
        kind = 10;
        // getClass on a null argument throws NullPointerException, so these calls reject null
        // arguments before anything is stored.
        store.getClass();
        EmptyOptions emptyOptions = EmptyOptions.INSTANCE;
        emptyOptions.getClass();
        this.payload = store;
        this.extra = factory;
        this.owner = emptyOptions;
    }

    // maps a force of 0..850 onto 3..200
    public static double scaleForce(double f) {
        // There is no lower clamp, so a negative force maps below 3. For example, f = 425 gives
        // 0.5 × 197 + 3 = 101.5, and f = 1000 is capped to 850 and gives 200.
        return ((Math.min(f, 850.0d) / 850.0d) * 197.0d) + 3.0d;
    }

    /**
     * Id 0 is never valid. Without restrictions, every other id except 8 passes, including
     * negative ids or ids above 15. With restrictions, 8 passes only when eightBallPocketable is
     * true, and other ids must lie in 1..7 when ownSolids is true or 9..15 otherwise. For example,
     * id 12 with ownSolids false and restrictions on passes.
     */
    public static boolean isValidBall(int ballId, boolean ownSolids, boolean eightBallPocketable, boolean respectGroupRestrictions) {
        if (ballId != 0) {
            if (!respectGroupRestrictions) {
                if (ballId == 8) {
                    return false;
                }
            } else {
                if (ballId == 8) {
                    return eightBallPocketable;
                }
                if (ownSolids ? ballId < 1 || ballId > 7 : ballId < 9 || ballId > 15) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the first entry whose id matches and returns 0 for a negative id, an unknown id, or a
     * ball within 1 of the origin. When (cosA, sinA) is a unit vector, dot is the cosine between
     * the aim and the ball. Below 0.5 (more than 60 degrees off) the penalty is (1 − dot) ×
     * 200000, so a ball at right angles costs 200000 and one straight behind costs 400000.
     */
    public static double computeCollisionPenalty(int ballId, double originX, double originY, double cosA, double sinA, JSONArray balls) throws JSONException {
        if (ballId >= 0) {
            for (int i = 0; i < balls.length(); ++i) {
                JSONObject ball = balls.getJSONObject(i);
                if (ball.getInt("id") == ballId) {
                    double x = ball.getDouble("x") - originX;
                    double y = ball.getDouble("y") - originY;
                    double hypot = Math.hypot(x, y);
                    if (hypot < 1.0d)
                        return 0.0d;
                    double dot = ((y / hypot) * sinA) + ((x / hypot) * cosA);
                    if (dot < 0.5d)
                        return (1.0d - dot) * 200000.0d;
                    return 0.0d;
                }
            }
        }
        return 0.0d;
    }

    /**
     * Returns true at the first ball that passes isValidBall, lies at least 14 from the cue point
     * and is within 60 degrees of (dirX, dirY), taking the direction as a unit vector. Entries
     * with w equal to 1 or x within 2 of 250 are skipped.
     */
    public static boolean hasObstacleAhead(double dirX, double dirY, double cueX, double cueY,
            JSONArray balls, boolean ownSolids, boolean eightBallPocketable, boolean respectGroupRestrictions) throws JSONException {
        for (int i = 0; i < balls.length(); ++i) {
            JSONObject ball = balls.getJSONObject(i);
            int id = ball.getInt("id");

            if (ball.getInt("w") == 1 || (Math.abs(ball.getDouble("x") - 250.0d) < 2.0d) ||
                !isValidBall(id, ownSolids, eightBallPocketable, respectGroupRestrictions)) {
                continue;
            }

            double dx = ball.getDouble("x") - cueX;
            double dy = ball.getDouble("y") - cueY;
            double distance = Math.hypot(dx, dy);

            if (distance < 14.0d)
                continue;

            double dot = ((dy * dirY) + (dx * dirX)) / distance;
            if (dot > 0.5d) {
                return true;
            }
        }
        return false;
    }

    public int getChildCountValue() {
        // Reads payload as a ViewHolderHost, which only the kind 2 and kind 10 constructors store.
        // Its value must be a ChildContainer for the cast to succeed.
        return ((ChildContainer) ((ViewHolderHost) this.payload).value).getChildCount();
    }

    /**
     * Kind 5, which every shot-scoring method that reads owner or payload needs.
     */
    public PoolShotHelper(MainActivity activity) {
        kind = 5;
        this.owner = activity;
        // pocket centres
        this.payload = new double[][]{
            new double[]{95.0d, 85.0d},
            new double[]{640.0d, 72.0d},
            new double[]{1185.0d, 88.0d},
            new double[]{1185.0d, 628.0d},
            new double[]{640.0d, 639.0d},
            new double[]{95.0d, 628.0d}
        };
        // Eight descending values from 850, the cap scaleForce applies, down to 102.
        this.extra = new double[]{850.0d, 722.5d, 595.0d, 467.50000000000006d, 340.0d, 255.0d, 170.0d, 102.0d};
    }

    public static PoolShotHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    // Uses the kind 0 constructor, which keeps only the application context, so
                    // the shared instance does not hold on to the caller's context.
                    instance = new PoolShotHelper(context);
                }
            }
        }
        return instance;
    }

    public static PoolShotHelper obtainStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        // The TypedArray is kept in a kind 8 instance until recycle is called. defStyleRes is
        // fixed at 0.
        return new PoolShotHelper(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
    }

    /**
     * Unlike most helpers here, this one scores the balls for which isValidBall is false, that is,
     * balls in the way rather than targets. It returns the largest score in 0..1, and 0 means
     * nothing blocks. A JSON error ends the scan and returns the best score found so far.
     */
    public static double maxBlockingScore(double originX, double originY, double dirX, double dirY, JSONArray balls,
            boolean ownSolids, boolean eightBallPocketable, boolean respectGroupRestrictions) {
        double maxScore = 0.0d;
        try {
            for (int i = 0; i < balls.length(); ++i) {
                JSONObject ball = balls.getJSONObject(i);
                if (ball.getInt("w") != 1) {
                    int id = ball.getInt("id");
                    double x = ball.getDouble("x");
                    double y = ball.getDouble("y");
                    // skip the ball lying at (250, 742)
                    if (!(Math.abs(x - 250.0d) < 2.0d) || !(Math.abs(y - 742.0d) < 2.0d)) {
                        if (!isValidBall(id, ownSolids, eightBallPocketable, respectGroupRestrictions)) {
                            double dx = x - originX;
                            double dy = y - originY;
                            // With a unit direction, along is the distance along the aim line, and
                            // the cross product below is the perpendicular distance from that
                            // line.
                            double along = (dy * dirY) + (dx * dirX);
                            // Only balls between 14 and 1300 ahead of the origin are considered,
                            // so balls behind or beyond that range never block.
                            if (!(along < 14.0d) && !(along > 1300.0d)) {
                                double abs = Math.abs((dx * dirY) - (dy * dirX));
                                double limit = 37.800000000000004d;
                                if (abs < limit) {
                                    // Scales linearly from 1 for a ball dead on the line to 0 at
                                    // the limit. For example, a perpendicular distance of 18.9
                                    // scores (37.8 − 18.9) / 37.8 = 0.5.
                                    double score = (limit - abs) / limit;
                                    if (score > maxScore)
                                        maxScore = score;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return maxScore;
    }

    public static void checkApiLevelBelow29() {
        // Throws an Error rather than an exception, so ordinary catch (Exception) blocks do not
        // stop it.
        if (Build.VERSION.SDK_INT >= 29) {
            throw new UnsupportedClassVersionError("This function can only be used for API Level < 29.");
        }
    }

    public static double[] computeAimAngles(double cosA, double sinA, float inX, float inY,
            JSONArray inAll, boolean respectGroup, boolean skipGroupFilter, boolean restricted) throws JSONException
    {
        // A negative x is taken as "no cue position" and yields zero spin. isNearPocket and
        // evaluateShot follow the same convention.
        if (inX < 0.0f) {
            return new double[] { 0.0d, 0.0d };
        }

        // If no ball qualifies, the target stays at the table centre (642.5, 358.5) used by
        // evaluateShot's position bonus.
        double closestDist = 9999.0d;
        double targetX = 642.5d;
        double targetY = 358.5d;

        for (int i = 0; i < inAll.length(); i++) {
            JSONObject obj = inAll.getJSONObject(i);
            int ballId = obj.getInt("id");
            int group = obj.getInt("w");
            
            // The target is the nearest entry that is not w == 1, does not have x within 2 of 250,
            // and passes isValidBall with the given flags.
            if (group != 1 && !(Math.abs(obj.getDouble("x") - 250.0d) < 2.0d)
                && isValidBall(ballId, respectGroup, skipGroupFilter, restricted)) {
                
                double bx = obj.getDouble("x");
                double by = obj.getDouble("y");
                double dist = Math.hypot(inX - bx, inY - by);
                
                if (dist < closestDist) {
                    closestDist = dist;
                    targetX = bx;
                    targetY = by;
                }
            }
        }

        double dx = targetX - inX;
        double dy = targetY - inY;
        double dist = Math.hypot(dx, dy);
        
        // A target within 1 of the input point gives no usable direction, so both values are zero.
        if (dist < 1.0d) {
            return new double[] { 0.0d, 0.0d };
        }

        double ux = dx / dist;
        double uy = dy / dist;
        double dot = (uy * sinA) + (ux * cosA);
        
        // dot compares the aim with the direction to the target. Below −0.3 spinY is −20, above
        // 0.5 it is 15, and in between it stays 0.
        double spinY = 0.0d;
        if (dot < -0.3d) spinY = -20.0d;
        else if (dot > 0.5d) spinY = 15.0d;

        double cross = (uy * cosA) - (sinA * ux);
        // cross is the sine of the angle from aim to target. For example, cross = 0.8 gives spinX
        // 20 and cross = −1 gives −25. The results are clamped to ±30 for spinX and ±25 for spinY.
        double spinX = Math.max(-30.0d, Math.min(30.0d, cross * 25.0d));
        spinY = Math.max(-25.0d, Math.min(25.0d, spinY));

        return new double[] { spinX, spinY };
    }


    /**
     * Kind 0 only: payload maps each component class to its created result, and initializing holds
     * the classes currently on the recursion path.
     */
    public Object initComponent(Class cls, HashSet initializing) {
        HashMap initialized = (HashMap) this.payload;
        boolean tracing = TraceUtil.isEnabled();
        Object result;
        try {
            if (tracing) {
                Trace.beginSection(cls.getSimpleName());
            }
            // A class reached again while still in initializing means a dependency loop. A cycle
            // found in a nested call happens inside the caller's try, so it reaches the caller
            // wrapped in InitializationException.
            if (initializing.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            if (!initialized.containsKey(cls)) {
                initializing.add(cls);
                try {
                    StartupComponent component = (StartupComponent) cls.getDeclaredConstructor().newInstance();
                    List dependencies = component.dependencies();
                    if (!dependencies.isEmpty()) {
                        // Dependencies are created depth-first before this component's create
                        // runs, so create can rely on them being in the map.
                        for (Class dependency : (List<Class>) dependencies) {
                            if (!initialized.containsKey(dependency)) {
                                initComponent(dependency, initializing);
                            }
                        }
                    }
                    result = component.create((Context) this.owner);
                    // The class leaves initializing and enters the map only after create succeeds.
                    // A later call for the same class returns the cached result without creating
                    // it again.
                    initializing.remove(cls);
                    initialized.put(cls, result);
                } catch (Throwable th) {
                    // Any failure, including reflection errors from the no-argument constructor,
                    // is rethrown as InitializationException.
                    throw new InitializationException(th);
                }
            } else {
                result = initialized.get(cls);
            }
        } finally {
            Trace.endSection();
        }
        return result;
    }

    /**
     * Kind 0 only. Null metadata does nothing. Otherwise each key whose value equals the
     * androidx_startup string is loaded as a class name, kept if it implements StartupComponent,
     * and added to extra. Every discovered class, including ones found by earlier calls, is then
     * initialized with one shared initializing set.
     */
    public void discoverInitializers(Bundle metadata) {
        HashSet discovered = (HashSet) this.extra;
        String startupValue = ((Context) this.owner).getString(R.string.androidx_startup);
        if (metadata != null) {
            try {
                HashSet initializing = new HashSet();
                for (String key : metadata.keySet()) {
                    if (startupValue.equals(metadata.getString(key, null))) {
                        Class cls = Class.forName(key);
                        if (StartupComponent.class.isAssignableFrom(cls)) {
                            discovered.add(cls);
                        }
                    }
                }
                // Classes already created by an earlier call are served from the map by
                // initComponent, so repeating this step creates nothing twice.
                for (Class cls : (HashSet<Class>) discovered) {
                    initComponent(cls, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new InitializationException(e);
            }
        }
    }

    // keeps the list sorted by ascending score, at most 40 entries
    public static void insertTopCandidate(ArrayList arr, ShotCandidate candidate) {
        // The candidate goes before the first entry with a strictly higher score, so equal scores
        // keep arrival order. For example, inserting 3 into [1, 3, 3, 5] puts it at index 3.
        int idx = arr.size();
        for (int i = 0; i < arr.size(); i++) {
            if (candidate.score < ((ShotCandidate) arr.get(i)).score) {
                idx = i;
                break;
            }
        }
        arr.add(idx, candidate);
        // Dropping the last entry removes the highest score, so the list keeps the 40
        // lowest-scoring candidates.
        if (arr.size() > 40) arr.remove(arr.size() - 1);
    }

    /**
     * A shot passes only if the cue ball did not scratch and at least one ball dropped. The first
     * ball hit must pass isValidBall, and under restrictions totalPocketed may not exceed
     * ownPocketed. The cue ball must also stop at least 22 from every pocket. Needs kind 5 for the
     * pocket table.
     */
    public boolean isValidShot(RayResult result, boolean ownSolids, boolean eightBallPocketable, boolean restricted) {
        if (!result.cueScratched && result.ownPocketed > 0) {
            int firstHit = result.firstHitId;
            // firstHit >= 0 is checked first because isValidBall accepts negative ids when
            // restrictions are off.
            if (firstHit >= 0 && isValidBall(firstHit, ownSolids, eightBallPocketable, restricted)
                    && (!restricted || result.totalPocketed - result.ownPocketed <= 0)
                    && !isNearPocket(result.cueX, result.cueY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Kind 5 only. Simulates ten aims offset by ±0.02 to ±0.1 degrees around the given direction,
     * skipping the unshifted aim. It counts how many pass the same tests as isValidShot, so the
     * result runs from 0 to 10 and is 0 when no simulator exists.
     */
    public int countValidAngles(JSONArray inAll, double cosA, double sinA, double inForce,
            boolean respectGroup, boolean skipGroupFilter, boolean restricted) {
        MainActivity ma = (MainActivity) this.owner;
        ShotSimulator simulator = ma.trackView;
        if (simulator == null) return 0;
        int count = 0;
        double baseAngle = Math.toDegrees(Math.atan2(sinA, cosA));
        for (int i = -5; i <= 5; i++) {
            if (i == 0) continue;
            double angle = baseAngle + (i * 0.02d);
            double rad = Math.toRadians(angle);
            double cx = Math.cos(rad);
            double cy = Math.sin(rad);
            // restricted is not passed to the simulator; it is applied only in the checks below.
            RayResult v = ma.trackView.simulateShot(
                inAll, cx, cy, inForce, respectGroup, skipGroupFilter);
            if (v.cueScratched || v.ownPocketed <= 0 || v.firstHitId < 0) continue;
            if (!isValidBall(v.firstHitId, respectGroup, skipGroupFilter, restricted)) continue;
            if (isNearPocket(v.cueX, v.cueY)) continue;
            if (restricted && v.totalPocketed - v.ownPocketed > 0) continue;
            count++;
        }
        return count;
    }

    /**
     * Kind 5 only. Scores a cue position by adding a bonus for each reachable target, subtracting
     * penalties near pockets and adding a bonus for being near the centre. A negative cueX or a
     * missing simulator gives 0.
     */
    public double evaluateShot(float cueX, float cueY, JSONArray inAll, boolean ownSolids, boolean eightBallPocketable, boolean respectGroupRestrictions) throws JSONException {
        double totalScore = 0.0d;
        if (cueX < 0.0f) {
            return 0.0d;
        }
        MainActivity activity = (MainActivity) this.owner;
        if (activity.trackView == null) return 0.0d;
        for (int i = 0; i < inAll.length(); i++) {
            JSONObject obj = inAll.getJSONObject(i);
            int id = obj.getInt("id");
            int group = obj.getInt("w");
            if (group != 1 && !(Math.abs(obj.getDouble("x") - 250.0d) < 2.0d) && isValidBall(id, ownSolids, eightBallPocketable, respectGroupRestrictions)) {
                double bx = obj.getDouble("x");
                double by = obj.getDouble("y");
                double dx = bx - cueX;
                double dy = by - cueY;
                double dist = Math.hypot(dx, dy);
                double ux = dx / dist;
                double uy = dy / dist;
                
                // a ball close to the straight line towards the target blocks it
                boolean blocked = false;
                // Blockers include any entry that is not w == 1, whether or not it is a legal
                // target. A ball blocks when it lies between 14 past the cue and 14 short of the
                // target and within 26 of the line.
                for (int j = 0; j < inAll.length(); j++) {
                    if (j == i) continue;
                    JSONObject bObj = inAll.getJSONObject(j);
                    if (bObj.getInt("w") == 1) continue;
                    double bX = bObj.getDouble("x") - cueX;
                    double bY = bObj.getDouble("y") - cueY;
                    double t = (bY * uy) + (bX * ux);
                    if (t < 14.0d || t > dist - 14.0d) continue;
                    double perp = Math.abs((bX * uy) - (bY * ux));
                    if (perp < 26.0d) {
                        blocked = true;
                        break;
                    }
                }
                if (!blocked) {
                    // Nearer targets are worth more. For example, a clear target 120 away adds
                    // 60000 / 200 = 300.
                    double bonus = 60000.0d / (dist + 80.0d);
                    totalScore += bonus;
                }
            }
        }
        for (double[] pocket : ((double[][]) this.payload)) {
            double dx = cueX - pocket[0];
            double dy = cueY - pocket[1];
            double dist = Math.hypot(dx, dy);
            if (dist < 70.0d) {
                // Falls linearly from 25000 at a pocket centre to 0 at distance 70. For example,
                // 35 away costs 12500.
                double penalty = (1.0d - (dist / 70.0d)) * 25000.0d;
                totalScore -= penalty;
            }
        }
        double centerX = 642.5d;
        double centerY = 358.5d;
        double distCenter = Math.hypot(cueX - centerX, cueY - centerY);
        // 30 per unit of distance from the centre, reaching 0 beyond about 666.7. For example, 100
        // away adds 17000.
        double posBonus = Math.max(0.0d, 20000.0d - distCenter * 30.0d);
        totalScore += posBonus;
        return totalScore;
    }

    /**
     * Kind 5 only. Runs the simulator once for the given aim, then rewards aims that point at ball
     * clusters and shots whose first hit is a cluster member. Both rewards grow with the square of
     * the cluster size.
     */
    public double evaluateClusters(JSONArray inAll, double cosA, double sinA, double inForce,
            boolean respectGroup, boolean skipGroupFilter, ArrayList clusters) {
        if (clusters.isEmpty()) return 0.0d;
        MainActivity ma = (MainActivity) this.owner;
        ShotSimulator simulator = ma.trackView;
        if (simulator == null) return 0.0d;
        double totalScore = 0.0d;
        RayResult v = simulator.simulateShot(
                inAll, cosA, sinA, inForce, respectGroup, skipGroupFilter);
        Iterator it = clusters.iterator();
        while (it.hasNext()) {
            BallCluster cl = (BallCluster) it.next();
            // clusterBalls already drops groups below two, so this only matters for lists built
            // some other way.
            if (cl.count < 2) continue;
            double sizeBonus = cl.count * cl.count;
            double cueX = 0.0d, cueY = 0.0d;
            try {
                // The cue position is the first entry with w == 1, looked up again for each
                // cluster. If there is none, it stays (0, 0).
                for (int i = 0; i < inAll.length(); i++) {
                    JSONObject obj = inAll.getJSONObject(i);
                    int group = obj.getInt("w");
                    if (group == 1) {
                        cueX = obj.getDouble("x");
                        cueY = obj.getDouble("y");
                        break;
                    }
                }
                double dx = cl.centerX - cueX;
                double dy = cl.centerY - cueY;
                double towardK = (dy * sinA) + (dx * cosA);
                if (towardK > 0.0d) {
                    double perp = Math.abs((dx * sinA) - (dy * cosA));
                    double threshold = 140.0d;
                    // Only clusters ahead of the aim and within 140 of its line count. For
                    // example, a 3-ball cluster 70 off the line adds 0.5 × 150000 × 9 = 675000.
                    if (perp < threshold) {
                        double ratio = 1.0d - (perp / threshold);
                        totalScore = ratio * (150000.0d * sizeBonus) + totalScore;
                    }
                }
                if (v.firstHitId >= 0) {
                    boolean contains = false;
                    Iterator bb = cl.balls.iterator();
                    while (bb.hasNext()) {
                        double[] ball = (double[]) bb.next();
                        if (((int) ball[2]) == v.firstHitId) {
                            contains = true;
                            break;
                        }
                    }
                    if (contains) {
                        // A 2-ball cluster containing the first-hit ball adds 4 × 200000 = 800000.
                        totalScore += sizeBonus * 200000.0d;
                    }
                }
            } catch (Exception ignored) {}
        }
        return totalScore;
    }

    /**
     * Kind 10 only. View models are cached in the host's LinkedHashMap under a default key built
     * from the canonical class name. A cached entry of the requested class is returned as is;
     * otherwise a new one is created with the factory and stored.
     */
    public ViewModelBase getOrCreateViewModel(Class viewModelClass) {
        String canonicalName = viewModelClass.getCanonicalName();
        if (canonicalName != null) {
            String DEFAULT_KEY = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
            ViewModelFactory factory = (ViewModelFactory) this.extra;
            ViewHolderHost viewHolderHost = (ViewHolderHost) this.payload;
            viewHolderHost.getClass();
            LinkedHashMap linkedHashMap = (LinkedHashMap) viewHolderHost.value;
            ViewModelBase viewModelBase = (ViewModelBase) linkedHashMap.get(DEFAULT_KEY);
            if (viewModelClass.isInstance(viewModelBase)) {
                viewModelBase.getClass();
                return viewModelBase;
            }
            BaseExtras defaultExtras = (BaseExtras) this.owner;
            defaultExtras.getClass();
            // The owner's default extras are copied into a new map, so adding the key here leaves
            // the shared defaults untouched.
            MutableExtras extras = new MutableExtras();
            extras.map.putAll(defaultExtras.map);
            extras.map.put(ViewModelFactory.VIEW_MODEL_KEY, DEFAULT_KEY);
            ViewModelBase created;
            try {
                created = factory.create(viewModelClass, extras);
            } catch (AbstractMethodError e) {
                // A factory class that does not implement the two-argument create fails with
                // AbstractMethodError at run time, so the one-argument form is tried instead.
                created = factory.create(viewModelClass);
            }
            created.getClass();
            ViewModelBase viewModelBase2 = (ViewModelBase) linkedHashMap.put(DEFAULT_KEY, created);
            if (viewModelBase2 != null) {
                // An entry under the same key that was not of the requested class is replaced, and
                // reset is called on it.
                viewModelBase2.reset();
            }
            return created;
        }
        // Local and anonymous classes have no canonical name, so no key can be built and null is
        // returned.
        ErrorLog.report("Local and anonymous classes can not be ViewModels");
        return null;
    }

    // groups balls closer than 70 to each other (union-find) and keeps groups of two or more
    public static ArrayList clusterBalls(JSONArray arr, boolean ownSolids, boolean eightBallPocketable, boolean respectGroupRestrictions) throws JSONException {
        ArrayList res = new ArrayList();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            int id = obj.getInt("id");
            int w = obj.getInt("w");
            if (w != 1) {
                double x = obj.getDouble("x");
                double y = obj.getDouble("y");
                if (!(Math.abs(x - 250.0d) < 2.0d) || !(Math.abs(y - 742.0d) < 2.0d)) {
                    if (isValidBall(id, ownSolids, eightBallPocketable, respectGroupRestrictions)) {
                        // Each member is stored as {x, y, id}, with the id as a double;
                        // evaluateClusters casts it back to int to match the first hit.
                        res.add(new double[]{x, y, id});
                    }
                }
            }
        }
        int n = res.size();
        int[] parent = new int[n];
        for (int i = 0; i < n; i++) {
            parent[i] = i;
        }
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                double dx = ((double[]) res.get(i))[0] - ((double[]) res.get(j))[0];
                double dy = ((double[]) res.get(i))[1] - ((double[]) res.get(j))[1];
                double d = Math.hypot(dx, dy);
                if (d < 70.0d) {
                    int fi2 = i;
                    // Finds each root with path halving, then joins the two roots by pointing i's
                    // root at j's. Groups link through chains: two balls 120 apart join if a third
                    // lies within 70 of both.
                    while (parent[fi2] != fi2) {
                        parent[fi2] = parent[parent[fi2]];
                        fi2 = parent[fi2];
                    }
                    int fj = j;
                    while (parent[fj] != fj) {
                        parent[fj] = parent[parent[fj]];
                        fj = parent[fj];
                    }
                    if (fi2 != fj) {
                        parent[fi2] = fj;
                    }
                }
            }
        }
        HashMap map = new HashMap();
        for (int i = 0; i < n; i++) {
            int fi = i;
            while (parent[fi] != fi) {
                parent[fi] = parent[parent[fi]];
                fi = parent[fi];
            }
            int key = fi;
            BallCluster bc = (BallCluster) map.get(key);
            if (bc == null) {
                bc = new BallCluster();
                bc.balls = new ArrayList();
                map.put(key, bc);
            }
            bc.balls.add((double[]) res.get(i));
        }
        ArrayList finalClusters = new ArrayList();
        // The clusters come from a HashMap, so their order in the result is not defined. Each
        // centre is the plain mean of its members' positions.
        for (BallCluster bc : (Collection<BallCluster>) map.values()) {
            ArrayList members = bc.balls;
            if (members.size() >= 2) {
                bc.count = members.size();
                int memberCount = members.size();
                double sumX = 0, sumY = 0;
                for (int i = 0; i < memberCount; i++) {
                    double[] p = (double[]) members.get(i);
                    sumX += p[0];
                    sumY += p[1];
                }
                bc.centerX = sumX / bc.count;
                bc.centerY = sumY / bc.count;
                if (bc.count >= 2) {
                    finalClusters.add(bc);
                }
            }
        }
        return finalClusters;
    }

    // balls outside the inner area of the table, with the number of neighbours close to each
    public ArrayList collectCandidates(JSONArray inAll,
                                        boolean respectGroup, boolean skipGroupFilter, boolean restricted) throws JSONException {
        ArrayList out = new ArrayList();
        MainActivity ma = (MainActivity) this.owner;
        if (ma.trackView == null) return out;
        for (int i = 0; i < inAll.length(); i++) {
            JSONObject obj = inAll.getJSONObject(i);
            int id = obj.getInt("id");
            int group = obj.getInt("w");
            if (group == 1) continue;
            if (!isValidBall(id, respectGroup, skipGroupFilter, restricted)) continue;
            double bx = obj.getDouble("x");
            double by = obj.getDouble("y");
            if (Math.abs(bx - 250.0d) < 2.0d && Math.abs(by - 742.0d) < 2.0d) continue;
            // Keeps a ball only if x < 174.4, x > 1110.6, y < 167.4 or y > 549.6.
            if (!(bx < 174.4d || bx > 1110.6d || by < 167.4d || by > 549.6d)) continue;
            int neighbors = 0;
            for (int j = 0; j < inAll.length(); j++) {
                if (j == i) continue;
                JSONObject bObj = inAll.getJSONObject(j);
                if (bObj.getInt("w") == 1) continue;
                double dist = Math.hypot(bx - bObj.getDouble("x"), by - bObj.getDouble("y"));
                // Counts every other entry that is not w == 1 within 78.4, including balls that
                // are not legal targets. For example, a ball at (150, 300) with two such
                // neighbours yields {150, 300, id, 2}.
                if (dist < 14.0d * 5.6d) neighbors++;
            }
            out.add(new double[]{bx, by, id, neighbors});
        }
        return out;
    }

    @Override
    public int getInsetStart() {
        // Kind 3 only, like the other layout accessors that read the button from owner.
        return ((ExtendedFloatingActionButton) this.owner).insetStart;
    }

    @Override
    public int getHeight() {
        // MATCH_PARENT takes the SizeProvider height. 0 and WRAP_CONTENT take the measured
        // height. Any other value is a fixed size.
        int height = ((ExtendedFloatingActionButton) this.owner).layoutHeight;
        if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
            return ((SizeProvider) this.payload).getHeight();
        }
        if (height != 0 && height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return height;
        }
        return ((MeasureHelper) this.extra).view.getMeasuredHeight();
    }

    @Override
    public int getMinHeight() {
        return ((ExtendedFloatingActionButton) this.owner).minHeight;
    }

    @Override
    public int getWidth() {
        int width = ((ExtendedFloatingActionButton) this.owner).layoutWidth;
        // Follows the same rule as getHeight, but the measured width comes from
        // MeasureHelper.getWidth.
        return (width == ViewGroup.LayoutParams.MATCH_PARENT) ? ((SizeProvider) this.payload).getWidth() : (width == 0 || width == ViewGroup.LayoutParams.WRAP_CONTENT) ? ((MeasureHelper) this.extra).getWidth() : width;
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        ExtendedFloatingActionButton button = (ExtendedFloatingActionButton) this.owner;
        int width = button.layoutWidth;
        // A stored 0 becomes WRAP_CONTENT, while MATCH_PARENT and fixed sizes pass through. For
        // example, (0, 48) gives (WRAP_CONTENT, 48).
        if (width == 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int height = button.layoutHeight;
        if (height == 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return new ViewGroup.LayoutParams(width, height);
    }

    /**
     * Reads owner as an ArrayList, which kinds 1 and 2 provide. The loop only null-checks items
     * from start onward, and position is returned unchanged.
     */
    public int processListFrom(int position, int start) {
        ArrayList arrayList = (ArrayList) this.owner;
        int size = arrayList.size();
        for (int i = start; i < size; i++) {
            ((ListItem) arrayList.get(i)).getClass();
        }
        return position;
    }

    /**
     * Each item is null-checked and handed to the ObjectPool in payload, so this needs kind 1. A
     * null item throws before clear, leaving the list intact though earlier items were already
     * released.
     */
    public void removeAllItems(ArrayList arrayList) {
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ListItem listItem = (ListItem) arrayList.get(i);
            listItem.getClass();
            ((ObjectPool) this.payload).release(listItem);
        }
        arrayList.clear();
    }

    @Override
    public ClipDescription getClipDescription() {
        // The kind 4 accessors return the constructor arguments: payload as the main Uri, extra as
        // the description and owner as the second Uri.
        return (ClipDescription) this.extra;
    }

    @Override
    public Uri getUri() {
        return (Uri) this.payload;
    }

    @Override
    public Uri getAltUri() {
        return (Uri) this.owner;
    }

    @Override
    public Object getExtraObject() {
        // Kind 4 stores no extra object, so this always returns null.
        return null;
    }

    @Override
    public void requestPermission() {
    }

    /**
     * Kind 8 only. It prefers loading the referenced resource through ResourceLoader. It falls
     * back to the TypedArray's own colour list when the attribute has no value, its resource id is
     * 0, or the loader returns null.
     */
    public ColorStateList loadColorStateList(int index) {
        TypedArray typedArray = (TypedArray) this.payload;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList orNull = ResourceLoader.getColorStateList((Context) this.owner, resourceId);
                if (orNull != null) {
                    return orNull;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public View getChildAtIndex(int i) {
        // Needs the same payload as getChildCountValue.
        return ((ChildContainer) ((ViewHolderHost) this.payload).value).getChildAt(i);
    }

    /**
     * Kind 5 only. True when the point lies within 22 of any pocket centre; for example, (100, 90)
     * is about 7.1 from (95, 85). A negative x means no position and gives false.
     */
    public boolean isNearPocket(float cx, float cy) {
        if (cx < 0.0f) return false;
        for (double[] p : (double[][]) this.payload) {
            if (Math.hypot(cx - p[0], cy - p[1]) < 22.0d) return true;
        }
        return false;
    }
    
    public PoolShotHelper(Context context) {
        kind = 0;
        // Keeping the application context rather than the given one lets the shared instance from
        // getInstance outlive any single activity.
        this.owner = context.getApplicationContext();
        this.extra = new HashSet();
        this.payload = new HashMap();
    }

    /**
     * Loads through the shared ResourceCache while holding its lock. Unlike loadDrawableOrDefault,
     * it returns null instead of asking the TypedArray when the attribute is missing or has
     * resource id 0.
     */
    public Drawable loadDrawable(int i) {
        TypedArray typedArray = (TypedArray) this.payload;
        Drawable drawable;
        if (typedArray.hasValue(i)) {
            int resourceId = typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                ResourceCache cache = ResourceCache.get();
                Context context = (Context) this.owner;
                synchronized (cache) {
                    drawable = cache.manager.getDrawable(context, resourceId, true);
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * Uses ResourceLoader for a resource id and otherwise lets the TypedArray resolve the drawable
     * itself.
     */
    public Drawable loadDrawableOrDefault(int i) {
        TypedArray typedArray = (TypedArray) this.payload;
        if (typedArray.hasValue(i)) {
            int resourceId = typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                return ResourceLoader.getDrawable((Context) this.owner, resourceId);
            }
        }
        return typedArray.getDrawable(i);
    }

    /**
     * Kind 8 only. One TypedValue is created lazily in extra and reused by later calls. Null is
     * returned when the attribute has no resource id or the context is restricted.
     */
    public Typeface loadTypeface(int index, int style, FontLoadCallback fontCallback) {
        TypedArray typedArray = (TypedArray) this.payload;
        int resourceId = typedArray.getResourceId(index, 0);
        if (resourceId != 0) {
            if (this.extra == null) {
                this.extra = new TypedValue();
            }
            Context context = (Context) this.owner;
            TypedValue value = (TypedValue) this.extra;
            if (!context.isRestricted()) {
                return FontResourceLoader.loadFont(context, resourceId, value, style, fontCallback, true, false);
            }
        }
        return null;
    }
    
    public PoolShotHelper(ViewModelFactory factory) {
        this.kind = 1;
        // Kind 1: payload is an ObjectPool built with 30 for removeAllItems, and owner is an empty
        // ArrayList for processListFrom.
        this.payload = new ObjectPool(30);
        this.extra = new ArrayList();
        this.owner = new ArrayList();
        new ViewModelFactory(18, this);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 2:
                // Only kind 2 has custom text, made from the HiddenList and the size of the owner
                // list; every other kind uses Object.toString.
                return ((HiddenList) this.extra).toString() + ", hidden list:" + ((ArrayList) this.owner).size();
            default:
                return super.toString();
        }
    }

    /**
     * Kind 3: the button supplies stored sizes, the SizeProvider answers MATCH_PARENT and the
     * MeasureHelper answers wrap or zero sizes.
     */
    public PoolShotHelper(ExtendedFloatingActionButton button, SizeProvider sizeProvider, MeasureHelper measureHelper) {
        this.kind = 3;
        this.owner = button;
        this.payload = sizeProvider;
        this.extra = measureHelper;
    }

    /**
     * Kind 8: extra starts null and is filled by loadTypeface on first use.
     */
    public PoolShotHelper(Context context, TypedArray typedArray) {
        this.kind = 8;
        this.owner = context;
        this.payload = typedArray;
    }

    public PoolShotHelper(Context context, LocationManager locationManager) {
        this.kind = 9;
        // Kind 9 keeps a new LocationState in extra beside the context and LocationManager.
        this.extra = new LocationState();
        this.owner = context;
        this.payload = locationManager;
    }

    public PoolShotHelper(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.kind = 4;
        this.payload = uri;
        this.extra = clipDescription;
        this.owner = uri2;
    }

    /**
     * Kind 8 only. After this the TypedArray must not be used, so no load method may be called on
     * this instance afterwards.
     */
    public void recycle() {
        ((TypedArray) this.payload).recycle();
    }
}
