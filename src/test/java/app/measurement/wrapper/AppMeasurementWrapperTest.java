/*
 * Checks AppMeasurementWrapper as a caller uses it: user id and properties are read back,
 * conditional properties are found again, the current screen is remembered, default parameters
 * merge into an event's own, and each logged event reaches the list the test reads. Robolectric
 * supplies the Context and Bundle.
 */
package app.measurement.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.h0;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppMeasurementWrapperTest {

    @Test
    public void whatACallerSetsIsReadBackAndLoggedEventsReachTheSdk() {
        Context context = RuntimeEnvironment.getApplication();
        AppMeasurementWrapper wrapper = AppMeasurementWrapper.getInstanceWithConfig(context, "app", "1:42:android", "main", new Bundle());
        // getInstance must return the instance that getInstanceWithConfig just built for this
        // context.
        assertSame(wrapper, AppMeasurementWrapper.getInstance(context));

        wrapper.setUserId("player-7");
        wrapper.setUserProperty("app", "level", 3);
        Map<String, Object> properties = wrapper.getUserProperties("app", null, true);
        // The user id is read back under the "_id" key, next to the plain properties.
        assertEquals("player-7", properties.get("_id"));
        assertEquals(3, properties.get("level"));
        // With the last argument false, the "_id" entry is left out of the map.
        assertFalse(wrapper.getUserProperties("app", null, false).containsKey("_id"));

        Bundle conditional = new Bundle();
        conditional.putString("origin", "app");
        conditional.putString("name", "score_high");
        wrapper.setConditionalUserProperty(conditional);
        // "score" finds the property named "score_high", so at least a name that starts with the
        // given text matches.
        List<Bundle> found = wrapper.getConditionalUserProperties("app", "score");
        assertEquals("score_high", found.get(0).getString("name"));

        // A null activity is accepted; only the screen name and class are checked.
        wrapper.setCurrentScreen(null, "Board", "PuzzleFragment");
        assertEquals("Board", wrapper.getCurrentScreenName());
        assertEquals("PuzzleFragment", wrapper.getCurrentScreenClass());

        Bundle defaults = new Bundle();
        defaults.putString("source", "game");
        wrapper.setDefaultEventParameters(defaults);
        Bundle own = new Bundle();
        own.putInt("moves", 12);
        // The result holds both the default "source" and the caller's "moves", so defaults are
        // added to, not put in place of, the event's own values.
        Bundle params = wrapper.getEventParameters(own);
        assertEquals("game", params.getString("source"));
        assertEquals(12, params.getInt("moves"));

        List<Bundle> events = h0.a(context).events;
        // Counted first because the list may already hold events from earlier calls; only the two
        // new entries are checked.
        int before = events.size();
        wrapper.logEvent("app", "puzzle_done", params);
        wrapper.logEventDirect("app", "puzzle_stopped", null);
        assertEquals(before + 2, events.size());
        assertEquals("puzzle_done", events.get(before).getString("name"));
        assertEquals("puzzle_stopped", events.get(before + 1).getString("name"));
    }
}
