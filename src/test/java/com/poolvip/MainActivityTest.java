/*
 * Robolectric tests that launch MainActivity with table states and check what the status line and
 * overlay show. plan drives the whole flow: it starts the activity, waits for the worker, then
 * drains the main looper so posted results land in the views. The cases cover no state, an easy
 * pot, a table with no possible shot and truncated JSON. StartApp reuses plan to print what the
 * screen shows.
 */
package com.poolvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Marker;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Starts the app with a table state and waits until the planner has handed on its result. */
    public static MainActivity plan(String state) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.EXTRA_STATE, state);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waiting on an empty task proves the planner from onCreate is done only because the
        // worker runs tasks in submission order.
        activity.trackView.worker.submit(() -> { }).get();
        // Results are posted to the main thread, so the looper must go idle before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsOverlayAndStatusLine() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity.trackView.getParent(), activity.statusText.getParent());
        assertTrue(activity.trackView.isShown() && activity.statusText.isShown());
        // No extra was given, so nothing ran and the text is still empty.
        assertEquals("", activity.statusText.getText().toString());
    }

    @Test
    public void easyPotIsPlannedDrawnAndShown() throws Exception {
        // Ball 3 lies between the cue ball and the top right pocket (1185, 88).
        MainActivity activity = plan("{\"b\": [{\"id\": 0, \"x\": 900, \"y\": 358, \"w\": 1}, {\"id\": 3, \"x\": 1100, \"y\": 200, \"w\": 0},"
                + " {\"id\": 11, \"x\": 400, \"y\": 500, \"w\": 0}], \"a\": {\"dx\": 1, \"dy\": 0, \"bt\": \"solid\"}}");
        // This exact text pins the angle at one decimal place, the degree sign and the force
        // value, so a change to any of them fails here.
        assertEquals("Ângulo: -35.7°  Força: 200", activity.statusText.getText().toString());
        assertEquals(2, activity.trackView.trailPaths.size());
        boolean pottedAtPocket = false;
        for (Object o : activity.trackView.markerDots) {
            Marker m = (Marker) o;
            // Only a small marker at exactly the pocket's coordinates counts as a ball ending in
            // that pocket.
            pottedAtPocket |= m.radius < 8 && m.x == 1185 && m.y == 88;
        }
        assertTrue(pottedAtPocket);
    }

    @Test
    public void noShotSaysSo() throws Exception {
        MainActivity activity = plan("{\"b\": [{\"id\": 0, \"x\": 640, \"y\": 358, \"w\": 1}, {\"id\": 5, \"x\": 250, \"y\": 742, \"w\": 0}], \"a\": {\"dx\": 1, \"dy\": 0}}");
        // The planner found nothing for the lone object ball, so the no-shot message is posted.
        assertEquals("Nenhuma tacada possível", activity.statusText.getText().toString());
        // Without a shot, no trail is drawn.
        assertTrue(activity.trackView.trailPaths.isEmpty());
    }

    @Test
    public void unreadableStateShowsTheError() throws Exception {
        // Truncated JSON makes the JSONObject constructor throw, which takes the error path in
        // onCreate.
        MainActivity activity = plan("{\"b\": [");
        assertTrue(activity.statusText.getText().toString().startsWith("ERRO: "));
        // The error text is the prefix followed by a non-empty message.
        assertTrue(activity.statusText.getText().length() > "ERRO: ".length());
    }
}
