/*
 * Builds a dashboard screen that reads glucose readings, HbA1c results, insulin doses and a daily
 * dose schedule through DatabaseHelper. It shows the latest entry of each, a 90-day glucose
 * average, an estimated average glucose derived from the last HbA1c, and the next scheduled dose.
 * onCreate runs everything in a fixed order: it reads preferences, optionally starts ads, then
 * calls each loader and formats the fields that loader left behind before calling the next one.
 * The loaders share the counter sira and the parallel arrays, so each section must read its values
 * before the next loader overwrites them. Buttons open four other screens, either directly or
 * through an interstitial ad whose dismissal callback finishes the navigation.
 */
package com.ixvolix.glukometre;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Keeps all screen state in fields rather than locals, so values a loader computes are still
 * readable by onCreate after the call returns. The activity finishes itself whenever it navigates
 * to another screen.
 */
public class HomePage extends AppCompatActivity {

    /**
     * Assigned in onCreate only after the preference and ad setup. Every loader dereferences it,
     * so none of them may run before that assignment.
     */
    DatabaseHelper databaseHelper;

    /**
     * A snapshot of the clock, taken once in onCreate. current_month is Calendar's zero-based
     * month (January = 0), while stored rows use one-based months, so every comparison against a
     * row adds 1 to it.
     */
    int current_year, current_month, current_day, current_hour, current_minute;
    /**
     * Localised labels chosen from a stored type string or month number. When the stored value
     * matches no branch, the label keeps whatever it held before.
     */
    String lgt, eng_month_fasting, eng_month_last_taken, eng_month_hba1c;
    /**
     * Today's date moved back 90 days. Its year, zero-based month and day become the lower bound
     * passed to last_90_days.
     */
    Calendar ilk_tarih;
    /**
     * sira is the row counter shared by every loader. Each loader resets it, uses it as a write
     * index and leaves it holding the number of rows it read; last_90_days leaves the number of
     * matching rows. onCreate reads it as the no-data test right after each call.
     */
    int ilk_year, ilk_month, ilk_day, sira;
    Calendar current;
    /**
     * eag1 is the estimated average glucose in mg/dL from the last HbA1c, and eag2 is the same
     * value converted to mmol/L.
     */
    float eag1, eag2;

    /**
     * The temp_* fields hold the current cursor row while it is copied into the arrays. dose_taken
     * is the dose of the newest insulin row.
     */
    int temp_id, temp_d, temp_m, temp_y, temp_hour, temp_minute, temp_dose, dose_taken;
    int last_taken_day, last_taken_month, last_taken_year, last_taken_hour, last_taken_minute;
    /**
     * The *_last_time fields describe the newest glucose row. dose_next and next_taken_* describe
     * the schedule slot chosen by get_routine.
     */
    int day_last_time, month_last_time, year_last_time, hour_last_time, minute_last_time, dose_next, next_taken_hour, next_taken_minute;
    String temp_tip, last_glucose_type, saat_taken, saat_fasting, saat_next, tarih_next;
    /**
     * get_glucose_results sums total_glucose over all rows, and last_90_days sums it again over
     * the window only. average_glucose is the current total divided by sira.
     */
    float temp_result, last_glucose_result, last_hba1c_result, total_glucose, average_glucose;
    int last_hba1c_day, last_hba1c_month, last_hba1c_year;
    /**
     * Swap scratch for the sort loops. Each t_* mirrors one parallel array, so a whole record
     * moves in one swap.
     */
    int t_id, t_d, t_m, t_y, t_hour, t_minute, t_dose;
    float t_result;
    String t_tip;
    /**
     * Parallel arrays indexed by row: position k of every array belongs to the same record. Each
     * of the first three loaders reallocates the arrays it uses. After get_hba1c_results, id,
     * days, months, years and result hold HbA1c rows; after get_insulin_takens, id, days, months,
     * years, hour, minute and dose hold insulin rows.
     */
    int[] id, days, months, years, hour, minute, dose;
    float[] result;
    String[] tip;

    TextView tv_last_glucose_result, tv_last_glucose_time, tv_last_taken_dose, tv_last_taken_time, tv_glucose_page, tv_insulin_page, tv_hba1c_page;
    TextView tv_type, tv_next_insulin_dose, tv_next_insulin_time, tv_last_hba1c_result, tv_last_hba1c_time, tv_meaning, tv_average_glucose;

    /**
     * Records which button was tapped, so that the interstitial's dismissal callback knows which
     * screen to open. All four click handlers set it before calling show().
     */
    String ad_direction;
    /**
     * Non-null only between a successful load and the moment the ad is dismissed or fails to show.
     * The click handlers use this null test to choose between showing the ad and navigating
     * directly.
     */
    private InterstitialAd interstitialAd;
    Button btn_settings;
    /**
     * A value of 1 selects mg/dL and 2 selects mmol/L. The default 0 from bilgileriAl matches
     * neither branch, so the unit-dependent texts are left as the layout set them.
     */
    int unit_selected;
    /**
     * When true, neither the banner nor the interstitial is requested. interstitialAd then stays
     * null, and every button navigates directly.
     */
    boolean no_ads_mode;
    LinearLayout banner;
    /**
     * Parallel arrays of schedule rows, filled and sorted by get_routine.
     */
    int[] regular_id, regular_hour, regular_minute, regular_dose, regular_day, regular_month, regular_year;
    int temp_regular_id, temp_regular_hour, temp_regular_minute, temp_regular_dose, temp_regular_day, temp_regular_month, temp_regular_year;
    int t_regular_id, t_regular_hour, t_regular_minute, t_regular_dose, t_regular_day, t_regular_month, t_regular_year;
    /**
     * tomorrow starts false and changes only in get_routine's scan. ilk_kontrol and son_kontrol
     * are the per-row lower- and upper-bound tests in last_90_days.
     */
    boolean tomorrow = false, ilk_kontrol, son_kontrol;
    /**
     * df prints whole numbers with grouping separators; it is used for mg/dL values, doses and the
     * mg/dL eAG. df1 prints one decimal and is used for mmol/L values and HbA1c percentages. Both
     * take their separator symbols from the default locale.
     */
    DecimalFormat df = new DecimalFormat("###,###,###,##0");
    DecimalFormat df1 = new DecimalFormat("###,###,###,##0.0");
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.overview));
        toolbar.setTitleTextAppearance(this, R.style.family);
        setSupportActionBar(toolbar); //Toolbar 'ı araç çubuğu olarak belirtiyoruz.

        // Preferences must be read first: no_ads_mode decides on the next line whether ads load,
        // and unit_selected is used by every glucose and eAG section below.
        bilgileriAl();
        if (no_ads_mode == false) {
            banner = findViewById(R.id.banner);
            // The banner and the interstitial are requested together. Loading is asynchronous, so
            // interstitialAd usually stays null until its load callback fires, and a quick tap
            // navigates without an ad.
            load_banner();
            loadAd();
        }

        databaseHelper = new DatabaseHelper(this);

        tv_last_glucose_result = findViewById(R.id.tv_last_glucose_result);
        tv_last_glucose_time = findViewById(R.id.tv_last_glucose_time);
        tv_last_taken_dose = findViewById(R.id.tv_last_taken_dose);
        tv_last_taken_time = findViewById(R.id.tv_last_taken_time);
        tv_next_insulin_dose = findViewById(R.id.tv_next_insulin_dose);
        tv_next_insulin_time = findViewById(R.id.tv_next_insulin_time);
        tv_last_hba1c_result = findViewById(R.id.tv_last_hba1c_result);
        tv_last_hba1c_time = findViewById(R.id.tv_last_hba1c_time);
        tv_meaning = findViewById(R.id.tv_meaning);

        tv_glucose_page = findViewById(R.id.tv_glucose_page);
        tv_insulin_page = findViewById(R.id.tv_insulin_page);
        tv_hba1c_page = findViewById(R.id.tv_hba1c_page);
        tv_type = findViewById(R.id.tv_type);
        tv_average_glucose = findViewById(R.id.tv_average_glucose);

        btn_settings = findViewById(R.id.btn_settings);

        current = Calendar.getInstance();
        current_year = current.get(Calendar.YEAR);
        current_month = current.get(Calendar.MONTH);
        current_day = current.get(Calendar.DAY_OF_MONTH);
        current_hour = current.get(Calendar.HOUR_OF_DAY);
        current_minute = current.get(Calendar.MINUTE);

        // The calendar is reset to today's date before stepping back. Calendar.add rolls across
        // month and year boundaries; for example, 90 days before 15 March 2024 gives 16 December
        // 2023.
        ilk_tarih = Calendar.getInstance();
        ilk_tarih.set(current_year, current_month, current_day);
        ilk_tarih.add(Calendar.DAY_OF_MONTH, -90);
        ilk_year = ilk_tarih.get(Calendar.YEAR);
        ilk_month = ilk_tarih.get(Calendar.MONTH);
        ilk_day = ilk_tarih.get(Calendar.DAY_OF_MONTH);

        //////////////////////////////////////////////// GLUCOSE  GLUCOSE  GLUCOSE  GLUCOSE  GLUCOSE  GLUCOSE  GLUCOSE ///////////////////////////////////////////////////////////////
        get_glucose_results();

        // sira now holds the glucose row count from get_glucose_results. Zero means there are no
        // readings at all.
        if (sira == 0) {
            tv_type.setText(getString(R.string.last_result));
            tv_last_glucose_result.setText(getString(R.string.no_data));
            tv_last_glucose_time.setText("-");
            tv_average_glucose.setText(getString(R.string.no_data));
        } else {
            // The all-time mean, which the 90-day section below replaces. sira is nonzero in this
            // branch, so the division is never by zero.
            average_glucose = total_glucose / sira;

            // Compares against the stored English type strings and swaps in the localised label.
            // Any other stored value leaves lgt unassigned by this block.
            if (last_glucose_type.equals("Fasting")) {
                lgt = getString(R.string.fasting);
            } else if (last_glucose_type.equals("Post Meal")) {
                lgt = getString(R.string.post_meal);
            }
            tv_type.setText(lgt);

            // Stored months are one-based (1 = January), unlike Calendar.MONTH. A value outside 1
            // to 12 leaves eng_month_fasting unassigned.
            if (month_last_time == 1) {
                eng_month_fasting = getString(R.string.jan);
            } else if (month_last_time == 2) {
                eng_month_fasting = getString(R.string.feb);
            } else if (month_last_time == 3) {
                eng_month_fasting = getString(R.string.mar);
            } else if (month_last_time == 4) {
                eng_month_fasting = getString(R.string.apr);
            } else if (month_last_time == 5) {
                eng_month_fasting = getString(R.string.may);
            } else if (month_last_time == 6) {
                eng_month_fasting = getString(R.string.jun);
            } else if (month_last_time == 7) {
                eng_month_fasting = getString(R.string.jul);
            } else if (month_last_time == 8) {
                eng_month_fasting = getString(R.string.aug);
            } else if (month_last_time == 9) {
                eng_month_fasting = getString(R.string.sep);
            } else if (month_last_time == 10) {
                eng_month_fasting = getString(R.string.oct);
            } else if (month_last_time == 11) {
                eng_month_fasting = getString(R.string.nov);
            } else if (month_last_time == 12) {
                eng_month_fasting = getString(R.string.dec);
            }

            // Pads the hour and the minute separately to get HH:mm. For example, 7 and 5 give
            // 07:05, 14 and 5 give 14:05, and 7 and 30 give 07:30.
            if (hour_last_time <= 9 && minute_last_time <= 9) {
                saat_fasting = "0" + hour_last_time + ":" + "0" + minute_last_time;
            } else if (hour_last_time <= 9) {
                saat_fasting = "0" + hour_last_time + ":" + minute_last_time;
            } else if (minute_last_time <= 9) {
                saat_fasting = hour_last_time + ":" + "0" + minute_last_time;
            } else {
                saat_fasting = hour_last_time + ":" + minute_last_time;
            }

            // The stored value is formatted as it is, with no conversion between units. mg/dL is
            // shown as a whole number and mmol/L with one decimal, so 5.46 shows as 5.5 mmol/L.
            if (unit_selected == 1) {
                tv_last_glucose_result.setText(df.format(last_glucose_result) + " mg/dL");
                tv_last_glucose_time.setText(day_last_time + " " + eng_month_fasting + " " + year_last_time + " - " + saat_fasting);
                tv_average_glucose.setText(df.format(average_glucose) + " mg/dL");
            } else if (unit_selected == 2) {
                tv_last_glucose_result.setText(df1.format(last_glucose_result) + " mmol/L");
                tv_last_glucose_time.setText(day_last_time + " " + eng_month_fasting + " " + year_last_time + " - " + saat_fasting);
                tv_average_glucose.setText(df1.format(average_glucose) + " mmol/L");
            }
        }
        //////////////////////////////////////////////// GLUCOSE  GLUCOSE  GLUCOSE  GLUCOSE  GLUCOSE  GLUCOSE  GLUCOSE ///////////////////////////////////////////////////////////////////////////////////

        //////////////////////////////////////////////// HBA1C  HBA1C  HBA1C  HBA1C  HBA1C  HBA1C  HBA1C ///////////////////////////////////////////////////////////////////////////////////
        get_hba1c_results();

        // sira now counts HbA1c rows; get_hba1c_results has overwritten the glucose count.
        if (sira == 0) {
            tv_last_hba1c_result.setText(getString(R.string.no_data));
            tv_last_hba1c_time.setText("-");
            // With no HbA1c result there is no estimated average to show either.
            tv_meaning.setText(getString(R.string.no_data));
        } else {
            // Uses the same one-based month mapping as the glucose section.
            if (last_hba1c_month == 1) {
                eng_month_hba1c = getString(R.string.jan);
            } else if (last_hba1c_month == 2) {
                eng_month_hba1c = getString(R.string.feb);
            } else if (last_hba1c_month == 3) {
                eng_month_hba1c = getString(R.string.mar);
            } else if (last_hba1c_month == 4) {
                eng_month_hba1c = getString(R.string.apr);
            } else if (last_hba1c_month == 5) {
                eng_month_hba1c = getString(R.string.may);
            } else if (last_hba1c_month == 6) {
                eng_month_hba1c = getString(R.string.jun);
            } else if (last_hba1c_month == 7) {
                eng_month_hba1c = getString(R.string.jul);
            } else if (last_hba1c_month == 8) {
                eng_month_hba1c = getString(R.string.aug);
            } else if (last_hba1c_month == 9) {
                eng_month_hba1c = getString(R.string.sep);
            } else if (last_hba1c_month == 10) {
                eng_month_hba1c = getString(R.string.oct);
            } else if (last_hba1c_month == 11) {
                eng_month_hba1c = getString(R.string.nov);
            } else if (last_hba1c_month == 12) {
                eng_month_hba1c = getString(R.string.dec);
            }

            // HbA1c is a percentage and is shown with one decimal whatever unit_selected is. The
            // date has no time part, because these rows carry none.
            tv_last_hba1c_result.setText(df1.format(last_hba1c_result) + " %");
            tv_last_hba1c_time.setText(last_hba1c_day + " " + eng_month_hba1c + " " + last_hba1c_year);

            // Estimated average glucose comes from the linear formula 28.7 × HbA1c − 46.7 in
            // mg/dL. For example, 7.0 % gives 200.9 − 46.7 = 154.2, shown as 154 mg/dL.
            if (unit_selected == 1) {
                eag1 = (28.7f * last_hba1c_result) - 46.7f;
                tv_meaning.setText(df.format(eag1) + " mg/dL");
            } else if (unit_selected == 2) {
                eag1 = (28.7f * last_hba1c_result) - 46.7f;
                // Dividing by 18.02 converts mg/dL to mmol/L: 154.2 / 18.02 ≈ 8.56, shown as 8.6
                // mmol/L.
                eag2 = eag1 / 18.02f;
                tv_meaning.setText(df1.format(eag2) + " mmol/L");
            }
        }
        //////////////////////////////////////////////// HBA1C  HBA1C  HBA1C  HBA1C  HBA1C  HBA1C ///////////////////////////////////////////////////////////////////////////////////

        //////////////////////////////////////////////// INSULIN TAKENS  INSULIN  TAKENS  INSULIN  TAKENS ////////////////////////////////////////////////////////////////////
        get_insulin_takens();

        // sira now counts insulin rows from get_insulin_takens.
        if (sira == 0) {
            tv_last_taken_dose.setText(getString(R.string.no_data));
            tv_last_taken_time.setText("-");
        } else {
            // Uses the same one-based month mapping as the glucose section, here for the newest
            // injection.
            if (last_taken_month == 1) {
                eng_month_last_taken = getString(R.string.jan);
            } else if (last_taken_month == 2) {
                eng_month_last_taken = getString(R.string.feb);
            } else if (last_taken_month == 3) {
                eng_month_last_taken = getString(R.string.mar);
            } else if (last_taken_month == 4) {
                eng_month_last_taken = getString(R.string.apr);
            } else if (last_taken_month == 5) {
                eng_month_last_taken = getString(R.string.may);
            } else if (last_taken_month == 6) {
                eng_month_last_taken = getString(R.string.jun);
            } else if (last_taken_month == 7) {
                eng_month_last_taken = getString(R.string.jul);
            } else if (last_taken_month == 8) {
                eng_month_last_taken = getString(R.string.aug);
            } else if (last_taken_month == 9) {
                eng_month_last_taken = getString(R.string.sep);
            } else if (last_taken_month == 10) {
                eng_month_last_taken = getString(R.string.oct);
            } else if (last_taken_month == 11) {
                eng_month_last_taken = getString(R.string.nov);
            } else if (last_taken_month == 12) {
                eng_month_last_taken = getString(R.string.dec);
            }

            // Uses the same HH:mm zero-padding as for the glucose time, for example 9 and 0 give
            // 09:00.
            if (last_taken_hour <= 9 && last_taken_minute <= 9) {
                saat_taken = "0" + last_taken_hour + ":" + "0" + last_taken_minute;
            } else if (last_taken_hour <= 9) {
                saat_taken = "0" + last_taken_hour + ":" + last_taken_minute;
            } else if (last_taken_minute <= 9) {
                saat_taken = last_taken_hour + ":" + "0" + last_taken_minute;
            } else {
                saat_taken = last_taken_hour + ":" + last_taken_minute;
            }

            // The dose is an integer number of units, so df prints it without decimals.
            tv_last_taken_dose.setText(df.format(dose_taken) + " " + getString(R.string.unit));
            tv_last_taken_time.setText(last_taken_day + " " + eng_month_last_taken + " " + last_taken_year + " - " + saat_taken);
        }
        //////////////////////////////////////////////// INSULIN TAKENS  INSULIN  TAKENS  INSULIN  TAKENS ////////////////////////////////////////////////////////////////////////

        ///////////////////////Average glucose of the last 90 days//////////////////////////////////
        last_90_days(ilk_day, ilk_month, ilk_year, current_day, current_month, current_year);
        // sira and total_glucose now come from last_90_days, so this replaces the all-time
        // average shown earlier.
        if (sira > 0) {
            // For example, three readings of 100, 120 and 140 mg/dL inside the window give 360 / 3
            // = 120.
            average_glucose = total_glucose / sira;

            if (unit_selected == 1) {
                tv_average_glucose.setText(df.format(average_glucose) + " mg/dL");
            } else if (unit_selected == 2) {
                tv_average_glucose.setText(df1.format(average_glucose) + " mmol/L");
            }
        } else {
            // Readings can exist yet all be older than the window; in that case this branch shows
            // no data.
            tv_average_glucose.setText(getString(R.string.no_data));
        }
        ///////////////////////Average glucose of the last 90 days//////////////////////////////////

        //////////////////////////////////////////////// ROUTINE  ROUTINE  ROUTINE  ROUTINE  ROUTINE  ROUTINE  ROUTINE ////////////////////////////////////////////////////////////////////////
        get_routine();

        // sira now counts schedule rows. tarih_next and next_taken_* are set only when at least
        // one row exists.
        if (sira == 0) {
            tv_next_insulin_dose.setText(getString(R.string.no_data));
            tv_next_insulin_time.setText("-");
        } else {
            // dose_next comes from the slot get_routine chose: either the next slot later today or
            // the earliest slot, for tomorrow.
            tv_next_insulin_dose.setText(df.format(dose_next) + " " + getString(R.string.unit));

            if (next_taken_hour <= 9 && next_taken_minute <= 9) {
                saat_next = "0" + next_taken_hour + ":" + "0" + next_taken_minute;
            } else if (next_taken_hour <= 9) {
                saat_next = "0" + next_taken_hour + ":" + next_taken_minute;
            } else if (next_taken_minute <= 9) {
                saat_next = next_taken_hour + ":" + "0" + next_taken_minute;
            } else {
                saat_next = next_taken_hour + ":" + next_taken_minute;
            }

            // tarih_next is the localised "today" or "tomorrow" label, not a calendar date.
            tv_next_insulin_time.setText(tarih_next + " - " + saat_next);
        }
        //////////////////////////////////////////////// ROUTINE  ROUTINE  ROUTINE  ROUTINE  ROUTINE  ROUTINE  ROUTINE ////////////////////////////////////////////////////////////////////////


        tv_glucose_page.setOnClickListener(view -> {
            // Set before show() because navigation after an ad happens later, in
            // onAdDismissedFullScreenContent, which reads this value.
            ad_direction = "glucose_page";
            if (interstitialAd != null) {
                interstitialAd.show(HomePage.this);
            } else {
                // Without a loaded ad, this navigates at once. finish() closes this instance, so
                // Back from the target screen does not return to it.
                Intent intent = new Intent(getApplicationContext(), GlucosePage.class);
                startActivity(intent);
                finish();
            }
        });

        tv_insulin_page.setOnClickListener(view -> {
            // Same flow as the glucose button; the dismissal callback maps this value to
            // InsulinPage.
            ad_direction = "insulin_page";
            if (interstitialAd != null) {
                interstitialAd.show(HomePage.this);
            } else {
                Intent intent = new Intent(getApplicationContext(), InsulinPage.class);
                startActivity(intent);
                finish();
            }
        });

        tv_hba1c_page.setOnClickListener(view -> {
            // Same flow as the glucose button; the dismissal callback maps this value to Hba1c.
            ad_direction = "hba1c_page";
            if (interstitialAd != null) {
                interstitialAd.show(HomePage.this);
            } else {
                Intent intent = new Intent(getApplicationContext(), Hba1c.class);
                startActivity(intent);
                finish();
            }
        });

        btn_settings.setOnClickListener(view -> {
            // Same flow as the glucose button; the dismissal callback maps this value to Ayarlar.
            ad_direction = "settings_page";
            if (interstitialAd != null) {
                interstitialAd.show(HomePage.this);
            } else {
                Intent intent = new Intent(getApplicationContext(), Ayarlar.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Reads every glucose row in two passes. The first pass only counts rows so the arrays can be
     * sized; the second fills them and sums total_glucose. The method then sorts newest first and
     * copies element 0 into the last_* fields, or zeroes them and empties last_glucose_type when
     * there are no rows. Column indices read: 0 id, 1 day, 2 month, 3 year, 4 hour, 5 minute, 6
     * type, 7 value.
     */
    public void get_glucose_results() {
        sira = 0;
        Cursor cursor = databaseHelper.get_seker();
        //First of all we learn how many data we have
        while (cursor.moveToNext()) {
            sira++;
        }
        cursor.close();
        id = new int[sira];
        days = new int[sira];
        months = new int[sira];
        years = new int[sira];
        hour = new int[sira];
        minute = new int[sira];
        result = new float[sira];
        tip = new String[sira];
        //Nullify the array
        for (int i = 0; i < sira; i++) {
            id[i] = 0;
            days[i] = 0;
            months[i] = 0;
            years[i] = 0;
            hour[i] = 0;
            minute[i] = 0;
            result[i] = 0;
            // New int and float arrays already start at 0, so the loop's only effect is to give
            // tip empty strings instead of null.
            tip[i] = "";
        }
        //Get the information and then put array
        sira = 0;
        // sira is reused as the write index: it is incremented first, so each row lands at sira -
        // 1.
        total_glucose = 0;
        Cursor cursor2 = databaseHelper.get_seker();
        while (cursor2.moveToNext()) {
            temp_id = cursor2.getInt(0);
            temp_tip = cursor2.getString(6);
            temp_d = cursor2.getInt(1);
            temp_m = cursor2.getInt(2);
            temp_y = cursor2.getInt(3);
            temp_hour = cursor2.getInt(4);
            temp_minute = cursor2.getInt(5);
            temp_result = cursor2.getFloat(7);

            sira++;
            id[sira - 1] = temp_id;
            days[sira - 1] = temp_d;
            months[sira - 1] = temp_m;
            years[sira - 1] = temp_y;
            hour[sira - 1] = temp_hour;
            minute[sira - 1] = temp_minute;
            result[sira - 1] = temp_result;
            tip[sira - 1] = temp_tip;
            // Sums over all rows; onCreate uses this total for the all-time mean.
            total_glucose += temp_result;
        }
        cursor2.close();

        if (sira == 0) {
            last_glucose_result = 0;
            day_last_time = 0;
            month_last_time = 0;
            year_last_time = 0;
            hour_last_time = 0;
            minute_last_time = 0;
            last_glucose_type = "";
        } else {
            //// START SORT (NEWEST FIRST) ////
            for (int i = 0; i < sira; i++) {
                // The record at i is swapped with the one at j whenever i is later, for every pair
                // (i, j) over the full range. Running i upward with j over all indices leaves the
                // arrays in descending order, with the newest at 0. This costs n × n comparisons;
                // for example, 1,000 rows give 1,000,000.
                for (int j = 0; j < sira; j++) {
                    // The else-if chain is a lexicographic later-than test on year, month, day,
                    // hour, minute and then id. Readings with identical timestamps therefore put
                    // the higher id first.
                    if (years[i] > years[j]) {
                        // All eight arrays are swapped together so that each index keeps pointing
                        // at one complete record.
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_hour = hour[i];
                        t_minute = minute[i];
                        t_result = result[i];
                        t_tip = tip[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        hour[i] = hour[j];
                        minute[i] = minute[j];
                        result[i] = result[j];
                        tip[i] = tip[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        hour[j] = t_hour;
                        minute[j] = t_minute;
                        result[j] = t_result;
                        tip[j] = t_tip;
                    } else if (years[i] == years[j] && months[i] > months[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_hour = hour[i];
                        t_minute = minute[i];
                        t_result = result[i];
                        t_tip = tip[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        hour[i] = hour[j];
                        minute[i] = minute[j];
                        result[i] = result[j];
                        tip[i] = tip[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        hour[j] = t_hour;
                        minute[j] = t_minute;
                        result[j] = t_result;
                        tip[j] = t_tip;
                    } else if (years[i] == years[j] && months[i] == months[j] && days[i] > days[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_hour = hour[i];
                        t_minute = minute[i];
                        t_result = result[i];
                        t_tip = tip[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        hour[i] = hour[j];
                        minute[i] = minute[j];
                        result[i] = result[j];
                        tip[i] = tip[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        hour[j] = t_hour;
                        minute[j] = t_minute;
                        result[j] = t_result;
                        tip[j] = t_tip;
                    } else if (years[i] == years[j] && months[i] == months[j] && days[i] == days[j] && hour[i] > hour[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_hour = hour[i];
                        t_minute = minute[i];
                        t_result = result[i];
                        t_tip = tip[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        hour[i] = hour[j];
                        minute[i] = minute[j];
                        result[i] = result[j];
                        tip[i] = tip[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        hour[j] = t_hour;
                        minute[j] = t_minute;
                        result[j] = t_result;
                        tip[j] = t_tip;
                    } else if (years[i] == years[j] && months[i] == months[j] && days[i] == days[j] && hour[i] == hour[j] && minute[i] > minute[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_hour = hour[i];
                        t_minute = minute[i];
                        t_result = result[i];
                        t_tip = tip[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        hour[i] = hour[j];
                        minute[i] = minute[j];
                        result[i] = result[j];
                        tip[i] = tip[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        hour[j] = t_hour;
                        minute[j] = t_minute;
                        result[j] = t_result;
                        tip[j] = t_tip;
                    } else if (years[i] == years[j] && months[i] == months[j] && days[i] == days[j] && hour[i] == hour[j] && minute[i] == minute[j] && id[i] > id[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_hour = hour[i];
                        t_minute = minute[i];
                        t_result = result[i];
                        t_tip = tip[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        hour[i] = hour[j];
                        minute[i] = minute[j];
                        result[i] = result[j];
                        tip[i] = tip[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        hour[j] = t_hour;
                        minute[j] = t_minute;
                        result[j] = t_result;
                        tip[j] = t_tip;
                    }
                }
            }
            //// END SORT ////

            last_glucose_result = result[0];
            // After the sort, index 0 is the newest reading.
            day_last_time = days[0];
            month_last_time = months[0];
            year_last_time = years[0];
            hour_last_time = hour[0];
            minute_last_time = minute[0];
            last_glucose_type = tip[0];
        }
    }

    ///////////////////////////////// HBA1C HBA1C HBA1C HBA1C HBA1C HBA1C HBA1C /////////////////////////////////////////////////////////////////
    public void get_hba1c_results() {
        // Uses the same two-pass load as the glucose loader, for HbA1c rows read as 0 id, 1 day, 2
        // month, 3 year, 4 value. It reallocates only id, days, months, years and result,
        // overwriting the glucose data held there. hour, minute and tip keep their glucose
        // contents but are not read here, and no total is kept.
        sira = 0;
        Cursor cursor = databaseHelper.get_hba1c();
        //First of all we learn how many data we have
        while (cursor.moveToNext()) {
            sira++;
        }
        cursor.close();
        id = new int[sira];
        days = new int[sira];
        months = new int[sira];
        years = new int[sira];
        result = new float[sira];
        //Nullify the array
        for (int i = 0; i < sira; i++) {
            id[i] = 0;
            days[i] = 0;
            months[i] = 0;
            years[i] = 0;
            result[i] = 0;
        }
        //Get the information and then put array
        sira = 0;
        Cursor cursor2 = databaseHelper.get_hba1c();
        while (cursor2.moveToNext()) {
            temp_id = cursor2.getInt(0);
            temp_d = cursor2.getInt(1);
            temp_m = cursor2.getInt(2);
            temp_y = cursor2.getInt(3);
            temp_result = cursor2.getFloat(4);

            sira++;
            id[sira - 1] = temp_id;
            days[sira - 1] = temp_d;
            months[sira - 1] = temp_m;
            years[sira - 1] = temp_y;
            result[sira - 1] = temp_result;
        }
        cursor2.close();

        if (sira == 0) {
            last_hba1c_result = 0;
            last_hba1c_day = 0;
            last_hba1c_month = 0;
            last_hba1c_year = 0;
        } else {
            // Sorts descending by year, month, day and then id, because these rows carry no time
            // of day. Two results on the same date put the higher id first.
            for (int i = 0; i < sira; i++) {
                for (int j = 0; j < sira; j++) {
                    if (years[i] > years[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_result = result[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        result[i] = result[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        result[j] = t_result;
                    } else if (years[i] == years[j] && months[i] > months[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_result = result[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        result[i] = result[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        result[j] = t_result;
                    } else if (years[i] == years[j] && months[i] == months[j] && days[i] > days[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_result = result[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        result[i] = result[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        result[j] = t_result;
                    } else if (years[i] == years[j] && months[i] == months[j] && days[i] == days[j] && id[i] > id[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_result = result[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        result[i] = result[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        result[j] = t_result;
                    }
                }
            }
            //// END SORT ////
            last_hba1c_result = result[0];
            // The newest HbA1c date. All fields are 0 when there are no rows, and onCreate then
            // shows no data instead.
            last_hba1c_day = days[0];
            last_hba1c_month = months[0];
            last_hba1c_year = years[0];
        }
    }

    ///////////////////////////////// INSULIN TAKENS  INSULIN TAKENS  INSULIN TAKENS  INSULIN TAKENS  INSULIN TAKENS /////////////////////////////////////////////////////////////////
    public void get_insulin_takens() {
        // Loads insulin rows as 0 id, 1 day, 2 month, 3 year, 4 hour, 5 minute, 6 dose, with the
        // same two passes as the other loaders. It reallocates id, days, months, years, hour,
        // minute and dose, and leaves result and tip untouched. With no rows, dose_taken and the
        // last_taken_* fields become 0.
        sira = 0;
        Cursor cursor = databaseHelper.get_insulin();
        //First of all we learn how many data we have
        while (cursor.moveToNext()) {
            sira++;
        }
        cursor.close();
        id = new int[sira];
        days = new int[sira];
        months = new int[sira];
        years = new int[sira];
        hour = new int[sira];
        minute = new int[sira];
        dose = new int[sira];
        //Nullify the array
        for (int i = 0; i < sira; i++) {
            id[i] = 0;
            days[i] = 0;
            months[i] = 0;
            years[i] = 0;
            hour[i] = 0;
            minute[i] = 0;
            dose[i] = 0;
        }
        //Get the information and then put array
        sira = 0;
        Cursor cursor2 = databaseHelper.get_insulin();
        while (cursor2.moveToNext()) {
            temp_id = cursor2.getInt(0);
            temp_d = cursor2.getInt(1);
            temp_m = cursor2.getInt(2);
            temp_y = cursor2.getInt(3);
            temp_hour = cursor2.getInt(4);
            temp_minute = cursor2.getInt(5);
            temp_dose = cursor2.getInt(6);

            sira++;
            id[sira - 1] = temp_id;
            days[sira - 1] = temp_d;
            months[sira - 1] = temp_m;
            years[sira - 1] = temp_y;
            hour[sira - 1] = temp_hour;
            minute[sira - 1] = temp_minute;
            dose[sira - 1] = temp_dose;
        }
        cursor2.close();

        if (sira == 0) {
            dose_taken = 0;
            last_taken_day = 0;
            last_taken_month = 0;
            last_taken_year = 0;
            last_taken_hour = 0;
            last_taken_minute = 0;
        } else {
            // Uses the same descending full-range swap sort as for glucose, keyed on year, month,
            // day, hour, minute and then id.
            for (int i = 0; i < sira; i++) {
                for (int j = 0; j < sira; j++) {
                    if (years[i] > years[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_hour = hour[i];
                        t_minute = minute[i];
                        t_dose = dose[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        hour[i] = hour[j];
                        minute[i] = minute[j];
                        dose[i] = dose[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        hour[j] = t_hour;
                        minute[j] = t_minute;
                        dose[j] = t_dose;
                    } else if (years[i] == years[j] && months[i] > months[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_hour = hour[i];
                        t_minute = minute[i];
                        t_dose = dose[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        hour[i] = hour[j];
                        minute[i] = minute[j];
                        dose[i] = dose[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        hour[j] = t_hour;
                        minute[j] = t_minute;
                        dose[j] = t_dose;
                    } else if (years[i] == years[j] && months[i] == months[j] && days[i] > days[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_hour = hour[i];
                        t_minute = minute[i];
                        t_dose = dose[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        hour[i] = hour[j];
                        minute[i] = minute[j];
                        dose[i] = dose[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        hour[j] = t_hour;
                        minute[j] = t_minute;
                        dose[j] = t_dose;
                    } else if (years[i] == years[j] && months[i] == months[j] && days[i] == days[j] && hour[i] > hour[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_hour = hour[i];
                        t_minute = minute[i];
                        t_dose = dose[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        hour[i] = hour[j];
                        minute[i] = minute[j];
                        dose[i] = dose[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        hour[j] = t_hour;
                        minute[j] = t_minute;
                        dose[j] = t_dose;
                    } else if (years[i] == years[j] && months[i] == months[j] && days[i] == days[j] && hour[i] == hour[j] && minute[i] > minute[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_hour = hour[i];
                        t_minute = minute[i];
                        t_dose = dose[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        hour[i] = hour[j];
                        minute[i] = minute[j];
                        dose[i] = dose[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        hour[j] = t_hour;
                        minute[j] = t_minute;
                        dose[j] = t_dose;
                    } else if (years[i] == years[j] && months[i] == months[j] && days[i] == days[j] && hour[i] == hour[j] && minute[i] == minute[j] && id[i] > id[j]) {
                        t_id = id[i];
                        t_d = days[i];
                        t_m = months[i];
                        t_y = years[i];
                        t_hour = hour[i];
                        t_minute = minute[i];
                        t_dose = dose[i];

                        id[i] = id[j];
                        days[i] = days[j];
                        months[i] = months[j];
                        years[i] = years[j];
                        hour[i] = hour[j];
                        minute[i] = minute[j];
                        dose[i] = dose[j];

                        id[j] = t_id;
                        days[j] = t_d;
                        months[j] = t_m;
                        years[j] = t_y;
                        hour[j] = t_hour;
                        minute[j] = t_minute;
                        dose[j] = t_dose;
                    }
                }
            }
            //// END SORT ////
            dose_taken = dose[0];
            // Index 0 is the most recent injection.
            last_taken_day = days[0];
            last_taken_month = months[0];
            last_taken_year = years[0];
            last_taken_hour = hour[0];
            last_taken_minute = minute[0];
        }
    }

    ////////////////////////////////////////////////////////// last_90_days last_90_days last_90_days ////////////////////////////////////////////////////////////////
    public void last_90_days(int ilk_gun, int ilk_ay, int ilk_yil, int son_gun, int son_ay, int son_yil) {
        // Counts and sums glucose readings dated within the inclusive range from the ilk date to
        // the son date, by calendar date only. It leaves the count in sira and the sum in
        // total_glucose. Unlike get_glucose_results, it keeps no arrays and runs one query. ilk_ay
        // and son_ay are zero-based Calendar months while rows store one-based months, hence every
        // + 1 below.
        sira = 0;
        ilk_kontrol = false;
        son_kontrol = false;
        total_glucose = 0;
        Cursor cursor = databaseHelper.get_seker();
        while (cursor.moveToNext()) {
            // Both flags are reset for each row, so one row's result cannot carry over into the
            // next.
            ilk_kontrol = false;
            son_kontrol = false;
            temp_d = cursor.getInt(1);
            temp_m = cursor.getInt(2);
            temp_y = cursor.getInt(3);
            temp_result = cursor.getFloat(7);

            //Check that the entry lies between the start and end dates
            if (temp_y > ilk_yil) {//Başlangıç yılından sonraki bir yıldaki tarih için tamam denmelidir.
                ilk_kontrol = true;
            } else if (temp_y == ilk_yil && temp_m > ilk_ay + 1) {//2024 09 01 gibi bir tarih 2024 01 01 den büyük olduğundan bir sonraki kontrolle değil buradan tamam denmelidir.
                ilk_kontrol = true;
            } else if (temp_y == ilk_yil && temp_m == ilk_ay + 1 && temp_d >= ilk_gun) {//2024 01 02 gibi bir tarih 2024 01 01 den büyük veya eşit olduğundan tamam denmelidir.
                ilk_kontrol = true;
            }

            // Mirrors the lower-bound test: an earlier year, an earlier month, or the same month
            // with a day up to son_gun. Take bounds 16 Dec 2023 (ilk_ay 11) and 15 Mar 2024
            // (son_ay 2). A row dated 2023/12/16 passes both tests, 2023/12/15 fails the lower
            // test, and 2024/3/16 fails the upper test.
            if (temp_y < son_yil) {
                son_kontrol = true;
            } else if (temp_y == son_yil && temp_m < son_ay + 1) {
                son_kontrol = true;
            } else if (temp_y == son_yil && temp_m == son_ay + 1 && temp_d <= son_gun) {
                son_kontrol = true;
            }

            // Only rows inside both bounds count. Time of day is ignored, so every reading on
            // either boundary day is included.
            if (ilk_kontrol && son_kontrol) {
                sira++;
                total_glucose += temp_result;
            }
        }
        cursor.close();
    }

    /**
     * Reads the display unit and the ad switch from the MyData preferences. A missing key yields
     * unit 0 and ads enabled.
     */
    public void bilgileriAl() {
        SharedPreferences ortak = getSharedPreferences("MyData", Context.MODE_PRIVATE);
        unit_selected = ortak.getInt("unit_selected", 0); //Olmadığı için 0 szu al
        no_ads_mode = ortak.getBoolean("no_ads_mode", false);
    }

    /**
     * Creates an adaptive banner sized to the screen width and inserts it into the banner
     * container. The size is set before loadAd, as the ads library requires for an AdView created
     * in code.
     */
    private void load_banner() {
        //////////// BANNER /////////////////
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.reklam_kimligi));
        banner.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        //////////// BANNER /////////////////
    }

    /**
     * Converts the display width from pixels to density-independent pixels and asks for an
     * anchored adaptive banner of that width. For example, 1080 px at density 2.75 gives 392.7,
     * which the int cast truncates to 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Requests an interstitial asynchronously; the result arrives only in the callback. A button
     * tapped before then finds interstitialAd null and navigates without an ad.
     */
    public void loadAd() {
        //////////// INTERSTITIAL /////////////////
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd mInterstitialAd) {
                // Storing the ad here is what switches the click handlers from direct navigation
                // to show().
                interstitialAd = mInterstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // An interstitial object is shown only once, so the reference is cleared.
                        // The pending navigation then follows the ad_direction value the tapped
                        // button stored.
                        interstitialAd = null;
                        if (ad_direction.equals("glucose_page")) {
                            Intent intent = new Intent(getApplicationContext(), GlucosePage.class);
                            startActivity(intent);
                            finish();
                        } else if (ad_direction.equals("insulin_page")) {
                            Intent intent = new Intent(getApplicationContext(), InsulinPage.class);
                            startActivity(intent);
                            finish();
                        } else if (ad_direction.equals("hba1c_page")) {
                            Intent intent = new Intent(getApplicationContext(), Hba1c.class);
                            startActivity(intent);
                            finish();
                        } else if (ad_direction.equals("settings_page")) {
                            Intent intent = new Intent(getApplicationContext(), Ayarlar.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // After a failed show, no navigation is started. The cleared reference
                        // makes the next tap navigate directly.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves interstitialAd null, so every button navigates directly;
                // loadAd is not called again from here.
                interstitialAd = null;
            }
        });
        //////////// INTERSTITIAL /////////////////
    }

    ///////////////////////////////// ROUTINE ROUTINE ROUTINE ROUTINE ROUTINE /////////////////////////////////////////////////////////////////
    public void get_routine() {
        // Loads the daily schedule as 0 id, 1 hour, 2 minute, 3 dose, 4 day, 5 month, 6 year, and
        // sorts it by time of day. It then picks the first slot later than now whose stored date
        // is not today. If none qualifies, the earliest slot is taken for tomorrow.
        sira = 0;
        Cursor cursor = databaseHelper.get_routine();
        //First of all we learn the lines of data
        while (cursor.moveToNext()) {
            sira++;
        }
        cursor.close();
        regular_id = new int[sira];
        regular_hour = new int[sira];
        regular_minute = new int[sira];
        regular_dose = new int[sira];
        regular_day = new int[sira];
        regular_month = new int[sira];
        regular_year = new int[sira];
        //Nullify the array
        for (int i = 0; i < sira; i++) {
            regular_id[i] = 0;
            regular_hour[i] = 0;
            regular_minute[i] = 0;
            regular_dose[i] = 0;
            regular_day[i] = 0;
            regular_month[i] = 0;
            regular_year[i] = 0;
        }
        //Get the database information and load them to the array
        sira = 0;
        Cursor cursor2 = databaseHelper.get_routine();
        while (cursor2.moveToNext()) {
            // Here sira is incremented before the column reads, unlike in the other loaders, but
            // the write index sira - 1 is the same.
            sira++;
            temp_regular_id = cursor2.getInt(0);
            temp_regular_hour = cursor2.getInt(1);
            temp_regular_minute = cursor2.getInt(2);
            temp_regular_dose = cursor2.getInt(3);
            temp_regular_day = cursor2.getInt(4);
            temp_regular_month = cursor2.getInt(5);
            temp_regular_year = cursor2.getInt(6);

            regular_id[sira - 1] = temp_regular_id;
            regular_hour[sira - 1] = temp_regular_hour;
            regular_minute[sira - 1] = temp_regular_minute;
            regular_dose[sira - 1] = temp_regular_dose;
            regular_day[sira - 1] = temp_regular_day;
            regular_month[sira - 1] = temp_regular_month;
            regular_year[sira - 1] = temp_regular_year;
        }
        cursor2.close();
        //Order the times from early to late
        for (int i = 0; i < sira; i++) {
            for (int j = 0; j < sira; j++) {
                // With < and the same full-range double loop, the slots end up ascending by hour
                // and then minute. The stored date plays no part, and slots with equal hour and
                // minute are never swapped with each other.
                if (regular_hour[i] < regular_hour[j]) {
                    t_regular_id = regular_id[i];
                    t_regular_hour = regular_hour[i];
                    t_regular_minute = regular_minute[i];
                    t_regular_dose = regular_dose[i];
                    t_regular_day = regular_day[i];
                    t_regular_month = regular_month[i];
                    t_regular_year = regular_year[i];

                    regular_id[i] = regular_id[j];
                    regular_hour[i] = regular_hour[j];
                    regular_minute[i] = regular_minute[j];
                    regular_dose[i] = regular_dose[j];
                    regular_day[i] = regular_day[j];
                    regular_month[i] = regular_month[j];
                    regular_year[i] = regular_year[j];

                    regular_id[j] = t_regular_id;
                    regular_hour[j] = t_regular_hour;
                    regular_minute[j] = t_regular_minute;
                    regular_dose[j] = t_regular_dose;
                    regular_day[j] = t_regular_day;
                    regular_month[j] = t_regular_month;
                    regular_year[j] = t_regular_year;
                } else if (regular_hour[i] == regular_hour[j] && regular_minute[i] < regular_minute[j]) {
                    t_regular_id = regular_id[i];
                    t_regular_hour = regular_hour[i];
                    t_regular_minute = regular_minute[i];
                    t_regular_dose = regular_dose[i];
                    t_regular_day = regular_day[i];
                    t_regular_month = regular_month[i];
                    t_regular_year = regular_year[i];

                    regular_id[i] = regular_id[j];
                    regular_hour[i] = regular_hour[j];
                    regular_minute[i] = regular_minute[j];
                    regular_dose[i] = regular_dose[j];
                    regular_day[i] = regular_day[j];
                    regular_month[i] = regular_month[j];
                    regular_year[i] = regular_year[j];

                    regular_id[j] = t_regular_id;
                    regular_hour[j] = t_regular_hour;
                    regular_minute[j] = t_regular_minute;
                    regular_dose[j] = t_regular_dose;
                    regular_day[j] = t_regular_day;
                    regular_month[j] = t_regular_month;
                    regular_year[j] = t_regular_year;
                }
            }
        }
        //It is determined whether the future clock will be today or not

        int sample = 0;
        // Scans the sorted slots until one is later than now. With slots 08:00, 13:00 and 20:00 at
        // 14:30, the first two set tomorrow and 20:00 is chosen for today. At 21:00 all three set
        // tomorrow, and the fallback below picks 08:00.
        while (sample < sira) {
            // regular_month is one-based, so today's zero-based current_month is raised by 1
            // before the comparison.
            if (regular_year[sample] == current_year && regular_month[sample] == current_month + 1 && regular_day[sample] == current_day) {//An entry dated today is counted from tomorrow
                tomorrow = true;
            } else if (regular_hour[sample] > current_hour) {
                tarih_next = getString(R.string.today);
                next_taken_hour = regular_hour[sample];
                next_taken_minute = regular_minute[sample];
                dose_next = regular_dose[sample];
                tomorrow = false;
                // Setting sample to sira, followed by the sample++ below, ends the loop after the
                // first match.
                sample = sira;
            } else if (regular_hour[sample] == current_hour && regular_minute[sample] > current_minute) {
                tarih_next = getString(R.string.today);
                next_taken_hour = regular_hour[sample];
                next_taken_minute = regular_minute[sample];
                dose_next = regular_dose[sample];
                tomorrow = false;
                sample = sira;
            } else {
                // tomorrow ends true only when no slot matched, because each non-match sets it and
                // a match clears it and exits. With no rows the loop never runs, and tomorrow
                // keeps its initial false, since onCreate calls this once; the index-0 fallback is
                // then not reached.
                tomorrow = true;
            }
            sample++;
        }

        if (tomorrow) {
            tarih_next = getString(R.string.tomorrow);
            // Uses the earliest slot by time of day, whatever its stored date.
            next_taken_hour = regular_hour[0];
            next_taken_minute = regular_minute[0];
            dose_next = regular_dose[0];
        }
    }
}
