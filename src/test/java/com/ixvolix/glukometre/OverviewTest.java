/*
 * Checks the HomePage overview against rows seeded through the database helpers and the unit saved
 * in preferences. Each test seeds the tables, opens a fresh HomePage and compares the texts it
 * shows. Expected dates come from the same day offsets used for seeding, so the checks follow the
 * real clock. The routine test instead sets the screen's clock fields by hand and reruns
 * get_routine, and the last test taps each section link and checks which screen starts.
 */
package com.ixvolix.glukometre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Jobs 3 and 4: the overview HomePage and the sections it opens. */
@RunWith(RobolectricTestRunner.class)
public class OverviewTest extends ScreenTestBase {

    /**
     * Formats a day the way the expected texts show it: the day of month unpadded, a three-letter
     * English month picked by the 0-based Calendar.MONTH index, then the year.
     */
    static String date(int offset) {
        Calendar c = day(offset);
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        return c.get(Calendar.DAY_OF_MONTH) + " " + months[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR);
    }

    static void takenToday(int id, int hour, int minute, int dose) {
        Calendar c = day(0);
        // Marks routine row id as taken today at that time and dose; the month is shifted to 1 to
        // 12, as in the insert helpers.
        db().update_routine(id, hour, minute, dose, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    @Test
    public void showsTheNewestOfEachTableAndTheNextDose() {
        unit(1);
        glucose(-1, 22, 40, "Post Meal", 140);
        glucose(0, 7, 5, "Fasting", 100);
        glucose(-2, 9, 0, "Fasting", 120);
        hba1c(-30, 6.0f);
        hba1c(-3, 7.0f);
        insulin(-1, 21, 0, 8);
        insulin(0, 7, 30, 4);
        // These routine rows get ids 1 and 2 in this order and start with an old taken date, which
        // takenToday then replaces.
        db().insert_routine(20, 0, 6, 1, 1, 1900);
        db().insert_routine(8, 15, 4, 1, 1, 1900);
        takenToday(1, 20, 0, 6);
        takenToday(2, 8, 15, 4);

        HomePage home = open(HomePage.class);
        // The newest glucose is today's 07:05 reading, though it was inserted second, so order
        // comes from date and time, not from insertion.
        assertEquals("Fasting", text(home, R.id.tv_type));
        assertEquals("100 mg/dL", text(home, R.id.tv_last_glucose_result));
        assertEquals(date(0) + " - 07:05", text(home, R.id.tv_last_glucose_time));
        // All three readings are within 90 days: (140 + 100 + 120) / 3 = 120.
        assertEquals("120 mg/dL", text(home, R.id.tv_average_glucose));
        // The HbA1c from 3 days ago wins over the one from 30 days ago, and its time field shows
        // the date alone.
        assertEquals("7.0 %", text(home, R.id.tv_last_hba1c_result));
        assertEquals(date(-3), text(home, R.id.tv_last_hba1c_time));
        assertEquals("154 mg/dL", text(home, R.id.tv_meaning));
        // Today's 07:30 intake of 4 units is newer than yesterday's 21:00 one.
        assertEquals("4 units", text(home, R.id.tv_last_taken_dose));
        assertEquals(date(0) + " - 07:30", text(home, R.id.tv_last_taken_time));
        // Both routine doses were taken today, so the earliest one is next, tomorrow.
        assertEquals("4 units", text(home, R.id.tv_next_insulin_dose));
        assertEquals("Tomorrow - 08:15", text(home, R.id.tv_next_insulin_time));
    }

    @Test
    public void emptyTablesShowNoData() {
        unit(1);
        HomePage home = open(HomePage.class);
        // With no rows, each value field reads No data, each time field a dash, and the type label
        // keeps its default text.
        for (int id : new int[] {R.id.tv_last_glucose_result, R.id.tv_average_glucose, R.id.tv_last_hba1c_result,
                R.id.tv_meaning, R.id.tv_last_taken_dose, R.id.tv_next_insulin_dose}) {
            assertEquals("No data", text(home, id));
        }
        for (int id : new int[] {R.id.tv_last_glucose_time, R.id.tv_last_hba1c_time, R.id.tv_last_taken_time, R.id.tv_next_insulin_time}) {
            assertEquals("-", text(home, id));
        }
        assertEquals("Last result", text(home, R.id.tv_type));
    }

    @Test
    public void averageIsOfTheLast90DaysWithOrWithoutInsulinIntakes() {
        unit(1);
        glucose(0, 8, 0, "Fasting", 100);
        glucose(-89, 8, 0, "Fasting", 110);
        glucose(-91, 8, 0, "Fasting", 390);
        // Readings 0 and 89 days old count and the one 91 days old does not: (100 + 110) / 2 =
        // 105.
        assertEquals("105 mg/dL", text(open(HomePage.class), R.id.tv_average_glucose));

        // An insulin row, even a far older one, must not change which glucose rows are averaged.
        insulin(-200, 8, 0, 4);
        assertEquals("105 mg/dL", text(open(HomePage.class), R.id.tv_average_glucose));

        // Ids 1 and 2 are the two readings inside the window, so only the 91-day-old one remains
        // and the average has nothing to use.
        db().delete_seker("1");
        db().delete_seker("2");
        assertEquals("No data", text(open(HomePage.class), R.id.tv_average_glucose));
    }

    @Test
    public void mmolShowsOneDecimalAndConvertsTheEstimatedAverage() {
        // Unit 2 is the mmol/L choice, whose values show one decimal.
        unit(2);
        glucose(0, 8, 0, "Post Meal", 6.3f);
        glucose(-1, 8, 0, "Fasting", 5.0f);
        hba1c(0, 7.0f);
        HomePage home = open(HomePage.class);
        assertEquals("Post Meal", text(home, R.id.tv_type));
        assertEquals("6.3 mmol/L", text(home, R.id.tv_last_glucose_result));
        // (6.3 + 5.0) / 2 = 5.65, shown rounded as 5.7.
        assertEquals("5.7 mmol/L", text(home, R.id.tv_average_glucose));
        assertEquals("8.6 mmol/L", text(home, R.id.tv_meaning));
    }

    @Test
    public void newestFirstBreaksTiesByTimeThenHigherId() {
        unit(1);
        // Same-day rows tie on date: 07:59 loses to 08:00, and of the two 08:00 readings the
        // later-inserted one with the higher id wins, giving 103.
        glucose(0, 7, 59, "Fasting", 101);
        glucose(0, 8, 0, "Fasting", 102);
        glucose(0, 8, 0, "Post Meal", 103);
        glucose(-1, 23, 59, "Fasting", 104);
        hba1c(-1, 8.0f);
        hba1c(0, 6.0f);
        hba1c(0, 6.5f);
        insulin(0, 8, 0, 5);
        insulin(0, 8, 0, 6);
        insulin(0, 7, 59, 7);
        HomePage home = open(HomePage.class);
        assertEquals("103 mg/dL", text(home, R.id.tv_last_glucose_result));
        // The same id rule picks 6.5 over 6.0 today, and 6 units over 5 at 08:00.
        assertEquals("6.5 %", text(home, R.id.tv_last_hba1c_result));
        assertEquals("6 units", text(home, R.id.tv_last_taken_dose));
    }

    @Test
    public void nextRoutineDoseIsTheFirstLaterTimeTodayElseTheEarliestTomorrow() {
        db().insert_routine(20, 0, 6, 1, 1, 1900);
        db().insert_routine(8, 15, 4, 1, 1, 1900);
        db().insert_routine(8, 40, 5, 1, 1, 1900);
        HomePage home = open(HomePage.class);

        // The clock fields are set by hand and get_routine rerun, so the outcome does not depend
        // on the real time.
        home.current_hour = 8;
        home.current_minute = 20;
        home.get_routine();
        // At 08:20 the first later routine today is 08:40 with 5 units; the hour field holds 8, so
        // the test adds the leading zero itself.
        assertEquals("Today 08:40 5", home.tarih_next + " 0" + home.next_taken_hour + ":" + home.next_taken_minute + " " + home.dose_next);

        home.current_hour = 21;
        // At 21:20 no routine time is left today, so the earliest, 08:15 with 4 units, is offered
        // for tomorrow.
        home.get_routine();
        assertEquals("Tomorrow 08:15 4", home.tarih_next + " 0" + home.next_taken_hour + ":" + home.next_taken_minute + " " + home.dose_next);

        // A dose already taken today is not offered again today.
        takenToday(3, 8, 40, 5);
        home.current_hour = 8;
        home.get_routine();
        // Back at 08:20, 08:40 is now taken today, so the next is 20:00 with 6 units.
        assertEquals("Today 20 6", home.tarih_next + " " + home.next_taken_hour + " " + home.dose_next);
    }

    @Test
    public void tapsOpenTheSectionsAtOnceWithNoAdLoaded() {
        int[] taps = {R.id.tv_glucose_page, R.id.tv_insulin_page, R.id.tv_hba1c_page, R.id.btn_settings};
        Class<?>[] screens = {GlucosePage.class, InsulinPage.class, Hba1c.class, Ayarlar.class};
        for (int i = 0; i < taps.length; i++) {
            // A fresh HomePage is opened for each tap, since a tap finishes the screen it was made
            // on.
            HomePage home = open(HomePage.class);
            click(home, taps[i]);
            // The next started intent must be the screen paired with the tap at the same index.
            opened(screens[i]);
            assertTrue(home.isFinishing());
        }
    }
}
