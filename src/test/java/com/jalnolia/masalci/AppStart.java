/*
 * Drives one launch of MainActivity under Robolectric against a locally started tale server and
 * reports what a user would see. It prints the visible text of the window, and of any dialog still
 * showing, to standard output, and writes a PNG of the drawn window under target. Loading happens
 * off the main thread, so the test alternates between running queued main-looper work and real
 * sleeps until the list has its thumbnails or the empty layout appears. The server is stopped in
 * finally, so a failed launch does not leave it running.
 */
package com.jalnolia.masalci;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import taleserver.TaleServer;

/**
 * The README's start, not part of the test run: runs the app in Robolectric with the tale server
 * stand-in, launches MainActivity as Android would, prints what the screen shows and writes a
 * picture of it to target/masalci-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TaleServer server = TaleServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerViewGallery);
            View empty = activity.findViewById(R.id.bos_lay);
            // At most 200 rounds of 50 ms, about 10 s. If neither state arrives, the test carries
            // on and reports the screen as it is, because it asserts nothing.
            for (int i = 0; i < 200 && !(settled(list) || empty.getVisibility() == View.VISIBLE); i++) {
                // idle runs the tasks already due on the main looper; the real sleep gives
                // background loads time to post their results.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            StringBuilder screen = new StringBuilder();
            describe(root, screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                screen.append("-- dialog --\n");
                describe(dialog.getWindow().getDecorView(), screen);
            }
            System.out.println("== Masalcı, main screen ==\n" + screen);
            // Native graphics mode makes draw produce real pixels; the decor view's width and
            // height come from the layout pass done by setup.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File("target/masalci-main.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** The list is filled and every row's thumbnail has arrived. */
    private static boolean settled(RecyclerView list) {
        if (list.getAdapter() == null || list.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView thumb = list.getChildAt(i).findViewById(R.id.imageViewThumbnail);
            // A null drawable means this row's image has not been set yet.
            if (thumb.getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private static void describe(View view, StringBuilder out) {
        // A view that is not visible is skipped together with its whole subtree, so only text on
        // screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text is appended in depth-first order, roughly top to bottom as the layout nests it.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
