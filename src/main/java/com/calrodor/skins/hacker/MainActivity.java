/*
 * Hosts a navigation drawer that switches between two cached fragments, and shows a banner and a
 * shared interstitial ad that starts reloading after each close. Both grid fragments pass their
 * Intents to onItemSelected, which starts them and counts toward interstitial pacing. mFragmentTag
 * and mPosition carry the current screen between getFragment, setFragment and onBackPressed. Back
 * presses first clear the back stack, then close the drawer, then return to the main screen, and
 * exit only on a quick second press.
 */
package com.calrodor.skins.hacker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;


public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private FragmentManager mFragManager;
    private String mFragmentTag;
    private int mPosition;
    private Fav_Frgmnt favFragment;
    private MainFrgmnt mMainFrgmnt;
    private DrawerLayout drawerLayout;
    /**
     * This is public and static so the static showInter can reach it. Each onCreate replaces it
     * with a new instance tied to the current activity.
     */
    public static InterstitialAd myInterstitialAd;
    private NavigationView navigationView;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Because it is static, the pacing count carries over when the activity is recreated within
     * the same process.
     */
    private static int interCount;
    private Consent consent = null;
    AdRequest adRequest;

    /**
     * Called once at start and again from onAdClosed, so after each shown ad a new one begins
     * loading. The request comes from Consent.getAdRequest.
     */
    private void requestNewInterstitial() {
        adRequest = Consent.getAdRequest(this);
        myInterstitialAd.loadAd(adRequest);
    }

    /**
     * Interstitial pacing: interCount starts at 0 and cycles 0, 1, 2, so every third call tries to
     * show the ad. If no ad is loaded on that turn, the turn is still used up and the count
     * restarts.
     */
    public static void showInter(){
        if (2 == interCount) {
            if (myInterstitialAd.isLoaded()) {
                myInterstitialAd.show();
            }
            // Set to -1 so the increment below brings it back to 0, which starts a new cycle of
            // three.
            interCount = -1;
        }
        interCount++;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar_asd);
        setSupportActionBar(toolbar);

        //firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logged with no parameters on every onCreate, so recreation such as a rotation logs it
        // again.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_closeasdasd);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);



        mFragManager = getSupportFragmentManager();
        // Must follow the assignments of mFragManager and navigationView, because setFragment uses
        // both.
        setFragment(getFragment(0));


        // hide the consent menu item when the launching intent asks for it
        if (getIntent().getBooleanExtra("bool", false)) {
            Log.d("asd", "true");
            MenuItem privacyitem = navigationView.getMenu().findItem(R.id.gdpr);
            privacyitem.setVisible(false);
        } else {
            Log.d("asd", "false");
        }


        //Admob Banner
        admobBnrCall(this, findViewById(R.id.banner_main));


        // The listener is attached before the first load, so closing any ad, including the first,
        // triggers the next request.
        myInterstitialAd = new InterstitialAd(this);
        myInterstitialAd.setAdUnitId(getString(R.string.id_inter));
        myInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    private void initConsent(Context context) {
        consent = new Consent.Builder(context)
                .addCustomLogTag("TEST")
                .addPrivacyPolicy(getString(R.string.prvcy_url))
                .addPublisherId(getString(R.string.pub_Id))
                .build();
    }

    /**
     * The activity is started first, and each call then advances the interstitial count, so every
     * third selection can show an ad.
     */
    public void onItemSelected(Intent intent) {
        startActivity(intent);
        showInter();
    }

    /**
     * Double-press-to-exit flag: the first back press on the main screen sets it, and it is
     * cleared 2000 ms later.
     */
    boolean backpressonce = false;

    @Override
    public void onBackPressed() {

        // Order matters here: a back stack is cleared first, then an open drawer is closed, and
        // only after that does the press change screens or exit.
        if (mFragManager.getBackStackEntryCount() > 0) {clearBckStack();}
            else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {drawerLayout.closeDrawers();}

        else {
            // If its not, then proceed
            if ( mFragmentTag.equals("main") ) {
                if (backpressonce) {
                    super.onBackPressed();
                } else {
                    this.backpressonce = true;

                    Toast.makeText(this, getString(R.string.toast_exit), Toast.LENGTH_SHORT).show();


                    // Handler() binds to the main thread's looper here. Example: presses at 0 s
                    // and 1.5 s exit, while presses at 0 s and 2.5 s show the toast twice.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backpressonce = false;
                        }
                    }, 2000);
                }
            }
            else {mPosition = 0;
                // Any other screen goes back to the main fragment instead of leaving. mPosition is
                // reset so the matching menu item is checked.
                setFragment(getFragment(mPosition));
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only nav_camera and nav_gallery switch fragments. Share, rate, consent and privacy act
        // without changing the current fragment.
        int id = item.getItemId();
        if (id == R.id.nav_camera) {
            mPosition = 0;
            setFragment(getFragment(mPosition));
        }
        else if (id == R.id.nav_gallery) {
            mPosition = 1;
            setFragment(getFragment(mPosition));
        }
        else if ( id == R.id.nav_share) {
            share();
        }
        else if (id == R.id.nav_send) {
            rate();
        }
        else if (id == R.id.gdpr) {
            initConsent(MainActivity.this);
            // The consent result is only logged; nothing else in this activity reads
            // consentStatus.
            consent.requestConsent(new Consent.ConsentStatusCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown, int consentStatus) {
                    Log.d("consent", ""+ consentStatus);
                }
            });
        }
        else if (id == R.id.privacy) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( getString(R.string.prvcy_url) ) );
            startActivity(browserIntent);
        }

        // The drawer closes after every item, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * The fragment is replaced under mFragmentTag, which getFragment sets while the argument is
     * evaluated, so getFragment must run first. The menu item checked uses mPosition as an index,
     * so positions 0 and 1 must match the menu order.
     */
    private void setFragment(Fragment fragment) {
        if (fragment != null) {
            clearBckStack();
            FragmentTransaction transaction = mFragManager
                    .beginTransaction()
                    .replace(R.id.container, fragment, mFragmentTag);
            // commit throws once state is saved, and a transaction can be committed only once, so
            // the fallback commits a new one; that switch may be lost on restore.
            try {
                transaction.commit();
            } catch (Exception e) {
                mFragManager.beginTransaction().replace(R.id.container, fragment, mFragmentTag).commitAllowingStateLoss();
            }
            // mPosition must already hold the position passed to getFragment. onCreate relies on
            // its default of 0.
            navigationView.getMenu().getItem(mPosition).setChecked(true);
        }
    }


    @Nullable
    private Fragment getFragment(int position) {
        Fragment fragment = null;
        // Fragments are cached and reused. Any position other than 0 or 1 returns null, and
        // setFragment then does nothing.
        switch (position) {case 0:
                if ( mMainFrgmnt == null){mMainFrgmnt = new MainFrgmnt();}
                fragment = mMainFrgmnt;
                mFragmentTag = "main";
                // The title changes as soon as the fragment is looked up, before the transaction
                // runs.
                setTitle(getString(R.string.all_sks));
                break;
                                case 1:
                if (favFragment == null) {favFragment = new Fav_Frgmnt();}
                fragment = favFragment;
                mFragmentTag = "favourites";
                setTitle(getString(R.string.favs_skins));
                break;
        }
        return fragment;
    }


    /**
     * Passing null with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is asynchronous, and it
     * runs before each replace and on a back press.
     */
    private void clearBckStack() {
        if (mFragManager.getBackStackEntryCount() > 0) {mFragManager
                        .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);}
    }


    private void share() {
        String pname = getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String sAux = getString(R.string.share_text);
        // The resource text is joined to the store link with no separator, so any space must be
        // part of share_text. The package name comes from the running app.
        sAux = sAux + "https://play.google.com/store/apps/details?id=" + pname;
        sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
        startActivity(Intent.createChooser(sendIntent, "Share"));
    }



    private void rate() {
        String pname = getPackageName();
        try {
            // The market: link needs an app that handles it. When none does, startActivity throws
            // ActivityNotFoundException and the web page for the same package opens instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pname));
            startActivity(intent);
        } catch ( ActivityNotFoundException anfe ) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+pname));
            startActivity(intent);
        }
    }


    /**
     * This is static so any activity can supply its own container. The SMART_BANNER view loads
     * with Consent.getAdRequest and is added to the container after loading starts.
     */
    public static void admobBnrCall(Activity activity, LinearLayout container) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.id_banner_main));
        adView.setAdSize(AdSize.SMART_BANNER);

        adView.loadAd(Consent.getAdRequest(activity));
        
        container.addView(adView);
    }


}
