package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import common.lib.ui.UiRes;

import org.junit.Test;

/** Jobs 1, 2, 3, 9, 15 and 17: the activity, the page and the channel hooks. */
public class AppShellTest extends AppTestBase {
    @Test
    public void startShowsGamePageUnderLoadingCover() {
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        assertSame(SdkManager.jsInterface, page);
        assertEquals("https://fullh5.gameservice.example/game/339/", shadowOf(webView).getLastLoadedUrl());
        final TextView tip = activity.findViewById(UiRes.Id.tipText);
        assertEquals("Loading the game, please wait…", tip.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(UiRes.Id.progressLayout).getVisibility());
        assertTrue(tip.isShown());
    }
}
