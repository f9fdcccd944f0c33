/*
 * Robolectric tests of the HbA1c screens: the Hba1c list with its estimated average glucose and
 * range filters, Hba1cEkle for a new result, EditHba1c, and the delete dialog. In the HbA1c
 * cursor, column 3 is the year and column 4 the result.
 */
package com.ixvolix.glukometre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 to 15: the HbA1c list, adding, editing and deleting a result. */
@RunWith(RobolectricTestRunner.class)
public class Hba1cTest extends ScreenTestBase {

    static ListView list(Hba1c page) {
        return page.findViewById(R.id.lst_hba1c_results);
    }

    /**
     * Joins a row's HbA1c text and its estimated average with one space, as "7.0 % 154 mg/dL".
     */
    static String shown(Hba1c page, int position) {
        return text(row(list(page), position), R.id.tv_hba1c_sonucu) + " " + text(row(list(page), position), R.id.tv_eag);
    }

    @Test
    public void listShowsResultsNewestFirstWithTheirEstimatedAverageWithinTheRange() {
        unit(1);
        // Days -7 and -6 sit on either side of range position 1's boundary.
        hba1c(-7, 6.0f);
        hba1c(-6, 8.0f);
        hba1c(0, 6.5f);
        hba1c(0, 7.0f);
        Hba1c page = open(Hba1c.class);
        assertEquals(4, list(page).getAdapter().getCount());
        // The expected averages agree with 28.7 × HbA1c − 46.7, rounded: 7.0 gives 154.2, shown as
        // 154, and 6.5 gives 139.85, shown as 140. The same-day 7.0, added later, comes first.
        assertEquals("7.0 % 154 mg/dL", shown(page, 0));
        assertEquals("6.5 % 140 mg/dL", shown(page, 1));
        assertEquals("8.0 % 183 mg/dL", shown(page, 2));
        assertEquals(OverviewTest.date(-7), text(row(list(page), 3), R.id.tv_hba1c_tarihi));

        page.sp_zaman.setSelection(1);
        idle();
        // Range position 1 drops the -7 result and keeps the other three.
        assertEquals(3, list(page).getAdapter().getCount());

        page.sp_zaman.setSelection(5);
        idle();
        // A custom range from -6 to today keeps both ends, so three results remain.
        customRange(page.date_picker_ilk, page.btn_sonraki, page.date_picker_son, page.btn_tamam, page.time_dialog_son, -6, 0);
        assertEquals(3, list(page).getAdapter().getCount());
    }

    @Test
    public void mmolShowsTheEstimatedAverageWithOneDecimal() {
        unit(2);
        hba1c(0, 7.0f);
        // The value agrees with 154.2 mg/dL divided by 18, about 8.57, shown with one decimal.
        assertEquals("7.0 % 8.6 mmol/L", shown(open(Hba1c.class), 0));
    }

    @Test
    public void addingAResultRefusesAnEmptyOneThenStoresIt() {
        Hba1cEkle form = open(Hba1cEkle.class);
        // Both an empty field and a lone "." are refused, and nothing is stored.
        click(form, R.id.btn_kaydet);
        assertEquals("HbA1c result is missing", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().get_hba1c().getCount());
        ((EditText) form.findViewById(R.id.et_sonuc)).setText(".");
        ShadowToast.reset();
        click(form, R.id.btn_kaydet);
        assertEquals("HbA1c result is missing", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().get_hba1c().getCount());

        ((EditText) form.findViewById(R.id.et_sonuc)).setText("6,8");
        // "6,8" is read with a comma as 6.8 and dated today.
        click(form, R.id.btn_kaydet);
        opened(Hba1c.class);
        Cursor c = db().get_hba1c();
        assertTrue(c.moveToFirst());
        assertEquals(6.8f, c.getFloat(4), 0);
        assertEquals(day(0).get(java.util.Calendar.YEAR), c.getInt(3));
    }

    @Test
    public void editingAndDeletingAResult() {
        unit(1);
        db().insert_hba1c(5, 3, 2024, 6.5f);
        // 4 Mar is older, so the 5 Mar result is row 0.
        db().insert_hba1c(4, 3, 2024, 7.5f);
        Hba1c page = open(Hba1c.class);
        row(list(page), 0).findViewById(R.id.btn_edit).performClick();
        Intent intent = opened(EditHba1c.class);
        EditHba1c edit = open(EditHba1c.class, intent);
        assertEquals("5 Mar 2024", text(edit, R.id.et_time));
        assertEquals("6.5", text(edit, R.id.et_sonuc));
        edit.et_sonuc.setText(".");
        click(edit, R.id.btn_edit);
        assertEquals("HbA1c result is missing", ShadowToast.getTextOfLatestToast());
        edit.et_sonuc.setText("6,1");
        click(edit, R.id.btn_edit);
        opened(Hba1c.class);
        Cursor c = db().get_hba1c();
        c.moveToFirst();
        // A small tolerance is used because 6.1 is stored as a float.
        assertEquals(6.1f, c.getFloat(4), 0.0001);

        page = open(Hba1c.class);
        row(list(page), 0).findViewById(R.id.linear_delete).performClick();
        idle();
        // The delete dialog writes the date as "Mar 5, 2024", while the edit screen shows "5 Mar
        // 2024".
        assertEquals("Date: Mar 5, 2024\nResult: 6.1 %\n\nThis result will be deleted.",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Cancelling keeps both rows. Both linear_delete and btn_delete open the same dialog.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, db().get_hba1c().getCount());
        row(list(page), 0).findViewById(R.id.btn_delete).performClick();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        opened(Hba1c.class);
        c = db().get_hba1c();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The 7.5 result of 4 Mar is what remains.
        assertEquals(7.5f, c.getFloat(4), 0);
    }
}
