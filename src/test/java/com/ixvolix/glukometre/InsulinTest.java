/*
 * Robolectric tests of InsulinPage, with its two tabs (the daily routine of times and doses, and
 * the history of intakes), plus InsulinGir for a new intake and EditInsulin. The chosen tab is
 * kept in the preference "ust_deger": 0 for the routine and 1 for the history. history() sets it
 * to 1 before opening the page. Routine cursors use column 1 hour, 2 minute and 3 dose. Intake
 * cursors use 1 to 3 for the date, then 4 hour, 5 minute, 6 dose and 7 note.
 */
package com.ixvolix.glukometre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Jobs 9 to 12: the insulin routine, the intake history, adding, editing and deleting intakes. */
@RunWith(RobolectricTestRunner.class)
public class InsulinTest extends ScreenTestBase {

    static ListView routines(InsulinPage page) {
        return page.findViewById(R.id.lst_routine);
    }

    static ListView intakes(InsulinPage page) {
        return page.findViewById(R.id.lst_insulin_intakes);
    }

    /**
     * commit makes the choice visible to the screen as it is created, so it opens on the history
     * tab.
     */
    static InsulinPage history() {
        prefs().edit().putInt("ust_deger", 1).commit();
        return open(InsulinPage.class);
    }

    @Test
    public void routineDialogRefusesEmptyFieldsAndSavesATimeAndDose() {
        InsulinPage page = open(InsulinPage.class);
        // The empty-routine hint shows only while there are no routine rows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_routine_def).getVisibility());
        click(page, R.id.btn_add_regular_hour);
        // Saving with neither a time nor a dose is refused.
        page.btn_save_regular.performClick();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());

        // onTimeSet fills the time field zero-padded, as 20:05.
        page.onTimeSet(null, 20, 5);
        assertEquals("20:05", page.et_time.getText().toString());
        page.btn_save_regular.performClick();
        // A time without a dose is still refused.
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        page.et_dose.setText("6");
        page.btn_save_regular.performClick();
        opened(InsulinPage.class);
        Cursor c = db().get_routine();
        assertTrue(c.moveToFirst());
        // Stored as separate ints: hour 20, minute 5, dose 6.
        assertEquals("20 5 6", c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3));
    }

    @Test
    public void routineRowsAreSortedByTimeAndCanBeDeleted() {
        // Inserted out of time order, to show the list sorts by hour and then minute: 08:05,
        // 08:30, 20:00. The last three arguments are 1, 1, 1900 in every call here.
        db().insert_routine(20, 0, 6, 1, 1, 1900);
        db().insert_routine(8, 30, 4, 1, 1, 1900);
        db().insert_routine(8, 5, 2, 1, 1, 1900);
        InsulinPage page = open(InsulinPage.class);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_routine_def).getVisibility());
        assertEquals("08:05 08:30 20:00", text(row(routines(page), 0), R.id.tv_routine_hour) + " "
                + text(row(routines(page), 1), R.id.tv_routine_hour) + " " + text(row(routines(page), 2), R.id.tv_routine_hour));
        assertEquals("4", text(row(routines(page), 1), R.id.tv_routine_dose));

        // Deletes the 08:30 row, which sits at position 1 after sorting.
        row(routines(page), 1).findViewById(R.id.btn_delete).performClick();
        idle();
        assertEquals("Time: 08:30\nDose: 4 units\n\nThis daily time and dose will be deleted.",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        opened(InsulinPage.class);
        // Two rows remain, and 08:05 is still first.
        assertEquals(2, routines(open(InsulinPage.class)).getAdapter().getCount());
        assertEquals("08:05", text(row(routines(open(InsulinPage.class)), 0), R.id.tv_routine_hour));
    }

    @Test
    public void takeForTodayMarksTheRowTakenAndLogsAnIntake() {
        db().insert_routine(8, 5, 4, 1, 1, 1900);
        InsulinPage page = open(InsulinPage.class);
        TextView take = row(routines(page), 0).findViewById(R.id.tv_take);
        assertEquals("Take for today", take.getText().toString());
        // Taking a routine dose logs an intake dated today, with the routine's dose and a note
        // naming its time.
        take.performClick();
        opened(InsulinPage.class);

        Cursor c = db().get_insulin();
        assertTrue(c.moveToFirst());
        Calendar today = day(0);
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + "." + (today.get(Calendar.MONTH) + 1) + "." + today.get(Calendar.YEAR),
                c.getInt(1) + "." + c.getInt(2) + "." + c.getInt(3));
        assertEquals(4, c.getInt(6));
        assertEquals("Regular intake\n(Every day 08:05)", c.getString(7));

        // Once reopened, the row reads "Taken for today" and is disabled, so it cannot be taken
        // twice on the same day.
        take = row(routines(open(InsulinPage.class)), 0).findViewById(R.id.tv_take);
        assertEquals("Taken for today", take.getText().toString());
        assertFalse(take.isEnabled());
    }

    @Test
    public void chosenTabIsRemembered() {
        InsulinPage page = open(InsulinPage.class);
        // With no stored choice, the routine tab is shown and the history list is hidden.
        assertEquals(View.INVISIBLE, intakes(page).getVisibility());
        click(page, R.id.tv_intake_history);
        assertEquals(View.VISIBLE, intakes(page).getVisibility());
        assertEquals(View.INVISIBLE, routines(page).getVisibility());

        // Reopening keeps the history tab chosen by the click above.
        page = open(InsulinPage.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_bilgiler).getVisibility());
        assertEquals(View.INVISIBLE, routines(page).getVisibility());
        click(page, R.id.tv_routine);
        // Going back to the routine tab writes 0.
        assertEquals(0, prefs().getInt("ust_deger", -1));
    }

    @Test
    public void historyListsIntakesNewestFirstWithinTheChosenRange() {
        // Days -7 and -6 straddle range position 1's boundary. The two entries for today share
        // 7:00, and the later insert, dose 4, comes first.
        insulin(-7, 9, 0, 1);
        insulin(-6, 9, 0, 2);
        insulin(0, 7, 0, 3);
        insulin(0, 7, 0, 4);
        InsulinPage page = history();
        assertEquals(4, intakes(page).getAdapter().getCount());
        assertEquals("4\nunits 3\nunits 2\nunits 1\nunits", text(row(intakes(page), 0), R.id.tv_result) + " "
                + text(row(intakes(page), 1), R.id.tv_result) + " " + text(row(intakes(page), 2), R.id.tv_result) + " "
                + text(row(intakes(page), 3), R.id.tv_result));

        page.sp_zaman.setSelection(1);
        idle();
        // Range position 1 drops the -7 intake.
        assertEquals(3, intakes(page).getAdapter().getCount());

        page.sp_zaman.setSelection(5);
        idle();
        // A custom range whose two ends are the same day keeps that day alone, which holds only
        // the dose 2 intake.
        customRange(page.date_picker_ilk, page.btn_sonraki, page.date_picker_son, page.btn_tamam, page.time_dialog_son, -6, -6);
        assertEquals(1, intakes(page).getAdapter().getCount());
        assertEquals("2\nunits", text(row(intakes(page), 0), R.id.tv_result));
    }

    @Test
    public void addingAnIntakeRefusesAnEmptyDoseThenStoresIt() {
        InsulinGir form = open(InsulinGir.class);
        click(form, R.id.btn_kaydet);
        // An empty dose is refused, and nothing is stored.
        assertEquals("There is no insulin dose", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().get_insulin().getCount());

        ((EditText) form.findViewById(R.id.et_sonuc)).setText("5");
        ((EditText) form.findViewById(R.id.et_notes)).setText("lunch");
        // Midnight is never later than the present time, so this time passes the check whatever
        // the clock says.
        form.onTimeSet(null, 0, 0);
        click(form, R.id.btn_kaydet);
        opened(InsulinPage.class);
        Cursor c = db().get_insulin();
        assertTrue(c.moveToFirst());
        assertEquals(day(0).get(Calendar.DAY_OF_MONTH), c.getInt(1));
        // Stored as hour 0, minute 0, dose 5 and the note.
        assertEquals("0:0 5 lunch", c.getInt(4) + ":" + c.getInt(5) + " " + c.getInt(6) + " " + c.getString(7));
    }

    @Test
    public void editingAndDeletingAnIntake() {
        db().insert_insulin(5, 3, 2024, 7, 5, 4, "breakfast");
        // The 4 Mar intake is older, so the 5 Mar one is row 0 in the history.
        db().insert_insulin(4, 3, 2024, 7, 5, 9, "");
        InsulinPage page = history();
        row(intakes(page), 0).findViewById(R.id.btn_edit).performClick();
        Intent intent = opened(EditInsulin.class);
        EditInsulin edit = open(EditInsulin.class, intent);
        assertEquals("5 Mar 2024", text(edit, R.id.et_time));
        assertEquals("07:05", text(edit, R.id.tv_saat));
        assertEquals("4", text(edit, R.id.et_sonuc));
        assertEquals("breakfast", text(edit, R.id.et_notes));
        edit.et_sonuc.setText("6");
        click(edit, R.id.btn_edit);
        opened(InsulinPage.class);
        Cursor c = db().get_insulin();
        c.moveToFirst();
        // Changing only the dose keeps the note and the date.
        assertEquals("6 breakfast 2024", c.getInt(6) + " " + c.getString(7) + " " + c.getInt(3));

        page = history();
        row(intakes(page), 0).findViewById(R.id.btn_delete).performClick();
        idle();
        // The message begins with the date, the time and the dose in units.
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString()
                .startsWith("Date: 5 Mar 2024\nTime: 07:05\nDose: 6 units"));
        press(DialogInterface.BUTTON_POSITIVE);
        opened(InsulinPage.class);
        c = db().get_insulin();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The dose 9 intake of 4 Mar remains.
        assertEquals(9, c.getInt(6));
    }
}
