package com.ixvolix.glukometre;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as the launcher would, lets the splash pass and prints
 * the screen that opened. Not part of the test suite: README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ScreenTestBase {

    @Test
    public void start() throws Exception {
        Intent next = StartTest.launch();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = open(screen, next);
        System.out.println("\nThe splash opened " + screen.getSimpleName() + ": "
                + ((AppCompatActivity) shown).getSupportActionBar().getTitle());
        print(shown.findViewById(android.R.id.content));
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
