/*
 * Exercises the main screen's behaviour against the served tales. It covers marking tales read and
 * keeping that across launches, the check-list rules, Turkish-aware search, the read filter, the
 * accent and light/dark theme settings, drawer actions, the exit prompt, and the rating prompt
 * that counts closes. Stored preferences, the static check lists and Robolectric's record of shown
 * dialogs carry over between the launches within one test. Several tests therefore close one
 * activity and launch another to see what was kept.
 */
package com.jalnolia.masalci;

import static com.jalnolia.masalci.MainListTest.icon;
import static com.jalnolia.masalci.MainListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

    /**
     * The options menu lives on the toolbar, so its items are found and triggered through it.
     */
    static Menu menu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Counts the items in the current adapter, so the result follows the active search or filter.
     */
    static int count(MainActivity activity) {
        return list(activity).getAdapter().getItemCount();
    }

    @Test
    public void markReadTogglesAndOutlivesARestart() throws Exception {
        ActivityController<MainActivity> controller = launchMain();
        // Row 0 starts as new; one tap makes it checked, stored as "2" under tale id "1".
        row(controller.get(), 0).fav_img.performClick();
        assertEquals(R.drawable.check, icon(row(controller.get(), 0).fav_img));
        assertEquals("2", controller.get().get_check_list("1"));
        controller.pause().stop().destroy();

        MainActivity again = launchMain().get();
        // the stored "2" replaces the server's "new" flag for this id
        assertEquals(R.drawable.check, icon(row(again, 0).fav_img));
        row(again, 0).fav_img.performClick();
        // A second tap moves it to unchecked, stored as "0", not back to new.
        assertEquals(R.drawable.uncheck_k, icon(row(again, 0).fav_img));
        assertEquals("0", again.get_check_list("1"));
    }

    @Test
    public void checkListRules() {
        // A bare MainActivity is enough here because the two lists are static fields; nothing is
        // launched.
        MainActivity lists = new MainActivity();
        // Entries at the same index pair up: id "7" has state "1".
        MainActivity.check_list_idtext = new ArrayList<>(Arrays.asList("7"));
        MainActivity.check_list_selected = new ArrayList<>(Arrays.asList("1"));
        // With the last argument true, an unknown id is reported false, and its lookup then gives
        // the default "0".
        assertFalse(lists.add_check_list("8", "0", true));
        assertEquals("0", lists.get_check_list("8"));
        // For a known id, true keeps the stored "1" although "2" was passed, while false, two
        // lines below, overwrites it with "2".
        assertTrue(lists.add_check_list("7", "2", true));
        assertEquals("1", lists.get_check_list("7"));
        assertTrue(lists.add_check_list("7", "2", false));
        assertEquals("2", lists.get_check_list("7"));
        // Any id that was never stored reads as "0".
        assertEquals("0", lists.get_check_list("9"));

        // Removing a state leaves the two lists of different lengths, a case that adding and
        // looking up must get through without throwing.
        MainActivity.check_list_selected.remove(0);
        assertFalse(lists.add_check_list("10", "2", false));
        assertEquals("0", lists.get_check_list("8"));
        assertEquals(2, MainActivity.check_list_idtext.size());
    }

    @Test
    public void searchMatchesTitleOrCategoryInTurkish() throws Exception {
        MainActivity activity = launchMain().get();
        SearchView search = (SearchView) menu(activity).findItem(R.id.action_search).getActionView();
        search.setQuery("ışık", false);
        assertEquals(1, count(activity));
        assertEquals("Işık Perisi", row(activity, 0).title_text.getText().toString());
        // The category text is searched too, and two tales are in Hayvan.
        search.setQuery("hayvan", false);
        assertEquals(2, count(activity));
        // A query with no match keeps the previous result of 2 and shows a toast instead of an
        // empty list.
        search.setQuery("ejderha", false);
        assertEquals(2, count(activity));
        assertEquals("Eşleşme yok...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterKeepsCheckedTalesAndBringsAllBack() throws Exception {
        MainActivity activity = launchMain().get();
        // Marks tale 1 as checked, so the checked filter keeps only that tale.
        row(activity, 1).fav_img.performClick();
        Menu menu = menu(activity);
        // performIdentifierAction runs the activity's menu handler as a tap would; the two filter
        // items swap visibility.
        menu.performIdentifierAction(R.id.action_checkfilter, 0);
        assertEquals(1, count(activity));
        assertEquals("Tilki ile Karga", row(activity, 0).title_text.getText().toString());
        assertTrue(menu.findItem(R.id.action_uncheckfilter).isVisible());
        assertFalse(menu.findItem(R.id.action_checkfilter).isVisible());
        menu.performIdentifierAction(R.id.action_uncheckfilter, 0);
        // "0" brings back new ("1"), checked ("2") and unchecked ("0") tales
        assertEquals(3, count(activity));
        assertTrue(menu.findItem(R.id.action_checkfilter).isVisible());
    }

    /**
     * Resolves a theme attribute to its raw data: a colour for colorPrimary, and 0 or non-zero for
     * isLightTheme.
     */
    static int attr(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    @Test
    public void colourThemeAndLightDarkSwitchAreKept() throws Exception {
        ActivityController<MainActivity> controller = launchMain();
        MainActivity activity = controller.get();
        View colors = activity.findViewById(R.id.color_lay);
        menu(activity).performIdentifierAction(R.id.action_tema, 0);
        assertEquals(View.VISIBLE, colors.getVisibility());
        RecyclerView swatches = activity.findViewById(R.id.colors_rv);
        // The swatch list is not laid out in the test window, so it is measured and laid out by
        // hand over a wide area to create holders up to position 11.
        swatches.measure(0, 0);
        swatches.layout(0, 0, 2000, 100);
        // Child 0 is R.color.blue, so the accent the adapter was given at launch is that resource.
        assertTrue(swatches.getChildAt(0).isSelected());
        // Position 11 in the palette is green; the tap reaches the activity through the adapter's
        // listener.
        swatches.findViewHolderForAdapterPosition(11).itemView.performClick();
        // recreate rebuilds the activity so that its theme is applied afresh at creation.
        controller.recreate();
        assertEquals(ContextCompat.getColor(activity, R.color.green), attr(controller.get(), androidx.appcompat.R.attr.colorPrimary));

        ((ViewGroup) controller.get().findViewById(R.id.color_lay)).getChildAt(1).performClick();
        // Child 1 of the colour layout switches between light and dark; an isLightTheme of 0 after
        // recreating means dark.
        controller.recreate();
        assertEquals(0, attr(controller.get(), androidx.appcompat.R.attr.isLightTheme));
        controller.pause().stop().destroy();

        // A fresh launch still has green and dark, so both choices are stored beyond the activity.
        MainActivity again = launchMain().get();
        assertEquals(ContextCompat.getColor(again, R.color.green), attr(again, androidx.appcompat.R.attr.colorPrimary));
        assertEquals(0, attr(again, androidx.appcompat.R.attr.isLightTheme));
    }

    @Test
    public void unknownStoredAccentFallsBackToLightBlue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Writes an accent value that matches no known colour straight into the app's preference
        // file, leading spaces in the names included.
        context.getSharedPreferences(" com.jalnolia.masalci.pref_accent", Context.MODE_PRIVATE).edit()
                .putInt(" com.jalnolia.masalci.pref_accent_value", 12345).commit();
        MainActivity activity = launchMain().get();
        assertEquals(ContextCompat.getColor(activity, R.color.light_blue), attr(activity, androidx.appcompat.R.attr.colorPrimary));
    }

    @Test
    public void drawerOpensSettingsShareVoteAndContact() throws Exception {
        MainActivity activity = launchMain().get();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Settings and contact each open a dialog that its button_ok closes.
        for (int item : new int[]{R.id.nav_setting, R.id.nav_contact}) {
            drawer.performIdentifierAction(item, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.button_ok).performClick();
            assertFalse(dialog.isShowing());
        }

        drawer.performIdentifierAction(R.id.nav_share, 0);
        // Sharing goes through a chooser that wraps the actual send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.jalnolia.masalci"));

        drawer.performIdentifierAction(R.id.nav_oy, 0);
        Intent vote = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vote.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.jalnolia.masalci", vote.getDataString());
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        MainActivity activity = launchMain().get();
        // Back alone only shows the confirm dialog; the activity finishes after the positive
        // answer and the looper work it posts.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Launches and closes the main screen once, first answering with the given button the rating
     * prompt that the start showed; returns whether it showed one.
     */
    static boolean startAndClose(int button) throws Exception {
        // Only dialogs shown from this launch on are searched, so an earlier prompt is not found
        // again.
        int before = ShadowDialog.getShownDialogs().size();
        ActivityController<MainActivity> controller = launchMain();
        AlertDialog prompt = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            // The rating prompt is told apart from other alert dialogs, such as the server
            // message, by its neutral button's text.
            if (dialog instanceof AlertDialog && "Daha Sonra Hatırlat".contentEquals(
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).getText())) {
                prompt = (AlertDialog) dialog;
            }
        }
        if (prompt != null) {
            assertTrue(prompt.isShowing());
            prompt.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.pause().stop().destroy();
        return prompt != null;
    }

    /**
     * Reads the stored close count, which the rating test expects to become -1 once the user
     * answers No.
     */
    static int closes(MainActivity activity) {
        return activity.get_first_msg(activity);
    }

    @Test
    public void ratingPromptAfterThreeClosesFollowsTheAnswer() throws Exception {
        // Three launch-and-close rounds show no prompt but bring the count to 3.
        for (int i = 0; i < 3; i++) {
            assertFalse(startAndClose(DialogInterface.BUTTON_NEGATIVE));
        }
        MainActivity probe = launchMain().get();
        assertEquals(3, closes(probe));
        // Later counts three closes again, Yes asks again, No never asks
        int[][] answers = {{DialogInterface.BUTTON_NEUTRAL, 0}, {DialogInterface.BUTTON_POSITIVE, 3},
                {DialogInterface.BUTTON_NEGATIVE, -1}};
        // Each round sets the count to 3 so that the next launch prompts. Later resets it to 0,
        // Yes leaves it at 3, and No sets -1.
        for (int[] answer : answers) {
            probe.set_first_msg(probe, 3);
            assertTrue(startAndClose(answer[0]));
            assertEquals(answer[1], closes(probe));
        }
        // With -1 stored, launches stop prompting and the value stays.
        assertFalse(startAndClose(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(-1, closes(probe));
    }

    @Test
    public void settingsFragmentShowsItsLayout() throws Exception {
        MainActivity activity = launchMain().get();
        SettingsFragment fragment = new SettingsFragment();
        // Adds the fragment to the activity's content frame and commits synchronously, so its view
        // exists for the check.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.getView().isShown());
    }
}
