package com.jalnolia.masalci;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import taleserver.TaleServer;

/** Starts the tale server stand-in around each test and waits on the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    TaleServer server;

    @Before
    public void startServer() throws Exception {
        server = TaleServer.start();
    }

    @After
    public void stopServer() {
        // server is null if TaleServer.start threw in startServer.
        if (server != null) {
            server.stop();
        }
    }

    /** Releases the shared player, which outlives each test's application, so no test hears another's playback. */
    @After
    public void releasePlayer() throws Exception {
        // The field is found by name at run time, so renaming sharedInstance fails here with
        // NoSuchFieldException.
        java.lang.reflect.Field shared = PlayerManager.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        PlayerManager manager = (PlayerManager) shared.get(null);
        if (manager != null) {
            manager.getPlayerView().getPlayer().release();
            // Clearing the field makes the next getSharedInstance build a fresh player for the
            // next test.
            shared.set(null, null);
        }
    }

    /** Runs the main looper, letting time pass, until the condition holds (at most 10 s). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // This runs at most 200 rounds of 50 ms. idleFor moves the looper clock so delayed posts
        // run, and the sleep lets real threads progress. The final check runs once more before
        // failing.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Launches MainActivity and waits until its list or its empty layout shows. */
    static ActivityController<MainActivity> launchMain() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Either an adapter being set or the empty layout showing counts as loaded, so failure
        // tests return here too.
        waitUntil(() -> list(activity).getAdapter() != null
                || activity.findViewById(R.id.bos_lay).getVisibility() == View.VISIBLE);
        // Work posted by the final load step, such as binding rows or showing dialogs, runs before
        // the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recyclerViewGallery);
    }
}
