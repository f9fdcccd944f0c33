/*
 * Lets the user enter a new result with a date that defaults to today. A date picker can change
 * the date but allows no day later than now. Saving parses the typed value, inserts d, m, y and
 * sonuc through DatabaseHelper and returns to the Hba1c list. The up button and the back key lead
 * to that same list. When the stored no-ads flag is false, an adaptive banner sized to the screen
 * width is added to the banner layout.
 */
package com.ixvolix.glukometre;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class Hba1cEkle extends AppCompatActivity {
    float sonuc;
    String tarih;
    DatePickerDialog datePicker;

    EditText et_tarih, et_sonuc;

    Button btn_kaydet;

    /**
     * current_month keeps Calendar's 0-based month for the picker, while m holds the 1-based month
     * that is shown and saved; d, m and y start as today and then follow the picker.
     */
    int current_day, current_month, current_year, current_hour, current_minute, d, m, y;
    String eng_month;
    int hour, minute;

    DatabaseHelper myDb;

    boolean hba1c_is_inserted;

    AdView adView;
    LinearLayout banner;

    /**
     * False unless the preference sets it, so the banner loads by default.
     */
    boolean no_ads_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hba1c_ekle);
        Toolbar plusHba1cToolbar = findViewById(R.id.toolbar);
        plusHba1cToolbar.setTitle(getString(R.string.add_hba1c_result));
        setSupportActionBar(plusHba1cToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Must run before the check below, since it is what sets no_ads_mode.
        bilgileriAl();

        // The banner container is looked up only when ads are shown, so banner stays null
        // otherwise.
        if (!no_ads_mode) {
            banner = findViewById(R.id.banner);
            load_banner();
        }

        myDb = new DatabaseHelper(this);

        et_tarih = findViewById(R.id.et_time);
        et_sonuc = findViewById(R.id.et_sonuc);

        btn_kaydet = findViewById(R.id.btn_kaydet);

        Calendar c = Calendar.getInstance();
        current_year = c.get(Calendar.YEAR);
        current_month = c.get(Calendar.MONTH);
        current_day = c.get(Calendar.DAY_OF_MONTH);
        current_hour = c.get(Calendar.HOUR_OF_DAY);
        current_minute = c.get(Calendar.MINUTE);

        d = current_day;
        // Adding 1 turns Calendar's 0-based month into the stored 1-based value, e.g. 0 becomes 1
        // for the first month.
        m = current_month + 1;
        y = current_year;

        // Calendar yields months 0 to 11, so here m is always 1 to 12 and one branch always
        // matches.
        if (m == 1)
            eng_month = getString(R.string.jan);
        else if (m == 2)
            eng_month = getString(R.string.feb);
        else if (m == 3)
            eng_month = getString(R.string.mar);
        else if (m == 4)
            eng_month = getString(R.string.apr);
        else if (m == 5)
            eng_month = getString(R.string.may);
        else if (m == 6)
            eng_month = getString(R.string.jun);
        else if (m == 7)
            eng_month = getString(R.string.jul);
        else if (m == 8)
            eng_month = getString(R.string.aug);
        else if (m == 9)
            eng_month = getString(R.string.sep);
        else if (m == 10)
            eng_month = getString(R.string.oct);
        else if (m == 11)
            eng_month = getString(R.string.nov);
        else if (m == 12)
            eng_month = getString(R.string.dec);

        // Same day, month, year layout as the rows in the list.
        tarih = d + " " + eng_month + " " + y;

        et_tarih.setText(tarih);

        et_tarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, because current_year, current_month and
                // current_day are not updated after onCreate, even once a date has been chosen.
                datePicker = new DatePickerDialog(Hba1cEkle.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        d = dayOfMonth;
                        // DatePicker months are 0-based as well, so the same +1 shift applies.
                        m = (month + 1);
                        y = year;

                        if (m == 1)
                            eng_month = getString(R.string.jan);
                        else if (m == 2)
                            eng_month = getString(R.string.feb);
                        else if (m == 3)
                            eng_month = getString(R.string.mar);
                        else if (m == 4)
                            eng_month = getString(R.string.apr);
                        else if (m == 5)
                            eng_month = getString(R.string.may);
                        else if (m == 6)
                            eng_month = getString(R.string.jun);
                        else if (m == 7)
                            eng_month = getString(R.string.jul);
                        else if (m == 8)
                            eng_month = getString(R.string.aug);
                        else if (m == 9)
                            eng_month = getString(R.string.sep);
                        else if (m == 10)
                            eng_month = getString(R.string.oct);
                        else if (m == 11)
                            eng_month = getString(R.string.nov);
                        else if (m == 12)
                            eng_month = getString(R.string.dec);

                        tarih = d + " " + eng_month + " " + y;

                        et_tarih.setText(tarih);
                    }
                }, current_year, current_month, current_day);
                datePicker.setTitle(getString(R.string.hba1c_result_date));
                // Dates after the present moment cannot be selected.
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                // Relabels both buttons with the app's strings; passing the dialog itself as the
                // listener keeps its own handling, so the positive button still reaches onDateSet.
                datePicker.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), datePicker);
                datePicker.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), datePicker);
                datePicker.show();
            }
        });

        btn_kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field, or one that is no number, is rejected with a toast and nothing
                // is saved. A comma is read as the decimal point.
                if (et_sonuc.length() == 0) {
                    Toast.makeText(Hba1cEkle.this, getString(R.string.hba1c_result_is_missing), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        sonuc = Float.parseFloat(et_sonuc.getText().toString().replace(',', '.'));
                    } catch (NumberFormatException e) {
                        Toast.makeText(Hba1cEkle.this, getString(R.string.hba1c_result_is_missing), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The saved date is whatever d, m and y hold: today unless the picker changed
                    // them.
                    hba1c_is_inserted = myDb.insert_hba1c(d, m, y, sonuc);
                    Toast.makeText(Hba1cEkle.this, getString(R.string.hba1c_result_saved), Toast.LENGTH_LONG).show();

                    // The list activity is started fresh and this screen is finished, so the list
                    // shows the newly inserted row.
                    Intent intent = new Intent(getApplicationContext(), Hba1c.class);
                    startActivity(intent);

                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow leads to the same list as the back key; other menu items go straight to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), Hba1c.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always starts a new list activity rather than popping to an earlier one, then
        // finishes this screen.
        Intent intent = new Intent(getApplicationContext(), Hba1c.class);
        startActivity(intent);
        finish();
    }

    private void load_banner() {
        adView = new AdView(this);
        // The ad unit id comes from a string resource.
        adView.setAdUnitId(getString(R.string.reklam_kimligi));
        banner.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The size is set on the view before loadAd is called.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units, e.g. 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void bilgileriAl() {
        // Reads the same "MyData" preferences file that the list adapter uses for the unit choice.
        SharedPreferences prefs = getSharedPreferences("MyData", Context.MODE_PRIVATE);

        no_ads_mode = prefs.getBoolean("no_ads_mode", false);
    }
}
