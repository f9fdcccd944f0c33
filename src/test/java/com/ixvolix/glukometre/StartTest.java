/*
 * Checks the launch path and the unit choice. launch starts the manifest's launcher activity,
 * waits for the splash to start the next screen and hands that intent back unconsumed, so tests
 * can still check it with opened. A fresh install leads to UnitSelection, a saved unit to
 * HomePage.
 */
package com.ixvolix.glukometre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1 and 2: the splash and the unit choice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ScreenTestBase {

    /** Launches the app as the launcher does and waits out the splash. */
    static Intent launch() throws InterruptedException {
        // Resolves the launcher intent from the manifest and requires it to name MainActivity.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher activity in the manifest", launcher);
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        open(MainActivity.class, launcher);
        // Polls every 50 ms for up to 5000 ms of real time; peek leaves the intent in the queue
        // for opened to take later.
        for (int waited = 0; waited < 5000; waited += 50) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the splash opened no screen");
    }

    @Test
    public void freshInstallStartsOnUnitSelectionAfterTheSplashAndInitialisesAds() throws Exception {
        long start = System.nanoTime();
        launch();
        // The splash must hold for at least 1500 ms, measured with nanoTime converted to
        // milliseconds.
        assertTrue((System.nanoTime() - start) / 1_000_000 >= 1500);
        opened(UnitSelection.class);
        // The first log entry under the Ads tag must report initialisation.
        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.contains("initialised"));
    }

    @Test
    public void savedUnitStartsOnHomePage() throws Exception {
        unit(2);
        launch();
        opened(HomePage.class);
    }

    @Test
    public void choosingAUnitRestylesTheButtonsAndStartSavesIt() {
        UnitSelection screen = open(UnitSelection.class);
        Button start = screen.findViewById(R.id.start_app);
        Button mgdl = screen.findViewById(R.id.btn_mgdl);
        Button mmoll = screen.findViewById(R.id.btn_mmoll);
        // The start button stays invisible until a unit is chosen; the chosen button then gets
        // white text and the other the second colour.
        assertEquals(View.INVISIBLE, start.getVisibility());

        click(screen, R.id.btn_mmoll);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(0xFFFFFFFF, mmoll.getCurrentTextColor());
        assertEquals(0xFF78000E, mgdl.getCurrentTextColor());

        click(screen, R.id.btn_mgdl);
        assertEquals(0xFFFFFFFF, mgdl.getCurrentTextColor());
        assertEquals(0xFF78000E, mmoll.getCurrentTextColor());
        // Choosing only restyles the buttons; nothing is saved until start, which stores 1 for
        // mg/dL, opens HomePage and finishes.
        assertFalse(prefs().contains("unit_selected"));

        click(screen, R.id.start_app);
        assertEquals(1, prefs().getInt("unit_selected", 0));
        opened(HomePage.class);
        assertTrue(screen.isFinishing());
    }
}
