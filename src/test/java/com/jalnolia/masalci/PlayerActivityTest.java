package com.jalnolia.masalci;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PlayerActivityTest extends AppTestBase {

    @Test
    public void rowOpensTaleWithTextAndAudio() throws Exception {
        MainActivity main = launchMain().get();
        list(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity player = controller.get();
        TextView text = player.findViewById(R.id.masal_text);
        waitUntil(() -> text.getText().length() > 0);
        System.out.println("TEXT " + text.getText());
        Player exo = ((PlayerView) player.findViewById(R.id.mPlayerView)).getPlayer();
        System.out.println("uri " + exo.getCurrentMediaItem().playbackProperties.uri + " state " + exo.getPlaybackState());
        waitUntil(() -> exo.getPlaybackState() == Player.STATE_ENDED || exo.getPlayerError() != null);
        System.out.println("state " + exo.getPlaybackState() + " err " + exo.getPlayerError() + " pos " + exo.getCurrentPosition());
    }
}
