/*
 * Shows the stored glucose readings as a list, filtered by a date range and a measurement type,
 * and shows the average of the readings listed. onCreate reads the unit and ad settings from
 * preferences, wires two spinners, and first loads every reading from the fixed start year 1980 up
 * to today. Each spinner choice rewrites the shared range fields (startDay … endYear) or the type
 * field, then calls get_seker_tumu again. That method reads the cursor twice, first to count
 * matches and size a set of parallel arrays, then to fill them; it sorts them newest first and
 * hands them to SekerAdapter. The save button opens SekerGir, and Back and the toolbar Up button
 * open HomePage; each of them also closes this screen.
 */
package com.ixvolix.glukometre;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.Calendar;

public class GlucosePage extends AppCompatActivity {
    Spinner sp_olcum_tipi;
    /**
     * Types of the matching readings, one per list row. The array is reallocated on every reload,
     * so it always has the same length as the other per-reading arrays.
     */
    String[] tip;
    ArrayAdapter seker_tipi;
    /**
     * Type filter shared by both spinners: "tumu" turns the type filter off, and any other value
     * must equal column 6 of a row exactly.
     */
    String type;
    NDSpinner sp_zaman;
    /**
     * Read from preferences: 1 shows the average as whole mg/dL and 2 as mmol/L with one decimal.
     * With any other value the average label is left unchanged when readings match.
     */
    int unit_selected;
    ListView lst_glucose_results;
    /**
     * Must be created before the first get_seker_tumu call in onCreate, because that method
     * queries it straight away.
     */
    DatabaseHelper myDb;
    int current_year,current_month,current_day,current_hour,current_minute,sira,startDay,startMonth,endDay,endMonth,startYear,endYear,d[],m[],y[],hour[],minute[],id[];
    /**
     * toplam_sonuc is the running sum over the matching readings, and ortalama is that sum divided
     * by the match count.
     */
    float sonuc[],toplam_sonuc,ortalama;
    String[] tarih,not,saat;
    /**
     * t_* values are swap temporaries for the sort, while temp_* values hold the cursor row
     * currently being tested.
     */
    int t_id,t_d,t_m,t_y,t_hour,t_minute,temp_d,temp_m,temp_y,temp_id,temp_hour,temp_minute;
    float t_sonuc,temp_sonuc;
    String t_not,t_tip,temp_tip,temp_not;
    TextView tv_ortalama;
    Button btn_kaydet;
    SekerAdapter sekerAdapter;
    /**
     * df prints whole numbers with grouping and df1 keeps one decimal; for example, 1234.56 prints
     * as "1,235" and "1,234.6" under an English locale.
     */
    DecimalFormat df;
    DecimalFormat df1;
    Dialog time_dialog_ilk,time_dialog_son;
    DatePicker date_picker_ilk,date_picker_son;
    Button btn_iptal,btn_sonraki,btn_onceki,btn_tamam;
    /**
     * Labels built for a custom range: day, month name from resources, and year.
     */
    String end_tarih,start_tarih,eng_month_end,eng_month_start;
    /**
     * ilk_kontrol means the row falls on or after the start date, and son_kontrol means on or
     * before the end date; both are reset for each row.
     */
    boolean ilk_kontrol,son_kontrol,no_ads_mode;
    LinearLayout banner;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glucose_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.glucose_results));
        toolbar.setTitleTextAppearance(this, R.style.family);
        setSupportActionBar(toolbar);

        // The action bar can be null, so the Up button is enabled only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);}

        sp_olcum_tipi = findViewById(R.id.sp_olcum_tipi);

        lst_glucose_results = findViewById(R.id.lst_glucose_results);

        // Must run before the ad check below and before the first reload, because both read the
        // fields it sets.
        bilgileriAl();

        // The banner container is only looked up when ads are shown, so it stays null in no-ads
        // mode.
        if (no_ads_mode==false){banner = findViewById(R.id.banner);
            load_banner();}

        sp_zaman = findViewById(R.id.sp_zaman);
        tv_ortalama = findViewById(R.id.tv_ortalama);
        btn_kaydet = findViewById(R.id.btn_kaydet);
        myDb = new DatabaseHelper(this);
        df = new DecimalFormat("###,###,###,##0");
        df1 = new DecimalFormat("###,###,###,##0.0");
        final Calendar cal = Calendar.getInstance();
        current_year = cal.get(Calendar.YEAR);
        // Calendar months run from 0, so adding 1 gives the months 1–12 that the date checks
        // compare with row values and with DatePicker months plus 1.
        current_month = cal.get(Calendar.MONTH) + 1;
        current_day = cal.get(Calendar.DAY_OF_MONTH);
        current_hour = cal.get(Calendar.HOUR_OF_DAY);
        current_minute = cal.get(Calendar.MINUTE);
        // Default range: from the start of 1980 through today, which is the same as spinner
        // position 0.
        startYear=1980;
        startMonth=1;
        startDay=1;
        endYear=current_year;
        endMonth=current_month;
        endDay=current_day;
        type="tumu";
        // First load uses type "tumu", so every reading in the range is listed before any spinner
        // choice is made.
        get_seker_tumu(startDay,startMonth,startYear,endDay,endMonth,endYear,type);

        btn_kaydet.setOnClickListener(new View.OnClickListener() {
            // Opens the entry screen and closes this one, so the list here is built again only
            // when GlucosePage is started anew.
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),SekerGir.class);
                startActivity(i);
                finish();
            }
        });

        // Positions of R.array.zaman map to the branches below: 0 all, 1–4 the last 7, 14, 28 and
        // 90 days, and 5 a custom range.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.zaman, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        sp_zaman.setAdapter(adapter);
        sp_zaman.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each choice sets the range fields and reloads with the current type, so the type
            // filter stays in place when the range changes.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                ((TextView) adapterView.getChildAt(0)).setTextSize(15);
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);

                // Resets both ends so the full range comes back, including after a custom range.
                if (i==0){
                startYear=1980;
                startMonth=1;
                startDay=1;
                endYear=current_year;
                endMonth=current_month;
                endDay=current_day;
                    get_seker_tumu(startDay,startMonth,startYear,endDay,endMonth,endYear,type);
                }
                else if (i==1){
                    // Last 7 days counting today: the end is today and the start is today minus 6
                    // days.
                    endYear=current_year;
                    endMonth=current_month;
                    endDay=current_day;
                    Calendar calendar = Calendar.getInstance();
                    // The month goes back to 0-based for Calendar. add() rolls across months and
                    // years, so the 3rd of a month minus 6 lands late in the previous month, and
                    // early January lands in the previous December and year.
                    calendar.set(endYear, endMonth - 1, endDay);
                    calendar.add(Calendar.DATE, -6);
                    startDay = calendar.get(Calendar.DAY_OF_MONTH);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startYear = calendar.get(Calendar.YEAR);
                    get_seker_tumu(startDay,startMonth,startYear,endDay,endMonth,endYear,type);
                }
                else if (i==2){
                    // Last 14 days counting today, so today minus 13.
                    endYear=current_year;
                    endMonth=current_month;
                    endDay=current_day;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(endYear, endMonth - 1, endDay);
                    calendar.add(Calendar.DATE, -13);
                    startDay = calendar.get(Calendar.DAY_OF_MONTH);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startYear = calendar.get(Calendar.YEAR);
                    get_seker_tumu(startDay,startMonth,startYear,endDay,endMonth,endYear,type);
                }
                else if (i==3){
                    // Last 28 days counting today, so today minus 27.
                    endYear=current_year;
                    endMonth=current_month;
                    endDay=current_day;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(endYear, endMonth - 1, endDay);
                    calendar.add(Calendar.DATE, -27);
                    startDay = calendar.get(Calendar.DAY_OF_MONTH);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startYear = calendar.get(Calendar.YEAR);
                    get_seker_tumu(startDay,startMonth,startYear,endDay,endMonth,endYear,type);
                }
                else if (i==4){
                    // Last 90 days counting today, so today minus 89.
                    endYear=current_year;
                    endMonth=current_month;
                    endDay=current_day;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(endYear, endMonth - 1, endDay);
                    calendar.add(Calendar.DATE, -89);
                    startDay = calendar.get(Calendar.DAY_OF_MONTH);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startYear = calendar.get(Calendar.YEAR);
                    get_seker_tumu(startDay,startMonth,startYear,endDay,endMonth,endYear,type);
                }
                else if (i==5){
                    // Custom range: two full-screen dialogs without titles, one for the first date
                    // and one for the last. New dialogs and listeners are built each time position
                    // 5 is chosen.
                    time_dialog_ilk = new Dialog(GlucosePage.this);
                    // requestWindowFeature has to come before setContentView, or Android throws.
                    time_dialog_ilk.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    time_dialog_ilk.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    time_dialog_ilk.setContentView(R.layout.time_dialog_ilk);

                    time_dialog_son = new Dialog(GlucosePage.this);
                    time_dialog_son.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    time_dialog_son.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    time_dialog_son.setContentView(R.layout.time_dialog_son);

                    // These views live in the dialog layouts, so they are looked up on each dialog
                    // and not on the activity.
                    date_picker_ilk = time_dialog_ilk.findViewById(R.id.date_picker_ilk);
                    date_picker_son = time_dialog_son.findViewById(R.id.date_picker_son);
                    btn_iptal = time_dialog_ilk.findViewById(R.id.btn_iptal);
                    btn_sonraki = time_dialog_ilk.findViewById(R.id.btn_sonraki);
                    btn_onceki = time_dialog_son.findViewById(R.id.btn_onceki);
                    btn_tamam = time_dialog_son.findViewById(R.id.btn_tamam);

                    time_dialog_ilk.show();
                    // The latest allowed date is now, so neither picker offers future days.
                    date_picker_ilk.setMaxDate(System.currentTimeMillis());
                    date_picker_son.setMaxDate(System.currentTimeMillis());

                    btn_iptal.setOnClickListener(new View.OnClickListener() {
                        // Cancel closes the first dialog and selects position 0. Because the
                        // selection changes, the position-0 branch runs and restores the full
                        // range.
                        @Override
                        public void onClick(View v) {
                            time_dialog_ilk.dismiss();
                            sp_zaman.setSelection(0);
                        }
                    });
                    btn_sonraki.setOnClickListener(new View.OnClickListener() {
                        // Stores the start date at once, before an end date is confirmed, then
                        // swaps to the second dialog. If the user goes back and cancels, position
                        // 0 resets these fields.
                        @Override
                        public void onClick(View v) {
                            startYear = date_picker_ilk.getYear();
                            startMonth = date_picker_ilk.getMonth() + 1;
                            startDay = date_picker_ilk.getDayOfMonth();
                            time_dialog_ilk.dismiss();
                            time_dialog_son.show();
                        }
                    });
                    btn_onceki.setOnClickListener(new View.OnClickListener() {
                        // Goes back to the first dialog; the start fields keep the value saved by
                        // Next until Next is pressed again.
                        @Override
                        public void onClick(View v) {
                            time_dialog_son.dismiss();
                            time_dialog_ilk.show();
                        }
                    });
                    btn_tamam.setOnClickListener(new View.OnClickListener() {
                        // Reads the end date, checks it against the start date, and reloads only
                        // when the range is valid; otherwise it shows a toast and leaves the
                        // dialog open.
                        @Override
                        public void onClick(View v) {
                            endYear = date_picker_son.getYear();
                            endMonth = date_picker_son.getMonth()+1;
                            endDay = date_picker_son.getDayOfMonth();
                            // The check compares year, then month, then day, and an equal start
                            // and end is allowed. For example, start day 5 and end day 4 of the
                            // same month and year fail on the third test.
                            if (endYear<startYear){Toast.makeText(GlucosePage.this, "Last date must be after first date", Toast.LENGTH_LONG).show();}
                            else if (endYear==startYear && endMonth<startMonth){Toast.makeText(GlucosePage.this, "Last date must be after first date", Toast.LENGTH_LONG).show();}
                            else if (endYear==startYear && endMonth==startMonth && endDay<startDay){Toast.makeText(GlucosePage.this, "Last date must be after first date", Toast.LENGTH_LONG).show();}
                            else{
                                time_dialog_son.dismiss();
                                // Month numbers 1–12 pick the short month name from string
                                // resources for the spinner label.
                                if (startMonth==1){eng_month_start=getString(R.string.jan);}
                                else if (startMonth==2){eng_month_start=getString(R.string.feb);}
                                else if (startMonth==3){eng_month_start=getString(R.string.mar);}
                                else if (startMonth==4){eng_month_start=getString(R.string.apr);}
                                else if (startMonth==5){eng_month_start=getString(R.string.may);}
                                else if (startMonth==6){eng_month_start=getString(R.string.jun);}
                                else if (startMonth==7){eng_month_start=getString(R.string.jul);}
                                else if (startMonth==8){eng_month_start=getString(R.string.aug);}
                                else if (startMonth==9){eng_month_start=getString(R.string.sep);}
                                else if (startMonth==10){eng_month_start=getString(R.string.oct);}
                                else if (startMonth==11){eng_month_start=getString(R.string.nov);}
                                else if (startMonth==12){eng_month_start=getString(R.string.dec);}
                                start_tarih = startDay + " " + eng_month_start+ " " + startYear;
                                if (endMonth==1){eng_month_end=getString(R.string.jan);}
                                else if (endMonth==2){eng_month_end=getString(R.string.feb);}
                                else if (endMonth==3){eng_month_end=getString(R.string.mar);}
                                else if (endMonth==4){eng_month_end=getString(R.string.apr);}
                                else if (endMonth==5){eng_month_end=getString(R.string.may);}
                                else if (endMonth==6){eng_month_end=getString(R.string.jun);}
                                else if (endMonth==7){eng_month_end=getString(R.string.jul);}
                                else if (endMonth==8){eng_month_end=getString(R.string.aug);}
                                else if (endMonth==9){eng_month_end=getString(R.string.sep);}
                                else if (endMonth==10){eng_month_end=getString(R.string.oct);}
                                else if (endMonth==11){eng_month_end=getString(R.string.nov);}
                                else if (endMonth==12){eng_month_end=getString(R.string.dec);}
                                end_tarih = endDay + " " + eng_month_end + " " + endYear;
                                ((TextView) adapterView.getChildAt(0)).setText(start_tarih + " - " + end_tarih);
                                // The label is set on the spinner's shown view first, then the
                                // list is rebuilt for the chosen range.
                                get_seker_tumu(startDay,startMonth,startYear,endDay,endMonth,endYear,type);
                            }
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Positions of R.array.seker_tipi map to 0 all types, 1 "Fasting" and 2 "Post Meal".
        seker_tipi = ArrayAdapter.createFromResource(this, R.array.seker_tipi, android.R.layout.simple_spinner_item);
        seker_tipi.setDropDownViewResource(R.layout.spinner_dropdown_item);
        sp_olcum_tipi.setAdapter(seker_tipi);
        sp_olcum_tipi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Changes only the type and reloads with the range fields as they stand, so a custom
            // or preset range is kept.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                ((TextView) adapterView.getChildAt(0)).setTextSize(15);
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);

                if (i==0){
                    type="tumu";
                    get_seker_tumu(startDay,startMonth,startYear,endDay,endMonth,endYear,type);
                }
                else if (i==1){
                    // These strings must match the stored type text exactly, since the check is a
                    // case-sensitive equals.
                    type="Fasting";
                    get_seker_tumu(startDay,startMonth,startYear,endDay,endMonth,endYear,type);
                }
                else if (i==2){
                    type="Post Meal";
                    get_seker_tumu(startDay,startMonth,startYear,endDay,endMonth,endYear,type);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Rebuilds the list and average for an inclusive date range and a type. The branch is chosen
     * by the type field and the match uses selected_type; every caller passes type, so the two
     * agree.
     */
    public void get_seker_tumu(int s_day,int s_month,int s_year,int e_day,int e_month,int e_year,String selected_type){

        sira=0;
        //Once diziyi olusturmak icin bu sayiyi yapacagim
        Cursor res = myDb.get_seker();
        // Counting pass: only rows inside the inclusive date range, and in the else branch of the
        // wanted type, add to sira.
        if (type.equals("tumu")){
            while (res.moveToNext()){
                temp_d = res.getInt(1);
                temp_m = res.getInt(2);
                temp_y = res.getInt(3);
                ilk_kontrol=false;
                son_kontrol=false;
                // On-or-after test ordered by year, then month, then day. With a start of day 1,
                // month 1 of a year, a row from month 12 of the year before fails the first two
                // tests and stays false.
                if (temp_y>s_year){ilk_kontrol=true;}
                else if (temp_y==s_year && temp_m>s_month){ilk_kontrol=true;}
                else if (temp_y==s_year && temp_m==s_month && temp_d>=s_day){ilk_kontrol=true;}
                // On-or-before test mirrors the start test, so a row on the end day itself is
                // included.
                if (temp_y<e_year){son_kontrol=true;}
                else if (temp_y==e_year && temp_m<e_month){son_kontrol=true;}
                else if (temp_y==e_year && temp_m==e_month && temp_d<=e_day){son_kontrol=true;}
                if (ilk_kontrol==true && son_kontrol==true){sira++;}
            }
        }
        else {
            while (res.moveToNext()){
                temp_d = res.getInt(1);
                temp_m = res.getInt(2);
                temp_y = res.getInt(3);
                temp_tip=res.getString(6);
                ilk_kontrol=false;
                son_kontrol=false;
                if (temp_y>s_year){ilk_kontrol=true;}
                else if (temp_y==s_year && temp_m>s_month){ilk_kontrol=true;}
                else if (temp_y==s_year && temp_m==s_month && temp_d>=s_day){ilk_kontrol=true;}
                if (temp_y<e_year){son_kontrol=true;}
                else if (temp_y==e_year && temp_m<e_month){son_kontrol=true;}
                else if (temp_y==e_year && temp_m==e_month && temp_d<=e_day){son_kontrol=true;}
                // Rows must also carry exactly the selected type to be counted here.
                if (ilk_kontrol==true && son_kontrol==true && temp_tip.equals(selected_type)){sira++;}
            }
        }
        // Every array is sized to the count, so the fill pass writes exactly that many slots as
        // long as both queries return the same rows.
        id = new int[sira];
        d = new int[sira];
        m = new int[sira];
        y = new int[sira];
        hour = new int[sira];
        minute = new int[sira];
        tip = new String[sira];
        sonuc = new float[sira];
        tarih = new String[sira];
        not = new String[sira];
        saat = new String[sira];

        // Fills empty defaults; on zero matches the arrays are empty and the loop does nothing.
        for (int i = 0; i<sira;i++){
            id[i]=0;
            d[i]=0;
            m[i]=0;
            y[i]=0;
            hour[i]=0;
            minute[i]=0;
            tip[i]="";
            sonuc[i]=0;
            tarih[i]="";
            not[i]="";
            saat[i]="";
        }

        // sira is reused as the write position, and the sum restarts so the average covers only
        // this reload.
        sira=0;
        toplam_sonuc=0;
        // The first cursor has been read to its end, so it is closed and a fresh query starts
        // again before the first row.
        res.close();
        res = myDb.get_seker();
        if (type.equals("tumu")){
            while (res.moveToNext()){
                // Columns read in order: 0 id, 1 day, 2 month, 3 year, 4 hour, 5 minute, 6 type, 7
                // result, 8 note.
                temp_id = res.getInt(0);
                temp_d = res.getInt(1);
                temp_m = res.getInt(2);
                temp_y = res.getInt(3);
                temp_hour = res.getInt(4);
                temp_minute=res.getInt(5);
                temp_tip=res.getString(6);
                temp_sonuc=res.getFloat(7);
                temp_not=res.getString(8);
                ilk_kontrol=false;
                son_kontrol=false;
                if (temp_y>s_year){ilk_kontrol=true;}
                else if (temp_y==s_year && temp_m>s_month){ilk_kontrol=true;}
                else if (temp_y==s_year && temp_m==s_month && temp_d>=s_day){ilk_kontrol=true;}
                if (temp_y<e_year){son_kontrol=true;}
                else if (temp_y==e_year && temp_m<e_month){son_kontrol=true;}
                else if (temp_y==e_year && temp_m==e_month && temp_d<=e_day){son_kontrol=true;}
                if (ilk_kontrol==true && son_kontrol==true){
                    // sira is raised before the writes, so sira-1 is the slot of this reading and
                    // sira ends equal to the count.
                    toplam_sonuc+=temp_sonuc;
                    sira++;
                    id[sira-1]=temp_id;
                    d[sira-1]=temp_d;
                    m[sira-1]=temp_m;
                    y[sira-1]=temp_y;
                    hour[sira-1]=temp_hour;
                    minute[sira-1]=temp_minute;
                    tip[sira-1]=temp_tip;
                    sonuc[sira-1]=temp_sonuc;
                    not[sira-1]=temp_not;
                }
            }
        }
        else{
            while (res.moveToNext()){
                temp_id = res.getInt(0);
                temp_d = res.getInt(1);
                temp_m = res.getInt(2);
                temp_y = res.getInt(3);
                temp_hour = res.getInt(4);
                temp_minute=res.getInt(5);
                temp_tip=res.getString(6);
                temp_sonuc=res.getFloat(7);
                temp_not=res.getString(8);
                ilk_kontrol=false;
                son_kontrol=false;
                if (temp_y>s_year){ilk_kontrol=true;}
                else if (temp_y==s_year && temp_m>s_month){ilk_kontrol=true;}
                else if (temp_y==s_year && temp_m==s_month && temp_d>=s_day){ilk_kontrol=true;}
                if (temp_y<e_year){son_kontrol=true;}
                else if (temp_y==e_year && temp_m<e_month){son_kontrol=true;}
                else if (temp_y==e_year && temp_m==e_month && temp_d<=e_day){son_kontrol=true;}
                if (ilk_kontrol==true && son_kontrol==true && temp_tip.equals(selected_type)){
                    toplam_sonuc+=temp_sonuc;
                    sira++;
                    id[sira-1]=temp_id;
                    d[sira-1]=temp_d;
                    m[sira-1]=temp_m;
                    y[sira-1]=temp_y;
                    hour[sira-1]=temp_hour;
                    minute[sira-1]=temp_minute;
                    tip[sira-1]=temp_tip;
                    sonuc[sira-1]=temp_sonuc;
                    not[sira-1]=temp_not;
                }
            }
        }
        // After closing, only the filled arrays remain as the data source for the sort and the
        // adapter.
        res.close();

        //Siralama Islemleri

        for(int s = 0; s < sira; s++)
        {
            // Every s is compared with every l, not only later ones, and s and l swap when record
            // s is later than record l. This leaves the arrays newest first: with days 1 and 2,
            // s=1, l=0 swaps so day 2 comes first.
            for (int l = 0; l < sira ; l++) {
                // Order keys are year, month, day, hour, minute and then id, so readings in the
                // same minute show the higher id first.
                if (y[s]>y[l]){
                    // All nine arrays swap together; leaving one out would mix fields from two
                    // readings in one row.
                    t_id=id[s];
                    t_d=d[s];
                    t_m=m[s];
                    t_y=y[s];
                    t_hour=hour[s];
                    t_minute=minute[s];
                    t_tip=tip[s];
                    t_sonuc=sonuc[s];
                    t_not=not[s];
                    id[s]=id[l];
                    d[s]=d[l];
                    m[s]=m[l];
                    y[s]=y[l];
                    hour[s]=hour[l];
                    minute[s]=minute[l];
                    tip[s]=tip[l];
                    sonuc[s]=sonuc[l];
                    not[s]=not[l];
                    id[l]=t_id;
                    d[l]=t_d;
                    m[l]=t_m;
                    y[l]=t_y;
                    hour[l]=t_hour;
                    minute[l]=t_minute;
                    tip[l]=t_tip;
                    sonuc[l]=t_sonuc;
                    not[l]=t_not;
                }
                else if (y[s]==y[l] && m[s]>m[l]){
                    t_id=id[s];
                    t_d=d[s];
                    t_m=m[s];
                    t_y=y[s];
                    t_hour=hour[s];
                    t_minute=minute[s];
                    t_tip=tip[s];
                    t_sonuc=sonuc[s];
                    t_not=not[s];
                    id[s]=id[l];
                    d[s]=d[l];
                    m[s]=m[l];
                    y[s]=y[l];
                    hour[s]=hour[l];
                    minute[s]=minute[l];
                    tip[s]=tip[l];
                    sonuc[s]=sonuc[l];
                    not[s]=not[l];
                    id[l]=t_id;
                    d[l]=t_d;
                    m[l]=t_m;
                    y[l]=t_y;
                    hour[l]=t_hour;
                    minute[l]=t_minute;
                    tip[l]=t_tip;
                    sonuc[l]=t_sonuc;
                    not[l]=t_not;
                }
                else if (y[s]==y[l] && m[s]==m[l] && d[s]>d[l]){
                    t_id=id[s];
                    t_d=d[s];
                    t_m=m[s];
                    t_y=y[s];
                    t_hour=hour[s];
                    t_minute=minute[s];
                    t_tip=tip[s];
                    t_sonuc=sonuc[s];
                    t_not=not[s];
                    id[s]=id[l];
                    d[s]=d[l];
                    m[s]=m[l];
                    y[s]=y[l];
                    hour[s]=hour[l];
                    minute[s]=minute[l];
                    tip[s]=tip[l];
                    sonuc[s]=sonuc[l];
                    not[s]=not[l];
                    id[l]=t_id;
                    d[l]=t_d;
                    m[l]=t_m;
                    y[l]=t_y;
                    hour[l]=t_hour;
                    minute[l]=t_minute;
                    tip[l]=t_tip;
                    sonuc[l]=t_sonuc;
                    not[l]=t_not;
                }
                else if (y[s]==y[l] && m[s]==m[l] && d[s]==d[l] && hour[s]>hour[l]){
                    t_id=id[s];
                    t_d=d[s];
                    t_m=m[s];
                    t_y=y[s];
                    t_hour=hour[s];
                    t_minute=minute[s];
                    t_tip=tip[s];
                    t_sonuc=sonuc[s];
                    t_not=not[s];
                    id[s]=id[l];
                    d[s]=d[l];
                    m[s]=m[l];
                    y[s]=y[l];
                    hour[s]=hour[l];
                    minute[s]=minute[l];
                    tip[s]=tip[l];
                    sonuc[s]=sonuc[l];
                    not[s]=not[l];
                    id[l]=t_id;
                    d[l]=t_d;
                    m[l]=t_m;
                    y[l]=t_y;
                    hour[l]=t_hour;
                    minute[l]=t_minute;
                    tip[l]=t_tip;
                    sonuc[l]=t_sonuc;
                    not[l]=t_not;
                }
                else if (y[s]==y[l] && m[s]==m[l] && d[s]==d[l] && hour[s]==hour[l] && minute[s]>minute[l]){
                    t_id=id[s];
                    t_d=d[s];
                    t_m=m[s];
                    t_y=y[s];
                    t_hour=hour[s];
                    t_minute=minute[s];
                    t_tip=tip[s];
                    t_sonuc=sonuc[s];
                    t_not=not[s];
                    id[s]=id[l];
                    d[s]=d[l];
                    m[s]=m[l];
                    y[s]=y[l];
                    hour[s]=hour[l];
                    minute[s]=minute[l];
                    tip[s]=tip[l];
                    sonuc[s]=sonuc[l];
                    not[s]=not[l];
                    id[l]=t_id;
                    d[l]=t_d;
                    m[l]=t_m;
                    y[l]=t_y;
                    hour[l]=t_hour;
                    minute[l]=t_minute;
                    tip[l]=t_tip;
                    sonuc[l]=t_sonuc;
                    not[l]=t_not;
                }
                else if (y[s]==y[l] && m[s]==m[l] && d[s]==d[l] && hour[s]==hour[l] && minute[s]==minute[l] && id[s]>id[l]){
                    t_id=id[s];
                    t_d=d[s];
                    t_m=m[s];
                    t_y=y[s];
                    t_hour=hour[s];
                    t_minute=minute[s];
                    t_tip=tip[s];
                    t_sonuc=sonuc[s];
                    t_not=not[s];
                    id[s]=id[l];
                    d[s]=d[l];
                    m[s]=m[l];
                    y[s]=y[l];
                    hour[s]=hour[l];
                    minute[s]=minute[l];
                    tip[s]=tip[l];
                    sonuc[s]=sonuc[l];
                    not[s]=not[l];
                    id[l]=t_id;
                    d[l]=t_d;
                    m[l]=t_m;
                    y[l]=t_y;
                    hour[l]=t_hour;
                    minute[l]=t_minute;
                    tip[l]=t_tip;
                    sonuc[l]=t_sonuc;
                    not[l]=t_not;
                }
            }
        }

        // A new adapter is built on every reload from the freshly sorted arrays.
        sekerAdapter = new SekerAdapter(this, id, d, m, y, hour, minute, tip, sonuc, not);
        lst_glucose_results.setAdapter(sekerAdapter);

        // With no matches the label shows "-", which avoids 0/0, as that would give NaN in float
        // division.
        if (sira!=0){
            // For example, readings of 100, 120 and 131 sum to 351, and 351 / 3 = 117 shows as
            // "117 mg/dL".
            ortalama=toplam_sonuc/sira;
            // The unit only changes the format: df gives whole mg/dL, and df1 gives one decimal,
            // so 5.5 and 6.1 average to "5.8 mmol/L".
            if (unit_selected==1){tv_ortalama.setText(getString(R.string.average_of_selected_criteria)+": " + df.format(ortalama) + " mg/dL");}
            else if (unit_selected==2){tv_ortalama.setText(getString(R.string.average_of_selected_criteria)+": " + df1.format(ortalama) + " mmol/L");}
        }
        else{tv_ortalama.setText(getString(R.string.average_of_selected_criteria)+": -");}
    }

    /**
     * Builds the ad view in code, adds it to the banner container, and sets its size before
     * loadAd, which the ads library needs before a request.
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
     * The adaptive banner needs its width in dp, so pixels are divided by density; 1080 px at
     * density 2.75 gives 392 dp after the int cast drops the fraction.
     */
    private AdSize getAdSize(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int)(widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
    }

    /**
     * Missing keys fall back to unit 0 and ads on, so a user who never saved settings sees ads and
     * gets no average text when readings exist.
     */
    public void bilgileriAl(){
        SharedPreferences sp = getSharedPreferences("MyData",MODE_PRIVATE);
        unit_selected=sp.getInt("unit_selected",0);
        no_ads_mode = sp.getBoolean("no_ads_mode",false);
    }

    /**
     * The Up button opens HomePage and closes this screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home){
            Intent i = new Intent(getApplicationContext(),HomePage.class);
            startActivity(i);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back is replaced by an explicit start of HomePage plus finish, so the default back step does
     * not run.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(),HomePage.class);
        startActivity(i);
        finish();
    }
}
