/*
 * Wraps the Google consent SDK for one app, with settings taken from a Builder: publisher id,
 * privacy-policy address and log tag. checkConsent refreshes the SDK's consent information and
 * reports whether the request location counts as in the EEA or unknown. requestConsent loads the
 * consent form, shows it once loaded, and reports the user's choice. getAdRequest reads the SDK's
 * stored location and status, so its result depends on whatever the last update or form left
 * behind.
 */
package com.calrodor.skins.hacker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.net.MalformedURLException;
import java.net.URL;

/** Ad consent through the consent SDK, and ad requests that follow the user's choice. */
public class Consent {

    /**
     * Context used for the SDK singleton, the consent form and the location lookup.
     */
    private final Context context;
    private final String logTag;
    private final String privacyUrl;
    private final String publisherId;
    /**
     * Set in requestConsent before load() so the loaded callback can show it; replaced on each
     * call.
     */
    private ConsentForm form;

    /**
     * Only the Builder constructs this; no field is checked, so an unset privacy address only
     * surfaces in requestConsent.
     */
    private Consent(Builder builder) {
        context = builder.context;
        logTag = builder.logTag;
        privacyUrl = builder.privacyUrl;
        publisherId = builder.publisherId;
    }

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public interface ConsentStatusCallback {
        /** consentStatus: 0 unknown, 1 non-personalised, 2 personalised (ConsentStatus's order). */
        void onResult(boolean isRequestLocationInEeaOrUnknown, int consentStatus);
    }

    /** Updates the consent information; when that ends either way, reports the location. */
    public void checkConsent(final ConsentCallback callback) {
        // The SDK instance is per context, and the same stored state is read later by getAdRequest
        // and isUserLocationWithinEea.
        final ConsentInformation information = ConsentInformation.getInstance(context);
        information.requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d(logTag, "consent status: " + consentStatus);
                callback.onResult(information.isRequestLocationInEeaOrUnknown());
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                Log.d(logTag, "consent update failed: " + reason);
                // Failure still reports, so the callback runs once either way, with whatever
                // location the SDK already held.
                callback.onResult(information.isRequestLocationInEeaOrUnknown());
            }
        });
    }

    /** Shows the consent form; the choice is kept as the consent status and reported. */
    public void requestConsent(final ConsentStatusCallback callback) {
        URL url;
        try {
            url = new URL(privacyUrl);
        } catch (MalformedURLException e) {
            Log.e(logTag, "bad privacy policy address", e);
            // A malformed address ends the call here: no form is shown and the callback is never
            // called.
            return;
        }
        form = new ConsentForm.Builder(context, url)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        form.show();
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d(logTag, "consent chosen: " + consentStatus);
                        callback.onResult(isUserLocationWithinEea(context), consentStatus.ordinal());
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Loading is asynchronous; onConsentFormLoaded then shows the form, which needs form
        // already assigned above.
        form.load();
    }

    /** Non-personalised ads in the EEA (or where unknown) until personalised ads are chosen. */
    public static AdRequest getAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        ConsentInformation information = ConsentInformation.getInstance(context);
        // Example: unknown location with status UNKNOWN gives "npa" = "1"; outside the EEA no
        // extras are added whatever the status.
        if (information.isRequestLocationInEeaOrUnknown()
                && information.getConsentStatus() != ConsentStatus.PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

    public static class Builder {
        private final Context context;
        /**
         * Default tag when addCustomLogTag is not called; privacyUrl and publisherId stay null
         * until set.
         */
        private String logTag = "Consent";
        private String privacyUrl;
        private String publisherId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder addPrivacyPolicy(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Consent build() {
            return new Consent(this);
        }
    }
}
