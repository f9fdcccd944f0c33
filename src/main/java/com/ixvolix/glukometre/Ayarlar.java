/*
 * Settings activity whose buttons either open another screen or act on the database. Changing the
 * unit and removing ads each start their own screen and finish this one. Sharing hands the
 * database file to another app through a chooser. Deleting all data asks for confirmation before
 * calling hepsini_sil on the helper. Both the toolbar up arrow and the back key start HomePage and
 * finish this screen, rather than returning through the back stack.
 */
package com.ixvolix.glukometre;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Settings screen: change the unit, remove ads, share the database file, or delete all data.
 */
public class Ayarlar extends AppCompatActivity {

    /**
     * Bound once in onCreate, where each one gets its click listener.
     */
    Button btn_change_unit, btn_remove_ads, btn_share_data, btn_delete_all;
    /**
     * Created in onCreate and read by the delete dialog only after the user confirms.
     */
    DatabaseHelper myDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarlar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.settings));
        setSupportActionBar(toolbar);
        // Guarded because getSupportActionBar can return null; the up arrow it enables is handled
        // in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        myDb = new DatabaseHelper(this);

        btn_change_unit = findViewById(R.id.btn_change_unit);
        btn_remove_ads = findViewById(R.id.btn_remove_ads);
        btn_share_data = findViewById(R.id.btn_share_data);
        btn_delete_all = findViewById(R.id.btn_delete_all);

        btn_change_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), UnitSelection.class));
                // Finishing after starting the next screen keeps settings from staying underneath
                // it in the back stack. The remove-ads button does the same.
                finish();
            }
        });

        btn_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RemoveAds.class));
                finish();
            }
        });

        btn_share_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content URI of the database file comes from getDatabaseURI and is attached
                // as the shared stream.
                Uri uri = new FileProvider().getDatabaseURI(Ayarlar.this);
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("application/octet-stream");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this read grant, the app picked in the chooser could not open the
                // content URI.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, getString(R.string.share_data)));
            }
        });

        btn_delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Ayarlar.this);
                builder.setTitle(getString(R.string.delete_all_data));
                builder.setMessage(getString(R.string.all_data_will_be_deleted));
                // A null listener only dismisses the dialog, so cancelling changes nothing.
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on the positive button. The screen stays open and then shows a
                        // long toast.
                        myDb.hepsini_sil();
                        Toast.makeText(Ayarlar.this, getString(R.string.all_data_deleted), Toast.LENGTH_LONG).show();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow turned on in onCreate; any other item goes straight to
        // super.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), HomePage.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling is replaced: HomePage is started
        // explicitly and this screen is finished.
        Intent intent = new Intent(getApplicationContext(), HomePage.class);
        startActivity(intent);
        finish();
    }
}
