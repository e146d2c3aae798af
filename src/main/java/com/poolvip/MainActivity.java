/*
 * Builds a full-screen overlay with a status line drawn over its top edge and, when the launching
 * Intent carries a table state string, queues a ShotPlanner for it on the overlay's worker. The
 * static key methods give fixed preference names, and none of them reads its Context argument.
 * prefsName is the package name with "_preferences" appended. A state that is not valid JSON skips
 * the worker: a ShotPlanner built with the parse exception runs at once on the main thread.
 */
package com.poolvip;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PoolShotHelper;
import unnamed.ShotPlanner;
import unnamed.TrackView;

/**
 * Shows the overlay and the status line, and plans a shot for the table state given as JSON in
 * the Intent extra EXTRA_STATE.
 */
public class MainActivity extends Activity {
    public static final String EXTRA_STATE = "state";
    public TrackView trackView;
    public TextView statusText;

    public static String prefsName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    public static String drawEnabledKey(Context context) {
        return "draw_enabled";
    }

    public static String hintEnabledKey(Context context) {
        return "hint_enabled";
    }

    public static String limitEnabledKey(Context context) {
        return "limit_enabled";
    }

    public static String debugEnabledKey(Context context) {
        return "debug_enabled";
    }

    public static String maxMovesKey(Context context) {
        return "max_moves";
    }

    public static String maxStreakKey(Context context) {
        return "max_streak";
    }

    public static String colorModeKey(Context context) {
        return "color_mode";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        trackView = new TrackView(this);
        // trackView is added first, so statusText, added after it, is drawn on top at its
        // wrap-content height.
        root.addView(trackView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        statusText = new TextView(this);
        root.addView(statusText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        PoolShotHelper helper = new PoolShotHelper(this);
        // With no extra, nothing is planned and the status line stays empty.
        String state = getIntent().getStringExtra(EXTRA_STATE);
        if (state != null) {
            try {
                // new JSONObject(state) is evaluated before execute, so a string that fails to
                // parse throws here and never reaches the worker.
                trackView.worker.execute(new ShotPlanner(helper, new JSONObject(state), true));
            } catch (JSONException e) {
                new ShotPlanner(this, false, e).run();
            }
        }
    }
}
