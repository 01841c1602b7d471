/*
 * Builds a video adapter through ApplifierMediation from the server parameters "gameid" and
 * "zoneid", then drives it with the UnityAds test switches setFill and setVideo. A proxy listener
 * appends the name of each MediationListener callback to events, so each assertion compares the
 * whole callback sequence in order. Bad ids must be refused while the adapter is being built.
 */
package com.privito.sdk.mediation.applifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.privito.sdk.mediation.AdRequestData;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.VideoMediationAdapter;
import com.unity3d.ads.android.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApplifierMediationTest {

    /**
     * setup() takes the Robolectric activity through its lifecycle, so the adapter gets a resumed
     * Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Only cleared by hand, so everything recorded since the last clear is compared.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void videoAdapterLoadsShowsAndReportsAWatchedOrSkippedVideo() throws Exception {
        // UnityAds is driven through static calls, so the listener and fill are reset here. loadAd
        // then runs while no fill is offered.
        UnityAds.setListener(null);
        UnityAds.setFill(false);
        VideoMediationAdapter adapter = build("14", "video");
        adapter.loadAd();
        UnityAds.setFill(true);
        // With setVideo(false) the expected sequence includes onVideoComplete between show and
        // close.
        UnityAds.setVideo(false);
        adapter.showAd();
        assertEquals(Arrays.asList("onStartLoad", "onBannerLoaded", "onBannerShow", "onVideoComplete", "onBannerClose"), events);

        // A fresh adapter on which loadAd is never called: onStartLoad is absent, and with
        // setVideo(true) so is onVideoComplete, yet onBannerLoaded is still expected.
        adapter = build("14", "video");
        events.clear();
        UnityAds.setFill(true);
        UnityAds.setVideo(true);
        adapter.showAd();
        assertEquals(Arrays.asList("onBannerLoaded", "onBannerShow", "onBannerClose"), events);
    }

    @Test
    public void missingOrEmptyGameOrZoneIdsAreRefused() throws Exception {
        // Covers a null game id and an empty zone id. fail() throws AssertionError, which this
        // catch does not take, so a build that succeeds ends the test.
        for (String[] ids : new String[][]{{null, "video"}, {"14", ""}}) {
            try {
                build(ids[0], ids[1]);
                fail();
            } catch (InvalidConfigurationException expected) {
                // refused before Unity Ads is touched
            }
        }
    }

    private VideoMediationAdapter build(String gameId, String zoneId) throws InvalidConfigurationException {
        final Map<String, String> settings = new HashMap<>();
        settings.put("gameid", gameId);
        settings.put("zoneid", zoneId);
        // events.add always returns true, so both branches give null. Each listener method records
        // its name and returns null.
        final MediationListener listener = (MediationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MediationListener.class}, (proxy, method, args) -> events.add(method.getName()) ? null : null);
        // A proxy that returns null for a primitive boolean return type throws
        // NullPointerException, so boolean logger methods answer false instead.
        final MediationLogger logger = (MediationLogger) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MediationLogger.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        return new ApplifierMediation().buildVideoAdAdapter(activity,
                new AdRequestData.Builder().setServerParameters(settings).build(), true, listener, logger);
    }
}
