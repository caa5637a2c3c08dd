package com.jalnolia.masalci;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import taleserver.TaleServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void mainListLoads() throws Exception {
        TaleServer server = TaleServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView rv = activity.findViewById(R.id.recyclerViewGallery);
            for (int i = 0; i < 100 && (rv.getAdapter() == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("items: " + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " bos=" + activity.findViewById(R.id.bos_lay).getVisibility());
            assertEquals(3, rv.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }
}
