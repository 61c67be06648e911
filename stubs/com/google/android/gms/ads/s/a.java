// Stand-in for part of the ads SDK, which is not rebuilt here: it only keeps what it is handed.
package com.google.android.gms.ads.s;

/**
 * Event listener type that an interstitial accepts.
 */
public interface a {
}
