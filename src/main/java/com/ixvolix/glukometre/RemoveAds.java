/*
 * Screen that sells the one-time "no_ad" in-app product through the Play Billing library and
 * records a purchase as the no_ads_mode flag in the "MyData" preferences, which InsulinGir also
 * reads. Tapping buy connects the billing client, queries the product details and launches the
 * purchase flow. The result comes back asynchronously to onPurchasesUpdated, which sets and saves
 * the flag and acknowledges new purchases. The banner is loaded in onCreate only when the flag was
 * false at that moment, so a purchase hides ads on screens opened afterwards. Back and Up both
 * return to Ayarlar.
 */
package com.ixvolix.glukometre;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class RemoveAds extends AppCompatActivity implements PurchasesUpdatedListener
{

    /**
     * Set from preferences at start and switched to true by onPurchasesUpdated, which then writes
     * it back with bilgileriYaz.
     */
    boolean no_ads_mode;

    LinearLayout banner;
    AdView adView;


    Button btn_buy;
    String price;

    private BillingClient mBillingClient;
    /**
     * Called when an acknowledgment request completes; it only shows a short toast, whatever the
     * result.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.remove_ads));
        setSupportActionBar(toolbar);


        btn_buy = findViewById(R.id.btn_buy);



        // setListener(this) routes purchase results to onPurchasesUpdated, and
        // enablePendingPurchases lets the client accept purchases that complete later, which first
        // arrive in a non-PURCHASED state.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        acknowledgePurchaseResponseListener = billingResult -> { Toast.makeText(RemoveAds.this,"OK",Toast.LENGTH_SHORT).show(); };






        if (getSupportActionBar() != null) // Activityde aşağıdaki ayarları yap
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }






        bilgileriAl();

        if(no_ads_mode==false)
        {
            banner = findViewById(R.id.banner);
            load_banner();
        }

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buy_product("no_ad");
            }
        });





    }


    private void buy_product(String productID)
    {


        // A connection is started on each buy tap. Only an OK setup result goes on to the query,
        // and the disconnect callback does nothing.
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // An empty id skips the query, so no flow is launched.
                    if (!productID.equals("")) {
                        List<String> skuList = new ArrayList<> ();
                        skuList.add(productID);
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        // INAPP marks a one-time product rather than a subscription.
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        mBillingClient.querySkuDetailsAsync(params.build(),
                                (billingResult1, skuDetailsList) -> {
                                    if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                            skuDetailsList != null) {
                                        for (SkuDetails skuDetails : skuDetailsList) {

                                            skuDetails.getPrice();
                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails).build();
                                            // A purchase flow is launched for each returned
                                            // detail; its outcome is delivered to
                                            // onPurchasesUpdated, not here.
                                            mBillingClient.launchBillingFlow(RemoveAds.this, billingFlowParams);


                                        }
                                    }
                                });
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });




    }








    //___________________________BİLGİLERİ YAZ-AL___________//



    public void bilgileriAl() {


        SharedPreferences preferences = getSharedPreferences("MyData", MODE_PRIVATE);

        no_ads_mode = preferences.getBoolean("no_ads_mode", false);

    }


    /**
     * Saves no_ads_mode under the same key that bilgileriAl reads; apply writes in the background
     * and returns no result.
     */
    public void bilgileriYaz() {
        SharedPreferences preferences = getSharedPreferences("MyData", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("no_ads_mode",no_ads_mode);
        editor.apply();

    }







    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), Ayarlar.class);
        startActivity(intent);
        finish();
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Only the Up arrow navigates; other items fall through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), Ayarlar.class);
            startActivity(intent);
            finish();
        }


        return super.onOptionsItemSelected(item);
    }


    //____________________REKLAMLAR___________________________//

    private void load_banner() {
        // Same banner setup as in InsulinGir: the id comes from resources, and the size is
        // computed before loadAd.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.reklam_kimligi)); // uygulama
        banner.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    /**
     * Screen width in pixels divided by density gives the width in dp, truncated to int for the
     * adaptive anchored banner.
     */
    private AdSize getAdSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        float adWidth = (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);

    }







    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null)
        {
            for (Purchase purchase : purchases)
            {

                // Pending purchases, and any other that is not complete, are skipped and leave the
                // flag unchanged.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                {
                    continue;
                }

                // The flag is saved before acknowledgment is requested, so it stays set even if
                // acknowledging fails.
                no_ads_mode=true;
                bilgileriYaz();

                // Acknowledgment is requested only for purchases not yet acknowledged, identified
                // by their purchase token.
                if (!purchase.isAcknowledged())
                {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build();

                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                            acknowledgePurchaseResponseListener);
                }




            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        {

            // An earlier purchase that is reported as already owned also turns ads off and is
            // saved, with no new purchase made.
            no_ads_mode=true;
            bilgileriYaz();
        }



    }


}
