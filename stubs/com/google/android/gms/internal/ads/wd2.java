// Stand-in for part of the ads SDK, which is not rebuilt here: it only keeps what it is handed.
package com.google.android.gms.internal.ads;

/**
 * Initialisation options.
 */
public class wd2 {
}
