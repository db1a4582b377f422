/*
 * Checks the launch path: StartActivity hands off to SpeedActivity and finishes, and that intent,
 * started on its own, loads the site home page with its query flag.
 */
package app.brivatro.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import apphomeandgymcom.wpapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Démarrage de l'application : StartActivity, puis SpeedActivity qui charge le site
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launchOpensSpeedActivityThenFinishes() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Only the component name is checked, so the intent carries no other requirement here.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SpeedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Reusing the captured intent makes SpeedActivity start exactly as the launcher would.
        SpeedActivity speed = Robolectric.buildActivity(SpeedActivity.class, next).setup().get();
        WebView webView = speed.findViewById(R.id.webview);
        assertEquals("https://apphomeandgym.com/?brivatro_homepage=true", shadowOf(webView).getLastLoadedUrl());
    }
}
