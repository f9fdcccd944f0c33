/*
 * Fills a list with one row per regular insulin routine, drawn from parallel arrays indexed by
 * list position, and shows each routine's time as zero-padded HH:MM, its dose and whether it was
 * taken today. Tapping the take label writes today's date back into the shared arrays, updates the
 * routine and logs an insulin intake through DatabaseHelper, then restarts InsulinPage and
 * finishes the hosting activity so the list is rebuilt. Either delete control asks for
 * confirmation, removes the routine by id and restarts the page the same way. The context passed
 * in must be an Activity, because every action casts it in order to finish it.
 */
package com.ixvolix.glukometre;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

public class RoutineAdapter extends BaseAdapter {
    Context context;
    /**
     * Parallel arrays: index i of each one describes the same routine. year, month and day hold
     * the date the dose was last taken, with month in 1-12. The arrays are kept by reference, so
     * the take handler's writes reach the caller's arrays.
     */
    int[]id,hour,minute,doz,year,month,day;
    LayoutInflater inflater;
    DatabaseHelper myDb;
    /**
     * Scratch fields that are overwritten on each getView call and each tap. current_hour and
     * current_minute are set only in the take handler, just before they are logged.
     */
    int current_year,current_month,current_day,current_hour,current_minute;
    /**
     * Holds the last formatted HH:MM string. It is shared by all rows, so it is rebuilt for the
     * row at hand before every use.
     */
    String saat;

    /**
     * The date arrays arrive in day, month, year order, not in the field order. Swapping them at
     * the call site would break the taken-today check.
     */
    public RoutineAdapter(Context context,int[]id,int[]hour,int[] minute,int[] doz,int[] day,int[]month,int[]year){
        this.context=context;
        this.id=id;
        this.hour=hour;
        this.minute=minute;
        this.doz=doz;
        this.year=year;
        this.month=month;
        this.day=day;
    }

    @Override
    public int getCount() {
        // The row count comes from id alone, so every other array must be at least this long or
        // getView throws ArrayIndexOutOfBoundsException.
        return id.length;
    }

    /**
     * No item object or stable id is exposed, so rows are addressed only by position inside
     * getView.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myDb = new DatabaseHelper(context);
        // A fresh row is inflated on every call and the passed-in view is not reused, so the
        // listeners below are bound once per created row.
        View rowView = inflater.inflate(R.layout.routine_layout,viewGroup,false);
        TextView txt_hour = rowView.findViewById(R.id.tv_routine_hour);
        TextView txt_dose = rowView.findViewById(R.id.tv_routine_dose);
        TextView txt_take = rowView.findViewById(R.id.tv_take);
        Button btn_delete =rowView.findViewById(R.id.btn_delete);
        LinearLayout ll_delete = rowView.findViewById(R.id.linear_delete);

        // Pads each part below 10 with a leading zero. Hour 7 and minute 5 give 07:05, hour 14 and
        // minute 5 give 14:05, and hour 14 and minute 30 give 14:30.
        if(hour[position]<=9&&minute[position]<=9){
            saat="0"+hour[position]+":0"+minute[position];
        }else if(hour[position]<=9){
            saat="0"+hour[position]+":"+minute[position];
        }else if(minute[position]<=9){
            saat=hour[position]+":0"+minute[position];

        }else{
            saat=hour[position]+":"+minute[position];
        }

        Calendar now = Calendar.getInstance();
        current_year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the stored months in 1-12. March
        // reads as 2 and becomes 3.
        current_month = now.get(Calendar.MONTH)+1;
        current_day = now.get(Calendar.DAY_OF_MONTH);

        txt_hour.setText(saat);
        txt_dose.setText(doz[position]+"");

        // The dose counts as taken when its last intake date is today
        if(year[position]==current_year&&month[position]==current_month&&day[position]==current_day){
            txt_take.setText(context.getString(R.string.taken_for_today));
            txt_take.setBackgroundResource(R.drawable.bosluk3);
            txt_take.setTextColor(Color.parseColor("#FF01B050"));
            // Disabling the label stops a second intake for this routine from being logged on the
            // same day. The next rebuild on a later date enables it again.
            txt_take.setEnabled(false);
        }else{
            txt_take.setText(context.getString(R.string.take_for_today));
            txt_take.setTextColor(Color.parseColor("#FF78000E"));
            txt_take.setBackgroundResource(R.drawable.bosluk2);
            txt_take.setEnabled(true);
        }



        txt_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clock is read again at tap time rather than reusing the values from getView,
                // because the row may have been shown before midnight.
                Calendar now = Calendar.getInstance();
                current_year = now.get(Calendar.YEAR);
                current_month = now.get(Calendar.MONTH)+1;
                current_day = now.get(Calendar.DAY_OF_MONTH);

                current_hour=now.get(Calendar.HOUR_OF_DAY);
                current_minute= now.get(Calendar.MINUTE);

                // Today's date goes into the arrays first, so the routine update and the insulin
                // record below both carry it.
                day[position]=current_day;
                month[position]=current_month;
                year[position]=current_year;

                // saat is rebuilt here because the shared field may hold another row's time by
                // now. It is used in the intake note.
                if(hour[position]<=9&&minute[position]<=9){
                    saat="0"+hour[position]+":0"+minute[position];
                }else if(hour[position]<=9){
                    saat="0"+hour[position]+":"+minute[position];
                }else if(minute[position]<=9){
                    saat=hour[position]+":0"+minute[position];

                }else{
                    saat=hour[position]+":"+minute[position];
                }

                // The routine keeps its hour, minute and dose, and only its last-taken date
                // changes. The intake record takes the current clock time plus a note naming the
                // scheduled time, such as 08:00.
                myDb.update_routine(id[position],hour[position],minute[position],doz[position],day[position],month[position],year[position]);
                myDb.insert_insulin(day[position],month[position],year[position],current_hour,current_minute,doz[position],context.getString(R.string.regular_intake)+"\n("+context.getString(R.string.everyday)+" "+saat+")");
                // Starting InsulinPage again and finishing this activity reloads the list, so the
                // row's taken state is shown from the database.
                Intent intent = new Intent(context.getApplicationContext(),InsulinPage.class);
                context.startActivity(intent);
                ((Activity)context).finish();


            }
        });

        // The row offers two delete targets, this container and btn_delete below, and both run the
        // same confirm-then-delete flow.
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hour[position]<=9&&minute[position]<=9){
                    saat="0"+hour[position]+":0"+minute[position];
                }else if(hour[position]<=9){
                    saat="0"+hour[position]+":"+minute[position];
                }else if(minute[position]<=9){
                    saat=hour[position]+":0"+minute[position];

                }else{
                    saat=hour[position]+":"+minute[position];
                }


                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setTitle(context.getString(R.string.delete_regular_hour_and_dose));
                // The message shows the routine's time and dose so the user can check which entry
                // will be removed.
                builder1.setMessage(context.getString(R.string.time)+": "+saat+"\n"+context.getString(R.string.dose)+": "+doz[position]+" "+context.getString(R.string.unit)+"\n\n"+context.getString(R.string.this_regular_hour_and_dose_will_be_deleted));
                builder1.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    // Cancel does nothing more, and AlertDialog closes the dialog when the button
                    // is pressed.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder1.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // RoutineAdapter.this.id is needed because the listener's int parameter,
                        // also named id, hides the field. The routine id is passed to
                        // delete_routine as a String.
                        myDb.delete_routine(String.valueOf(RoutineAdapter.this.id[position]));
                        Toast.makeText(context,context.getString(R.string.regular_hour_and_dose_deleted),Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context.getApplicationContext(),InsulinPage.class);
                        context.startActivity(intent);
                        ((Activity)context).finish();


                    }
                });

                builder1.show();

            }
        });

        // Runs the same flow as the container's listener above, so a change to one should be made
        // to the other as well.
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hour[position]<=9&&minute[position]<=9){
                    saat="0"+hour[position]+":0"+minute[position];
                }else if(hour[position]<=9){
                    saat="0"+hour[position]+":"+minute[position];
                }else if(minute[position]<=9){
                    saat=hour[position]+":0"+minute[position];

                }else{
                    saat=hour[position]+":"+minute[position];
                }


                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setTitle(context.getString(R.string.delete_regular_hour_and_dose));
                builder1.setMessage(context.getString(R.string.time)+": "+saat+"\n"+context.getString(R.string.dose)+": "+doz[position]+" "+context.getString(R.string.unit)+"\n\n"+context.getString(R.string.this_regular_hour_and_dose_will_be_deleted));
                builder1.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder1.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        myDb.delete_routine(String.valueOf(RoutineAdapter.this.id[position]));
                        Toast.makeText(context,context.getString(R.string.regular_hour_and_dose_deleted),Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context.getApplicationContext(),InsulinPage.class);
                        context.startActivity(intent);
                        ((Activity)context).finish();


                    }
                });

                // The routine is deleted only from the positive button, after this dialog appears.
                builder1.show();


            }
        });


        // The row is returned with all three listeners bound to this position.
        return rowView;
    }

}
