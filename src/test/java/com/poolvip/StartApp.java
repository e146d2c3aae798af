package com.poolvip;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): opens MainActivity with the table state in the file named by
 * -Dstate, waits for the planner, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        String state = new String(Files.readAllBytes(Paths.get(System.getProperty("state"))), StandardCharsets.UTF_8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.EXTRA_STATE, state);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        activity.toggleView.worker.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("status: " + activity.statusText.getText());
        System.out.println("overlay: " + activity.toggleView.trailPaths.size() + " paths, " + activity.toggleView.markerDots.size() + " markers");
    }
}
