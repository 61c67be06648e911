// Stand-in for the measurement SDK, which is not rebuilt here: one in-memory instance that keeps
// what AppMeasurementWrapper hands it and gives it back; nothing is sent anywhere.
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.measurement.wrapper.AppMeasurementWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class h0 {
    private static h0 instance;

    /**
     * Every logged event as a bundle with "origin", "name", "params" and "direct".
     */
    public final List<Bundle> events = new ArrayList<>();
    public String sessionTimeout;

    private final AppMeasurementWrapper wrapper = new AppMeasurementWrapper(this);
    private final String packageName;
    private final String configuredAppId;
    private final String appInstanceId = UUID.randomUUID().toString();
    private final Map<String, Map<String, Object>> userProperties = new HashMap<>();
    private final List<Bundle> conditionalProperties = new ArrayList<>();
    private final Bundle defaultEventParameters = new Bundle();
    private String screenName;
    private String screenClass;

    private h0(Context context, String appId) {
        packageName = context.getPackageName();
        configuredAppId = appId;
    }

    public static synchronized h0 a(Context context) {
        return a(context, null, null, null, null);
    }

    /**
     * The first call creates the one instance; later calls return it whatever their config.
     */
    public static synchronized h0 a(Context context, String origin, String appId, String instanceName, Bundle options) {
        if (instance == null) {
            instance = new h0(context, appId);
        }
        return instance;
    }

    public AppMeasurementWrapper a() {
        return wrapper;
    }

    public long d() {
        return System.currentTimeMillis();
    }

    public synchronized void a(String userId) {
        a("app", "_id", userId);
    }

    public synchronized void a(String origin, String name, Object value) {
        Map<String, Object> properties = userProperties.get(origin);
        if (properties == null) {
            properties = new HashMap<>();
            userProperties.put(origin, properties);
        }
        properties.put(name, value);
    }

    /**
     * Names that start with "_" are internal and come back only when includeInternal is set.
     */
    public synchronized Map<String, Object> a(String origin, String prefix, boolean includeInternal) {
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> properties = userProperties.get(origin);
        if (properties != null) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                String name = entry.getKey();
                if ((prefix == null || name.startsWith(prefix)) && (includeInternal || !name.startsWith("_"))) {
                    result.put(name, entry.getValue());
                }
            }
        }
        return result;
    }

    public synchronized void a(Bundle property) {
        conditionalProperties.add(new Bundle(property));
    }

    /**
     * Conditional properties whose "origin" is origin and whose "name" starts with prefix; a null
     * argument matches all.
     */
    public synchronized List<Bundle> a(String origin, String prefix) {
        List<Bundle> result = new ArrayList<>();
        for (Bundle property : conditionalProperties) {
            String name = property.getString("name", "");
            if ((origin == null || origin.equals(property.getString("origin")))
                    && (prefix == null || name.startsWith(prefix))) {
                result.add(new Bundle(property));
            }
        }
        return result;
    }

    public synchronized void a(Activity activity, String screenName, String screenClass) {
        this.screenName = screenName;
        this.screenClass = screenClass != null ? screenClass
                : (activity != null ? activity.getClass().getCanonicalName() : null);
    }

    public synchronized String e() {
        return screenName;
    }

    public synchronized String f() {
        return screenClass;
    }

    /**
     * With read false the bundle replaces the default event parameters; with read true the
     * defaults come back with the bundle's own values on top.
     */
    public synchronized Bundle a(Bundle bundle, boolean read) {
        if (!read) {
            defaultEventParameters.clear();
            if (bundle != null) {
                defaultEventParameters.putAll(bundle);
            }
            return null;
        }
        Bundle result = new Bundle(defaultEventParameters);
        if (bundle != null) {
            result.putAll(bundle);
        }
        return result;
    }

    public synchronized void b(String origin, String name, Bundle params) {
        log(origin, name, params, false);
    }

    public synchronized void a(String origin, String name, Bundle params) {
        log(origin, name, params, true);
    }

    private void log(String origin, String name, Bundle params, boolean direct) {
        Bundle event = new Bundle();
        event.putString("origin", origin);
        event.putString("name", name);
        event.putBundle("params", params);
        event.putBoolean("direct", direct);
        events.add(event);
    }

    public String g() {
        return appInstanceId;
    }

    public synchronized void b(String timeout) {
        sessionTimeout = timeout;
    }

    public int c(String origin) {
        return 25;
    }

    /**
     * The configured app id, or the package name when none was given.
     */
    public String c() {
        return configuredAppId != null ? configuredAppId : packageName;
    }

    /**
     * The app id exactly as configured; null when none was given.
     */
    public String b() {
        return configuredAppId;
    }
}
