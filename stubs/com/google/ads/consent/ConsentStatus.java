// Stand-in for Google's ad consent SDK, which no registry here serves (see README): only what the app calls.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
