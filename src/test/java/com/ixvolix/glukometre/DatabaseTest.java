/*
 * Tests of the database upgrade path. The first test writes a version 1 file by hand, with the
 * three old tables and one row in each. It then opens the file through DatabaseHelper and checks
 * that the rows survive, that the glucose and insulin tables gain a note column, and that routine
 * and glucose inserts succeed. The second test calls onUpgrade from version 0 and expects every
 * table emptied but still writable.
 */
package com.ixvolix.glukometre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: opening a database of an older version. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest extends ScreenTestBase {

    @Test
    public void aVersion1DatabaseKeepsItsRowsAndGainsNotesAndTheRoutineTable() {
        // Written at the path the helper opens, and before the helper is created, so the helper
        // finds version 1 and upgrades instead of creating a new database.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("Glukometre.db"), null);
        old.execSQL("CREATE TABLE seker_sonuc_tablosu (id_seker INTEGER PRIMARY KEY AUTOINCREMENT, gun_seker INTEGER,"
                + " ay_seker INTEGER, yil_seker INTEGER, saat_seker INTEGER, dakika_seker INTEGER, olcum_tipi_seker TEXT, sonuc_seker REAL)");
        old.execSQL("CREATE TABLE insulin_tablosu (id_insulin INTEGER PRIMARY KEY AUTOINCREMENT, gun_insulin INTEGER,"
                + " ay_insulin INTEGER, yil_insulin INTEGER, saat_insulin INTEGER, dakika_insulin INTEGER, doz_insulin INTEGER)");
        old.execSQL("CREATE TABLE hba1c_tablosu (id_hba1c INTEGER PRIMARY KEY AUTOINCREMENT, gun_hba1c INTEGER,"
                + " ay_hba1c INTEGER, yil_hba1c INTEGER, sonuc_hba1c REAL)");
        old.execSQL("INSERT INTO seker_sonuc_tablosu VALUES (1, 5, 3, 2020, 7, 5, 'Fasting', 110)");
        old.execSQL("INSERT INTO insulin_tablosu VALUES (1, 5, 3, 2020, 7, 5, 4)");
        old.execSQL("INSERT INTO hba1c_tablosu VALUES (1, 5, 3, 2020, 6.5)");
        // Sets SQLite's user_version, which SQLiteOpenHelper compares with its own version to
        // decide whether onUpgrade runs.
        old.setVersion(1);
        // Closed so the helper opens the file fresh.
        old.close();

        DatabaseHelper helper = db();
        Cursor glucose = helper.get_seker();
        assertTrue(glucose.moveToFirst());
        // Column 7 is the old result. Column 8 is the added note, which is null for rows from
        // before the upgrade.
        assertEquals(110f, glucose.getFloat(7), 0);
        assertEquals("not_seker", glucose.getColumnName(8));
        assertNull(glucose.getString(8));
        Cursor insulin = helper.get_insulin();
        assertTrue(insulin.moveToFirst());
        assertEquals("not_insulin", insulin.getColumnName(7));
        assertEquals(1, helper.get_hba1c().getCount());
        // A true result shows that the routine table now exists.
        assertTrue(helper.insert_routine(8, 0, 4, 1, 1, 1900));
        assertTrue(helper.insert_seker(6, 3, 2020, 8, 0, "Fasting", 120, "note"));
        assertEquals(2, helper.get_seker().getCount());
    }

    @Test
    public void anyOtherOldVersionIsRebuiltEmpty() {
        DatabaseHelper helper = db();
        glucose(0, 8, 0, "Fasting", 100);
        insulin(0, 8, 0, 4);
        hba1c(0, 6.5f);
        helper.insert_routine(8, 0, 4, 1, 1, 1900);
        // Version 1 is the only one with an upgrade path; 0 stands for any other.
        helper.onUpgrade(helper.getWritableDatabase(), 0, 2);
        assertEquals(0, SettingsTest.rows());
        // Both tables accept rows again after the rebuild.
        assertTrue(helper.insert_routine(8, 0, 4, 1, 1, 1900));
        assertTrue(helper.insert_seker(6, 3, 2020, 8, 0, "Fasting", 120, "note"));
    }
}
