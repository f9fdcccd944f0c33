/*
 * Fills a list view with stored glucose readings, one row per index of the parallel arrays passed
 * to the constructor. For each row, getView formats the date, the zero-padded time, the reading
 * type, and the value in the unit read from shared preferences, then wires up the edit and delete
 * controls. Delete asks for confirmation in a dialog, removes the record by its id through
 * DatabaseHelper and opens GlucosePage. Edit passes every field of the row to EditGlucose. Both
 * paths finish the current activity, so the list is rebuilt from fresh data rather than changed in
 * place.
 */
package com.ixvolix.glukometre;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.text.DecimalFormat;
import java.util.Calendar;

public class SekerAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * These are parallel arrays: index i of id, d, m, y, hour, minute, tip, sonuc and not all
     * describe one reading. getCount takes the row count from id alone, so every other array needs
     * at least as many entries as id.
     */
    int[] id;
    int[] d;
    int[] m;
    int[] y;
    int[] hour;
    int[] minute;
    String[] tip;
    float[] sonuc;
    String[] not;

    /**
     * This unit code is refreshed from preferences on every getView call. A value of 1 shows whole
     * numbers in mg/dL and 2 shows one decimal in mmol/L; the default 0 matches neither branch.
     */
    int unit_selected;

    /**
     * These scratch strings are shared by all rows and their click listeners. Each listener
     * recomputes them from its own position before building the dialog, because a later row's
     * getView may have overwritten them after this row was drawn.
     */
    String eng_month;
    String temp_unit;
    String tarih;
    String saat;
    String glu_type;
    int current_year;
    int current_month;
    int current_day;
    DatabaseHelper myDb;
    /**
     * Both formatters are created in getView and read later by the delete dialogs, whose listeners
     * are only attached after the formatters are assigned.
     */
    DecimalFormat df;
    DecimalFormat df1;

    /**
     * The constructor keeps the array references as given, so changes the caller makes to those
     * arrays show up when rows are redrawn.
     */
    public SekerAdapter(Context c, int[] id, int[] d, int[] m, int[] y, int[] hour, int[] minute, String[] tip, float[] sonuc, String[] not){
        context = c;
        this.id = id;
        this.d = d;
        this.m = m;
        this.y = y;
        this.hour = hour;
        this.minute = minute;
        this.tip = tip;
        this.sonuc = sonuc;
        this.not = not;
    }

    @Override
    public int getCount() {
        // An empty id array gives an empty list, and getView is then not called.
        return id.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The inflater, the calendar values and the unit are fetched again on every call. The view
        // passed in for reuse is replaced by a newly inflated row each time.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Calendar currentDate = Calendar.getInstance();
        current_year = currentDate.get(Calendar.YEAR);
        current_month = 1 + currentDate.get(Calendar.MONTH);
        current_day = currentDate.get(Calendar.DAY_OF_MONTH);

        // This must run before the value is formatted below, since it sets the unit_selected value
        // that picks the unit branch.
        bilgileriAl();
        // A new helper is made for each row and stored in the shared field, so the delete handlers
        // use whichever instance was assigned last.
        myDb = new DatabaseHelper(context);

        view = inflater.inflate(R.layout.seker_sonuc_layout,parent,false);
        TextView tv_tarih = view.findViewById(R.id.tv_tarih);
        TextView tv_tip = view.findViewById(R.id.tv_tip);
        TextView tv_result = view.findViewById(R.id.tv_result);
        LinearLayout linear_edit = view.findViewById(R.id.linear_edit);
        LinearLayout linear_delete = view.findViewById(R.id.linear_delete);
        Button btn_edit = view.findViewById(R.id.btn_edit);
        Button btn_delete = view.findViewById(R.id.btn_delete);
        TextView tv_not = view.findViewById(R.id.tv_not);


        // Maps month numbers 1 to 12 to their localized names. Any other value leaves eng_month as
        // an earlier row or click set it.
        if(m[position]==1){
            eng_month = context.getString(R.string.jan);
        }else if(m[position]==2){
            eng_month = context.getString(R.string.feb);
        }else if(m[position]==3){
            eng_month = context.getString(R.string.mar);
        }else if(m[position]==4){
            eng_month = context.getString(R.string.apr);
        }else if(m[position]==5){
            eng_month = context.getString(R.string.may);
        }else if(m[position]==6){
            eng_month = context.getString(R.string.jun);
        }else if(m[position]==7){
            eng_month = context.getString(R.string.jul);
        }else if(m[position]==8){
            eng_month = context.getString(R.string.aug);
        }else if(m[position]==9){
            eng_month = context.getString(R.string.sep);
        }else if(m[position]==10){
            eng_month = context.getString(R.string.oct);
        }else if(m[position]==11){
            eng_month = context.getString(R.string.nov);
        }else if(m[position]==12){
            eng_month = context.getString(R.string.dec);
        }

        // The date reads day first, then month name, then year, separated by single spaces.
        tarih = d[position] + " " + eng_month + " " + y[position];

        // Hour and minute values under ten get a leading zero. Hour 7, minute 5 gives "07:05";
        // hour 14, minute 3 gives "14:03"; hour 9, minute 30 gives "09:30".
        if(hour[position]<=9 && minute[position]<=9){
            saat = "0" + hour[position] + ":0" + minute[position];
        }else if(hour[position]<=9){
            saat = "0" + hour[position] + ":" + minute[position];
        }else if(minute[position]<=9){
            saat = hour[position] + ":0" + minute[position];
        }else{
            saat = hour[position] + ":" + minute[position];
        }

        tv_tarih.setText(tarih + " - " + saat);

        // Stored type strings are compared exactly, case included, to pick a localized label. Any
        // other string keeps the label from an earlier row, and a null tip throws here.
        if(tip[position].equals("Fasting")){
            glu_type = context.getString(R.string.fasting);
        }else if(tip[position].equals("Post Meal")){
            glu_type = context.getString(R.string.post_meal);
        }

        tv_tip.setText(glu_type);

        // The first pattern rounds to whole numbers and the second to one decimal, both with
        // grouping separators. With the default half-even rounding, 123.6 becomes "124" and 6.25
        // becomes "6.2".
        df = new DecimalFormat("###,###,###,##0");
        df1 = new DecimalFormat("###,###,###,##0.0");

        // Only codes 1 and 2 set the result text; when the preference is unset (0), the view keeps
        // what the layout defines. The stored sonuc is formatted as is, with no conversion between
        // units here.
        if(unit_selected == 1){
            tv_result.setText(df.format(sonuc[position]) + "\n" + "mg/dL");
        }else if(unit_selected == 2){
            tv_result.setText(df1.format(sonuc[position]) + "\n" + "mmol/L");
        }

        // A null note still shows the label with its colon and trailing space, so the note line
        // keeps the same shape on every row.
        if(not[position] == null){
            tv_not.setText(context.getString(R.string.note) + ": ");
        }else{
            tv_not.setText(context.getString(R.string.note) + ": " + not[position]);
        }


        // Tapping the delete area rebuilds this row's date and time, then shows a confirmation
        // dialog with the reading; the record is deleted only from the positive button.
        linear_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(m[position]==1){
                    eng_month = context.getString(R.string.jan);
                }else if(m[position]==2){
                    eng_month = context.getString(R.string.feb);
                }else if(m[position]==3){
                    eng_month = context.getString(R.string.mar);
                }else if(m[position]==4){
                    eng_month = context.getString(R.string.apr);
                }else if(m[position]==5){
                    eng_month = context.getString(R.string.may);
                }else if(m[position]==6){
                    eng_month = context.getString(R.string.jun);
                }else if(m[position]==7){
                    eng_month = context.getString(R.string.jul);
                }else if(m[position]==8){
                    eng_month = context.getString(R.string.aug);
                }else if(m[position]==9){
                    eng_month = context.getString(R.string.sep);
                }else if(m[position]==10){
                    eng_month = context.getString(R.string.oct);
                }else if(m[position]==11){
                    eng_month = context.getString(R.string.nov);
                }else if(m[position]==12){
                    eng_month = context.getString(R.string.dec);
                }

                tarih = d[position] + " " + eng_month + " " + y[position];

                if(hour[position]<=9 && minute[position]<=9){
                    saat = "0" + hour[position] + ":0" + minute[position];
                }else if(hour[position]<=9){
                    saat = "0" + hour[position] + ":" + minute[position];
                }else if(minute[position]<=9){
                    saat = hour[position] + ":0" + minute[position];
                }else{
                    saat = hour[position] + ":" + minute[position];
                }

                // The message repeats date, time, value with unit, and note so the user can see
                // which reading goes. The value is formatted with the same formatter as the row,
                // chosen by unit_selected at click time.
                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(context);
                alertDialog1.setTitle(context.getString(R.string.delete_glucose_result));
                if (unit_selected == 1) {
                    temp_unit = "mg/dL";
                    alertDialog1.setMessage(context.getString(R.string.date) + ": " + tarih + "\n" + context.getString(R.string.time) + ": " + saat + "\n" + context.getString(R.string.result) + ": " + df.format(sonuc[position]) + " " + temp_unit + "\n" + context.getString(R.string.note) + ": " + (not[position] == null ? "" : not[position]) + "\n\n" + context.getString(R.string.this_result_will_be_deleted));
                } else if (unit_selected == 2) {
                    temp_unit = "mmol/L";
                    alertDialog1.setMessage(context.getString(R.string.date) + ": " + tarih + "\n" + context.getString(R.string.time) + ": " + saat + "\n" + context.getString(R.string.result) + ": " + df1.format(sonuc[position]) + " " + temp_unit + "\n" + context.getString(R.string.note) + ": " + (not[position] == null ? "" : not[position]) + "\n\n" + context.getString(R.string.this_result_will_be_deleted));
                }
                // Cancel has an empty handler, so the dialog just closes and nothing is changed.
                alertDialog1.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog1.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by this row's database id, passed as a string, then starts
                        // GlucosePage and finishes this screen so the list is read again without
                        // the removed reading. The context must be an Activity, or the cast fails.
                        myDb.delete_seker(String.valueOf(id[position]));
                        Toast.makeText(context, context.getString(R.string.glucose_result_deleted), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context.getApplicationContext(), GlucosePage.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                });
                alertDialog1.show();
            }
        });

        // The delete button runs the same confirmation and delete steps as the delete area above.
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(m[position]==1){
                    eng_month = context.getString(R.string.jan);
                }else if(m[position]==2){
                    eng_month = context.getString(R.string.feb);
                }else if(m[position]==3){
                    eng_month = context.getString(R.string.mar);
                }else if(m[position]==4){
                    eng_month = context.getString(R.string.apr);
                }else if(m[position]==5){
                    eng_month = context.getString(R.string.may);
                }else if(m[position]==6){
                    eng_month = context.getString(R.string.jun);
                }else if(m[position]==7){
                    eng_month = context.getString(R.string.jul);
                }else if(m[position]==8){
                    eng_month = context.getString(R.string.aug);
                }else if(m[position]==9){
                    eng_month = context.getString(R.string.sep);
                }else if(m[position]==10){
                    eng_month = context.getString(R.string.oct);
                }else if(m[position]==11){
                    eng_month = context.getString(R.string.nov);
                }else if(m[position]==12){
                    eng_month = context.getString(R.string.dec);
                }

                tarih = d[position] + " " + eng_month + " " + y[position];

                if(hour[position]<=9 && minute[position]<=9){
                    saat = "0" + hour[position] + ":0" + minute[position];
                }else if(hour[position]<=9){
                    saat = "0" + hour[position] + ":" + minute[position];
                }else if(minute[position]<=9){
                    saat = hour[position] + ":0" + minute[position];
                }else{
                    saat = hour[position] + ":" + minute[position];
                }

                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(context);
                alertDialog1.setTitle(context.getString(R.string.delete_glucose_result));
                if (unit_selected == 1) {
                    temp_unit = "mg/dL";
                    alertDialog1.setMessage(context.getString(R.string.date) + ": " + tarih + "\n" + context.getString(R.string.time) + ": " + saat + "\n" + context.getString(R.string.result) + ": " + df.format(sonuc[position]) + " " + temp_unit + "\n" + context.getString(R.string.note) + ": " + (not[position] == null ? "" : not[position]) + "\n\n" + context.getString(R.string.this_result_will_be_deleted));
                } else if (unit_selected == 2) {
                    temp_unit = "mmol/L";
                    alertDialog1.setMessage(context.getString(R.string.date) + ": " + tarih + "\n" + context.getString(R.string.time) + ": " + saat + "\n" + context.getString(R.string.result) + ": " + df1.format(sonuc[position]) + " " + temp_unit + "\n" + context.getString(R.string.note) + ": " + (not[position] == null ? "" : not[position]) + "\n\n" + context.getString(R.string.this_result_will_be_deleted));
                }
                alertDialog1.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog1.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myDb.delete_seker(String.valueOf(id[position]));
                        Toast.makeText(context, context.getString(R.string.glucose_result_deleted), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context.getApplicationContext(), GlucosePage.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                });
                alertDialog1.show();
            }
        });

        // Sends every field of this row to EditGlucose under keys matching the array names; sonuc
        // travels as a float and not may be null. The current screen is then finished, which again
        // requires the context to be an Activity.
        linear_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context.getApplicationContext(), EditGlucose.class);
                intent.putExtra("id",id[position]);
                intent.putExtra("d",d[position]);
                intent.putExtra("m",m[position]);
                intent.putExtra("y",y[position]);
                intent.putExtra("hour",hour[position]);
                intent.putExtra("minute",minute[position]);
                intent.putExtra("sonuc",sonuc[position]);
                intent.putExtra("tip",tip[position]);
                intent.putExtra("not",not[position]);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

        // The edit button opens EditGlucose with the same extras as the edit area above.
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context.getApplicationContext(), EditGlucose.class);
                intent.putExtra("id",id[position]);
                intent.putExtra("d",d[position]);
                intent.putExtra("m",m[position]);
                intent.putExtra("y",y[position]);
                intent.putExtra("hour",hour[position]);
                intent.putExtra("minute",minute[position]);
                intent.putExtra("sonuc",sonuc[position]);
                intent.putExtra("tip",tip[position]);
                intent.putExtra("not",not[position]);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

        return view;
    }

    /**
     * Reads the unit code from the private "MyData" preferences, giving 0 when the key was never
     * written. The value stays in unit_selected for getView and for the delete dialogs opened
     * later.
     */
    public void bilgileriAl(){
        SharedPreferences preferences = context.getSharedPreferences("MyData",Context.MODE_PRIVATE);
        unit_selected = preferences.getInt("unit_selected",0);
    }
}
