// Stand-in for part of the ads SDK, which is not rebuilt here: it only keeps what it is handed.
package com.google.android.gms.internal.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A built ad request: a copy of its builder's nd2.
 */
public final class kd2 {
    public final List<String> testDevices;
    public final List<String> emulatorDevices;
    public final Map<Class<?>, Bundle> networkExtras;
    public final int gender;
    public final Location location;
    public final String contentUrl;
    public final Date birthday;
    public final boolean manualImpressions;
    public final boolean designedForFamilies;

    public kd2(nd2 builder) {
        testDevices = new ArrayList<>(builder.testDevices);
        emulatorDevices = new ArrayList<>(builder.emulatorDevices);
        networkExtras = new HashMap<>(builder.networkExtras);
        gender = builder.gender;
        location = builder.location;
        contentUrl = builder.contentUrl;
        birthday = builder.birthday;
        manualImpressions = builder.manualImpressions;
        designedForFamilies = builder.designedForFamilies;
    }
}
