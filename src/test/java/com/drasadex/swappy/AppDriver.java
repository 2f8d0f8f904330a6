package com.drasadex.swappy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import standin.StandInServer;

/** Drives the app as Robolectric hosts it: the main looper, the clock and the real threads. */
public final class AppDriver {

    private AppDriver() {
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
    }

    /** Runs the main looper, moving the clock by {@code step} each round, until {@code done} gives a value. */
    public static <T> T await(Supplier<T> done, Duration step) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            T value = done.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("nothing happened in 30 s");
    }

    public static Intent nextStarted(Activity activity) {
        return await(() -> shadowOf(activity).getNextStartedActivity(), Duration.ofMillis(100));
    }

    /** The newest dialog that holds a view with this id. */
    public static Dialog dialogWith(int id) {
        return await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
        }, Duration.ofMillis(100));
    }

    /** The last form the stand-in received with this action. */
    public static Map<String, String> lastRequest(StandInServer server, String action) {
        return await(() -> {
            Map<String, String> found = null;
            for (Map<String, String> form : server.requests()) {
                if (action.equals(form.get("action"))) {
                    found = form;
                }
            }
            return found;
        }, Duration.ofMillis(10));
    }

    /** Posts a form to the stand-in as the app does, and gives its answer. */
    public static JSONObject post(String form) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://www.backend.example/swappy/").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The board's tiles in position order; a tile's tag is "list position-home index". */
    public static List<ImageView> tiles(Activity activity) {
        ViewGroup board = (ViewGroup) activity.findViewById(R.id.jigsawLayout);
        List<ImageView> tiles = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            View child = board.getChildAt(i);
            if (child instanceof ImageView && child.getTag() instanceof String) {
                tiles.add((ImageView) child);
            }
        }
        return tiles;
    }

    public static int home(ImageView tile) {
        return Integer.parseInt(((String) tile.getTag()).split("-")[1]);
    }

    /** Swaps each tile home; a board dealt in order (some shuffles can deal one) takes one tile tapped twice. */
    public static void solveByTaps(Activity activity) {
        List<ImageView> tiles = tiles(activity);
        boolean swapped = false;
        for (int position = 0; position < tiles.size(); position++) {
            if (home(tiles.get(position)) == position) {
                continue;
            }
            for (ImageView other : tiles) {
                if (home(other) == position) {
                    swap(tiles.get(position), other);
                    swapped = true;
                    break;
                }
            }
        }
        if (!swapped) {
            swap(tiles.get(0), tiles.get(0));
        }
    }

    private static void swap(ImageView first, ImageView second) {
        first.performClick();
        second.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
