/*
 * Lists stored results whose day, month and year fall inside a chosen inclusive date range, newest
 * first, and lets the user switch ranges or go to the entry screen. onCreate reads the ad flag,
 * captures today's date, fills the list for the widest range and wires a spinner whose positions
 * set the start and end fields before calling get_hba1c_tumu. That method reads every row from
 * myDb.get_hba1c() twice: once to count matches and once to copy them into parallel arrays. It
 * then sorts the arrays and hands them to Hba1cAdapter. A banner ad is loaded only when the saved
 * flag is off, and the back and up actions both restart HomePage and finish this screen.
 */
package com.ixvolix.glukometre;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class Hba1c extends AppCompatActivity {
    /**
     * sira is the match count and later the write index in get_hba1c_tumu; temp_* hold the current
     * cursor row and t_* are the swap temporaries used by the sort.
     */
    int sira, temp_id, temp_d, temp_m, temp_y, t_id, t_d, t_m, t_y;
    /**
     * The start* and end* fields hold the active inclusive range with 1-based months; current_* is
     * today's date, captured once in onCreate and reused by every spinner choice.
     */
    int startYear, startMonth, startDay, endYear, endMonth, endDay, current_year, current_month, current_day;
    /**
     * ilk_kontrol and son_kontrol record, per row, whether it passes the start bound and the end
     * bound; the row is kept only when both are true.
     */
    boolean ilk_kontrol, son_kontrol, no_ads_mode;
    /**
     * Parallel arrays: index i in id, d, m, y and sonuc describes the same row; all are
     * reallocated on every get_hba1c_tumu call.
     */
    int[] id, d, m, y;
    float temp_sonuc, t_sonuc;
    float[] sonuc;
    String[] tarih;
    /**
     * Labels in day.month.year form with zero-padded day and month, shown in the spinner after a
     * custom range is chosen.
     */
    String start_tarih, end_tarih;
    LinearLayout banner;
    NDSpinner sp_zaman;
    AdView adView;
    ListView lst_hba1c_results;
    Hba1cAdapter hba1cAdapter;
    DatabaseHelper myDb;
    DatePicker date_picker_ilk, date_picker_son;
    Dialog time_dialog_ilk, time_dialog_son;
    Button btn_tamam, btn_onceki, btn_sonraki, btn_iptal, btn_kaydet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hba1c);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.hba1c_results));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Must run before the ad check below; without it no_ads_mode keeps its default false and
        // the banner is always loaded.
        bilgileriAl();

        if (!no_ads_mode) {
            banner = findViewById(R.id.banner);
            load_banner();
        }

        sp_zaman = findViewById(R.id.sp_zaman);
        lst_hba1c_results = findViewById(R.id.lst_hba1c_results);
        btn_kaydet = findViewById(R.id.btn_kaydet);
        // myDb has to exist before the first get_hba1c_tumu call below, which queries it.
        myDb = new DatabaseHelper(this);

        Calendar calendar = Calendar.getInstance();
        current_year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to match the 1-based months compared against
        // stored rows.
        current_month = calendar.get(Calendar.MONTH) + 1;
        current_day = calendar.get(Calendar.DAY_OF_MONTH);

        // Default range runs from 1.1.1980 to today, the same range spinner position 0 sets.
        startYear = 1980;
        startMonth = 1;
        startDay = 1;
        endYear = current_year;
        endMonth = current_month;
        endDay = current_day;

        get_hba1c_tumu(1, 1, 1980, current_day, current_month, current_year);

        // Items come from R.array.zaman; positions 0 to 5 select the ranges handled in
        // onItemSelected.
        ArrayAdapter<CharSequence> spinner_array = ArrayAdapter.createFromResource(this, R.array.zaman,
                android.R.layout.simple_spinner_item);
        spinner_array.setDropDownViewResource(R.layout.spinner_dropdown_item);
        sp_zaman.setAdapter(spinner_array);
        sp_zaman.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView)parent.getChildAt(0)).setTextSize(15f);
                ((TextView)parent.getChildAt(0)).setTextColor(Color.BLACK);

                if (position == 0) {
                    startYear = 1980;
                    startMonth = 1;
                    startDay = 1;
                    endYear = current_year;
                    endMonth = current_month;
                    endDay = current_day;
                    get_hba1c_tumu(startDay, startMonth, startYear, endDay, endMonth, endYear);
                }

                else if (position == 1) {
                    endYear = current_year;
                    endMonth = current_month;
                    endDay = current_day;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(endYear, endMonth-1, endDay);
                    // Going back 6 days yields a 7-day range that includes today; Calendar rolls
                    // across month and year borders, so from day 3 of a month the start lands in
                    // the previous month.
                    calendar.add(Calendar.DAY_OF_MONTH, -6);
                    startDay = calendar.get(Calendar.DAY_OF_MONTH);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startYear = calendar.get(Calendar.YEAR);
                    get_hba1c_tumu(startDay, startMonth, startYear, endDay, endMonth, endYear);
                }

                else if (position == 2) {
                    endYear = current_year;
                    endMonth = current_month;
                    endDay = current_day;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(endYear, endMonth-1, endDay);
                    // Minus 13 days gives a 14-day range including today.
                    calendar.add(Calendar.DAY_OF_MONTH, -13);
                    startDay = calendar.get(Calendar.DAY_OF_MONTH);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startYear = calendar.get(Calendar.YEAR);
                    get_hba1c_tumu(startDay, startMonth, startYear, endDay, endMonth, endYear);
                }

                else if (position == 3) {
                    endYear = current_year;
                    endMonth = current_month;
                    endDay = current_day;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(endYear, endMonth-1, endDay);
                    // Minus 27 days gives a 28-day range including today.
                    calendar.add(Calendar.DAY_OF_MONTH, -27);
                    startDay = calendar.get(Calendar.DAY_OF_MONTH);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startYear = calendar.get(Calendar.YEAR);
                    get_hba1c_tumu(startDay, startMonth, startYear, endDay, endMonth, endYear);
                }

                else if (position == 4) {
                    endYear = current_year;
                    endMonth = current_month;
                    endDay = current_day;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(endYear, endMonth-1, endDay);
                    // Minus 89 days gives a 90-day range including today.
                    calendar.add(Calendar.DAY_OF_MONTH, -89);
                    startDay = calendar.get(Calendar.DAY_OF_MONTH);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startYear = calendar.get(Calendar.YEAR);
                    get_hba1c_tumu(startDay, startMonth, startYear, endDay, endMonth, endYear);
                }

                else if (position == 5) {
                    // Custom range: two full-screen dialogs are built anew on each selection, the
                    // first for the start date and the second for the end date.
                    time_dialog_ilk = new Dialog(Hba1c.this);
                    time_dialog_ilk.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    time_dialog_ilk.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    time_dialog_ilk.setContentView(R.layout.time_dialog_ilk);
                    time_dialog_son = new Dialog(Hba1c.this);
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
                    // Both pickers are capped at the current time, so neither date can lie in the
                    // future.
                    date_picker_ilk.setMaxDate(System.currentTimeMillis());
                    date_picker_son.setMaxDate(System.currentTimeMillis());

                    btn_iptal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling selects position 0, so the listener fires for it and the
                            // list reverts to the full range.
                            time_dialog_ilk.dismiss();
                            sp_zaman.setSelection(0);
                        }
                    });

                    btn_sonraki.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The start date is stored only here; the picker month is zero-based,
                            // hence the +1.
                            startYear = date_picker_ilk.getYear();
                            startMonth = date_picker_ilk.getMonth() + 1;
                            startDay = date_picker_ilk.getDayOfMonth();
                            time_dialog_ilk.dismiss();
                            time_dialog_son.show();
                        }
                    });

                    btn_onceki.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Going back keeps the start fields; they are overwritten when the
                            // next button is pressed again.
                            time_dialog_son.dismiss();
                            time_dialog_ilk.show();
                        }
                    });

                    btn_tamam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The end date is compared field by field with the start: year, then
                            // month, then day. An end before the start shows a toast and leaves
                            // the second dialog open for another try.
                            endYear = date_picker_son.getYear();
                            endMonth = date_picker_son.getMonth() + 1;
                            endDay = date_picker_son.getDayOfMonth();

                            if (endYear < startYear)
                                Toast.makeText(Hba1c.this, getString(R.string.last_date_after_first_date), Toast.LENGTH_LONG).show();
                            else if (endYear == startYear) {
                                // Same year: months decide, and only when months are equal does
                                // the day decide; equal dates pass, giving a one-day range.
                                if (endMonth < startMonth)
                                    Toast.makeText(Hba1c.this, getString(R.string.last_date_after_first_date), Toast.LENGTH_LONG).show();
                                else if (endMonth == startMonth && endDay < startDay)
                                    Toast.makeText(Hba1c.this, getString(R.string.last_date_after_first_date), Toast.LENGTH_LONG).show();
                                else {
                                    time_dialog_son.dismiss();

                                    // Day and month below 10 get a leading zero, so day 5 and
                                    // month 3 produce "05.03." followed by the year.
                                    if (startDay <= 9 && startMonth <= 9)
                                        start_tarih = "0" + startDay + ".0" + startMonth + "." + startYear;
                                    else if (startDay <= 9)
                                        start_tarih = "0" + startDay + "." + startMonth + "." + startYear;
                                    else if (startMonth <= 9)
                                        start_tarih = startDay + ".0" + startMonth + "." + startYear;
                                    else
                                        start_tarih = startDay + "." + startMonth + "." + startYear;

                                    if (endDay <= 9 && endMonth <= 9)
                                        end_tarih = "0" + endDay + ".0" + endMonth + "." + endYear;
                                    else if (endDay <= 9)
                                        end_tarih = "0" + endDay + "." + endMonth + "." + endYear;
                                    else if (endMonth <= 9)
                                        end_tarih = endDay + ".0" + endMonth + "." + endYear;
                                    else
                                        end_tarih = endDay + "." + endMonth + "." + endYear;

                                    ((TextView)parent.getChildAt(0)).setText(start_tarih + " - " + end_tarih);
                                    ((TextView)parent.getChildAt(0)).setGravity(Gravity.CENTER);
                                    // The selection view's text is replaced with the range while
                                    // the spinner's selected position stays 5; the list is then
                                    // rebuilt for the chosen dates.
                                    get_hba1c_tumu(startDay, startMonth, startYear, endDay, endMonth, endYear);
                                }
                            }
                            else {
                                // Here endYear is greater than startYear, so the end is later
                                // whatever the month and day, and no further check is needed.
                                time_dialog_son.dismiss();

                                if (startDay <= 9 && startMonth <= 9)
                                    start_tarih = "0" + startDay + ".0" + startMonth + "." + startYear;
                                else if (startDay <= 9)
                                    start_tarih = "0" + startDay + "." + startMonth + "." + startYear;
                                else if (startMonth <= 9)
                                    start_tarih = startDay + ".0" + startMonth + "." + startYear;
                                else
                                    start_tarih = startDay + "." + startMonth + "." + startYear;

                                if (endDay <= 9 && endMonth <= 9)
                                    end_tarih = "0" + endDay + ".0" + endMonth + "." + endYear;
                                else if (endDay <= 9)
                                    end_tarih = "0" + endDay + "." + endMonth + "." + endYear;
                                else if (endMonth <= 9)
                                    end_tarih = endDay + ".0" + endMonth + "." + endYear;
                                else
                                    end_tarih = endDay + "." + endMonth + "." + endYear;

                                ((TextView)parent.getChildAt(0)).setText(start_tarih + " - " + end_tarih);
                                ((TextView)parent.getChildAt(0)).setGravity(Gravity.CENTER);
                                get_hba1c_tumu(startDay, startMonth, startYear, endDay, endMonth, endYear);
                            }
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        btn_kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the entry screen and finishes this one, so this screen is not left on the
                // back stack.
                Intent i_time_hba1c = new Intent(getApplicationContext(),Hba1cEkle.class);
                startActivity(i_time_hba1c);
                finish();
            }
        });
    }

    /**
     * Both bounds are inclusive and compared as year, then month, then day. The cursor is scanned
     * twice so the arrays can be sized exactly before they are filled, so both passes must apply
     * the same filter.
     */
    public void get_hba1c_tumu(int s_day, int s_month, int s_year, int e_day, int e_month, int e_year)
    {
        int temp3;
        sira = 0;
        // Column 0 is the id, columns 1 to 3 are day, month and year, and column 4 is the float
        // result, as read below.
        Cursor res0 = myDb.get_hba1c();
        while (res0.moveToNext()){
            temp_d = res0.getInt(1);
            temp_m = res0.getInt(2);
            temp_y = res0.getInt(3);
            ilk_kontrol = false;
            son_kontrol = false;

            // Start test: a later year passes outright; in the same year a later month passes, or
            // the same month with day at or after s_day. With a start of 15.6.2020, a row dated
            // 10.7.2020 passes on the month.
            if (temp_y > s_year)
                ilk_kontrol = true;
            else if (temp_y == s_year) {
                if (temp_m > s_month)
                    ilk_kontrol = true;
                else if (temp_m == s_month && temp_d >= s_day)
                    ilk_kontrol = true;
            }

            // End test mirrors the start test in the other direction, keeping rows dated on or
            // before the end date.
            if (temp_y < e_year)
                son_kontrol = true;
            else if (temp_y == e_year) {
                if (temp_m < e_month)
                    son_kontrol = true;
                else if (temp_m == e_month && temp_d <= e_day)
                    son_kontrol = true;
            }

            if (ilk_kontrol && son_kontrol)
                sira++;
        }
        res0.close();

        // Arrays are sized to the count from the first pass; an empty range gives zero-length
        // arrays and an empty list.
        id = new int[sira];
        d = new int[sira];
        m = new int[sira];
        y = new int[sira];
        sonuc = new float[sira];
        tarih = new String[sira];

        for (temp3=0;temp3<sira;temp3++) {
            id[temp3] = 0;
            d[temp3] = 0;
            m[temp3] = 0;
            y[temp3] = 0;
            sonuc[temp3] = 0;
            tarih[temp3] = "";
        }

        // sira is reset and reused as the fill index, so after this loop it again equals the
        // number of kept rows.
        sira = 0;
        Cursor res = myDb.get_hba1c();
        while (res.moveToNext()) {
            temp_id = res.getInt(0);
            temp_d = res.getInt(1);
            temp_m = res.getInt(2);
            temp_y = res.getInt(3);
            temp_sonuc = res.getFloat(4);
            ilk_kontrol = false;
            son_kontrol = false;

            if (temp_y > s_year)
                ilk_kontrol = true;
            else if (temp_y == s_year) {
                if (temp_m > s_month)
                    ilk_kontrol = true;
                else if (temp_m == s_month && temp_d >= s_day)
                    ilk_kontrol = true;
            }

            if (temp_y < e_year)
                son_kontrol = true;
            else if (temp_y == e_year) {
                if (temp_m < e_month)
                    son_kontrol = true;
                else if (temp_m == e_month && temp_d <= e_day)
                    son_kontrol = true;
            }

            if (ilk_kontrol && son_kontrol) {
                // sira is incremented first, so sira - 1 is the slot for the current row.
                sira++;
                id[sira - 1] = temp_id;
                d[sira - 1] = temp_d;
                m[sira - 1] = temp_m;
                y[sira - 1] = temp_y;
                sonuc[sira - 1] = temp_sonuc;
            }
        }
        res.close();

        // Every pair (temp3, temp4) over the full range is compared, and the pair is swapped when
        // temp3 sorts after temp4 on year, month, day, then id. Scanning all pairs this way leaves
        // the arrays in descending order: newest date first, and rows on the same day ordered by
        // larger id first. For example, years 2019 and 2021 become 2021, 2019 when temp3 reaches
        // the 2021 row.
        for(temp3=0;temp3<sira;temp3++)
        {
            for(int temp4=0;temp4<sira;temp4++)
            {
                if(y[temp3] > y[temp4])
                {
                    // All five arrays are swapped together so each index still describes one row.
                    t_id = id[temp3];
                    t_d = d[temp3];
                    t_m = m[temp3];
                    t_y = y[temp3];
                    t_sonuc = sonuc[temp3];
                    id[temp3] = id[temp4];
                    d[temp3] = d[temp4];
                    m[temp3] = m[temp4];
                    y[temp3] = y[temp4];
                    sonuc[temp3] = sonuc[temp4];
                    id[temp4] = t_id;
                    d[temp4] = t_d;
                    m[temp4] = t_m;
                    y[temp4] = t_y;
                    sonuc[temp4] = t_sonuc;
                }
                else if(y[temp3] == y[temp4] && m[temp3] > m[temp4])
                {
                    t_id = id[temp3];
                    t_d = d[temp3];
                    t_m = m[temp3];
                    t_y = y[temp3];
                    t_sonuc = sonuc[temp3];
                    id[temp3] = id[temp4];
                    d[temp3] = d[temp4];
                    m[temp3] = m[temp4];
                    y[temp3] = y[temp4];
                    sonuc[temp3] = sonuc[temp4];
                    id[temp4] = t_id;
                    d[temp4] = t_d;
                    m[temp4] = t_m;
                    y[temp4] = t_y;
                    sonuc[temp4] = t_sonuc;
                }
                else if(y[temp3] == y[temp4] && m[temp3] == m[temp4] && d[temp3] > d[temp4])
                {
                    t_id = id[temp3];
                    t_d = d[temp3];
                    t_m = m[temp3];
                    t_y = y[temp3];
                    t_sonuc = sonuc[temp3];
                    id[temp3] = id[temp4];
                    d[temp3] = d[temp4];
                    m[temp3] = m[temp4];
                    y[temp3] = y[temp4];
                    sonuc[temp3] = sonuc[temp4];
                    id[temp4] = t_id;
                    d[temp4] = t_d;
                    m[temp4] = t_m;
                    y[temp4] = t_y;
                    sonuc[temp4] = t_sonuc;
                }
                else if(y[temp3] == y[temp4] && m[temp3] == m[temp4] && d[temp3] == d[temp4] && id[temp3] > id[temp4])
                {
                    t_id = id[temp3];
                    t_d = d[temp3];
                    t_m = m[temp3];
                    t_y = y[temp3];
                    t_sonuc = sonuc[temp3];
                    id[temp3] = id[temp4];
                    d[temp3] = d[temp4];
                    m[temp3] = m[temp4];
                    y[temp3] = y[temp4];
                    sonuc[temp3] = sonuc[temp4];
                    id[temp4] = t_id;
                    d[temp4] = t_d;
                    m[temp4] = t_m;
                    y[temp4] = t_y;
                    sonuc[temp4] = t_sonuc;
                }
            }
        }

        // A new adapter is built from the sorted arrays on each call, replacing the list's
        // previous contents.
        hba1cAdapter = new Hba1cAdapter(this,id,d,m,y,sonuc);
        lst_hba1c_results.setAdapter(hba1cAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow starts HomePage and finishes this screen rather than relying on the back
        // stack; super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            Intent i_home = new Intent(getApplicationContext(), HomePage.class);
            startActivity(i_home);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Back behaves the same as the up arrow and does not call super, so the default back
        // handling is skipped.
        Intent i_home = new Intent(getApplicationContext(), HomePage.class);
        startActivity(i_home);
        finish();
    }

    private void load_banner() {
        // The ad unit id comes from a string resource; the view is added to the banner container
        // before it is sized and loaded.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.reklam_kimligi));
        banner.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // The size is set before loadAd, which needs a size to be present on the AdView.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts screen width from pixels to density-independent pixels, e.g. 1080 px at density
        // 2.625 gives 411 dp, the width the adaptive banner is sized to.
        int adWidth = (int) (widthPixels / density);
        // Asks for an anchored adaptive banner sized for the current orientation at that width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void bilgileriAl() {
        SharedPreferences sharedPreferences = getSharedPreferences("MyData", Context.MODE_PRIVATE);
        // Reads the flag from the private "MyData" preferences; when it was never saved the
        // default false applies and ads are shown.
        no_ads_mode = sharedPreferences.getBoolean("no_ads_mode", false);
    }
}
