/*
 * Runs the app through Launcher.launch with Robolectric and checks consent-related behaviour. It
 * checks whether the consent menu item shows, the "bool" extra on MainActivity's intent, the
 * banner's ad unit, and the "npa" extra that Consent.getAdRequest adds. The consent SDK state
 * lives in a singleton per context, so location is set before launch when a test needs it.
 */
package com.calrodor.skins.hacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Launch, ad consent, banner and analytics, through the real ad SDK. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static boolean consentItemVisible(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        return nav.getMenu().findItem(R.id.gdpr).isVisible();
    }

    /**
     * Null when no extras bundle exists, so null means personalised ads.
     */
    private String npa() {
        android.os.Bundle extras = Consent.getAdRequest(app).getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    /**
     * Idling the main looper lets the dialog's click callbacks finish before the caller asserts.
     */
    private static void choose(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchWhereLocationIsUnknownKeepsConsentItemAndShowsBanner() throws Exception {
        MainActivity main = Launcher.launch();
        // With the location left unknown, the extra is false and the consent item stays visible.
        assertFalse(main.getIntent().getBooleanExtra("bool", true));
        assertTrue(consentItemVisible(main));
        AdView banner = (AdView) ((LinearLayout) main.findViewById(R.id.banner_main)).getChildAt(0);
        assertEquals(main.getString(R.string.id_banner_main), banner.getAdUnitId());
    }

    @Test
    public void launchOutsideEeaHidesConsentItemAndPersonalisesAds() throws Exception {
        // Set before launch so the app sees a location outside the EEA from the start.
        ConsentInformation.getInstance(app).setRequestLocationInEeaOrUnknown(false);
        MainActivity main = Launcher.launch();
        assertTrue(main.getIntent().getBooleanExtra("bool", false));
        assertFalse(consentItemVisible(main));
        assertNull(npa());
    }

    @Test
    public void consentChoiceIsKeptAndAdRequestsFollowIt() throws Exception {
        MainActivity main = Launcher.launch();
        // Unknown location and no choice yet give non-personalised requests.
        assertEquals("1", npa());
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.gdpr));
        // Accepting on the consent dialog opened from the menu makes requests personalised.
        choose(AlertDialog.BUTTON_POSITIVE);
        assertNull(npa());

        // An array, so the lambda can store the reported status.
        int[] status = {-1};
        new Consent.Builder(main).addPrivacyPolicy(main.getString(R.string.prvcy_url)).build()
                .requestConsent((inEeaOrUnknown, consentStatus) -> status[0] = consentStatus);
        // Declining in the form reports status 1, non-personalised, and "npa" returns.
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, status[0]);
        assertEquals("1", npa());
    }
}
