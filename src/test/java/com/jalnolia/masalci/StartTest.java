package com.jalnolia.masalci;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void bothScreensStartAndInflate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(main.findViewById(R.id.recyclerViewGallery));
        assertNotNull(main.findViewById(R.id.colors_rv));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        assertNotNull(player.findViewById(R.id.masal_text));
    }
}
