/*
 * Exposes named measurement operations by forwarding each call, with its arguments unchanged, to
 * the one delegate given at construction, and returns whatever the delegate returns. The wrapper
 * stores nothing besides the delegate and adds no checks of its own. The two static factories
 * return the wrapper produced by a chained call on the delegate's class instead of calling the
 * constructor.
 */
package app.measurement.wrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.h0;

import java.util.List;
import java.util.Map;

public class AppMeasurementWrapper {
    private final h0 delegate;

    public AppMeasurementWrapper(h0 delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the wrapper built by the delegate class from the context alone.
     */
    public static AppMeasurementWrapper getInstance(Context context) {
        return h0.a(context).a();
    }

    /**
     * Same as getInstance, but the origin, app id, instance name and options are passed through as
     * well.
     */
    public static AppMeasurementWrapper getInstanceWithConfig(
        Context context, String origin, String appId, String instanceName, Bundle options) {
        return h0.a(context, origin, appId, instanceName, options).a();
    }

    public long getTimeMillis() {
        return this.delegate.d();
    }

    public List<Bundle> getConditionalUserProperties(String name, String prefix) {
        return this.delegate.a(name, prefix);
    }

    public Map<String, Object> getUserProperties(
        String origin, String prefix, boolean includeInternal) {
        return this.delegate.a(origin, prefix, includeInternal);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        this.delegate.a(activity, screenName, screenClass);
    }

    /**
     * Uses the same two-argument delegate call as getEventParameters; here the flag is false and
     * the result is discarded.
     */
    public void setDefaultEventParameters(Bundle bundle) {
        this.delegate.a(bundle, false);
    }

    public void setUserId(String userId) {
        this.delegate.a(userId);
    }

    public void logEvent(String origin, String name, Bundle params) {
        this.delegate.b(origin, name, params);
    }

    public void setUserProperty(String origin, String name, Object value) {
        this.delegate.a(origin, name, value);
    }

    /**
     * Uses the same delegate call as setDefaultEventParameters, but with the flag set to true, and
     * returns the delegate's Bundle.
     */
    public Bundle getEventParameters(Bundle bundle) {
        return this.delegate.a(bundle, true);
    }

    public String getAppInstanceId() {
        return this.delegate.g();
    }

    public void setSessionTimeout(String timeout) {
        this.delegate.b(timeout);
    }

    /**
     * Forwards to a different delegate method than logEvent, although both take the same three
     * arguments.
     */
    public void logEventDirect(String origin, String name, Bundle params) {
        this.delegate.a(origin, name, params);
    }

    public int getMaxUserProperties(String origin) {
        return this.delegate.c(origin);
    }

    public String getAppId() {
        return this.delegate.c();
    }

    public void setConditionalUserProperty(Bundle bundle) {
        this.delegate.a(bundle);
    }

    public String getCurrentScreenClass() {
        return this.delegate.f();
    }

    public String getCurrentScreenName() {
        return this.delegate.e();
    }

    public String getAppIdValue() {
        return this.delegate.b();
    }
}
