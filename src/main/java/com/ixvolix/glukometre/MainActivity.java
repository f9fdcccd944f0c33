/*
 * Splash screen that goes full screen, starts the Mobile Ads SDK and reads the saved unit choice.
 * After a 1.5 second wait on a background thread, it opens HomePage if a unit has been saved and
 * UnitSelection if not, finishing itself in both cases.
 */
package com.ixvolix.glukometre;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainActivity extends AppCompatActivity
{


    /**
     * Read from preferences by bilgileriAl; 0, the default when nothing is stored, means no unit
     * has been chosen yet.
     */
    int unit_selected;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The initialization result is ignored, and the splash timer does not wait for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });





        //burada bekle süreyi bitirdikten sonra birime göre diğer ekrana geç

        bilgileriAl();



        Thread welcomeThread = new Thread() {

            @Override
            public void run() {
                try {
                    sleep(1500);  //Delay of 1.5 seconds
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {

                    // This sits inside finally, so the screen moves on even if the sleep is
                    // interrupted.
                    if(unit_selected>0)
                    {
                        Intent intent = new Intent(getApplicationContext(),HomePage.class);
                        finish();
                    startActivity(intent);
                }
                    else
                    {
                        Intent intent = new Intent(getApplicationContext(),UnitSelection.class);
                        finish();
                        startActivity(intent);
                    }







                }
            }
        };

        welcomeThread.start();



    }



    public void bilgileriAl()
    {

        SharedPreferences preferences = getSharedPreferences("MyData", MODE_PRIVATE);



        unit_selected=preferences.getInt("unit_selected",0);

    }




}
