/*
 * Covers the tale player screen: opening a tale from a list row or the live button, and the
 * retry-or-back dialog when the server is down. It also covers the menu's font size, autoplay and
 * night-mode settings and how they persist, pausing and resuming playback with the screen, and the
 * star-rating dialog on leaving an unrated tale. PlayerActivity is built from the intent
 * MainActivity started, so most tests go through the main list first. Playback runs on the single
 * player that PlayerManager shares, which AppTestBase releases after each test.
 */
package com.jalnolia.masalci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import taleserver.TaleServer;

public class PlayerActivityTest extends AppTestBase {

    /** Opens the tale in the given row of the loaded list, as a tap on it does. */
    static ActivityController<PlayerActivity> openRow(int position) throws Exception {
        MainActivity main = launchMain().get();
        MainListTest.row(main, position).itemView.performClick();
        // Robolectric records the started intent without launching it, so PlayerActivity is built
        // from that intent by hand.
        return Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    static Player player(PlayerActivity activity) {
        // The view's player is the one PlayerManager shares, which the first test confirms with
        // assertSame.
        return ((PlayerView) activity.findViewById(R.id.mPlayerView)).getPlayer();
    }

    static String text(PlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.masal_text)).getText().toString();
    }

    @Test
    public void rowOpensTaleWithTextPictureAndAudio() throws Exception {
        PlayerActivity activity = openRow(0).get();
        assertEquals("Işık Perisi", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // The tale's text arrives after the title, from a later request, so the test waits for it.
        waitUntil(() -> text(activity).startsWith("Bir varmış bir yokmuş"));
        Player player = player(activity);
        assertSame(PlayerManager.getSharedInstance(activity).getPlayerView().getPlayer(), player);
        assertEquals("https://masal-host.example/masalci/file_op.php?file=masal.wav",
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        // Autoplay is on at the start of a test, so opening the tale left play-when-ready set.
        assertTrue(player.getPlayWhenReady());
        waitUntil(() -> ((android.widget.ImageView) activity.findViewById(R.id.masal_img)).getDrawable() != null);
    }

    @Test
    public void liveButtonStreamsTheLiveFile() throws Exception {
        MainActivity main = launchMain().get();
        main.findViewById(R.id.fab).performClick();
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Player player = player(activity);
        assertEquals("https://masal-host.example/masalci/mp3/canli.mp3",
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        // Either state shows that the file was fetched and prepared; a short clip may already be
        // over.
        waitUntil(() -> player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_ENDED);
    }

    @Test
    public void connectionFailureOffersRetryAndBack() throws Exception {
        // With the server down, the tale request fails and the activity offers a dialog.
        server.stop();
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                PlayerActivity.getStartIntent(org.robolectric.RuntimeEnvironment.getApplication(),
                        "2", "Tilki ile Karga", "", "", "")).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button gives up and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());

        // A second activity from the same intent fails the same way; its new dialog is detected by
        // identity against the first.
        ActivityController<PlayerActivity> retry = Robolectric.buildActivity(PlayerActivity.class,
                controller.getIntent()).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        // Restarting the server before tapping the positive button lets the retry load the second
        // tale's text.
        server = TaleServer.start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(retry.get()).startsWith("Karga ağzında"));
    }

    /**
     * xhdpi means density 2, so sp and pixels differ and scaling the size twice would show.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void menuChangesFontAutoplayAndNightModeAndKeepsThem() throws Exception {
        ActivityController<PlayerActivity> controller = openRow(1);
        PlayerActivity activity = controller.get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        TextView text = activity.findViewById(R.id.masal_text);
        menu.performIdentifierAction(R.id.action_fontup, 0);
        // 24sp on a screen of density 2 is 48 pixels, not scaled a second time
        assertEquals(activity.getResources().getDimension(R.dimen._24), text.getTextSize(), 0.01f);
        // The font size is clamped: ten more steps up stop at 32, and twenty steps down stop at
        // 14.
        for (int i = 0; i < 10; i++) menu.performIdentifierAction(R.id.action_fontup, 0);
        assertEquals(32, activity.getFont());
        for (int i = 0; i < 20; i++) menu.performIdentifierAction(R.id.action_fontdown, 0);
        assertEquals(14, activity.getFont());

        // Autoplay off and night mode on; each item hides itself and shows its opposite, and night
        // mode turns the text white.
        menu.performIdentifierAction(R.id.action_autoof, 0);
        menu.performIdentifierAction(R.id.action_gecemode, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.findItem(R.id.action_autoon).isVisible());
        assertFalse(menu.findItem(R.id.action_autoof).isVisible());
        assertTrue(menu.findItem(R.id.action_gecemodeof).isVisible());
        assertFalse(menu.findItem(R.id.action_gecemode).isVisible());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        controller.pause().stop().destroy();

        PlayerActivity again = openRow(0).get();
        // The next tale opened does not start playing, and the smaller font and dark background
        // carry over.
        assertFalse(player(again).getPlayWhenReady());
        assertEquals(14, again.getFont());
        assertEquals(ContextCompat.getColor(again, R.color.masaltext_bgcolor_dark),
                ((ColorDrawable) again.findViewById(R.id.nested_view).getBackground()).getColor());
        ((Toolbar) again.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_gecemodeof, 0);
        assertEquals(ContextCompat.getColor(again, R.color.masaltext_color),
                ((TextView) again.findViewById(R.id.masal_text)).getCurrentTextColor());
    }

    @Test
    public void theEndPausesLeavingPausesAndComingBackResumes() throws Exception {
        ActivityController<PlayerActivity> controller = openRow(0);
        Player player = player(controller.get());
        // Once the stream ends, play-when-ready is found cleared.
        waitUntil(() -> player.getPlaybackState() == Player.STATE_ENDED);
        assertFalse(player.getPlayWhenReady());
        // Played again, as the play button does; the short clip may end before the screen is left,
        // which pauses it too, so the checks below hold either way.
        player.seekTo(0);
        player.setPlayWhenReady(true);
        // Leaving the screen pauses the stream and remembers that it was playing, so resuming
        // starts it again.
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.resume();
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void backOnUnratedTaleAsksForStarsAndSendsTheVote() throws Exception {
        PlayerActivity activity = openRow(1).get();
        activity.onBackPressed();
        Dialog stars = ShadowDialog.getLatestDialog();
        // Each pair is a star button and the vote expected after tapping it: 1 gives 1, tapping 1
        // again clears it to 0, 2 gives 2, 1 lowers it back to 1, and 3 gives 3.
        int[][] taps = {{R.id.puan_btn_1, 1}, {R.id.puan_btn_1, 0}, {R.id.puan_btn_2, 2}, {R.id.puan_btn_1, 1},
                {R.id.puan_btn_3, 3}};
        for (int[] tap : taps) {
            stars.findViewById(tap[0]).performClick();
            assertEquals(tap[1], activity.MASAL_OYLAMA);
        }
        // OK sends vote 3 and finishes the activity; the loop relaunches the main screen until the
        // served list reports 3 for tale 1.
        stars.findViewById(R.id.button_ok).performClick();
        assertTrue(activity.isFinishing());
        waitUntil(() -> {
            try {
                return "3".equals(launchMain().get().mVideoList.get(1).getoylamaText());
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });

        // Now that the tale is rated, back finishes at once and no new dialog is shown.
        PlayerActivity rated = openRow(1).get();
        rated.onBackPressed();
        assertTrue(rated.isFinishing());
        assertSame(stars, ShadowDialog.getLatestDialog());
    }
}
