package com.ixvolix.glukometre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import dalvik.system.CloseGuard;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Shared steps of the screen tests: open a screen, read what it shows, see where it went. */
abstract class ScreenTestBase {

    /** Database connections are never closed; the leak reports would drown the test output. */
    @Before
    public void quietLeakReports() {
        CloseGuard.setEnabled(false);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("MyData", Context.MODE_PRIVATE);
    }

    static DatabaseHelper db() {
        return new DatabaseHelper(app());
    }

    static void unit(int unit) {
        prefs().edit().putInt("unit_selected", unit).commit();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row the list shows at that position, built by the screen's own adapter. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The next activity intent that was started; fails when none was. */
    static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /** The next started activity, which must be the given screen. */
    static Intent opened(Class<?> screen) {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the alert dialog shown last. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static String string(int id) {
        return app().getString(id);
    }

    /**
     * Picks a custom range in the two range dialogs, first trying an end the day before the start,
     * which must be refused with the end dialog left open.
     */
    static void customRange(DatePicker first, Button next, DatePicker last, Button ok, Dialog lastDialog, int start, int end) {
        pick(first, start);
        next.performClick();
        pick(last, start - 1);
        ok.performClick();
        assertEquals("Last date must be after first date", ShadowToast.getTextOfLatestToast());
        assertTrue(lastDialog.isShowing());
        pick(last, end);
        ok.performClick();
        idle();
        assertFalse(lastDialog.isShowing());
    }

    static void pick(DatePicker picker, int offset) {
        Calendar c = day(offset);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** Today moved by the given number of days. */
    static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    static void glucose(int offset, int hour, int minute, String type, float result) {
        Calendar c = day(offset);
        db().insert_seker(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR), hour, minute, type, result, "");
    }

    static void insulin(int offset, int hour, int minute, int dose) {
        Calendar c = day(offset);
        db().insert_insulin(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR), hour, minute, dose, "");
    }

    static void hba1c(int offset, float result) {
        Calendar c = day(offset);
        db().insert_hba1c(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR), result);
    }
}
