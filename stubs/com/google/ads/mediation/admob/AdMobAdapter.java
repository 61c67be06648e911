// Stand-in for part of the ads SDK, which is not rebuilt here: it only keeps what it is handed.
package com.google.ads.mediation.admob;

/**
 * The mediation adapter class; requests name it as the owner of network extras.
 */
public final class AdMobAdapter {
}
