/*
 * Checks the main list against the fixed data the tale server serves: the three approved tales
 * with title, category and length, and their read-state icons. It also covers rebinding a row, the
 * one-time server message, and the empty layout with its retry button when loading fails. Each
 * test relies on AppTestBase starting a fresh server and on launchMain waiting for either the list
 * adapter or the empty layout. Some tests stop that server, or restart it with altered data.
 */
package com.jalnolia.masalci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import taleserver.TaleServer;

public class MainListTest extends AppTestBase {

    /**
     * Runs pending main-looper work first so the RecyclerView has laid out the row; the result is
     * null for a position that has no attached holder.
     */
    static VideoRecyclerAdapter.VideoViewHolder row(MainActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return (VideoRecyclerAdapter.VideoViewHolder) list(activity).findViewHolderForAdapterPosition(position);
    }

    /**
     * Robolectric records which resource a drawable was created from, so icons can be compared as
     * resource ids.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsApprovedTalesWithTheirIcons() throws Exception {
        MainActivity activity = launchMain().get();
        RecyclerView list = list(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        String[][] rows = {{"Işık Perisi", "Klasik", "3 dk"}, {"Tilki ile Karga", "Hayvan", "2 dk"},
                {"Uykucu Ayı", "Hayvan", "4 dk"}};
        for (int i = 0; i < rows.length; i++) {
            VideoRecyclerAdapter.VideoViewHolder row = row(activity, i);
            assertEquals(rows[i][0], row.title_text.getText().toString());
            assertEquals(rows[i][1], row.kategori_text.getText().toString());
            assertEquals(rows[i][2], row.sure_text.getText().toString());
            assertEquals(View.VISIBLE, row.vol_img.getVisibility());
        }
        // Tale 0 is flagged new by the server and shows newcomes; tale 1, with no stored state,
        // shows the unchecked icon.
        assertEquals(R.drawable.newcomes, icon(row(activity, 0).fav_img));
        assertEquals(R.drawable.uncheck_k, icon(row(activity, 1).fav_img));
        // a row bound again to a tale without a category keeps none of the last one's
        VideoRecyclerAdapter.VideoViewHolder first = row(activity, 0);
        // Clears tale 1's category in the activity's list, then binds row 0's holder to position 1
        // directly, so the text is left over from tale 0 unless bind clears it.
        activity.mVideoList.get(1).setKategoriText("");
        ((VideoRecyclerAdapter) list.getAdapter()).onBindViewHolder(first, 1);
        assertEquals("", first.kategori_text.getText().toString());
        // The test ends only after every attached row's thumbnail has loaded.
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (row(activity, i).imageViewThumbnail.getDrawable() == null) return false;
            }
            return true;
        });
    }

    @Test
    public void serverMessageShowsOnceAndOpensItsUrl() throws Exception {
        ActivityController<MainActivity> controller = launchMain();
        // The server message comes up during launch, so it is already showing when launchMain
        // returns.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://masal-host.example/masalci/", opened.getDataString());
        controller.pause().stop().destroy();

        launchMain();
        // getShownDialogs counts every dialog shown in this test, so a count still at 1 after the
        // second launch means the message was not shown again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void failureShowsEmptyLayoutAndRetryLoads() throws Exception {
        // Stopping the server before launch makes the tale request fail.
        server.stop();
        MainActivity activity = launchMain().get();
        ViewGroup empty = activity.findViewById(R.id.bos_lay);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // A new server on the same data. Child 1 of the empty layout is its retry button, tapped
        // only once the server is back.
        server = TaleServer.start();
        empty.getChildAt(1).performClick();
        waitUntil(() -> list(activity).getAdapter() != null);
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void retryAfterABadServerMessageShowsTheListOnce() throws Exception {
        server.stop();
        Path source = Paths.get("stubs/taleserver/data");
        Path data = Files.createTempDirectory("taledata");
        JsonObject tales = JsonParser.parseString(Files.readString(source.resolve("tales.json"))).getAsJsonObject();
        // Dropping the message's zorunlu field gives a server message the app rejects: the list
        // still fills with 3 tales, but the empty layout shows as well.
        tales.getAsJsonObject("mesaj").remove("zorunlu");
        Files.writeString(data.resolve("tales.json"), tales.toString());
        // The server also loads its key store from the data directory, so it is copied alongside
        // the edited tales.
        Files.copy(source.resolve("server.p12"), data.resolve("server.p12"));
        // TaleServer.start picks its data directory from this property; clearing it right after
        // start keeps later tests on the default data.
        System.setProperty("taleserver.data", data.toString());
        try {
            server = TaleServer.start();
        } finally {
            System.clearProperty("taleserver.data");
        }
        MainActivity activity = launchMain().get();
        ViewGroup empty = activity.findViewById(R.id.bos_lay);
        RecyclerView.Adapter<?> first = list(activity).getAdapter();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(3, first.getItemCount());

        empty.getChildAt(1).performClick();
        // A different adapter object shows that retry reloaded the list, and a count still at 3
        // shows the tales were not appended twice.
        waitUntil(() -> list(activity).getAdapter() != first);
        assertEquals(3, list(activity).getAdapter().getItemCount());
    }
}
