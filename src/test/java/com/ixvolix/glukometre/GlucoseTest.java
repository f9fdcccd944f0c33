/*
 * Robolectric tests of the glucose screens: GlucosePage's list, average and range filters,
 * SekerGir's new-reading form, EditGlucose, and the delete dialog. Each test seeds rows through
 * the base-class helpers or insert_seker, opens a screen, and checks its views or the stored
 * cursor. unit(1) makes values show in mg/dL and unit(2) in mmol/L. The glucose cursor columns
 * are: 1 day, 2 month counted from 1, 3 year, 4 hour, 5 minute, 6 measurement type, 7 result and 8
 * note.
 */
package com.ixvolix.glukometre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Jobs 5 to 8: the glucose list, adding, editing and deleting a reading. */
@RunWith(RobolectricTestRunner.class)
public class GlucoseTest extends ScreenTestBase {

    static ListView list(GlucosePage page) {
        return page.findViewById(R.id.lst_glucose_results);
    }

    /**
     * Reads the result text of a list row, which holds the value and the unit on two lines, as
     * "120\nmg/dL".
     */
    static String result(GlucosePage page, int position) {
        return text(row(list(page), position), R.id.tv_result);
    }

    @Test
    public void listShowsReadingsNewestFirstWithTheAverageOfWhatIsShown() {
        unit(1);
        // Seeded out of order. The two 7:00 readings tie on time, and the one inserted later, 120,
        // is expected first.
        glucose(-2, 8, 0, "Fasting", 90);
        glucose(0, 7, 0, "Post Meal", 150);
        glucose(0, 7, 0, "Fasting", 120);
        glucose(0, 6, 59, "Fasting", 60);
        GlucosePage page = open(GlucosePage.class);
        assertEquals(4, list(page).getAdapter().getCount());
        assertEquals("120\nmg/dL", result(page, 0));
        assertEquals("150\nmg/dL", result(page, 1));
        assertEquals("60\nmg/dL", result(page, 2));
        assertEquals("90\nmg/dL", result(page, 3));
        assertEquals("Fasting", text(row(list(page), 0), R.id.tv_tip));
        // The average covers only the listed rows: (90 + 150 + 120 + 60) / 4 = 105.
        assertEquals("Average of selected criteria: 105 mg/dL", text(page, R.id.tv_ortalama));

        ((android.widget.Spinner) page.findViewById(R.id.sp_olcum_tipi)).setSelection(2);
        idle();
        // Type position 2 leaves only the 150 Post Meal reading, so the average becomes 150.
        assertEquals(1, list(page).getAdapter().getCount());
        assertEquals("Average of selected criteria: 150 mg/dL", text(page, R.id.tv_ortalama));
    }

    @Test
    public void rangesKeepBothEndsAndLeaveOutOlderReadings() {
        unit(1);
        // Each reading's value is 100 minus its day offset, so a shown result reveals its day:
        // offset -7 gives 107.
        int[] offsets = {0, -6, -7, -13, -14, -27, -28, -89, -90};
        for (int offset : offsets) {
            glucose(offset, 12, 0, "Fasting", 100 - offset);
        }
        GlucosePage page = open(GlucosePage.class);
        // Counts per range position: all 9, then readings back to offsets -6, -13, -27 and -89.
        // Each range keeps its oldest day and drops the next one, so position 1 keeps -6 but not
        // -7.
        int[] expected = {9, 2, 4, 6, 8};
        // Walking from 4 down to 0 makes every call a real change of selection. Selecting a
        // Spinner's current position fires no listener, so starting at 0 would not refilter.
        for (int position = 4; position >= 0; position--) {
            page.sp_zaman.setSelection(position);
            idle();
            assertEquals("range " + position, expected[position], list(page).getAdapter().getCount());
        }

        // Type position 1 still matches every seeded Fasting reading; this checks that the type
        // filter combines with the custom range.
        page.sp_olcum_tipi.setSelection(1);
        page.sp_zaman.setSelection(5);
        idle();
        // Range position 5 is the custom range, and choosing it opens the first date dialog.
        assertTrue(page.time_dialog_ilk.isShowing());
        customRange(page.date_picker_ilk, page.btn_sonraki, page.date_picker_son, page.btn_tamam, page.time_dialog_son, -14, -7);
        // Both ends are inclusive, so offsets -7, -13 and -14 remain, newest first, and the top
        // value is 107.
        assertEquals(3, list(page).getAdapter().getCount());
        assertEquals("107\nmg/dL", result(page, 0));
        // The chosen dates replace the text shown on the range spinner.
        assertEquals(OverviewTest.date(-14) + " - " + OverviewTest.date(-7), ((TextView) page.sp_zaman.getChildAt(0)).getText().toString());
    }

    @Test
    public void addingAReadingStoresItAndOpensTheList() {
        SekerGir form = open(SekerGir.class);
        // An empty result and a lone "." are both refused with a toast, and nothing is stored.
        click(form, R.id.btn_kaydet);
        assertEquals("Glucose result is missing", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().get_seker().getCount());
        ((EditText) form.findViewById(R.id.et_sonuc)).setText(".");
        ShadowToast.reset();
        click(form, R.id.btn_kaydet);
        assertEquals("Glucose result is missing", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().get_seker().getCount());

        form.sp_olcum_tipi.setSelection(1);
        idle();
        ((EditText) form.findViewById(R.id.et_sonuc)).setText("12,5");
        ((EditText) form.findViewById(R.id.et_notes)).setText("after lunch");
        // "12,5" is accepted with a comma as the decimal separator and stored as 12.5. Type
        // position 1 on the form is Post Meal.
        click(form, R.id.btn_kaydet);
        // A successful save opens the glucose list.
        opened(GlucosePage.class);
        Cursor c = db().get_seker();
        assertTrue(c.moveToFirst());
        Calendar today = day(0);
        assertEquals(today.get(Calendar.DAY_OF_MONTH), c.getInt(1));
        assertEquals(today.get(Calendar.MONTH) + 1, c.getInt(2));
        assertEquals(today.get(Calendar.YEAR), c.getInt(3));
        assertEquals("Post Meal", c.getString(6));
        assertEquals(12.5f, c.getFloat(7), 0);
        assertEquals("after lunch", c.getString(8));
    }

    @Test
    public void entryScreensRefuseAFutureDayAndALaterTimeToday() {
        SekerGir glucose = open(SekerGir.class);
        click(glucose, R.id.et_time);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker's latest allowed day is no later than now.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());

        // Fixing the screen's notion of now at 12:30 makes the time checks independent of the real
        // clock.
        glucose.current_hour = 12;
        glucose.current_minute = 30;
        glucose.onTimeSet(null, 9, 5);
        assertEquals("09:05", text(glucose, R.id.tv_saat));
        // One minute past now is refused with a toast, and the earlier 09:05 stays shown.
        glucose.onTimeSet(null, 12, 31);
        assertEquals("The time entered is later than now", ShadowToast.getTextOfLatestToast());
        assertEquals("09:05", text(glucose, R.id.tv_saat));
        ShadowToast.reset();
        // A time equal to now is accepted.
        glucose.onTimeSet(null, 12, 30);
        assertEquals("12:30", text(glucose, R.id.tv_saat));
        glucose.onTimeSet(null, 13, 0);
        assertEquals("The time entered is later than now", ShadowToast.getTextOfLatestToast());
        // After a refusal, the stored hour and minute stay at the last accepted time.
        assertEquals("12:30", glucose.hour + ":" + glucose.minute);

        // On an earlier day any time is taken.
        glucose.d = 1;
        glucose.m = 1;
        glucose.y = 2020;
        glucose.onTimeSet(null, 23, 59);
        assertEquals("23:59", text(glucose, R.id.tv_saat));

        InsulinGir insulin = open(InsulinGir.class);
        insulin.current_hour = 12;
        insulin.current_minute = 30;
        ShadowToast.reset();
        insulin.onTimeSet(null, 12, 0);
        assertEquals("12:00", text(insulin, R.id.tv_saat));
        insulin.onTimeSet(null, 13, 0);
        assertEquals("The time entered is later than now", ShadowToast.getTextOfLatestToast());
        assertEquals("12:00", text(insulin, R.id.tv_saat));
        // The minute is stored as a plain int, so 0 reads back as "0" while the label shows it
        // padded.
        assertEquals("12:0", insulin.hour + ":" + insulin.minute);

        // Editing an intake of today: a refused later time leaves the stored time as it was.
        insulin(0, 7, 5, 4);
        InsulinPage page = InsulinTest.history();
        row(InsulinTest.intakes(page), 0).findViewById(R.id.btn_edit).performClick();
        // The edit screen is opened with the intent that the history's edit button sent.
        EditInsulin edit = open(EditInsulin.class, opened(EditInsulin.class));
        edit.current_hour = 12;
        edit.current_minute = 30;
        ShadowToast.reset();
        edit.onTimeSet(null, 13, 0);
        assertEquals("The time entered is later than now", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.btn_edit);
        Cursor c = db().get_insulin();
        c.moveToFirst();
        // The saved row keeps its original 7:05, because the refused 13:00 was never taken.
        assertEquals("7:5", c.getInt(4) + ":" + c.getInt(5));
    }

    @Test
    public void editingAReadingArrivesFilledAndUpdatesTheRow() {
        unit(1);
        // Arguments are day, month, year, hour, minute, type, result and note.
        db().insert_seker(5, 3, 2024, 7, 5, "Post Meal", 120, "walk");
        GlucosePage page = open(GlucosePage.class);
        row(list(page), 0).findViewById(R.id.btn_edit).performClick();
        Intent intent = opened(EditGlucose.class);

        EditGlucose edit = open(EditGlucose.class, intent);
        assertEquals("5 Mar 2024", text(edit, R.id.et_time));
        assertEquals("07:05", text(edit, R.id.tv_saat));
        assertEquals("120", text(edit, R.id.et_sonuc));
        assertEquals("walk", text(edit, R.id.et_notes));
        // Position 1 of the type spinner matches the stored Post Meal.
        assertEquals(1, edit.sp_olcum_tipi.getSelectedItemPosition());

        edit.et_sonuc.setText(".");
        click(edit, R.id.btn_edit);
        assertEquals("Glucose result is missing", ShadowToast.getTextOfLatestToast());
        // A comma decimal is also accepted when editing, giving 130.5, while the type and date are
        // kept.
        edit.et_sonuc.setText("130,5");
        click(edit, R.id.btn_edit);
        opened(GlucosePage.class);
        Cursor c = db().get_seker();
        c.moveToFirst();
        assertEquals(130.5f, c.getFloat(7), 0);
        assertEquals("Post Meal", c.getString(6));
        assertEquals(2024, c.getInt(3));

        // The same intent reopens the edit screen on the updated row, where an empty field is
        // refused as well.
        edit = open(EditGlucose.class, intent);
        edit.et_sonuc.setText("");
        click(edit, R.id.btn_edit);
        assertEquals("Glucose result is missing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAReadingAsksWithTheReadingThenRemovesIt() {
        unit(1);
        db().insert_seker(5, 3, 2024, 7, 5, "Fasting", 120, "walk");
        db().insert_seker(6, 3, 2024, 7, 5, "Fasting", 140, "");
        GlucosePage page = open(GlucosePage.class);
        // Newest first puts the 5 Mar reading at position 1, below the 6 Mar one.
        row(list(page), 1).findViewById(R.id.btn_delete).performClick();
        idle();
        String message = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        // Only the start of the message is checked: date, time, result with unit, and note.
        assertTrue(message, message.startsWith("Date: 5 Mar 2024\nTime: 07:05\nResult: 120 mg/dL\nNote: walk"));

        press(DialogInterface.BUTTON_POSITIVE);
        opened(GlucosePage.class);
        Cursor c = db().get_seker();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The 6 Mar reading of 140 is the one left.
        assertEquals(140f, c.getFloat(7), 0);
    }

    @Test
    public void mmolReadingsShowOneDecimalOnTheListAndTheEditScreen() {
        unit(2);
        // A null note is stored, and the row then shows "Note: " with nothing after it.
        db().insert_seker(5, 3, 2024, 7, 5, "Fasting", 6.3f, null);
        GlucosePage page = open(GlucosePage.class);
        // mmol/L values keep one decimal, 6.3, where the mg/dL tests above show none.
        assertEquals("6.3\nmmol/L", result(page, 0));
        assertEquals("Note: ", text(row(list(page), 0), R.id.tv_not));
        assertEquals("Average of selected criteria: 6.3 mmol/L", text(page, R.id.tv_ortalama));
        // The linear_edit area opens the edit screen just as the edit button does.
        row(list(page), 0).findViewById(R.id.linear_edit).performClick();
        EditGlucose edit = open(EditGlucose.class, opened(EditGlucose.class));
        assertEquals("6.3", text(edit, R.id.et_sonuc));
        assertEquals("Result (mmol/L)", text(edit, R.id.tv333));
    }
}
