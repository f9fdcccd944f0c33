/*
 * Lets the user change the date and value of one stored HbA1c result and write them back through
 * DatabaseHelper.update_hba1c. onCreate reads the ad setting, takes the row id, date and result
 * from the launching intent, and fills the form. The date picker rewrites the shared fields d, m
 * and y, and the save button parses the result and stores it with that date. Saving, the up arrow
 * and back each open the Hba1c screen and finish this activity.
 */
package com.ixvolix.glukometre;

import android.annotation.SuppressLint;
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

import java.text.DecimalFormat;
import java.util.Calendar;

public class EditHba1c extends AppCompatActivity {
    EditText et_time, et_sonuc;
    Button btn_edit;
    DatePickerDialog datePicker;
    LinearLayout banner;
    AdView adView;

    String eng_month, tarih;
    DecimalFormat df1;
    float sonuc;
    /**
     * d, m and y are the result's date with m counted 1 to 12; current_* is today's date from
     * onCreate with current_month counted 0 to 11, used only to open the picker. id is the row
     * being edited.
     */
    int d, m, y, id, current_year, current_month, current_day;

    boolean no_ads_mode;

    DatabaseHelper myDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_hba1c);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.edit_hba1c));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Reads no_ads_mode before the banner check below; until then the flag is false.
        bilgileriAl();

        if (!no_ads_mode){
            banner = findViewById(R.id.banner);
            load_banner();
        }

        Calendar c = Calendar.getInstance();
        current_year = c.get(Calendar.YEAR);
        current_month = c.get(Calendar.MONTH);
        current_day = c.get(Calendar.DATE);

        myDb = new DatabaseHelper(this);

        Intent i = getIntent();
        // Missing extras default to 0; no time is read, because this record carries only a date.
        id = i.getIntExtra("id", 0);
        d = i.getIntExtra("d", 0);
        m = i.getIntExtra("m", 0);
        y = i.getIntExtra("y", 0);
        sonuc = i.getFloatExtra("sonuc", 0);

        et_time = findViewById(R.id.et_time);
        et_sonuc = findViewById(R.id.et_sonuc);
        btn_edit = findViewById(R.id.btn_edit);

        // A month outside 1 to 12, such as 0 when the extra is missing, leaves eng_month null and
        // the date text then contains "null"; otherwise 7 selects the jul string.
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

        df1          = new DecimalFormat("###,###,###,##0.0");
        // The value is shown as Java prints a float, so 6.5 appears as "6.5" and 7 as "7.0".
        et_sonuc.setText(String.valueOf(sonuc));

        et_time.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
            @Override
            public void onClick(View view) {
                // Opens on today rather than on the stored date; OK passes the choice to onDateSet
                // through the dialog's own button handling.
                datePicker = new DatePickerDialog(EditHba1c.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                d = dayOfMonth;
                                // Picker months are 0-based, so adding one keeps m in the same 1
                                // to 12 range the intent uses.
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
                // Only today and earlier can be chosen, and with no time to compare, every date
                // the picker allows is accepted.
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePicker.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ok), datePicker);
                datePicker.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), datePicker);
                datePicker.show();
            }
        });


        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A comma is read as the decimal point, and a result that is no number is refused
                // like an empty one. The saved date is the intent's date unless the picker changed
                // it.
                if (et_sonuc.length() > 0){
                    try {
                        sonuc = Float.parseFloat(et_sonuc.getText().toString().replace(',', '.'));
                    } catch (NumberFormatException e) {
                        Toast.makeText(EditHba1c.this, getString(R.string.hba1c_result_is_missing), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // On a false return nothing is shown and the screen stays open.
                    boolean sonuc_basariyla_eklendi = myDb.update_hba1c(id, d, m, y, sonuc);
                    if (sonuc_basariyla_eklendi){
                        Toast.makeText(EditHba1c.this, getString(R.string.hba1c_result_edited), Toast.LENGTH_LONG).show();
                        // A fresh Hba1c screen is started instead of going back, and this activity
                        // is finished so it does not stay behind it.
                        Intent i = new Intent(getApplicationContext(), Hba1c.class);
                        startActivity(i);
                        finish();
                    }
                }
                else{
                    Toast.makeText(EditHba1c.this, getString(R.string.hba1c_result_is_missing), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home){
            Intent i = new Intent(getApplicationContext(), Hba1c.class);
            startActivity(i);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Back acts like the up arrow and does not call super, so it always opens a new Hba1c
        // screen.
        Intent i = new Intent(getApplicationContext(), Hba1c.class);
        startActivity(i);
        finish();
    }

    private void load_banner()
    {
        // Runs only when ads are on, after banner was looked up; the ad size has to be set before
        // loadAd.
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

        // Width in dp, so 720 pixels at density 2.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * A missing key gives false, so the banner is shown unless the flag was saved as true.
     */
    public void bilgileriAl(){
        SharedPreferences pref = this.getSharedPreferences("MyData", Context.MODE_PRIVATE);

        no_ads_mode     = pref.getBoolean("no_ads_mode", false);
    }
}
