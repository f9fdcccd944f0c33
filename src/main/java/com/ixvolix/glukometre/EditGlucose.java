/*
 * Lets the user change one stored blood glucose reading and write it back through
 * DatabaseHelper.update_seker. onCreate reads the unit and ad setting from the "MyData"
 * preferences. It then takes the row id, date, time, result, measurement type and note from the
 * launching intent and fills the form. The date picker, time picker and spinner rewrite the shared
 * fields d, m, y, hour, minute and tip, and the pickers refuse a date and time later than now. The
 * save button parses the result and stores every field, and saving, the up arrow and back each
 * open GlucosePage and finish this activity.
 */
package com.ixvolix.glukometre;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.Calendar;

public class EditGlucose extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener{
    TextView tv_saat, tv_result_label;
    EditText et_time, et_sonuc, et_notes;
    Spinner sp_olcum_tipi;
    Button btn_edit;
    DatePickerDialog datePicker;
    TimePickerDialog timePicker;
    LinearLayout banner;
    AdView adView;

    /**
     * saat holds the shown time as HH:mm and tarih the shown date as day, month name and year; tip
     * is the measurement type written to the database, set from the intent and then from the
     * spinner row.
     */
    String eng_month, saat, not, tip, tarih;
    DecimalFormat df, df1;
    /**
     * The reading in whichever unit unit_selected names; it is shown and saved as is, with no
     * conversion between units.
     */
    float sonuc;
    /**
     * d, m, y, hour and minute are the reading's date and time, with m counted 1 to 12. The
     * current_* values are a clock snapshot from onCreate with current_month counted 0 to 11 as
     * Calendar gives it, so comparisons against m add one. id is the database row being edited.
     */
    int d, m, y, hour, minute, id, current_year, current_month, current_day, current_hour, current_minute, unit_selected;

    /**
     * When true, no banner is loaded and banner and adView stay null.
     */
    boolean no_ads_mode;

    DatabaseHelper myDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_glucose);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.edit_glucose));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Has to run before the ad check below, because no_ads_mode is false until the preferences
        // are read.
        bilgileriAl();

        if (!no_ads_mode){
            banner = findViewById(R.id.banner);
            load_banner();
        }

        // The future-time checks in onDateSet and onTimeSet compare against this snapshot, not
        // against the clock at the moment of picking.
        Calendar c = Calendar.getInstance();
        current_year = c.get(Calendar.YEAR);
        current_month = c.get(Calendar.MONTH);
        current_day = c.get(Calendar.DATE);
        current_hour = c.get(Calendar.HOUR_OF_DAY);
        current_minute = c.get(Calendar.MINUTE);

        myDb = new DatabaseHelper(this);

        Intent i = getIntent();
        // Missing int and float extras default to 0, and tip and not come back null; the month is
        // expected as 1 to 12, the same range the date picker produces.
        id = i.getIntExtra("id", 0);
        d = i.getIntExtra("d", 0);
        m = i.getIntExtra("m", 0);
        y = i.getIntExtra("y", 0);
        hour = i.getIntExtra("hour", 0);
        minute = i.getIntExtra("minute", 0);
        sonuc = i.getFloatExtra("sonuc", 0);
        tip = i.getStringExtra("tip");
        not = i.getStringExtra("not");

        bilgileriAl();

        et_time = findViewById(R.id.et_time);
        et_sonuc = findViewById(R.id.et_sonuc);
        et_notes = findViewById(R.id.et_notes);
        tv_saat = findViewById(R.id.tv_saat);
        tv_result_label = findViewById(R.id.tv333);
        sp_olcum_tipi = findViewById(R.id.sp_olcum_tipi);
        btn_edit = findViewById(R.id.btn_edit);

        // Maps m to a localized month name; a value outside 1 to 12, such as 0 from a missing
        // extra, leaves eng_month null, and the date text then contains "null".
        if (m == 1){
            eng_month = getString(R.string.jan);
        }
        else if (m == 2){
            eng_month = getString(R.string.feb);
        }
        else if (m == 3){
            eng_month = getString(R.string.mar);
        }
        else if (m == 4){
            eng_month = getString(R.string.apr);
        }
        else if (m == 5){
            eng_month = getString(R.string.may);
        }
        else if (m == 6){
            eng_month = getString(R.string.jun);
        }
        else if (m == 7){
            eng_month = getString(R.string.jul);
        }
        else if (m == 8){
            eng_month = getString(R.string.aug);
        }
        else if (m == 9){
            eng_month = getString(R.string.sep);
        }
        else if (m == 10){
            eng_month = getString(R.string.oct);
        }
        else if (m == 11){
            eng_month = getString(R.string.nov);
        }
        else if (m == 12){
            eng_month = getString(R.string.dec);
        }

        tarih = d + " " + eng_month + " " + y;
        et_time.setText(tarih);

        // Pads each part below 10 with a zero: hour 7 and minute 5 give "07:05", hour 14 and
        // minute 3 give "14:03".
        if (hour <= 9 && minute <= 9){
            saat = "0" + hour + ":0" + minute;
        }
        else if (hour <= 9){
            saat = "0" + hour + ":" + minute;
        }
        else if (minute <= 9){
            saat = hour + ":0" + minute;
        }
        else{
            saat = hour + ":" + minute;
        }
        tv_saat.setText(saat);

        // Unit 1 shows a whole number with locale grouping, so 123.6 appears as "124"; unit 2
        // prints the float, so 5.5 appears as "5.5". Any other unit, including the preference
        // default 0, leaves the field and its label as the layout set them.
        df          = new DecimalFormat("###,###,###,##0");
        df1          = new DecimalFormat("###,###,###,##0.0");
        if (unit_selected == 1){
            et_sonuc.setText(df.format(sonuc));
            tv_result_label.setText(getString(R.string.result_mgdl));
        }
        else if (unit_selected == 2){
            et_sonuc.setText(String.valueOf(sonuc));
            tv_result_label.setText(getString(R.string.result_mmolL));
        }
        et_notes.setText(not);

        et_time.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
            @Override
            public void onClick(View view) {
                // The dialog opens on today, not on the record's date; it is also passed as the
                // handler for its own buttons, so OK reports the choice through onDateSet.
                datePicker = new DatePickerDialog(EditGlucose.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // Today is refused while the chosen time is later than now, and
                                // the previous date kept
                                if (dayOfMonth == current_day && monthOfYear == current_month && year == current_year
                                        && (hour > current_hour || (hour == current_hour && minute > current_minute))){
                                    Toast.makeText(EditGlucose.this, getString(R.string.time_entered_is_wrong), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                d = dayOfMonth;
                                // DatePicker months are 0-based, so January arrives as 0 and is
                                // stored as 1.
                                m = monthOfYear + 1;
                                y = year;

                                if (m == 1){
                                    eng_month = getString(R.string.jan);
                                }
                                else if (m == 2){
                                    eng_month = getString(R.string.feb);
                                }
                                else if (m == 3){
                                    eng_month = getString(R.string.mar);
                                }
                                else if (m == 4){
                                    eng_month = getString(R.string.apr);
                                }
                                else if (m == 5){
                                    eng_month = getString(R.string.may);
                                }
                                else if (m == 6){
                                    eng_month = getString(R.string.jun);
                                }
                                else if (m == 7){
                                    eng_month = getString(R.string.jul);
                                }
                                else if (m == 8){
                                    eng_month = getString(R.string.aug);
                                }
                                else if (m == 9){
                                    eng_month = getString(R.string.sep);
                                }
                                else if (m == 10){
                                    eng_month = getString(R.string.oct);
                                }
                                else if (m == 11){
                                    eng_month = getString(R.string.nov);
                                }
                                else if (m == 12){
                                    eng_month = getString(R.string.dec);
                                }

                                tarih = d + " " + eng_month + " " + y;
                                et_time.setText(tarih);
                            }
                        }, current_year, current_month, current_day);
                datePicker.setTitle(getString(R.string.result_date));
                // Dates after today cannot be picked, so onDateSet only has to check today itself
                // against the stored time.
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePicker.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ok), datePicker);
                datePicker.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), datePicker);
                datePicker.show();
            }
        });

        tv_saat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on the current time in 24-hour mode, and the chosen time is delivered to
                // this activity's onTimeSet.
                timePicker = new TimePickerDialog(EditGlucose.this, EditGlucose.this, current_hour, current_minute, true);
                timePicker.show();
            }
        });

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(EditGlucose.this,
                R.array.olcum_tipi, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        sp_olcum_tipi.setAdapter(adapter);

        // The stored type picks the starting row: "Fasting" is row 0 and "Post Meal" is row 1, and
        // any other text keeps the adapter's first row. equals is called on tip, so the intent has
        // to carry it.
        if (tip.equals("Fasting")){
            sp_olcum_tipi.setSelection(0);
        }
        else if (tip.equals("Post Meal")){
            sp_olcum_tipi.setSelection(1);
        }

        sp_olcum_tipi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Style the selected spinner text
                ((TextView) adapterView.getChildAt(0)).setTextSize(15);
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);

                // Rows beyond 1 leave tip unchanged, so the saved type depends on the row order of
                // the olcum_tipi array.
                if (i == 0){
                    tip = "Fasting";
                }
                else if (i == 1){
                    tip = "Post Meal";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A comma is read as the decimal point, and a result that is no number is refused
                // like an empty one. The date and time saved are whatever d, m, y, hour and minute
                // hold now, either from the intent or from the pickers.
                if (et_sonuc.length() > 0){
                    try {
                        sonuc = Float.parseFloat(et_sonuc.getText().toString().replace(',', '.'));
                    } catch (NumberFormatException e) {
                        Toast.makeText(EditGlucose.this, getString(R.string.glucose_result_is_missing), Toast.LENGTH_LONG).show();
                        return;
                    }
                    not = et_notes.getText().toString();

                    // On a false return nothing is shown and the form stays open, with the parsed
                    // value kept in sonuc.
                    boolean sonuc_basariyla_eklendi = myDb.update_seker(id, d, m, y, hour, minute, tip, sonuc, not);
                    if (sonuc_basariyla_eklendi){
                        Toast.makeText(EditGlucose.this, getString(R.string.glucose_result_edited), Toast.LENGTH_LONG).show();
                        // A new GlucosePage is started instead of returning to the previous
                        // screen, and this activity is finished so it does not stay behind it.
                        Intent i = new Intent(getApplicationContext(), GlucosePage.class);
                        startActivity(i);
                        finish();
                    }
                }
                else{
                    Toast.makeText(EditGlucose.this, getString(R.string.glucose_result_is_missing), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Loads unit_selected, where 1 means mg/dL and 2 means mmol/L going by the labels set in
     * onCreate, and the no-ads flag; missing keys give 0 and false.
     */
    public void bilgileriAl(){
        SharedPreferences pref = this.getSharedPreferences("MyData", Context.MODE_PRIVATE);

        unit_selected   = pref.getInt("unit_selected", 0);

        no_ads_mode     = pref.getBoolean("no_ads_mode", false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home){
            Intent i = new Intent(getApplicationContext(), GlucosePage.class);
            startActivity(i);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Back acts like the up arrow and does not call super, so leaving always opens a fresh
        // GlucosePage.
        Intent i = new Intent(getApplicationContext(), GlucosePage.class);
        startActivity(i);
        finish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTimeSet(TimePicker view, int hh, int mm) {
        // A future time on today's date is rejected and the previous time kept
        if (!(d == current_day && m == (current_month + 1) && y == current_year)){
            // Any date other than today takes the picked time as it is.
            hour = hh;
            minute = mm;
            if (hh <= 9 && mm <= 9){
                saat = "0" + hour + ":0" + minute;
            }
            else if (hh <= 9){
                saat = "0" + hour + ":" + minute;
            }
            else if (mm <= 9){
                saat = hour + ":0" + minute;
            }
            else{
                saat = hour + ":" + minute;
            }
            tv_saat.setText(saat);
        }
        else{
            // On today's date a later hour is refused, the same hour is accepted only up to the
            // current minute, and an earlier hour always passes. With a snapshot of 14:20, 15:00
            // and 14:25 are refused while 14:20 and 13:59 are accepted, and a refusal leaves hour,
            // minute and the shown time unchanged.
            if (hh > current_hour){
                Toast.makeText(EditGlucose.this, getString(R.string.time_entered_is_wrong), Toast.LENGTH_LONG).show();
            }
            else if (hh == current_hour){
                if (mm > current_minute){
                    Toast.makeText(EditGlucose.this, getString(R.string.time_entered_is_wrong), Toast.LENGTH_LONG).show();
                }
                else{
                    hour = hh;
                    minute = mm;
                    if (hh <= 9 && mm <= 9){
                        saat = "0" + hour + ":0" + minute;
                    }
                    else if (hh <= 9){
                        saat = "0" + hour + ":" + minute;
                    }
                    else if (mm <= 9){
                        saat = hour + ":0" + minute;
                    }
                    else{
                        saat = hour + ":" + minute;
                    }
                    tv_saat.setText(saat);
                }
            }
            else{
                hour = hh;
                minute = mm;
                if (hh <= 9 && mm <= 9){
                    saat = "0" + hour + ":0" + minute;
                }
                else if (hh <= 9){
                    saat = "0" + hour + ":" + minute;
                }
                else if (mm <= 9){
                    saat = hour + ":0" + minute;
                }
                else{
                    saat = hour + ":" + minute;
                }
                tv_saat.setText(saat);
            }
        }
    }

    private void load_banner()
    {
        // The banner is built in code with the ad unit id from resources and added to the banner
        // layout; its size has to be set before loadAd.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.reklam_kimligi));
        banner.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Adaptive banners take the width in dp, so 1080 pixels at density 2.75 gives 392.7,
        // truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
