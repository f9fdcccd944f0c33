/*
 * Screen for recording one insulin dose. It fills in the date and time from the moment it opens
 * and lets the user change them through date and time pickers. On save it passes day, 1-based
 * month, year, hour, minute, a whole-number dose and a note to DatabaseHelper.insert_insulin, then
 * opens InsulinPage and finishes. The chosen values sit in the fields day, month, year, hour and
 * minute, which both picker callbacks and the save button share. The current_* fields hold the
 * clock reading taken once in onCreate, and every "not later than now" check compares against that
 * reading, not the live time. A banner ad is shown only when the no_ads_mode preference read by
 * bilgileriAl is false.
 */
package com.ixvolix.glukometre;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class InsulinGir extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener
{

    /**
     * Loaded from shared preferences by bilgileriAl; when true, onCreate skips creating the
     * banner.
     */
    boolean no_ads_mode;
    LinearLayout banner;
    AdView adView;
    Button btn_kaydet;
    /**
     * day, month and year hold the chosen date with month 1-based (1 to 12), while current_month
     * keeps Calendar's 0-based month; hour and minute are the chosen 24-hour time, and the
     * current_* values are set once in onCreate and never refreshed.
     */
    int day,month,year,doz,minute,hour,current_day,current_month,current_hour,current_minute,current_year;
    TimePickerDialog timePicker;
    DatePickerDialog datePicker;
    /**
     * tarih and saat are the display strings for the date field and the time label; not holds the
     * note and is an empty string when the notes field is empty.
     */
    String tarih,eng_month,saat,not;
    boolean insulin_is_inserted;

    LinearLayout linear_bilgiler,linear_tarih,linear_saat;
    EditText et_tarih,et_sonuc,et_notes;
    TextView tv_saat;


    DatabaseHelper myDb;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insulin_gir);





        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.add_insulin));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) // Activityde aşağıdaki ayarları yap
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }




        // Must run before the banner check below, since no_ads_mode is only set here.
        bilgileriAl();


        if(no_ads_mode==false)
        {
            banner = findViewById(R.id.banner);
            load_banner();
        }


        myDb = new DatabaseHelper(this);


        linear_bilgiler=findViewById(R.id.linear_bilgiler);
        btn_kaydet=findViewById(R.id.btn_kaydet);
        linear_tarih=findViewById(R.id.linear_time);
        linear_saat=findViewById(R.id.linear_saat);
        et_tarih=findViewById(R.id.et_time);
        tv_saat=findViewById(R.id.tv_saat);
        et_sonuc=findViewById(R.id.et_sonuc);
        et_notes=findViewById(R.id.et_notes);






        Calendar calendar = Calendar.getInstance();
        current_year=calendar.get(Calendar.YEAR);
        current_month=calendar.get(Calendar.MONTH);
        current_day=calendar.get(Calendar.DAY_OF_MONTH);
        current_hour=calendar.get(Calendar.HOUR_OF_DAY);
        current_minute=calendar.get(Calendar.MINUTE);


        // Calendar.MONTH counts from 0, so 1 is added for storage; for example March is read as 2
        // and stored as 3.
        day=current_day;
        month=current_month+1;
        year=current_year;


        // Maps the 1-based month to its localized name; onDateSet repeats the same chain, so a
        // change here must be made there too.
        if(month==1) { eng_month=getString(R.string.jan); }
        else if(month==2) eng_month=getString(R.string.feb);
        else if(month==3) eng_month=getString(R.string.mar);
        else if(month==4) eng_month=getString(R.string.apr);
        else if(month==5) eng_month=getString(R.string.may);
        else if(month==6) eng_month=getString(R.string.jun);
        else if(month==7) eng_month=getString(R.string.jul);
        else if(month==8) eng_month=getString(R.string.aug);
        else if(month==9) eng_month=getString(R.string.sep);
        else if(month==10) eng_month=getString(R.string.oct);
        else if(month==11) eng_month=getString(R.string.nov);
        else if(month==12) eng_month=getString(R.string.dec);

        tarih=day+" "+eng_month+" "+year;
        et_tarih.setText(tarih);


        hour=current_hour;
        minute=current_minute;

        // Pads hour and minute below 10 with a leading zero to give HH:MM; for example hour 7 and
        // minute 5 give "07:05", and hour 14 and minute 3 give "14:03". onTimeSet repeats this
        // logic.
        if(current_hour<=9 && current_minute<=9)
            saat="0"+hour+":"+"0"+minute;
        else if(current_hour<=9)
            saat="0"+hour+":"+minute;
        else if(current_minute<=9)
            saat=hour+":"+"0"+minute;
        else
            saat=hour+":"+minute;

        tv_saat.setText(saat);




        et_tarih.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new dialog is built on each tap, and it opens on the date the screen was
                // opened rather than on a previously chosen date.
                datePicker = new DatePickerDialog(InsulinGir.this, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth)
                    {
                        // Today is refused while the chosen time is later than now, and the previous date kept
                        if(dayOfMonth==current_day && monthOfYear==current_month && selectedYear==current_year
                                && (hour>current_hour || (hour==current_hour && minute>current_minute)))
                        {
                            Toast.makeText(InsulinGir.this,getString(R.string.time_entered_is_wrong),Toast.LENGTH_LONG).show();
                            return;
                        }
                        // monthOfYear is 0-based like current_month, which is why the check above
                        // compares them directly, while here it is stored with 1 added.
                        day=dayOfMonth;
                        month=monthOfYear+1;
                        year=selectedYear;


                        if(month==1) { eng_month=getString(R.string.jan); }
                        else if(month==2) eng_month=getString(R.string.feb);
                        else if(month==3) eng_month=getString(R.string.mar);
                        else if(month==4) eng_month=getString(R.string.apr);
                        else if(month==5) eng_month=getString(R.string.may);
                        else if(month==6) eng_month=getString(R.string.jun);
                        else if(month==7) eng_month=getString(R.string.jul);
                        else if(month==8) eng_month=getString(R.string.aug);
                        else if(month==9) eng_month=getString(R.string.sep);
                        else if(month==10) eng_month=getString(R.string.oct);
                        else if(month==11) eng_month=getString(R.string.nov);
                        else if(month==12) eng_month=getString(R.string.dec);


                        tarih=day+" "+eng_month+" "+year;
                        et_tarih.setText(tarih);
                    }

                },current_year,current_month,current_day);

                datePicker.setTitle(getString(R.string.insulin_taken_time));
                // Days after today cannot be picked. Later times on today are caught in onTimeSet
                // and in onDateSet.
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                // The dialog itself is passed as the button listener, so these calls only relabel
                // OK and Cancel with localized text and keep the dialog's own handling.
                datePicker.setButton(TimePickerDialog.BUTTON_POSITIVE,getString(R.string.ok), datePicker );
                datePicker.setButton(TimePickerDialog.BUTTON_NEGATIVE,getString(R.string.cancel), datePicker );
                datePicker.show();
            }
        });



        tv_saat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // These locals shadow the fields, so the picker starts at the time the screen
                // opened, not at the last accepted time.
                int hour = current_hour;
                int minute = current_minute;

                // Passing the activity as the listener routes the result to onTimeSet; true
                // selects 24-hour mode.
                timePicker = new TimePickerDialog(InsulinGir.this,InsulinGir.this, hour, minute, true);
                timePicker.show();



            }
        });



        btn_kaydet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                // An empty dose field only shows a message and the screen stays open.
                if(et_sonuc.length()==0)
                {
                    Toast.makeText(InsulinGir.this,getString(R.string.there_is_no_insulin_dose),Toast.LENGTH_LONG).show();
                }
                else
                {
                    if(et_notes.length()==0) not="";
                    else not=et_notes.getText().toString();


                    // The dose field must hold a whole number within int range for parseInt to
                    // succeed.
                    doz=Integer.parseInt(et_sonuc.getText().toString());

                    // The month is passed 1-based and the hour in 24-hour form, as held in the
                    // fields.
                    insulin_is_inserted=myDb.insert_insulin(day,month,year,hour,minute,doz,not);

                    Toast.makeText(InsulinGir.this,getString(R.string.insulin_intake_saved),Toast.LENGTH_LONG).show();

                    // Leaving this screen opens InsulinPage anew and finishes this activity, the
                    // same route taken by back and by the toolbar.
                    Intent intent = new Intent(getApplicationContext(),InsulinPage.class);
                    startActivity(intent);
                    finish();
                }








            }
        });
    }




    /**
     * Every menu item, the Up arrow included, leads back to InsulinPage; the super call only
     * supplies the return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        Intent intent = new Intent(getApplicationContext(),InsulinPage.class);
        startActivity(intent);
        finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the default back behaviour without calling super: InsulinPage is started and this
     * activity is finished.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(),InsulinPage.class);
        startActivity(intent);
        finish();
    }

    /**
     * Receives the time picker result. month is 1-based here, so the chosen date is recognised as
     * today by comparing it with current_month plus one; on any earlier date every time is
     * accepted.
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int hour_, int minute_)
    {
        // a time later than now on today's date is rejected, and the previous time kept
        if(day==current_day && month==(current_month+1) && year==current_year
                && (hour_>current_hour || (hour_==current_hour && minute_>current_minute)))
        {

            Toast.makeText(InsulinGir.this,getString(R.string.time_entered_is_wrong),Toast.LENGTH_LONG).show();



        }
        else
        {
            // The accepted values replace the shared hour and minute, which the save button stores
            // and onDateSet reads for its own check.
            hour=hour_;
            minute=minute_;

            // Uses the same zero-padding as onCreate; for example 9:30 becomes "09:30".
            if(hour<=9 && minute<=9)
                saat="0"+hour+":"+"0"+minute;
            else if(hour<=9)
                saat="0"+hour+":"+minute;
            else if(minute<=9)
                saat=hour+":"+"0"+minute;
            else
                saat=hour+":"+minute;


            tv_saat.setText(saat);


        }


    }


    //____________________REKLAMLAR___________________________//

    private void load_banner()
    {
        // Builds the banner in code. The ad unit id comes from a string resource, the view is
        // added to the banner layout, and its size is set before loadAd is called.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.reklam_kimligi)); // uygulama
        banner.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    /**
     * Converts the screen width from pixels to density-independent units, which the adaptive
     * banner call takes; for example 1080 px at density 2.75 gives 392.7, truncated to 392.
     */
    private AdSize getAdSize()
    {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        float adWidth = (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);

    }





    //___________________________BİLGİLERİ AL___________//



    public void bilgileriAl() {


        // Reads the "MyData" preferences file that RemoveAds writes; a missing key counts as
        // false, so ads show until a purchase is recorded.
        SharedPreferences preferences = getSharedPreferences("MyData", MODE_PRIVATE);

        no_ads_mode = preferences.getBoolean("no_ads_mode", false);


    }





}
