/*
 * Records one blood glucose reading with a date, a time, a measurement type, a value and an
 * optional note, then saves it through DatabaseHelper.insert_seker and returns to GlucosePage.
 * onCreate reads the saved unit and ad settings, fills the date and time fields with the current
 * moment, and wires up the date dialog, the time dialog, the type spinner and the save button. The
 * fields d, m, y, hour, minute and olcum_metodu are shared state: the dialogs and the spinner
 * overwrite them, and the save button reads whatever they hold when it is pressed. The current_*
 * fields are captured once in onCreate and are the upper bound that both dialogs check against.
 */
package com.ixvolix.glukometre;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class SekerGir extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    LinearLayout linear_bilgiler, linear_tarih, linear_saat, linear_olcum_tipi, linear_sonuc, banner;
    
    EditText et_sonuc, et_notes;
    TextView tv_saat;

    Spinner sp_olcum_tipi;

    EditText et_tarih;
    Button btn_kaydet;

    /**
     * Date text shown in et_tarih, built as day, a space, the month name, a space, then the year.
     */
    String tarih;
    int tab;
    String not;
    TextView tv_result_label;
    DecimalFormat df, df1;
    String olcum_metodu;
    /**
     * The value parsed from et_sonuc at save time, in whichever unit is selected.
     */
    float seker_sonucu;
    /**
     * Holds the boolean returned by insert_seker.
     */
    boolean seker_is_inserted;
  
    DatabaseHelper myDb;
    
    /**
     * Snapshot of the moment onCreate ran. current_month is 0-based as Calendar returns it, while
     * m below is 1-based.
     */
    int current_day, current_month, current_year, current_hour, current_minute;
    /**
     * The date and time that will be saved: d is day of month, m is 1 to 12, y is the full year,
     * and hour is 0 to 23.
     */
    int d, m, y, hour, minute;
    /**
     * Month name taken from string resources, chosen by m.
     */
    String eng_month;
    /**
     * Time text in HH:MM form with both parts zero-padded.
     */
    String saat;

    TimePickerDialog timePicker;
    DatePickerDialog datePicker;

    /**
     * 0 when nothing is stored, otherwise the unit written by UnitSelection.
     */
    int unit_selected;
    boolean no_ads_mode;

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seker_gir);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.insert_result));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Must run before the unit label is chosen below, because it loads unit_selected. A stored
        // 0 (nothing saved yet) matches neither branch, so tv_result_label keeps its layout text.
        bilgileriAl();

        if (!no_ads_mode) {
            // banner is looked up here only when ads are shown, because load_banner adds the
            // AdView into it. It is looked up again further down either way.
            banner = findViewById(R.id.banner);
            load_banner();
        }

        // Database access used only by the save button.
        myDb = new DatabaseHelper(this);

        df = new DecimalFormat("###,###,###,##0");
        df1 = new DecimalFormat("###,###,###,##0.0");

        linear_bilgiler = findViewById(R.id.linear_bilgiler);

        btn_kaydet = findViewById(R.id.btn_kaydet);

        linear_tarih = findViewById(R.id.linear_time);
        linear_saat = findViewById(R.id.linear_saat);
        linear_olcum_tipi = findViewById(R.id.linear_olcum_tipi);
        linear_sonuc = findViewById(R.id.linear_sonuc);
        banner = findViewById(R.id.banner);

        et_tarih = findViewById(R.id.et_time);
        tv_saat = findViewById(R.id.tv_saat);
        sp_olcum_tipi = findViewById(R.id.sp_olcum_tipi);
        et_sonuc = findViewById(R.id.et_sonuc);
        tv_result_label = findViewById(R.id.tv333);
        et_notes = findViewById(R.id.et_notes);

        if (unit_selected == 1) { /*mg/dl*/
            tv_result_label.setText(getString(R.string.result_mgdl));
        } else if (unit_selected == 2) { /*mmol/L*/
            tv_result_label.setText(getString(R.string.result_mmolL));
        }

        // A single Calendar read supplies both the date and the time defaults, so they describe
        // the same instant.
        Calendar calendar = Calendar.getInstance();
        current_year = calendar.get(Calendar.YEAR);
        current_month = calendar.get(Calendar.MONTH);
        current_day = calendar.get(Calendar.DAY_OF_MONTH);

        current_hour = calendar.get(Calendar.HOUR_OF_DAY);
        current_minute = calendar.get(Calendar.MINUTE);

        d = current_day;
        // Calendar.MONTH is 0-based, so January (0) becomes m = 1 and picks the jan string below.
        m = current_month + 1;
        y = current_year;

        // Each value of m from 1 to 12 selects its own month string for the displayed date.
        if (m == 1) {
            eng_month = getString(R.string.jan);
        } else if (m == 2) {
            eng_month = getString(R.string.feb);
        } else if (m == 3) {
            eng_month = getString(R.string.mar);
        } else if (m == 4) {
            eng_month = getString(R.string.apr);
        } else if (m == 5) {
            eng_month = getString(R.string.may);
        } else if (m == 6) {
            eng_month = getString(R.string.jun);
        } else if (m == 7) {
            eng_month = getString(R.string.jul);
        } else if (m == 8) {
            eng_month = getString(R.string.aug);
        } else if (m == 9) {
            eng_month = getString(R.string.sep);
        } else if (m == 10) {
            eng_month = getString(R.string.oct);
        } else if (m == 11) {
            eng_month = getString(R.string.nov);
        } else if (m == 12) {
            eng_month = getString(R.string.dec);
        }

        tarih = d + " " + eng_month + " " + y;
        et_tarih.setText(tarih);

        hour = current_hour;
        minute = current_minute;

        // Pads hour and minute to two digits. For example, 7 and 5 give "07:05", 7 and 30 give
        // "07:30", 14 and 5 give "14:05", and 14 and 30 give "14:30".
        if (hour <= 9 && minute <= 9) {
            saat = "0" + hour + ":" + "0" + minute;
        } else if (hour <= 9) {
            saat = "0" + hour + ":" + minute;
        } else if (minute <= 9) {
            saat = hour + ":" + "0" + minute;
        } else {
            saat = hour + ":" + minute;
        }

        tv_saat.setText(saat);

        et_tarih.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog always opens on today's date from the current_* snapshot, not on the
                // date picked last time.
                datePicker = new DatePickerDialog(SekerGir.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker arg0, int year, int month, int date) {

                        // Today is refused while the chosen time is later than now, and the previous date kept
                        if (date == current_day && month == current_month && year == current_year
                                && (hour > current_hour || (hour == current_hour && minute > current_minute))) {
                            Toast.makeText(SekerGir.this, getString(R.string.time_entered_is_wrong), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The picker's month is 0-based like Calendar's, so it gets the same + 1
                        // as in onCreate.
                        d = date;
                        m = month + 1;
                        y = year;

                        if (m == 1) {
                            eng_month = getString(R.string.jan);
                        } else if (m == 2) {
                            eng_month = getString(R.string.feb);
                        } else if (m == 3) {
                            eng_month = getString(R.string.mar);
                        } else if (m == 4) {
                            eng_month = getString(R.string.apr);
                        } else if (m == 5) {
                            eng_month = getString(R.string.may);
                        } else if (m == 6) {
                            eng_month = getString(R.string.jun);
                        } else if (m == 7) {
                            eng_month = getString(R.string.jul);
                        } else if (m == 8) {
                            eng_month = getString(R.string.aug);
                        } else if (m == 9) {
                            eng_month = getString(R.string.sep);
                        } else if (m == 10) {
                            eng_month = getString(R.string.oct);
                        } else if (m == 11) {
                            eng_month = getString(R.string.nov);
                        } else if (m == 12) {
                            eng_month = getString(R.string.dec);
                        }

                        tarih = d + " " + eng_month + " " + y;
                        et_tarih.setText(tarih);

                    }
                    /**
                     * current_year, current_monthof_year, current_day
                     */
                }, current_year, current_month, current_day);
                datePicker.setTitle(getString(R.string.result_date));
                // Blocks future dates, so onTimeSet only has to check the time when the chosen
                // date is today, and onDateSet the chosen time when today is picked.
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                // Both buttons use the dialog itself as listener. DatePickerDialog reports the
                // date to onDateSet only for the positive button.
                datePicker.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), datePicker);
                datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), datePicker);
                datePicker.show();

            }
        });

        tv_saat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens at the current time in 24-hour mode with this activity as the listener.
                // The result arrives in onTimeSet, which checks it against the chosen date.
                timePicker = new TimePickerDialog(SekerGir.this, SekerGir.this, current_hour, current_minute, true);
                timePicker.show();

            }
        });

        // Spinner entries come from the olcum_tipi array resource.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.olcum_tipi, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        sp_olcum_tipi.setAdapter(adapter);

        sp_olcum_tipi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {

                ((TextView) adapterView.getChildAt(0)).setTextSize(15);
                ((TextView) adapterView.getChildAt(0)).setTextColor(0xA6000000);

                // Position 0 stores "Fasting" and position 1 stores "Post Meal". These fixed
                // strings are what reaches the database, whatever text the spinner shows. Any
                // other position keeps the previous value.
                if (position == 0) {
                    olcum_metodu = "Fasting";
                } else if (position == 1) {
                    olcum_metodu = "Post Meal";
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        btn_kaydet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty value field stops the save, and nothing is written.
                if (et_sonuc.length() == 0) {
                    Toast.makeText(SekerGir.this, getString(R.string.glucose_result_is_missing), Toast.LENGTH_LONG).show();
                } else {

                    // An empty note is saved as an empty string.
                    if (et_notes.length() == 0) {
                        not = "";
                    } else {
                        not = et_notes.getText().toString();
                    }

                    // The number is stored as typed, in whichever unit was selected, with a comma
                    // read as the decimal point. Nothing is converted here.
                    try {
                        // For example, "6,5" becomes "6.5" and parses to 6.5. Text such as "."
                        // throws, shows the missing-result message and returns before any insert.
                        seker_sonucu = Float.parseFloat(et_sonuc.getText().toString().replace(',', '.'));
                    } catch (NumberFormatException e) {
                        Toast.makeText(SekerGir.this, getString(R.string.glucose_result_is_missing), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Saves the date and time as they stand in the shared fields. The screen moves
                    // on to GlucosePage whatever the boolean says.
                    seker_is_inserted = myDb.insert_seker(d, m, y, hour, minute, olcum_metodu, seker_sonucu, not);

                    // Opens the list screen and finishes this one, so the entry form does not stay
                    // on the back stack.
                    Intent intent2 = new Intent(getApplicationContext(), GlucosePage.class);
                    startActivity(intent2);
                    finish();

                }

            }
        });
    }

    /**
     * The toolbar Up arrow leaves the same way as Back and as a save: it starts GlucosePage and
     * finishes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), GlucosePage.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does not call super, so the default back handling is replaced by an explicit return to
     * GlucosePage.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), GlucosePage.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTimeSet(TimePicker view, int selected_hour, int selected_minute) {

        // The time only needs checking on today's date, because earlier dates allow any hour. m is
        // 1-based, hence the + 1. A rejected time keeps the previous hour and minute.
        if (d == current_day && m == current_month + 1 && y == current_year) {

            // On today's date, any hour later than now is rejected, and hour and minute keep their
            // previous values.
            if (selected_hour > current_hour) {
                Toast.makeText(this, getString(R.string.time_entered_is_wrong), Toast.LENGTH_LONG).show();
            } else if (selected_hour == current_hour) {

                if (selected_minute > current_minute) {
                    Toast.makeText(this, getString(R.string.time_entered_is_wrong), Toast.LENGTH_LONG).show();
                } else {
                    hour = selected_hour;
                    minute = selected_minute;

                    if (hour <= 9 && minute <= 9) {
                        saat = "0" + hour + ":" + "0" + minute;
                    } else if (hour <= 9) {
                        saat = "0" + hour + ":" + minute;
                    } else if (minute <= 9) {
                        saat = hour + ":" + "0" + minute;
                    } else {
                        saat = hour + ":" + minute;
                    }

                    tv_saat.setText(saat);

                }

            } else {
                hour = selected_hour;
                minute = selected_minute;
                if (hour <= 9 && minute <= 9) {
                    saat = "0" + hour + ":" + "0" + minute;
                } else if (hour <= 9) {
                    saat = "0" + hour + ":" + minute;
                } else if (minute <= 9) {
                    saat = hour + ":" + "0" + minute;
                } else {
                    saat = hour + ":" + minute;
                }

                tv_saat.setText(saat);
            }

        } else {
            hour = selected_hour;
            minute = selected_minute;
            if (hour <= 9 && minute <= 9) {
                saat = "0" + hour + ":" + "0" + minute;
            } else if (hour <= 9) {
                saat = "0" + hour + ":" + minute;
            } else if (minute <= 9) {
                saat = hour + ":" + "0" + minute;
            } else {
                saat = hour + ":" + minute;
            }

            tv_saat.setText(saat);
        }

    }

    /**
     * Builds the banner AdView, attaches it to the banner layout, gives it an adaptive size, then
     * requests an ad. It runs only when no_ads_mode is false.
     */
    private void load_banner() {

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.reklam_kimligi));

        banner.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The size must be set on the AdView before loadAd is called.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

    }

    /**
     * Converts the screen width from pixels to dp by dividing by density, truncating the result.
     * For example, 1080 px at density 2.625 gives 411 dp, and the method asks for an anchored
     * adaptive banner of that width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // This is the magic function for getting the AdSize
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    /**
     * Reads the MyData preferences shared with UnitSelection. If a key is absent, it falls back to
     * unit 0 and to ads shown.
     */
    public void bilgileriAl() {

        SharedPreferences preferences = getSharedPreferences("MyData", MODE_PRIVATE);
        unit_selected = preferences.getInt("unit_selected", 0);
        no_ads_mode = preferences.getBoolean("no_ads_mode", false);

    }
}
