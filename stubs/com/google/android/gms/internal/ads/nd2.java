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
 * What an ad request builder has been given so far.
 */
public final class nd2 {
    final List<String> testDevices = new ArrayList<>();
    final List<String> emulatorDevices = new ArrayList<>();
    final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
    int gender;
    Location location;
    String contentUrl;
    Date birthday;
    boolean manualImpressions;
    boolean designedForFamilies;

    public void a(int gender) {
        this.gender = gender;
    }

    public void a(Location location) {
        this.location = location;
    }

    public void a(Class<?> networkExtrasClass, Bundle networkExtras) {
        this.networkExtras.put(networkExtrasClass, networkExtras);
    }

    public void a(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void a(Date birthday) {
        this.birthday = birthday;
    }

    public void a(boolean manualImpressions) {
        this.manualImpressions = manualImpressions;
    }

    public void b(String testDevice) {
        testDevices.add(testDevice);
    }

    public void b(boolean designedForFamilies) {
        this.designedForFamilies = designedForFamilies;
    }

    public void c(String emulatorDevice) {
        emulatorDevices.add(emulatorDevice);
    }
}
