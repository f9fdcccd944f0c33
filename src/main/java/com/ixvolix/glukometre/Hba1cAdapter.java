/*
 * Shows stored results, given as parallel arrays, as list rows, where index i of id, d, m, y and
 * sonuc describes one record. getView builds a fresh row for each position and reads the unit
 * choice through bilgileriAl. It fills in the date, the percentage and an estimated average
 * glucose in the chosen unit. Edit and delete can each be reached from both a layout and a button.
 * Edit hands the record to EditHba1c; delete asks for confirmation, removes the record through
 * DatabaseHelper and restarts the Hba1c activity. Both paths cast the context to Activity and
 * finish it.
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

public class Hba1cAdapter extends BaseAdapter{

    /**
     * Month label shared by the row text and both delete dialogs; each use reassigns it from
     * m[position] just before building its string.
     */
    String eng_month;
    Context context;
    LayoutInflater inflater;

    /**
     * All five arrays must hold at least id.length entries, because getCount reports id.length and
     * every row indexes the others by the same position.
     */
    int[] id;
    int[] d, m, y;
    float[] sonuc;
    /**
     * eag1 is the estimate in mg/dL, and eag2 is that value converted to mmol/L.
     */
    float eag1, eag2;
    int current_day, current_month, current_year;

    DatabaseHelper myDb;

    String tarih;

    /**
     * df keeps one decimal place and df1 none; both group thousands with the default locale's
     * separator.
     */
    DecimalFormat df, df1;

    /**
     * A value of 1 selects mg/dL and 2 selects mmol/L; any other value, including the default 0,
     * leaves the estimate text as the layout defines it.
     */
    int unit_selected;

    /**
     * Keeps the caller's arrays by reference; the adapter itself never writes to them.
     */
    public Hba1cAdapter(Context c, int[] id1, int[] d1, int[] m1, int[] y1, float[] sonuc1) {
        context = c;
        id = id1;
        d = d1;
        m = m1;
        y = y1;
        sonuc = sonuc1;
    }

    @Override
    public int getCount() {
        // An empty id array gives an empty list, and getView is then never called.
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
        // A new row is inflated on every call and the recycled view argument is ignored, so each
        // row gets its own listeners bound to its own position.
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.hba1c_sonuc_layout, parent, false);

        TextView tv_tarih = rowView.findViewById(R.id.tv_hba1c_tarihi);
        TextView tv_sonuc = rowView.findViewById(R.id.tv_hba1c_sonucu);
        TextView tv_eag = rowView.findViewById(R.id.tv_eag);

        LinearLayout linear_edit = rowView.findViewById(R.id.linear_edit);
        LinearLayout linear_delete = rowView.findViewById(R.id.linear_delete);

        Button btn_edit = rowView.findViewById(R.id.btn_edit);
        Button btn_delete = rowView.findViewById(R.id.btn_delete);

        Calendar calendar = Calendar.getInstance();
        current_year = calendar.get(Calendar.YEAR);
        current_month = calendar.get(Calendar.MONTH) + 1;
        current_day = calendar.get(Calendar.DAY_OF_MONTH);

        myDb = new DatabaseHelper(context);

        // Read again for every row, so a unit change shows once the list is rebuilt.
        bilgileriAl();

        // m holds 1-based months; a value outside 1 to 12 matches no branch, and eng_month keeps
        // whatever was last assigned to it.
        if (m[position] == 1)
            eng_month = context.getString(R.string.jan);
        else if (m[position] == 2)
            eng_month = context.getString(R.string.feb);
        else if (m[position] == 3)
            eng_month = context.getString(R.string.mar);
        else if (m[position] == 4)
            eng_month = context.getString(R.string.apr);
        else if (m[position] == 5)
            eng_month = context.getString(R.string.may);
        else if (m[position] == 6)
            eng_month = context.getString(R.string.jun);
        else if (m[position] == 7)
            eng_month = context.getString(R.string.jul);
        else if (m[position] == 8)
            eng_month = context.getString(R.string.aug);
        else if (m[position] == 9)
            eng_month = context.getString(R.string.sep);
        else if (m[position] == 10)
            eng_month = context.getString(R.string.oct);
        else if (m[position] == 11)
            eng_month = context.getString(R.string.nov);
        else if (m[position] == 12)
            eng_month = context.getString(R.string.dec);

        // Row date is in day, month, year order, unlike the month-first form the delete dialog
        // uses.
        tarih = d[position] + " " + eng_month + " " + y[position];

        df = new DecimalFormat("###,###,###,##0.0");
        df1 = new DecimalFormat("###,###,###,##0");

        tv_tarih.setText(tarih);
        // One decimal place is kept, so 7.04 is shown as "7.0 %".
        tv_sonuc.setText(df.format(sonuc[position]) + " %");

        // Linear estimate from the percentage: 7.0 gives 7.0 × 28.7 − 46.7 = 154.2, shown by df1
        // as "154 mg/dL".
        if (unit_selected == 1) {
            eag1 = (sonuc[position] * 28.7f) - 46.7f;
            tv_eag.setText(df1.format(eag1) + " mg/dL");
        }
        else if (unit_selected == 2) {
            eag1 = (sonuc[position] * 28.7f) - 46.7f;
            // Dividing by 18.02 turns mg/dL into mmol/L: 154.2 / 18.02 ≈ 8.56, shown by df as "8.6
            // mmol/L".
            eag2 = eag1 / 18.02f;
            tv_eag.setText(df.format(eag2) + " mmol/L");
        }

        // The layout and the button below carry identical delete handlers, so a tap on either area
        // opens the same confirmation.
        linear_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m[position] == 1)
                    eng_month = context.getString(R.string.jan);
                else if (m[position] == 2)
                    eng_month = context.getString(R.string.feb);
                else if (m[position] == 3)
                    eng_month = context.getString(R.string.mar);
                else if (m[position] == 4)
                    eng_month = context.getString(R.string.apr);
                else if (m[position] == 5)
                    eng_month = context.getString(R.string.may);
                else if (m[position] == 6)
                    eng_month = context.getString(R.string.jun);
                else if (m[position] == 7)
                    eng_month = context.getString(R.string.jul);
                else if (m[position] == 8)
                    eng_month = context.getString(R.string.aug);
                else if (m[position] == 9)
                    eng_month = context.getString(R.string.sep);
                else if (m[position] == 10)
                    eng_month = context.getString(R.string.oct);
                else if (m[position] == 11)
                    eng_month = context.getString(R.string.nov);
                else if (m[position] == 12)
                    eng_month = context.getString(R.string.dec);

                // The dialog shows the month first, then the day, a comma and the year.
                tarih = eng_month + " " + d[position] + ", " + y[position];

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.delete_hba1c_result));
                builder.setMessage(context.getString(R.string.date) + ": " + tarih + "\n" +
                        context.getString(R.string.result) + ": " + df.format(sonuc[position]) +
                        " %\n\n" + context.getString(R.string.this_result_will_be_deleted));
                // Cancel only dismisses the dialog; nothing is changed.
                builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // do nothing
                    }
                });
                builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog parameter named id shadows the field, so the record id is
                        // read through Hba1cAdapter.this and passed to the helper as a string.
                        myDb.delete_hba1c(String.valueOf(Hba1cAdapter.this.id[position]));

                        Toast.makeText(context, context.getString(R.string.hba1c_result_deleted), Toast.LENGTH_LONG).show();

                        // The adapter's arrays are not changed by the delete, so the list activity
                        // is started anew to reload from the database and the current one is
                        // finished.
                        Intent intent = new Intent(context.getApplicationContext(), Hba1c.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                });
                builder.show();
            }
        });

        // Same confirmation and delete as the layout handler above.
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m[position] == 1)
                    eng_month = context.getString(R.string.jan);
                else if (m[position] == 2)
                    eng_month = context.getString(R.string.feb);
                else if (m[position] == 3)
                    eng_month = context.getString(R.string.mar);
                else if (m[position] == 4)
                    eng_month = context.getString(R.string.apr);
                else if (m[position] == 5)
                    eng_month = context.getString(R.string.may);
                else if (m[position] == 6)
                    eng_month = context.getString(R.string.jun);
                else if (m[position] == 7)
                    eng_month = context.getString(R.string.jul);
                else if (m[position] == 8)
                    eng_month = context.getString(R.string.aug);
                else if (m[position] == 9)
                    eng_month = context.getString(R.string.sep);
                else if (m[position] == 10)
                    eng_month = context.getString(R.string.oct);
                else if (m[position] == 11)
                    eng_month = context.getString(R.string.nov);
                else if (m[position] == 12)
                    eng_month = context.getString(R.string.dec);

                tarih = eng_month + " " + d[position] + ", " + y[position];

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.delete_hba1c_result));
                builder.setMessage(context.getString(R.string.date) + ": " + tarih + "\n" +
                        context.getString(R.string.result) + ": " + df.format(sonuc[position]) +
                        " %\n\n" + context.getString(R.string.this_result_will_be_deleted));
                builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // do nothing
                    }
                });
                builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        myDb.delete_hba1c(String.valueOf(Hba1cAdapter.this.id[position]));

                        Toast.makeText(context, context.getString(R.string.hba1c_result_deleted), Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(context.getApplicationContext(), Hba1c.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                });
                builder.show();
            }
        });

        // Sends the record to the edit screen under the keys "id", "d", "m", "y" and "sonuc", with
        // m still 1-based; the current activity is finished, so the list does not stay beneath the
        // editor.
        linear_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getApplicationContext(), EditHba1c.class);
                intent.putExtra("id", Hba1cAdapter.this.id[position]);
                intent.putExtra("d", Hba1cAdapter.this.d[position]);
                intent.putExtra("m", Hba1cAdapter.this.m[position]);
                intent.putExtra("y", Hba1cAdapter.this.y[position]);
                intent.putExtra("sonuc", Hba1cAdapter.this.sonuc[position]);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

        // Same hand-off as the layout handler above.
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getApplicationContext(), EditHba1c.class);
                intent.putExtra("id", Hba1cAdapter.this.id[position]);
                intent.putExtra("d", Hba1cAdapter.this.d[position]);
                intent.putExtra("m", Hba1cAdapter.this.m[position]);
                intent.putExtra("y", Hba1cAdapter.this.y[position]);
                intent.putExtra("sonuc", Hba1cAdapter.this.sonuc[position]);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

        return rowView;
    }

    /**
     * Reads the unit choice from the "MyData" preferences; a missing key yields 0, which selects
     * neither unit.
     */
    public void bilgileriAl() {
        SharedPreferences prefs = context.getSharedPreferences("MyData", Context.MODE_PRIVATE);
        unit_selected = prefs.getInt("unit_selected", 0);
    }
}
