/*
 * Turns a set of parallel arrays, one index per recorded insulin intake, into list rows that show
 * the date, a zero-padded time, the dose with its unit and an optional note. getView inflates each
 * row, fills its text, and wires two delete controls and two edit controls to that row's position.
 * Delete asks for confirmation in a dialog, removes the record through DatabaseHelper by its id,
 * then starts InsulinPage again and finishes the current activity. Edit hands every field of the
 * row to EditInsulin as intent extras and also finishes the current activity. The casts in these
 * handlers require the supplied context to be an Activity.
 */
package com.ixvolix.glukometre;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class InsulinAdapter extends BaseAdapter {
    /**
     * Looked up again on every getView call rather than in the constructor.
     */
    LayoutInflater inflater;
    Context context;
    int id[];
    /**
     * Scratch strings shared by getView and every click handler of every row, so each user
     * recomputes them from the position's arrays right before reading them.
     */
    String tarih,saat,eng_month;
    String[] not;
    /**
     * Parallel arrays: index i of each one describes the same intake. getCount uses only
     * id.length, so every other array must be at least that long or getView throws an index error.
     */
    int[] d,m,y,hour,minute,doz;
    /**
     * Replaced on every getView call; all instances are built from the same context, and the
     * delete handlers use whichever one was created last.
     */
    DatabaseHelper myDb;

    /**
     * Stores the array references as given, with no copy, so later changes by the caller to these
     * arrays show up in rows drawn afterwards.
     */
    public InsulinAdapter(Context c, int _id[], int[] _d,int[] _m,int[] _y,int[] _hour,int[] _minute,int[] _doz, String[] _not) {

        context = c;
        id = _id;
        d = _d;
        m = _m;
        y = _y;
        hour = _hour;
        minute = _minute;
        doz = _doz;
        not = _not;
    }

    @Override
    public int getCount() {
        // One row per id; an empty id array gives an empty list.
        return id.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items; all row data is read from the arrays by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView;

            // A new row view is inflated on every call and convertView is ignored, so each row
            // gets fresh views and listeners bound to its own position.
            rowView = inflater.inflate(R.layout.insulin_alim_layout,parent,false);

        TextView tv_tarih = rowView.findViewById(R.id.tv_tarih);
        TextView tv_not = rowView.findViewById(R.id.tv_not);
        TextView tv_result = rowView.findViewById(R.id.tv_result);
        LinearLayout linear_edit = rowView.findViewById(R.id.linear_edit);
        LinearLayout linear_delete = rowView.findViewById(R.id.linear_delete);
        Button btn_edit = rowView.findViewById(R.id.btn_edit);
        Button btn_delete = rowView.findViewById(R.id.btn_delete);

        myDb = new DatabaseHelper(context);

            // Maps month number 1 to 12 onto its string resource; any other value leaves eng_month
            // as the last row set it, or null if no row has set it yet.
            if (m[position] == 1) {
                eng_month = context.getString(R.string.jan);
            } else if (m[position] == 2) {
                eng_month = context.getString(R.string.feb);
            } else if (m[position] == 3) {
                eng_month = context.getString(R.string.mar);
            } else if (m[position] == 4) {
                eng_month = context.getString(R.string.apr);
            } else if (m[position] == 5) {
                eng_month = context.getString(R.string.may);
            } else if (m[position] == 6) {
                eng_month = context.getString(R.string.jun);
            } else if (m[position] == 7) {
                eng_month = context.getString(R.string.jul);
            } else if (m[position] == 8) {
                eng_month = context.getString(R.string.aug);
            } else if (m[position] == 9) {
                eng_month = context.getString(R.string.sep);
            } else if (m[position] == 10) {
                eng_month = context.getString(R.string.oct);
            } else if (m[position] == 11) {
                eng_month = context.getString(R.string.nov);
            } else if (m[position] == 12) {
                eng_month = context.getString(R.string.dec);
            }
        // Day, month name and year joined by spaces; for d=5, m=3 this gives "5 ", then the mar
        // string, then a space and the year.
        tarih = d[position] + " " + eng_month + " " + y[position];

        // Pads each part under 10 with a leading zero: hour 7, minute 5 gives "07:05"; hour 14,
        // minute 3 gives "14:03"; hour 10, minute 30 gives "10:30".
        if(hour[position] <= 9 && minute[position] <= 9)
        {
            saat = "0" + hour[position] + ":" + "0" + minute[position];
        } else if(hour[position] <= 9)
        {
            saat = "0" + hour[position] + ":" + minute[position];
        } else if(minute[position] <= 9){
            saat = hour[position] + ":" + "0" + minute[position];
        } else {
            saat = hour[position] + ":" + minute[position];
        }

            tv_tarih.setText(tarih + " - " + saat);
            // The dose number sits above the unit label on a second line.
            tv_result.setText(doz[position] + "\n" + this.context.getString(R.string.unit));
            // A null note still shows the label, followed by nothing.
            if(not[position] == null){
                tv_not.setText(this.context.getString(R.string.note) + ": ");
            } else {
                tv_not.setText(this.context.getString(R.string.note) + ": " + not[position]);
            }

        // The date and time are rebuilt here, not reused, because by the time of the click the
        // shared tarih and saat fields may hold another row's values from later getView calls.
        linear_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m[position] == 1) {
                    eng_month = context.getString(R.string.jan);
                } else if (m[position] == 2) {
                    eng_month = context.getString(R.string.feb);
                } else if (m[position] == 3) {
                    eng_month = context.getString(R.string.mar);
                } else if (m[position] == 4) {
                    eng_month = context.getString(R.string.apr);
                } else if (m[position] == 5) {
                    eng_month = context.getString(R.string.may);
                } else if (m[position] == 6) {
                    eng_month = context.getString(R.string.jun);
                } else if (m[position] == 7) {
                    eng_month = context.getString(R.string.jul);
                } else if (m[position] == 8) {
                    eng_month = context.getString(R.string.aug);
                } else if (m[position] == 9) {
                    eng_month = context.getString(R.string.sep);
                } else if (m[position] == 10) {
                    eng_month = context.getString(R.string.oct);
                } else if (m[position] == 11) {
                    eng_month = context.getString(R.string.nov);
                } else if (m[position] == 12) {
                    eng_month = context.getString(R.string.dec);
                }
                tarih = d[position] + " " + eng_month + " " + y[position];

                if(hour[position] <= 9 && minute[position] <= 9)
                {
                    saat = "0" + hour[position] + ":" + "0" + minute[position];
                } else if(hour[position] <= 9)
                {
                    saat = "0" + hour[position] + ":" + minute[position];
                } else if(minute[position] <= 9){
                    saat = hour[position] + ":" + "0" + minute[position];
                } else {
                    saat = hour[position] + ":" + minute[position];
                }

                // The confirmation lists date, time, dose with unit and the note, using an empty
                // string for a null note.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.delete_insulin_intake));
                builder.setMessage(context.getString(R.string.date)+": " + tarih + "\n"+context.getString(R.string.time)+": " + saat + "\n"+context.getString(R.string.dose)+": " + doz[position] + " " +context.getString(R.string.unit) + "\n"+context.getString(R.string.note)+": " + (not[position] == null ? "" : not[position])  + "\n\n"+context.getString(R.string.this_intake_will_be_deleted));
                // Cancel does nothing itself; the dialog closes and nothing is deleted.
                builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the row's database id, sent as a string. The arrays in this
                        // adapter are left as they were, so the removal appears only in the
                        // InsulinPage started next.
                        myDb.delete_insulin(String.valueOf(id[position]));
                        Toast.makeText(context, context.getString(R.string.insulin_intake_deleted), Toast.LENGTH_LONG).show();
                        // Restarts the list screen and finishes the one hosting this adapter, so
                        // the list is rebuilt from scratch and the old screen does not stay on the
                        // back stack.
                        Intent i = new Intent(context.getApplicationContext(), InsulinPage.class);
                        context.startActivity(i);
                        ((Activity) context).finish();
                    }
                });
                builder.show();
            }
        });

        // Does the same as the linear_delete handler, so that both the row area and the button
        // open the same confirmation.
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m[position] == 1) {
                    eng_month = context.getString(R.string.jan);
                } else if (m[position] == 2) {
                    eng_month = context.getString(R.string.feb);
                } else if (m[position] == 3) {
                    eng_month = context.getString(R.string.mar);
                } else if (m[position] == 4) {
                    eng_month = context.getString(R.string.apr);
                } else if (m[position] == 5) {
                    eng_month = context.getString(R.string.may);
                } else if (m[position] == 6) {
                    eng_month = context.getString(R.string.jun);
                } else if (m[position] == 7) {
                    eng_month = context.getString(R.string.jul);
                } else if (m[position] == 8) {
                    eng_month = context.getString(R.string.aug);
                } else if (m[position] == 9) {
                    eng_month = context.getString(R.string.sep);
                } else if (m[position] == 10) {
                    eng_month = context.getString(R.string.oct);
                } else if (m[position] == 11) {
                    eng_month = context.getString(R.string.nov);
                } else if (m[position] == 12) {
                    eng_month = context.getString(R.string.dec);
                }
                tarih = d[position] + " " + eng_month + " " + y[position];

                if(hour[position] <= 9 && minute[position] <= 9)
                {
                    saat = "0" + hour[position] + ":" + "0" + minute[position];
                } else if(hour[position] <= 9)
                {
                    saat = "0" + hour[position] + ":" + minute[position];
                } else if(minute[position] <= 9){
                    saat = hour[position] + ":" + "0" + minute[position];
                } else {
                    saat = hour[position] + ":" + minute[position];
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.delete_insulin_intake));
                builder.setMessage(context.getString(R.string.date)+": " + tarih + "\n"+context.getString(R.string.time)+": " + saat + "\n"+context.getString(R.string.dose)+": " + doz[position] + " " +context.getString(R.string.unit) + "\n"+context.getString(R.string.note)+": " + (not[position] == null ? "" : not[position])  + "\n\n"+context.getString(R.string.this_intake_will_be_deleted));
                builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myDb.delete_insulin(String.valueOf(id[position]));
                        Toast.makeText(context, context.getString(R.string.insulin_intake_deleted), Toast.LENGTH_LONG).show();
                        Intent i = new Intent(context.getApplicationContext(), InsulinPage.class);
                        context.startActivity(i);
                        ((Activity) context).finish();
                    }
                });
                builder.show();

            }
        });
        // Sends every field of this row to EditInsulin under fixed extra keys; those key names are
        // what the edit screen has to read back.
        linear_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context.getApplicationContext(), EditInsulin.class);
                i.putExtra("id",id[position]);
                i.putExtra("d",d[position]);
                i.putExtra("m",m[position]);
                i.putExtra("y",y[position]);
                i.putExtra("hour",hour[position]);
                i.putExtra("minute",minute[position]);
                i.putExtra("doz",doz[position]);
                // A null note is put as a null String extra.
                i.putExtra("not",not[position]);
                context.startActivity(i);
                ((Activity) context).finish();
            }
        });
        // Does the same as the linear_edit handler, for the edit button.
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context.getApplicationContext(), EditInsulin.class);
                i.putExtra("id",id[position]);
                i.putExtra("d",d[position]);
                i.putExtra("m",m[position]);
                i.putExtra("y",y[position]);
                i.putExtra("hour",hour[position]);
                i.putExtra("minute",minute[position]);
                i.putExtra("doz",doz[position]);
                i.putExtra("not",not[position]);
                context.startActivity(i);
                ((Activity) context).finish();
            }
        });

        // Each call returns the newly inflated row.
        return rowView;
    }
}
