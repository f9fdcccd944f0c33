/*
 * Checks the Ayarlar settings screen: where its buttons lead, that deleting all data asks before
 * emptying the four tables, and that back and up both return to HomePage. Each button check opens
 * a fresh screen and reads the next started intent.
 */
package com.ixvolix.glukometre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the settings screen Ayarlar. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ScreenTestBase {

    @Test
    public void homePageSettingsButtonOpensAyarlarWhoseButtonsStartWhatTheyName() {
        unit(1);
        click(open(HomePage.class), R.id.btn_settings);
        opened(Ayarlar.class);

        click(open(Ayarlar.class), R.id.btn_change_unit);
        opened(UnitSelection.class);
        click(open(Ayarlar.class), R.id.btn_remove_ads);
        opened(RemoveAds.class);

        click(open(Ayarlar.class), R.id.btn_share_data);
        // Sharing starts a chooser wrapping an ACTION_SEND of the database file through the app's
        // file provider, with read permission granted to the receiver.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.ixvolix.glukometre.fileprovider/databases/Glukometre.db"),
                send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteAllDataAsksFirstThenEmptiesEveryTable() {
        glucose(0, 8, 0, "Fasting", 100);
        insulin(0, 8, 0, 4);
        hba1c(0, 6.5f);
        db().insert_routine(8, 0, 4, 1, 1, 1900);
        Ayarlar settings = open(Ayarlar.class);

        click(settings, R.id.btn_delete_all);
        // Cancelling leaves all four seeded rows, one per table; confirming removes every row and
        // shows the deleted toast.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, rows());

        click(settings, R.id.btn_delete_all);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows());
        assertEquals(string(R.string.all_data_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upAndBackGoToHomePage() {
        Ayarlar settings = open(Ayarlar.class);
        // Back starts HomePage and finishes the settings screen; the up item is then checked on a
        // new screen.
        settings.onBackPressed();
        opened(HomePage.class);
        assertTrue(settings.isFinishing());

        settings = open(Ayarlar.class);
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        opened(HomePage.class);
    }

    static int rows() {
        // Sums the row counts of the four tables, closing each cursor once it is counted.
        int count = 0;
        for (Cursor c : new Cursor[] {db().get_seker(), db().get_insulin(), db().get_hba1c(), db().get_routine()}) {
            count += c.getCount();
            c.close();
        }
        return count;
    }
}
