/*
 * Lets the user change an existing insulin intake record. onCreate reads the record's id, date,
 * time, dose and note from the launching Intent, shows them, and wires up a date picker, a time
 * picker and a save button. Both pickers write into the shared fields d, m, y, hour and minute,
 * and each refuses a moment later than the clock snapshot taken in onCreate. Saving passes those
 * fields with the parsed dose to DatabaseHelper.update_insulin under the same id and then returns
 * to InsulinPage, as the back key and toolbar home button also do. An adaptive banner ad is loaded
 * unless the no_ads_mode preference is set.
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

public class EditInsulin extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    /**
     * m holds a 1-based month (1 for January), while current_month keeps Calendar's 0-based value;
     * the current_* fields are filled once in onCreate and are never refreshed.
     */
    int d,m,y,hour,minute,id,current_year,current_month,current_day,current_hour,current_minute,doz;
    String eng_month,saat,tarih,not;
    EditText et_time,et_sonuc,et_notes;
    TextView tv_saat;
    Button btn_edit;
    DatabaseHelper myDb;
    DatePickerDialog datePicker;
    TimePickerDialog timePicker;
    boolean no_ads_mode;
    AdView adView;
    LinearLayout banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_insulin);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.edit_insulin));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Must run before the check below, because it is what sets no_ads_mode.
        bilgileriAl();
        if(!no_ads_mode){
            banner = findViewById(R.id.banner);
            load_banner();
        }
        // This snapshot of "now" is what every later future-time check compares against.
        Calendar calendar = Calendar.getInstance();
        current_year = calendar.get(Calendar.YEAR);
        current_month = calendar.get(Calendar.MONTH);
        current_day = calendar.get(Calendar.DAY_OF_MONTH);
        current_hour = calendar.get(Calendar.HOUR_OF_DAY);
        current_minute = calendar.get(Calendar.MINUTE);
        myDb = new DatabaseHelper(this);
        Intent intent = getIntent();
        // The record id is kept unchanged so the save button updates this same row.
        id = intent.getIntExtra("id",0);
        d = intent.getIntExtra("d",0);
        m = intent.getIntExtra("m",0);
        y = intent.getIntExtra("y",0);
        hour = intent.getIntExtra("hour",0);
        minute = intent.getIntExtra("minute",0);
        doz = intent.getIntExtra("doz", 0);
        not = intent.getStringExtra("not");
        et_time = findViewById(R.id.et_time);
        et_sonuc = findViewById(R.id.et_sonuc);
        et_notes = findViewById(R.id.et_notes);
        tv_saat = findViewById(R.id.tv_saat);
        btn_edit = findViewById(R.id.btn_edit);
        if(m == 1)
            eng_month = getString(R.string.jan);
        else if(m == 2)
            eng_month = getString(R.string.feb);
        else if(m == 3)
            eng_month = getString(R.string.mar);
        else if(m == 4)
            eng_month = getString(R.string.apr);
        else if(m == 5)
            eng_month = getString(R.string.may);
        else if(m == 6)
            eng_month = getString(R.string.jun);
        else if(m == 7)
            eng_month = getString(R.string.jul);
        else if(m == 8)
            eng_month = getString(R.string.aug);
        else if(m == 9)
            eng_month = getString(R.string.sep);
        else if(m == 10)
            eng_month = getString(R.string.oct);
        else if(m == 11)
            eng_month = getString(R.string.nov);
        else if(m == 12)
            eng_month = getString(R.string.dec);
        // For example, d=5 and m=3 give "5 " + the mar string + " " + y.
        tarih = d + " " + eng_month + " " + y;
        et_time.setText(tarih);
        // Pads single-digit parts to two digits: hour 7 and minute 5 give "07:05", and hour 14 and
        // minute 3 give "14:03".
        if(hour <= 9 && minute <= 9){
            saat = "0" + hour + ":0" +minute;
        }
        else if(hour <= 9){
            saat = "0" + hour + ":" +minute;
        }
        else if(minute <= 9){
            saat = hour + ":0" +minute;
        }
        else{
            saat = hour + ":" +minute;
        }
        tv_saat.setText(saat);
        et_notes.setText(not);
        // The dose is shown as plain integer text and is parsed back from this field when saving.
        et_sonuc.setText(String.valueOf(doz));

        et_time.setOnClickListener(v -> {
            // The dialog always opens on today's date, not on the record's stored date.
            datePicker = new DatePickerDialog(EditInsulin.this, (view, year, month, dayOfMonth) -> {
                // Today is refused while the chosen time is later than now, and the previous date
                // kept
                if(dayOfMonth == current_day && month == current_month && year == current_year
                        && (hour > current_hour || (hour == current_hour && minute > current_minute))){
                    Toast.makeText(this,getString(R.string.time_entered_is_wrong),Toast.LENGTH_LONG).show();
                    return;
                }
                d = dayOfMonth;
                // DatePicker months are 0-based, so picking March gives month 2 and stores m = 3.
                m = month + 1;
                y = year;
                if(m == 1)
                    eng_month = getString(R.string.jan);
                else if(m == 2)
                    eng_month = getString(R.string.feb);
                else if(m == 3)
                    eng_month = getString(R.string.mar);
                else if(m == 4)
                    eng_month = getString(R.string.apr);
                else if(m == 5)
                    eng_month = getString(R.string.may);
                else if(m == 6)
                    eng_month = getString(R.string.jun);
                else if(m == 7)
                    eng_month = getString(R.string.jul);
                else if(m == 8)
                    eng_month = getString(R.string.aug);
                else if(m == 9)
                    eng_month = getString(R.string.sep);
                else if(m == 10)
                    eng_month = getString(R.string.oct);
                else if(m == 11)
                    eng_month = getString(R.string.nov);
                else if(m == 12)
                    eng_month = getString(R.string.dec);
                tarih = d + " " + eng_month + " " + y;
                et_time.setText(tarih);
            }, current_year,current_month,current_day);
            datePicker.setTitle(getString(R.string.result_date));
            // Days after today cannot be picked at all, so only today needs the separate time
            // check above.
            datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            // The dialog itself is passed as the button listener so it keeps its own handling, and
            // OK still delivers the date to the callback above; only the labels change.
            datePicker.setButton(DatePickerDialog.BUTTON_POSITIVE,getString(R.string.ok), datePicker);
            datePicker.setButton(DatePickerDialog.BUTTON_NEGATIVE,getString(R.string.cancel), datePicker);
            datePicker.show();
        });

        tv_saat.setOnClickListener(v -> {
            timePicker = new TimePickerDialog(EditInsulin.this,
                    EditInsulin.this, current_hour,current_minute, true);
            timePicker.show();
        });

        btn_edit.setOnClickListener(v -> {
            // An empty dose field is rejected here before any parsing happens.
            if(et_sonuc.length() > 0) {
                doz = Integer.parseInt(et_sonuc.getText().toString());
                not = et_notes.getText().toString();
                // If the update returns false, nothing is shown and the screen stays open.
                boolean update = myDb.update_insulin(id, d, m, y, hour, minute, doz, not);
                if (update) {
                    Toast.makeText(EditInsulin.this, getString(R.string.insulin_intake_edited), Toast.LENGTH_LONG).show();
                    // Opens a fresh InsulinPage and finishes this screen, so going back does not
                    // return to the edit form.
                    Intent intent1 = new Intent(getApplicationContext(), InsulinPage.class);
                    startActivity(intent1);
                    finish();
                }
            }
            else {
                Toast.makeText(EditInsulin.this, getString(R.string.there_is_no_insulin_dose), Toast.LENGTH_LONG).show();
            }
        });
    }

    //toolbar içerisindeki buton fonksiyonu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The home button leads to the same destination as the back key, and the super result
            // is still returned afterwards.
            startActivity(new Intent(getApplicationContext(), InsulinPage.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //telefonun geri tuşu fonksiyonu
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so the user always lands on InsulinPage.
        startActivity(new Intent(getApplicationContext(), InsulinPage.class));
        finish();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // current_month is 0-based from Calendar, so +1 compares it with the 1-based m. The
        // future-time check applies only when the chosen date is today, and a rejected time keeps
        // the previous one.
        if(d == current_day && m == current_month+1 && y == current_year){
            // When the date is today, a later hour is refused outright.
            if(hourOfDay > current_hour){
                Toast.makeText(this,getString(R.string.time_entered_is_wrong),Toast.LENGTH_LONG).show();
            }
            else if(hourOfDay == current_hour){
                if(minute > current_minute){
                    Toast.makeText(this,getString(R.string.time_entered_is_wrong),Toast.LENGTH_LONG).show();
                }
                else{
                    hour = hourOfDay;
                    // The parameter minute and this.minute hold the same value from here.
                    this.minute = minute;
                    if(hour <= 9 && minute <= 9){
                        saat = "0" + hour + ":0" +this.minute;
                    }
                    else if(hour <= 9){
                        saat = "0" + hour + ":" +this.minute;
                    }
                    else if(minute <= 9){
                        saat = hour + ":0" +this.minute;
                    }
                    else{
                        saat = hour + ":" +this.minute;
                    }
                    tv_saat.setText(saat);
                }
            }
            else{
                // An earlier hour makes any minute valid.
                hour = hourOfDay;
                this.minute = minute;
                if(hour <= 9 && this.minute <= 9){
                    saat = "0" + hour + ":0" +this.minute;
                }
                else if(hour <= 9){
                    saat = "0" + hour + ":" +this.minute;
                }
                else if(this.minute <= 9){
                    saat = hour + ":0" +this.minute;
                }
                else{
                    saat = hour + ":" +this.minute;
                }
                tv_saat.setText(saat);
            }
        }
        else{
            // On any other date, every time is accepted; the check applies again only if the date
            // is later changed to today.
            hour = hourOfDay;
            this.minute = minute;
            if(hour <= 9 && this.minute <= 9){
                saat = "0" + hour + ":0" +this.minute;
            }
            else if(hour <= 9){
                saat = "0" + hour + ":" +this.minute;
            }
            else if(this.minute <= 9){
                saat = hour + ":0" +this.minute;
            }
            else{
                saat = hour + ":" +this.minute;
            }
            tv_saat.setText(saat);
        }

    }

    /**
     * Relies on banner being set first, which onCreate does only when ads are enabled.
     */
    private void load_banner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.reklam_kimligi));
        banner.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // The size is set before loadAd, and the ad unit id comes from a string resource.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }
    //reklam boyutunları belirleme
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to dp: 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void bilgileriAl(){
        //okunacak veri dosyasının belirlenmesi
        SharedPreferences myPrefs = getSharedPreferences("MyData", MODE_PRIVATE);
        // A missing key reads as false, so ads are shown by default.
        no_ads_mode = myPrefs.getBoolean("no_ads_mode",false );
    }
}
