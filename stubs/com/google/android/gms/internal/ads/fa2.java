// Stand-in for part of the ads SDK, which is not rebuilt here: it only keeps what it is handed.
package com.google.android.gms.internal.ads;

/**
 * Extra listener type; an ad listener that implements it is registered a second time as one.
 */
public interface fa2 {
}
