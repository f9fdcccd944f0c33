/*
 * Lets the user choose the glucose unit, stored as 1 or 2 under unit_selected in the MyData
 * preferences that SekerGir reads. onCreate loads any stored value and calls durum to style the
 * two unit buttons and show or hide the start button. Each unit button changes unit_selected in
 * memory only and restyles through durum. The choice is written by bilgileriYaz only when the
 * start button is pressed, after which HomePage replaces this screen.
 */
package com.ixvolix.glukometre;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class UnitSelection extends AppCompatActivity {

    Button btn_mgdl, btn_mmoll, start_app;

    /**
     * 0 means no choice yet. The mg/dL button sets 1 and the mmol/L button sets 2.
     */
    int unit_selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_selection);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle( getString(R.string.introduction));
        setSupportActionBar(toolbar);

        start_app = findViewById(R.id.start_app);
        btn_mgdl = findViewById(R.id.btn_mgdl);
        btn_mmoll = findViewById(R.id.btn_mmoll);

        // Loads any earlier choice into unit_selected, or 0 when nothing has been saved, and
        // shows it.
        bilgileriAl();
        durum();

        btn_mgdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unit_selected = 1;
                durum();
            }
        });

        btn_mmoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unit_selected = 2;
                durum();
            }
        });

        start_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bilgileriYaz();

                Intent intent = new Intent(getApplicationContext(), HomePage.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Gives the chosen button the buttons background with white bold text, and the other button
     * bosluk2 with the unselected colour in plain text. A value of 0 shows both buttons as
     * unselected.
     */
    public void durum() {

        if (unit_selected == 0) { //btn rengi bosluk2 yapilacak, is_cursive olmasin
            btn_mgdl.setBackgroundResource(R.drawable.bosluk2);
            btn_mmoll.setBackgroundResource(R.drawable.bosluk2);

            btn_mgdl.setTextColor(0xFF78000E);
            btn_mmoll.setTextColor(0xFF78000E);

            btn_mgdl.setTypeface(Typeface.DEFAULT);
            btn_mmoll.setTypeface(Typeface.DEFAULT);

        } else {

            if (unit_selected == 1) {
                btn_mgdl.setBackgroundResource(R.drawable.buttons);
                btn_mmoll.setBackgroundResource(R.drawable.bosluk2);

                btn_mgdl.setTextColor(0xFFFFFFFF);
                btn_mmoll.setTextColor(0xFF78000E);

                btn_mgdl.setTypeface(Typeface.DEFAULT_BOLD);
                btn_mmoll.setTypeface(Typeface.DEFAULT);

            } else if (unit_selected == 2) {
                btn_mgdl.setBackgroundResource(R.drawable.bosluk2);
                btn_mmoll.setBackgroundResource(R.drawable.buttons);

                btn_mgdl.setTextColor(0xFF78000E);
                btn_mmoll.setTextColor(0xFFFFFFFF);

                btn_mgdl.setTypeface(Typeface.DEFAULT);
                btn_mmoll.setTypeface(Typeface.DEFAULT_BOLD);

            }

        }

        // INVISIBLE hides the start button but keeps its layout space. It appears only once a unit
        // is picked, so this screen never saves 0.
        if (unit_selected > 0) {
            start_app.setVisibility(View.VISIBLE);
        } else {
            start_app.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * HomePage, started right after, already sees the new value.
     */
    public void bilgileriYaz() {

        SharedPreferences preferences = getSharedPreferences("MyData", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("unit_selected", unit_selected);
        editor.apply();

    }

    /**
     * Loads the stored unit, or 0 if none has been saved.
     */
    public void bilgileriAl() {

        SharedPreferences preferences = getSharedPreferences("MyData", MODE_PRIVATE);
        unit_selected = preferences.getInt("unit_selected", 0);

    }
}
