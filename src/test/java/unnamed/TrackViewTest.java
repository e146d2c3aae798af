/*
 * Runs TrackView's shot simulation and trail drawing inside a Robolectric MainActivity. startWith
 * clears the app's saved options, writes the given ones and then builds a new activity, so each
 * view reads only the options of its own case. drawShot plays one fixed shot through
 * runSimulation. The tests then read the trail paths, marker dots and canvas draw calls that the
 * shot produced. simulateShot is checked on its own for pots, scratches and rail jaws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;

import com.poolvip.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class TrackViewTest {
    /** Cue ball at (640, 300) below ball id at (640, 150), both under the top middle pocket. */
    static JSONArray underTopPocket(int id) throws Exception {
        // Ids are spliced into the JSON text, so only the object ball's id changes between cases.
        return new JSONArray("[{\"id\": 0, \"x\": 640, \"y\": 300, \"w\": 1}, {\"id\": " + id + ", \"x\": 640, \"y\": 150, \"w\": 0}]");
    }

    /** The overlay of an app started with these saved options (key, value pairs). */
    static TrackView startWith(Object... options) {
        Context app = RuntimeEnvironment.getApplication();
        // clear() drops the options of earlier tests, and commit() writes synchronously, so the
        // activity built below sees exactly these options.
        SharedPreferences.Editor editor = app.getSharedPreferences(MainActivity.prefsName(app), 0).edit().clear();
        for (int i = 0; i < options.length; i += 2) {
            // Values must be Boolean or Integer; any other value type fails the Integer cast.
            if (options[i + 1] instanceof Boolean) {
                editor.putBoolean((String) options[i], (Boolean) options[i + 1]);
            } else {
                editor.putInt((String) options[i], (Integer) options[i + 1]);
            }
        }
        editor.commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get().trackView;
    }

    /**
     * The cue ball at (400, 358) sent right at power 100 into ball 3, which runs on into the
     * right cushion; ball 5 is never touched.
     */
    static void drawShot(TrackView view) {
        // Ball 5 starts off the cue ball's path, so it should leave no trail.
        Agent cue = new Agent(view, 0, 400, 358, true, view.colorForIndex(0));
        cue.impulse = new Vec2(view, 20, 0);
        view.runSimulation(new ArrayList(Arrays.asList(cue,
                new Agent(view, 3, 500, 358, false, view.colorForIndex(3)),
                new Agent(view, 5, 300, 500, false, view.colorForIndex(5)))));
    }

    static int trailColor(TrackView view, int index) {
        return ((TrailPath) view.trailPaths.get(index)).color;
    }

    @Test
    public void straightPotCountsTheOwnBall() throws Exception {
        TrackView view = startWith();
        // Shot straight up at power 50, the cue ball pots ball 3 and stays in play.
        RayResult r = view.simulateShot(underTopPocket(3), 0, -1, 50, true, false);
        assertFalse(r.cueScratched);
        assertEquals(1, r.totalPocketed);
        assertEquals(1, r.ownPocketed);
        assertEquals(3, r.firstHitId);
        assertEquals(640, r.cueX, 0.01);
        // The cue ball keeps x 640 and stops between its start and the spot where ball 3 began.
        assertTrue(r.cueY > 100 && r.cueY < 300);
    }

    @Test
    public void cueBallInAPocketIsAScratch() throws Exception {
        TrackView view = startWith();
        // With no other balls, the cue ball at y 200 runs straight into the top middle pocket.
        RayResult r = view.simulateShot(new JSONArray("[{\"id\": 0, \"x\": 640, \"y\": 200, \"w\": 1}]"), 0, -1, 50, true, false);
        assertTrue(r.cueScratched);
        // On a scratch the first hit, cue position and clearance keep their defaults: -1, -1 and
        // 9999.
        assertEquals(-1, r.firstHitId);
        assertEquals(-1, r.cueX, 0);
        assertEquals(9999, r.clearance, 0);
    }

    @Test
    public void firstHitOfTheOtherGroupPotsNothingOwn() throws Exception {
        TrackView view = startWith();
        // Ball 11 still drops and counts in the total, but not as an own ball.
        RayResult r = view.simulateShot(underTopPocket(11), 0, -1, 50, true, false);
        assertEquals(11, r.firstHitId);
        assertEquals(1, r.totalPocketed);
        assertEquals(0, r.ownPocketed);
    }

    @Test
    public void topLeftJawTurnsTheBallOffTheRail() throws Exception {
        // Sent left at y 105, the cue ball meets the left rail's top jaw (91, 114) short of the
        // pocket; the jaw turns it back into the table instead of straight back along the rail.
        TrackView view = startWith();
        RayResult r = view.simulateShot(new JSONArray("[{\"id\": 0, \"x\": 300, \"y\": 105, \"w\": 1}]"), -1, 0, 50, true, false);
        assertFalse(r.cueScratched);
        // Ending below y 120 would mean the ball stayed along the rail instead of turning away
        // from the jaw.
        assertTrue(r.cueY > 120);
    }

    @Test
    public void trailsFollowTheSavedOptions() {
        TrackView view = startWith();
        // Default options give a white cue trail, a #FF4444 trail for ball 3, and one marker per
        // trail.
        drawShot(view);
        // cue ball and ball 3; ball 5 was never struck
        assertEquals(2, view.trailPaths.size());
        assertEquals(Color.WHITE, trailColor(view, 0));
        assertEquals(Color.parseColor("#FF4444"), trailColor(view, 1));
        assertEquals(2, view.markerDots.size());

        // The key names come from the previous view's context; a maxStreak of 0 with the limit on
        // keeps only the cue trail.
        view = startWith(MainActivity.limitEnabledKey(view.getContext()), true, MainActivity.maxStreakKey(view.getContext()), 0);
        drawShot(view);
        assertEquals(1, view.trailPaths.size());

        // ball 3 hit a cushion, more than maxMoves allows
        view = startWith(MainActivity.hintEnabledKey(view.getContext()), true, MainActivity.maxMovesKey(view.getContext()), 0);
        drawShot(view);
        assertEquals(1, view.trailPaths.size());
        // With the hint off, maxMoves 0 no longer removes ball 3's trail.
        view = startWith(MainActivity.hintEnabledKey(view.getContext()), false, MainActivity.maxMovesKey(view.getContext()), 0);
        drawShot(view);
        assertEquals(2, view.trailPaths.size());

        view = startWith(MainActivity.colorModeKey(view.getContext()), 2);
        drawShot(view);
        assertEquals(Color.GREEN, trailColor(view, 1));
        view = startWith(MainActivity.colorModeKey(view.getContext()), 1);
        // Colour mode 1 is checked on colorForIndex alone, without drawing a shot.
        assertEquals(Color.CYAN, view.colorForIndex(11));
    }

    @Test
    public void drawingFollowsTheDrawOption() {
        TrackView view = startWith();
        drawShot(view);
        Canvas canvas = new Canvas();
        // onDraw is called directly on a plain Canvas, whose Robolectric shadow records each path
        // and circle drawn.
        view.onDraw(canvas);
        ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) shadowOf(canvas);
        assertEquals(2, drawn.getPathPaintHistoryCount());
        // three circles a marker
        assertEquals(6, drawn.getCirclePaintHistoryCount());

        // clearTrails leaves nothing for onDraw to draw as a path.
        view.clearTrails();
        canvas = new Canvas();
        view.onDraw(canvas);
        assertEquals(0, ((ShadowLegacyCanvas) shadowOf(canvas)).getPathPaintHistoryCount());

        // With drawing turned off, the same shot draws neither paths nor circles.
        view = startWith(MainActivity.drawEnabledKey(view.getContext()), false);
        drawShot(view);
        canvas = new Canvas();
        view.onDraw(canvas);
        drawn = (ShadowLegacyCanvas) shadowOf(canvas);
        assertEquals(0, drawn.getPathPaintHistoryCount() + drawn.getCirclePaintHistoryCount());
    }
}
