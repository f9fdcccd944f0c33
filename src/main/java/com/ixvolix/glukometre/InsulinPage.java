/*
 * Shows two switchable views of stored insulin data: routine entries, each an hour, minute and
 * dose, and a history of single intakes filtered by a chosen date range. onCreate loads the saved
 * tab and ad setting from shared preferences, wires the toolbar, range spinner, tab labels and
 * buttons, then calls ust_kontrol, which shows one view and fills it through get_routine or
 * get_insulin_tumu. Both loaders query DatabaseHelper twice, first to count rows and size parallel
 * field arrays, then to fill them, sort them in place and pass them to a list adapter. The spinner
 * writes the shared start and end date fields before each history reload, and the tab labels
 * persist ust_deger so a restarted page reopens on the same tab. Saving a routine entry restarts
 * this activity, and the add-intake, up and back actions finish it after starting another screen.
 */
package com.ixvolix.glukometre;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

/**
 * Implements OnTimeSetListener because the routine dialog's TimePickerDialog is built with this
 * activity as its listener, so picked times arrive in onTimeSet below.
 */
public class InsulinPage extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * Both are assigned only when no_ads_mode is false, so they stay null while ads are off and
     * must not be touched then.
     */
    LinearLayout banner;
    AdView adView;

    /**
     * Range selector; positions 0 to 5 are handled in the listener set in onCreate, and any other
     * position does nothing.
     */
    NDSpinner sp_zaman;

    ListView lst_insulin_intakes, lst_routine;

    /**
     * The two range dialogs are rebuilt every time spinner position 5 is chosen, and
     * dialog_routine every time the add-routine button is tapped, so these fields point to the
     * most recent instances.
     */
    Dialog time_dialog_ilk, time_dialog_son, dialog_routine;

    DatePicker date_picker_ilk, date_picker_son;

    TimePickerDialog timePicker;
    Button btn_tamam, btn_onceki, btn_sonraki, btn_iptal, btn_add_regular_hour, btn_add_extra_intake, btn_cancel_regular, btn_save_regular;

    /**
     * et_time lives in dialog_routine and is written only by onTimeSet, so it holds text only
     * after a time has been picked.
     */
    TextView tv_intake_history, tv_routine, tv_routine_def, tv_routine_title, tv_history_def,et_time;
    EditText et_dose;
    LinearLayout linear_bilgiler, linear_routine_title2;

    /**
     * Parallel arrays for the history list: index k in every array describes the same intake.
     * get_insulin_tumu reallocates them on each reload, sized to the rows inside the current
     * range.
     */
    int[] id, days, months, years, hour, minute, doz;
    /**
     * Parallel arrays for the routine list, filled from get_routine columns 0 to 6 and reallocated
     * on every get_routine call.
     */
    int[] regular_id, regular_hour, regular_minute, regular_dose, regular_day, regular_month, regular_year;
    /**
     * not holds each intake's column 7 text; tarih and saat are allocated with the same length as
     * the other history arrays.
     */
    String[] not, tarih, saat;

    /**
     * current_* are captured once in onCreate, so the spinner presets always measure back from the
     * moment the activity was created, not from the moment of selection.
     */
    int current_day, current_month, current_year, endDay, endMonth, endYear, current_hour, current_minute;
    /**
     * start_tarih and end_tarih only build the custom range label shown in the spinner.
     */
    String current_tarih, end_tarih, start_tarih, eng_month_start, eng_month_end;

    /**
     * Together with endDay, endMonth and endYear these hold the active history range; both bounds
     * are inclusive and are read again by ust_kontrol when switching to the history tab.
     */
    int startYear, startMonth, startDay;

    DatabaseHelper myDb;

    /**
     * Swap temporaries shared by the two in-place sorts; each holds one element of a row while it
     * moves between index i and index j.
     */
    int t_id, t_d, t_m, t_y, t_hour, t_minute, t_doz, t_regular_id, t_regular_hour, t_regular_minute , t_regular_dose, t_regular_day, t_regular_month, t_regular_year;
    /**
     * Cursor values of the row being read, shared by both loaders; they are overwritten on every
     * row.
     */
    int temp_id, temp_d, temp_m, temp_y, temp_hour, temp_minute, temp_doz, temp_regular_id, temp_regular_hour, temp_regular_minute , temp_regular_dose, temp_regular_day, temp_regular_month, temp_regular_year;

    String t_not, temp_not;

    /**
     * Shared counter: after a loader's first pass it is the array length, and after the second
     * pass it is the number of rows stored, which both sorts use as their bound.
     */
    int sira;

    /**
     * ilk_kontrol means the row is on or after the start date, son_kontrol that it is on or before
     * the end date; a row is kept only when both are true.
     */
    boolean ilk_kontrol, son_kontrol;

    /**
     * Sum of doses, accumulated only when the start and end date are the same day.
     */
    int toplam_sonuc;
    /**
     * Selected tab: 0 shows the routine list, 1 the intake history; any other value makes
     * ust_kontrol change nothing. It is saved under the key ust_deger and restored in onCreate.
     */
    int ust_deger;

    InsulinAdapter insulinAdapter;

    /**
     * Hour and minute come from onTimeSet and the dose from et_dose when saving;
     * entered_regular_saat is their zero-padded "HH:MM" form shown in et_time.
     */
    int entered_regular_hour, entered_regular_minute, entered_regular_dose;
    String entered_regular_saat;

    /**
     * Read from shared preferences; when true the banner is never created.
     */
    boolean no_ads_mode;

    /**
     * Order matters here: preferences must load before the ad check and ust_kontrol, and myDb plus
     * the default range must exist before ust_kontrol, since both loaders read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insulin_page);

        //Toolbar Start
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.insulin_intakes));
        toolbar.setTitleTextAppearance(this, R.style.family);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            // The up arrow is handled in onOptionsItemSelected, which starts HomePage instead of
            // returning to a previous screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        //Toolbar End

        //Banner Reklam Start
        bilgileriAl();
        // bilgileriAl on the line above must run first, because it sets no_ads_mode tested here
        // and ust_deger used by ust_kontrol further down.
        if(!no_ads_mode){
            banner = findViewById(R.id.banner);
            load_banner();
        }
        //Banner Reklam End

        sp_zaman = findViewById(R.id.sp_zaman);

        lst_insulin_intakes = findViewById(R.id.lst_insulin_intakes);

        lst_routine = findViewById(R.id.lst_routine);

        linear_bilgiler = findViewById(R.id.linear_bilgiler);
        tv_intake_history = findViewById(R.id.tv_intake_history);
        tv_routine = findViewById(R.id.tv_routine);
        tv_history_def = findViewById(R.id.tv_history_def);
        tv_routine_def = findViewById(R.id.tv_routine_def);

        btn_add_regular_hour = findViewById(R.id.btn_add_regular_hour);
        btn_add_extra_intake = findViewById(R.id.btn_add_extra_intake);

        tv_routine_title = findViewById(R.id.tv_routine_title);
        linear_routine_title2 = findViewById(R.id.linear_routine_title2);

        // Created before ust_kontrol, because both loaders it can call query this helper.
        myDb = new DatabaseHelper(this);

        // Calendar.MONTH is zero-based, so one is added to keep months 1 to 12 as the stored rows
        // and the range checks expect.
        Calendar today = Calendar.getInstance();
        current_year = today.get(Calendar.YEAR);
        current_month = today.get(Calendar.MONTH) + 1;
        current_day = today.get(Calendar.DAY_OF_MONTH);
        current_hour = today.get(Calendar.HOUR_OF_DAY);
        current_minute = today.get(Calendar.MINUTE);

        // The default range runs from year 1980, month 1, day 1 up to today, matching spinner
        // position 0, so the first history load lists every intake from that year on.
        startYear = 1980;
        startMonth = 1;
        startDay = 1;
        endYear = current_year;
        endMonth = current_month;
        endDay = current_day;

        // Shows the saved tab and loads its list before the spinner is wired; all fields it reads
        // are already set above.
        ust_kontrol();

        // Spinner labels come from R.array.zaman; the listener maps their positions to ranges, so
        // the array order must stay in step with the branches below.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.zaman, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        sp_zaman.setAdapter(adapter);
        sp_zaman.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Every selection restyles the selected view, which parent.getChildAt(0) returns,
            // recomputes the shared start and end fields and reloads the history list; presets 1
            // to 4 run at once, while position 5 waits for the dialogs.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position_zaman, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(15);
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                // Resets the range to the same bounds set in onCreate, so choosing "all" again
                // undoes any earlier preset or custom range.
                if (position_zaman == 0) {
                    // +++++++++++ BAŞLANGIÇ-TÜMÜ Start +++++++++++

                    startYear = 1980;
                    startMonth = 1;
                    startDay = 1;
                    endYear = current_year;
                    endMonth = current_month;
                    endDay = current_day;

                    get_insulin_tumu(startDay, startMonth, startYear, endDay, endMonth, endYear);

                    // +++++++++++ BAŞLANGIÇ-TÜMÜ End +++++++++++
                } else if (position_zaman == 1) {
                    // +++++++++++ BAŞLANGIÇ-SON 7GÜN Start +++++++++++

                    endYear = current_year;
                    endMonth = current_month;
                    endDay = current_day;

                    // Going back 6 days gives seven days including today: if today is day 10, the
                    // start is day 4, and days 4 to 10 are seven. Calendar.add moves into the
                    // previous month or year when today is early in a month.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(endYear, (endMonth - 1), endDay);
                    calendar.add(Calendar.DAY_OF_MONTH, -6);
                    startDay = calendar.get(Calendar.DAY_OF_MONTH);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startYear = calendar.get(Calendar.YEAR);

                    get_insulin_tumu(startDay, startMonth, startYear, endDay, endMonth, endYear);

                    // +++++++++++ BAŞLANGIÇ-SON 7GÜN End +++++++++++
                } else if (position_zaman == 2) {
                    // +++++++++++ BAŞLANGIÇ-SON 14.GÜN Start +++++++++++

                    endYear = current_year;
                    endMonth = current_month;
                    endDay = current_day;

                    // Minus 13 gives a 14-day range including today; if today is day 20, the start
                    // is day 7.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(endYear, (endMonth - 1), endDay);
                    calendar.add(Calendar.DAY_OF_MONTH, -13);
                    startDay = calendar.get(Calendar.DAY_OF_MONTH);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startYear = calendar.get(Calendar.YEAR);

                    get_insulin_tumu(startDay, startMonth, startYear, endDay, endMonth, endYear);
                    // +++++++++++ BAŞLANGIÇ-SON 14.GÜN End +++++++++++
                } else if (position_zaman == 3) {
                    // +++++++++++ BAŞLANGIÇ-SON 28.GÜN Start +++++++++++

                    endYear = current_year;
                    endMonth = current_month;
                    endDay = current_day;

                    // Minus 27 gives a 28-day range including today, so it usually starts in the
                    // previous month.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(endYear, (endMonth - 1), endDay);
                    calendar.add(Calendar.DAY_OF_MONTH, -27);
                    startDay = calendar.get(Calendar.DAY_OF_MONTH);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startYear = calendar.get(Calendar.YEAR);

                    get_insulin_tumu(startDay, startMonth, startYear, endDay, endMonth, endYear);

                    // +++++++++++ BAŞLANGIÇ-SON 28.GÜN End +++++++++++
                } else if (position_zaman == 4) {
                    // +++++++++++ BAŞLANGIÇ-SON 90.GÜN Start +++++++++++

                    endYear = current_year;
                    endMonth = current_month;
                    endDay = current_day;

                    // Minus 89 gives a 90-day range including today, spanning about three months;
                    // Calendar works out the month and year changes.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(endYear, (endMonth - 1), endDay);
                    calendar.add(Calendar.DAY_OF_MONTH, -89);
                    startDay = calendar.get(Calendar.DAY_OF_MONTH);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startYear = calendar.get(Calendar.YEAR);

                    get_insulin_tumu(startDay, startMonth, startYear, endDay, endMonth, endYear);

                    // +++++++++++ BAŞLANGIÇ-SON 90.GÜN End +++++++++++
                } else if (position_zaman == 5) {
                    // +++++++++++ SEÇİLEN ARALIK Start +++++++++++

                    time_dialog_ilk = new Dialog(InsulinPage.this);
                    time_dialog_ilk.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    time_dialog_ilk.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    time_dialog_ilk.setContentView(R.layout.time_dialog_ilk);

                    time_dialog_son = new Dialog(InsulinPage.this);
                    time_dialog_son.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    time_dialog_son.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    time_dialog_son.setContentView(R.layout.time_dialog_son);

                    date_picker_ilk = time_dialog_ilk.findViewById(R.id.date_picker_ilk);
                    date_picker_son = time_dialog_son.findViewById(R.id.date_picker_son);

                    btn_iptal = time_dialog_ilk.findViewById(R.id.btn_iptal);
                    btn_sonraki = time_dialog_ilk.findViewById(R.id.btn_sonraki);
                    btn_onceki = time_dialog_son.findViewById(R.id.btn_onceki);
                    btn_tamam = time_dialog_son.findViewById(R.id.btn_tamam);

                    time_dialog_ilk.show();

                    // Both pickers stop at the current time, so neither bound can be a future day.
                    date_picker_ilk.setMaxDate(System.currentTimeMillis());
                    date_picker_son.setMaxDate(System.currentTimeMillis());

                    btn_iptal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moving the spinner back to position 0 runs this listener's first
                            // branch, which restores the full range and reloads the list.
                            time_dialog_ilk.dismiss();
                            sp_zaman.setSelection(0);
                        }
                    });

                    btn_sonraki.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The start is stored only when moving forward, so going back from the
                            // second dialog and pressing next again overwrites it with the
                            // picker's current value.
                            startYear = date_picker_ilk.getYear();
                            startMonth = date_picker_ilk.getMonth() + 1;
                            startDay = date_picker_ilk.getDayOfMonth();

                            time_dialog_ilk.dismiss();
                            time_dialog_son.show();
                        }
                    });

                    // Returning keeps date_picker_ilk's earlier choice, because the same dialog
                    // instance is shown again.
                    btn_onceki.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            time_dialog_son.dismiss();
                            time_dialog_ilk.show();
                        }
                    });

                    btn_tamam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            endYear = date_picker_son.getYear();
                            endMonth = date_picker_son.getMonth() + 1;
                            endDay = date_picker_son.getDayOfMonth();

                            // Compares year, then month, then day; an equal date passes, giving a
                            // one-day range. Example: start year 2023 month 5 against end year
                            // 2023 month 4 fails the second test and shows the toast, leaving the
                            // second dialog open.
                            if (endYear < startYear) {
                                Toast.makeText(InsulinPage.this, getString(R.string.last_date_after_first_date), Toast.LENGTH_SHORT).show();
                            } else if (endYear == startYear && endMonth < startMonth) {
                                Toast.makeText(InsulinPage.this, getString(R.string.last_date_after_first_date), Toast.LENGTH_SHORT).show();
                            } else if ((endYear == startYear && endMonth == startMonth) && endDay < startDay) {
                                Toast.makeText(InsulinPage.this, getString(R.string.last_date_after_first_date), Toast.LENGTH_SHORT).show();
                            } else {
                                time_dialog_son.dismiss();

                                // Turns month numbers 1 to 12 into the string resources used in
                                // the range label.
                                if (startMonth == 1) {
                                    eng_month_start = getString(R.string.jan);
                                } else if (startMonth == 2) {
                                    eng_month_start = getString(R.string.feb);
                                } else if (startMonth == 3) {
                                    eng_month_start = getString(R.string.mar);
                                } else if (startMonth == 4) {
                                    eng_month_start = getString(R.string.apr);
                                } else if (startMonth == 5) {
                                    eng_month_start = getString(R.string.may);
                                } else if (startMonth == 6) {
                                    eng_month_start = getString(R.string.jun);
                                } else if (startMonth == 7) {
                                    eng_month_start = getString(R.string.jul);
                                } else if (startMonth == 8) {
                                    eng_month_start = getString(R.string.aug);
                                } else if (startMonth == 9) {
                                    eng_month_start = getString(R.string.sep);
                                } else if (startMonth == 10) {
                                    eng_month_start = getString(R.string.oct);
                                } else if (startMonth == 11) {
                                    eng_month_start = getString(R.string.nov);
                                } else if (startMonth == 12) {
                                    eng_month_start = getString(R.string.dec);
                                }
                                // Example: startDay 5 and startMonth 3 give "5 ", the mar
                                // resource, a space and startYear.
                                start_tarih = startDay + " " + eng_month_start + " " + startYear;

                                if (endMonth == 1) {
                                    eng_month_end = getString(R.string.jan);
                                } else if (endMonth == 2) {
                                    eng_month_end = getString(R.string.feb);
                                } else if (endMonth == 3) {
                                    eng_month_end = getString(R.string.mar);
                                } else if (endMonth == 4) {
                                    eng_month_end = getString(R.string.apr);
                                } else if (endMonth == 5) {
                                    eng_month_end = getString(R.string.may);
                                } else if (endMonth == 6) {
                                    eng_month_end = getString(R.string.jun);
                                } else if (endMonth == 7) {
                                    eng_month_end = getString(R.string.jul);
                                } else if (endMonth == 8) {
                                    eng_month_end = getString(R.string.aug);
                                } else if (endMonth == 9) {
                                    eng_month_end = getString(R.string.sep);
                                } else if (endMonth == 10) {
                                    eng_month_end = getString(R.string.oct);
                                } else if (endMonth == 11) {
                                    eng_month_end = getString(R.string.nov);
                                } else if (endMonth == 12) {
                                    eng_month_end = getString(R.string.dec);
                                }
                                end_tarih = endDay + " " + eng_month_end + " " + endYear;

                                ((TextView) parent.getChildAt(0)).setText(start_tarih + " - " + end_tarih);
                                ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);

                                // Reloads only after a valid range; the label set just above
                                // replaces the spinner's item text until the next selection.
                                get_insulin_tumu(startDay, startMonth, startYear, endDay, endMonth, endYear);
                            }
                        }
                    });

                    // +++++++++++ SEÇİLEN ARALIK End +++++++++++
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Selecting a tab saves it first, so a later restart of this activity shows the same tab,
        // and then ust_kontrol swaps the visible views and reloads the matching list.
        tv_routine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ust_deger = 0;
                bilgileriYaz();
                ust_kontrol();
            }
        });
        tv_intake_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ust_deger = 1;
                bilgileriYaz();
                ust_kontrol();
            }
        });

        // Each tap builds a new routine dialog and new listeners for its views, replacing the
        // references held in the fields.
        btn_add_regular_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_routine = new Dialog(InsulinPage.this);
                dialog_routine.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_routine.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog_routine.setContentView(R.layout.dialog_routine);
                // Not cancelable, so only the cancel and save buttons close it.
                dialog_routine.setCancelable(false);
                dialog_routine.show();

                et_time = dialog_routine.findViewById(R.id.et_time);
                et_dose = dialog_routine.findViewById(R.id.et_dose);

                btn_cancel_regular = dialog_routine.findViewById(R.id.btn_cancel_regular);
                btn_save_regular = dialog_routine.findViewById(R.id.btn_save_regular);

                et_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens in 24-hour mode at the time captured in onCreate; the chosen value
                        // comes back through onTimeSet on this activity.
                        timePicker = new TimePickerDialog(InsulinPage.this, InsulinPage.this, current_hour, current_minute, true);
                        timePicker.show();
                    }
                });

                btn_cancel_regular.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_routine.dismiss();
                    }
                });

                btn_save_regular.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // et_time has text only after onTimeSet ran, so entered_regular_hour and
                        // entered_regular_minute hold a picked time whenever this check passes.
                        if(et_time.length() > 0 && et_dose.length() > 0){
                            entered_regular_dose = Integer.parseInt(et_dose.getText().toString());
                            // Stores the picked hour, minute and parsed dose, with fixed values 1,
                            // 1 and 1900 for the three remaining arguments.
                            myDb.insert_routine(entered_regular_hour, entered_regular_minute, entered_regular_dose, 1, 1, 1900);
                            Toast.makeText(InsulinPage.this, getString(R.string.regular_hour_and_dose_saved), Toast.LENGTH_LONG).show();

                            dialog_routine.dismiss();

                            // Starting a fresh instance and finishing this one makes the new
                            // onCreate re-query the database, so the saved entry appears in the
                            // routine list.
                            Intent intent = new Intent(getApplicationContext(), InsulinPage.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(InsulinPage.this, getString(R.string.please_fill_all_fields), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        });

        // Leaves for InsulinGir and finishes this activity, so returning means a new instance that
        // reloads everything.
        btn_add_extra_intake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent insulinGirIntent = new Intent(getApplicationContext(), InsulinGir.class);

                // Saves the current tab so the page opens on it again next time.
                bilgileriYaz();

                startActivity(insulinGirIntent);
                finish();
            }
        });
    }

    /**
     * Filters all intakes to the inclusive range given by the arguments, which shadow the fields
     * of the same name, then fills and sorts the history arrays and binds them to
     * lst_insulin_intakes. Two cursor passes are used because the arrays are fixed length: the
     * first counts matching rows, the second copies them.
     */
    public void get_insulin_tumu(int startDay, int startMonth, int startYear, int endDay, int endMonth, int endYear) {
        sira = 0;
        Cursor res = myDb.get_insulin();
        // Count pass: uses only columns 1 to 3, the row's day, month and year, to know how many
        // rows the range keeps.
        while (res.moveToNext()) {

            temp_d = res.getInt(1);
            temp_m = res.getInt(2);
            temp_y = res.getInt(3);

            ilk_kontrol = false;
            son_kontrol = false;

            // On-or-after test compares year, then month, then day. Example: with start year 2023
            // month 6 day 10, a row of 2023, 6, 10 passes the third test and a row of 2023, 6, 9
            // fails all three.
            if (temp_y > startYear) {
                ilk_kontrol = true;
            } else if (temp_y == startYear && temp_m > startMonth) {
                ilk_kontrol = true;
            } else if (temp_y == startYear && temp_m == startMonth && temp_d >= startDay) {
                ilk_kontrol = true;
            }

            // On-or-before test mirrors the start test against the end date, so a row on the end
            // day itself is kept.
            if (temp_y < endYear) {
                son_kontrol = true;
            } else if (temp_y == endYear && temp_m < endMonth) {
                son_kontrol = true;
            } else if (temp_y == endYear && temp_m == endMonth && temp_d <= endDay) {
                son_kontrol = true;
            }

            if (ilk_kontrol && son_kontrol) {
                sira++;
            }
        }
        res.close();

        // Arrays sized by the count pass; the copy pass must keep the same rows, or the indexes
        // below would not match this length.
        id = new int[sira];
        days = new int[sira];
        months = new int[sira];
        years = new int[sira];
        hour = new int[sira];
        minute = new int[sira];
        doz = new int[sira];
        not = new String[sira];
        tarih = new String[sira];
        saat = new String[sira];

        // Every slot starts at 0 or an empty string before the copy pass writes real values.
        for (int j = 0; j < sira; j++) {
            id[j] = 0;
            days[j] = 0;
            months[j] = 0;
            years[j] = 0;
            hour[j] = 0;
            minute[j] = 0;
            doz[j] = 0;
            tarih[j] = "";
            saat[j] = "";
            not[j] = "";
        }

        //kayıt okuma start
        sira = 0;
        // Both counters restart, because the copy pass reuses sira as its write position.
        toplam_sonuc = 0;

        // Copy pass: columns 0 to 7 are read as id, day, month, year, hour, minute, dose and text,
        // and the same range tests are applied again.
        Cursor res2 = myDb.get_insulin();
        while (res2.moveToNext()) {

            temp_id = res2.getInt(0);
            temp_d = res2.getInt(1);
            temp_m = res2.getInt(2);
            temp_y = res2.getInt(3);
            temp_hour = res2.getInt(4);
            temp_minute = res2.getInt(5);
            temp_doz = res2.getInt(6);
            temp_not = res2.getString(7);

            ilk_kontrol = false;
            son_kontrol = false;

            if (temp_y > startYear) {
                ilk_kontrol = true;
            } else if (temp_y == startYear && temp_m > startMonth) {
                ilk_kontrol = true;
            } else if (temp_y == startYear && temp_m == startMonth && temp_d >= startDay) {
                ilk_kontrol = true;
            }

            if (temp_y < endYear) {
                son_kontrol = true;
            } else if (temp_y == endYear && temp_m < endMonth) {
                son_kontrol = true;
            } else if (temp_y == endYear && temp_m == endMonth && temp_d <= endDay) {
                son_kontrol = true;
            }

            if (ilk_kontrol && son_kontrol) {
                // Doses are summed only for a one-day range, for example when start and end are
                // both today.
                if (startDay == endDay && startMonth == endMonth && startYear == endYear) {
                    toplam_sonuc += temp_doz;
                }

                // sira is incremented first and then used as sira - 1, so the kept rows fill
                // indexes 0, 1, 2 and so on without gaps.
                sira++;

                id[sira - 1] = temp_id;
                days[sira - 1] = temp_d;
                months[sira - 1] = temp_m;
                years[sira - 1] = temp_y;
                hour[sira - 1] = temp_hour;
                minute[sira - 1] = temp_minute;
                doz[sira - 1] = temp_doz;
                not[sira - 1] = temp_not;

            }
        }
        res2.close();

        //Bubble Sort by intake date and time start
        for (int i = 0; i < sira; i++) {
            // Both loops scan the whole array and swap when element i ranks above element j, which
            // leaves the rows in descending order, newest first. Example with years 1, 3, 2: i=1
            // swaps with index 0 giving 3, 1, 2, then i=2 swaps with index 1 giving 3, 2, 1.
            for (int j = 0; j < sira; j++) {
                // The chain of conditions forms one comparison: year, then month, day, hour and
                // minute, each checked only when all earlier fields are equal. Every branch swaps
                // all eight arrays, so each row stays together.
                if (years[i] > years[j]) {
                    t_id = id[i];
                    t_d = days[i];
                    t_m = months[i];
                    t_y = years[i];
                    t_hour = hour[i];
                    t_minute = minute[i];
                    t_doz = doz[i];
                    t_not = not[i];

                    id[i] = id[j];
                    days[i] = days[j];
                    months[i] = months[j];
                    years[i] = years[j];
                    hour[i] = hour[j];
                    minute[i] = minute[j];
                    doz[i] = doz[j];
                    not[i] = not[j];

                    id[j] = t_id;
                    days[j] = t_d;
                    months[j] = t_m;
                    years[j] = t_y;
                    hour[j] = t_hour;
                    minute[j] = t_minute;
                    doz[j] = t_doz;
                    not[j] = t_not;
                } else if (years[i] == years[j] && months[i] > months[j]) {
                    t_id = id[i];
                    t_d = days[i];
                    t_m = months[i];
                    t_y = years[i];
                    t_hour = hour[i];
                    t_minute = minute[i];
                    t_doz = doz[i];
                    t_not = not[i];

                    id[i] = id[j];
                    days[i] = days[j];
                    months[i] = months[j];
                    years[i] = years[j];
                    hour[i] = hour[j];
                    minute[i] = minute[j];
                    doz[i] = doz[j];
                    not[i] = not[j];

                    id[j] = t_id;
                    days[j] = t_d;
                    months[j] = t_m;
                    years[j] = t_y;
                    hour[j] = t_hour;
                    minute[j] = t_minute;
                    doz[j] = t_doz;
                    not[j] = t_not;
                } else if (years[i] == years[j] && months[i] == months[j] && days[i] > days[j]) {
                    t_id = id[i];
                    t_d = days[i];
                    t_m = months[i];
                    t_y = years[i];
                    t_hour = hour[i];
                    t_minute = minute[i];
                    t_doz = doz[i];
                    t_not = not[i];

                    id[i] = id[j];
                    days[i] = days[j];
                    months[i] = months[j];
                    years[i] = years[j];
                    hour[i] = hour[j];
                    minute[i] = minute[j];
                    doz[i] = doz[j];
                    not[i] = not[j];

                    id[j] = t_id;
                    days[j] = t_d;
                    months[j] = t_m;
                    years[j] = t_y;
                    hour[j] = t_hour;
                    minute[j] = t_minute;
                    doz[j] = t_doz;
                    not[j] = t_not;
                } else if (years[i] == years[j] && months[i] == months[j] && days[i] == days[j] && hour[i] > hour[j]) {
                    t_id = id[i];
                    t_d = days[i];
                    t_m = months[i];
                    t_y = years[i];
                    t_hour = hour[i];
                    t_minute = minute[i];
                    t_doz = doz[i];
                    t_not = not[i];

                    id[i] = id[j];
                    days[i] = days[j];
                    months[i] = months[j];
                    years[i] = years[j];
                    hour[i] = hour[j];
                    minute[i] = minute[j];
                    doz[i] = doz[j];
                    not[i] = not[j];

                    id[j] = t_id;
                    days[j] = t_d;
                    months[j] = t_m;
                    years[j] = t_y;
                    hour[j] = t_hour;
                    minute[j] = t_minute;
                    doz[j] = t_doz;
                    not[j] = t_not;
                } else if (years[i] == years[j] && months[i] == months[j] && days[i] == days[j] && hour[i] == hour[j] && minute[i] > minute[j]) {
                    t_id = id[i];
                    t_d = days[i];
                    t_m = months[i];
                    t_y = years[i];
                    t_hour = hour[i];
                    t_minute = minute[i];
                    t_doz = doz[i];
                    t_not = not[i];

                    id[i] = id[j];
                    days[i] = days[j];
                    months[i] = months[j];
                    years[i] = years[j];
                    hour[i] = hour[j];
                    minute[i] = minute[j];
                    doz[i] = doz[j];
                    not[i] = not[j];

                    id[j] = t_id;
                    days[j] = t_d;
                    months[j] = t_m;
                    years[j] = t_y;
                    hour[j] = t_hour;
                    minute[j] = t_minute;
                    doz[j] = t_doz;
                    not[j] = t_not;
                } else if (years[i] == years[j] && months[i] == months[j] && days[i] == days[j] && hour[i] == hour[j] && minute[i] == minute[j] && id[i] > id[j]) {
                    t_id = id[i];
                    t_d = days[i];
                    t_m = months[i];
                    t_y = years[i];
                    t_hour = hour[i];
                    t_minute = minute[i];
                    t_doz = doz[i];
                    t_not = not[i];

                    id[i] = id[j];
                    days[i] = days[j];
                    months[i] = months[j];
                    years[i] = years[j];
                    hour[i] = hour[j];
                    minute[i] = minute[j];
                    doz[i] = doz[j];
                    not[i] = not[j];

                    id[j] = t_id;
                    days[j] = t_d;
                    months[j] = t_m;
                    years[j] = t_y;
                    hour[j] = t_hour;
                    minute[j] = t_minute;
                    doz[j] = t_doz;
                    not[j] = t_not;
                }
            }
        }
        //Bubble Sort by intake date and time End

        insulinAdapter = new InsulinAdapter(this, id, days, months, years, hour, minute, doz, not);

        // Replaces any earlier adapter, so each reload shows only the rows of the current range.
        lst_insulin_intakes.setAdapter(insulinAdapter);
    }

    /**
     * Creates the banner in code and adds it to the banner container; the size is set before
     * loadAd because an AdView needs a size before loading.
     */
    private void load_banner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.reklam_kimligi));
        banner.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Works out an anchored adaptive banner size for the full screen width in density-independent
     * units.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels divided by density gives dp: a 1080-pixel-wide screen at density 3.0 gives an ad
        // width of 360.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The up arrow starts HomePage and finishes this screen; the local id hides the id array field
     * inside this method only.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            Intent startIntent = new Intent( getApplicationContext(), HomePage.class);
            startActivity(startIntent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back opens HomePage and finishes this activity, so back never returns to whatever screen
     * opened this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), HomePage.class);
        startActivity(intent);
        finish();
    }

    /**
     * Switches between the two tab layouts by visibility and reloads the list of the chosen tab.
     * tv_history_def is hidden in both branches.
     */
    public void ust_kontrol(){
        if(ust_deger == 0){

            // Both labels use the same RGB; the alpha byte is 0xFF for the active tab and 0x26,
            // about 15 percent opacity, for the inactive one.
            tv_routine.setTextColor(0xFF78000E);
            tv_intake_history.setTextColor(0x2678000E);

            linear_bilgiler.setVisibility(View.INVISIBLE);
            lst_insulin_intakes.setVisibility(View.INVISIBLE);

            tv_history_def.setVisibility(View.INVISIBLE);

            tv_routine_def.setVisibility(View.VISIBLE);

            tv_routine_title.setVisibility(View.VISIBLE);
            tv_routine_title.setText(getString(R.string.daily_insulin_timetable));
            linear_routine_title2.setVisibility(View.VISIBLE);
            lst_routine.setVisibility(View.VISIBLE);

            // Runs after the views above are made visible, and get_routine then hides the title
            // and list again and shows tv_routine_def if no routine rows exist.
            get_routine();
        } else if(ust_deger == 1){
            tv_routine.setTextColor(0x2678000E);
            tv_intake_history.setTextColor(0xFF78000E);

            linear_bilgiler.setVisibility(View.VISIBLE);
            lst_insulin_intakes.setVisibility(View.VISIBLE);

            tv_history_def.setVisibility(View.INVISIBLE);

            tv_routine_def.setVisibility(View.INVISIBLE);

            tv_routine_title.setVisibility(View.INVISIBLE);
            linear_routine_title2.setVisibility(View.INVISIBLE);
            lst_routine.setVisibility(View.INVISIBLE);

            // Uses the range currently stored in the fields, so returning to this tab keeps the
            // last spinner choice.
            get_insulin_tumu(startDay, startMonth, startYear, endDay, endMonth, endYear);
        }
    }

    /**
     * Stores the picked time for the save button and shows it padded to two digits for hours and
     * minutes.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
        entered_regular_hour = hourOfDay;
        entered_regular_minute = minuteOfHour;

        // Each part below 10 gets a leading zero: 7 and 5 give "07:05", 9 and 30 give "09:30", 14
        // and 3 give "14:03", and 14 and 30 give "14:30".
        if(entered_regular_hour <=9 && entered_regular_minute <= 9){
            entered_regular_saat = "0"+entered_regular_hour +":0"+entered_regular_minute;
        } else if (entered_regular_hour <=9){
            entered_regular_saat = "0"+entered_regular_hour +":"+entered_regular_minute;
        } else if (entered_regular_minute <=9){
            entered_regular_saat =""+entered_regular_hour +":0"+entered_regular_minute;
        } else {
            entered_regular_saat = entered_regular_hour+":"+entered_regular_minute;
        }

        et_time.setText(entered_regular_saat);
    }

    /**
     * Loads every routine row with no date filter, sorts by time of day, binds the list and then
     * chooses between the list and tv_routine_def by whether any rows exist.
     */
    public void get_routine(){
        sira = 0;
        Cursor res = myDb.get_routine();
        // Count pass only sizes the arrays, so every row returned by get_routine is kept.
        while (res.moveToNext()) {
            sira++;
        }
        res.close();

        regular_id = new int[sira];
        regular_hour = new int[sira];
        regular_minute = new int[sira];
        regular_dose = new int[sira];
        regular_day = new int[sira];
        regular_month = new int[sira];
        regular_year = new int[sira];

        for (int j = 0; j < sira; j++) {
            regular_id[j] = 0;
            regular_hour[j] = 0;
            regular_minute[j] = 0;
            regular_dose[j] = 0;
            regular_day[j] = 0;
            regular_month[j] = 0;
            regular_year[j] = 0;
        }

        //kayıt okuma start
        sira = 0;

        // Copy pass: columns 0 to 6 are read as id, hour, minute, dose, day, month and year, in
        // that order.
        Cursor res2 = myDb.get_routine();
        while (res2.moveToNext()) {

            sira++;

            temp_regular_id = res2.getInt(0);
            temp_regular_hour = res2.getInt(1);
            temp_regular_minute = res2.getInt(2);
            temp_regular_dose = res2.getInt(3);
            temp_regular_day = res2.getInt(4);
            temp_regular_month = res2.getInt(5);
            temp_regular_year = res2.getInt(6);

            regular_id[sira-1] = temp_regular_id;
            regular_hour[sira-1] = temp_regular_hour;
            regular_minute[sira-1] = temp_regular_minute;
            regular_dose[sira-1] = temp_regular_dose;
            regular_day[sira-1] = temp_regular_day;
            regular_month[sira-1] = temp_regular_month;
            regular_year[sira-1] = temp_regular_year;

        }
        res2.close();


        //Bubble Sort Inject Time start
        for (int i=0; i<sira; i++){
            // Same full double scan as the history sort, but it swaps when element i ranks below
            // element j, giving ascending order: earliest hour first, then earliest minute. Rows
            // with the same hour and minute keep no defined order.
            for (int j=0; j<sira; j++) {
                if (regular_hour[i] < regular_hour[j]){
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
        //Bubble Sort Inject Time End


        RoutineAdapter routineAdapter = new RoutineAdapter(this, regular_id, regular_hour, regular_minute, regular_dose, regular_day, regular_month, regular_year);
        lst_routine.setAdapter(routineAdapter);

        // With no rows the empty-state text replaces the title and list, overriding the visibility
        // ust_kontrol just set.
        if(sira>0){

            tv_routine_def.setVisibility(View.INVISIBLE);

            tv_routine_title.setVisibility(View.VISIBLE);
            linear_routine_title2.setVisibility(View.VISIBLE);
            lst_routine.setVisibility(View.VISIBLE);
        }else{
            tv_routine_def.setVisibility(View.VISIBLE);

            tv_routine_title.setVisibility(View.INVISIBLE);
            linear_routine_title2.setVisibility(View.INVISIBLE);
            lst_routine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes ust_deger to the MyData preferences; apply stores it in the background, and
     * bilgileriAl reads it in the next onCreate.
     */
    public void bilgileriYaz() {
        SharedPreferences kaydedici = getSharedPreferences("MyData", 0);
        SharedPreferences.Editor duzenleyici = kaydedici.edit();
        duzenleyici.putInt("ust_deger",ust_deger);
        duzenleyici.apply();
    }

    /**
     * Missing keys give the routine tab, 0, and ads enabled, false, so the first launch shows the
     * routine list with a banner.
     */
    public void bilgileriAl() {
        SharedPreferences kaydedici = getSharedPreferences("MyData", 0);
        ust_deger = kaydedici.getInt("ust_deger", 0);
        no_ads_mode = kaydedici.getBoolean("no_ads_mode",false);
    }
}
