/*
 * Shows a launch interstitial ad once consent is resolved, then opens MainActivity. The AdListener
 * is attached before loading, and onAdLoaded shows the ad at once. Closing the ad or a load
 * failure starts the shared MainActivity Intent and finishes this screen. initConsent must run
 * before checkConsent because consent starts null. The consent callback builds the ad request,
 * starts loading, and puts a "bool" extra on that same Intent: true when Consent reports the user
 * outside the EEA.
 */
package com.calrodor.skins.hacker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash_Activity extends AppCompatActivity {

    private AdRequest adRequest;

    public InterstitialAd mInterstitialAd;


    private Consent consent = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        final Intent intent = new Intent(this, MainActivity.class);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.id_interSplash));


        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                startActivity(intent);
                finish();
            }
            @Override
            public void onAdLoaded()
            {

                mInterstitialAd.show();
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                startActivity(intent);
                finish();
            }


        });

        this.initConsent(this);
        // No ad loads until this callback runs. Its result argument is not read.
        consent.checkConsent(result -> {

            adRequest = Consent.getAdRequest(Splash_Activity.this);
            Log.d("dddd", "adRequest");
            mInterstitialAd.loadAd(adRequest);
            if (!Consent.isUserLocationWithinEea(Splash_Activity.this)) {
                intent.putExtra("bool", true);
            } else
                {
                intent.putExtra("bool", false);
            }


        });

    }






    private void initConsent(Context context)
    {
        // Builds the Consent instance with the privacy policy URL and publisher id taken from
        // string resources.
        consent = new Consent.Builder(context)
                .addCustomLogTag("TEST")
                .addPrivacyPolicy(getString(R.string.prvcy_url))
                .addPublisherId(getString(R.string.pub_Id))
                .build();
    }





}
