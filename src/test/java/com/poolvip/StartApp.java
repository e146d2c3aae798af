package com.poolvip;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): opens MainActivity with the table state in the file named by
 * -Dstate, waits for the planner, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The file is read as UTF-8. Without -Dstate, Paths.get gets null and throws a
        // NullPointerException.
        MainActivity activity = MainActivityTest.plan(new String(Files.readAllBytes(Paths.get(System.getProperty("state"))), StandardCharsets.UTF_8));
        System.out.println("status: " + activity.statusText.getText());
        System.out.println("overlay: " + activity.trackView.trailPaths.size() + " paths, " + activity.trackView.markerDots.size() + " markers");
    }
}
