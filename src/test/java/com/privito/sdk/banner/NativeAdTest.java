/*
 * Tests NativeAd end to end under Robolectric against a local ad server whose base URL is injected
 * through a system property. Each test scripts the mediation reply as a list of commands built by
 * showAd, serverAd and clientAd, then starts a load. await then idles the main looper until the
 * callback events or the server's request log reach the expected state. Setup registers two
 * TestNetwork adapters: "silent" never answers and "empty" reports EMPTY. The events list records
 * callback names in arrival order.
 */
package com.privito.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.privito.adserver.StandInAdServer;
import com.privito.sdk.R;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.AdRequestData;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NativeMediationAdapter;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.mediation.applifier.ApplifierMediation;
import com.privito.sdk.network.EndpointUrls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Native graphics mode makes Bitmap.compress produce real PNG bytes for the server to serve as an
 * icon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeAdTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();
    private StandInAdServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInAdServer();
        server.setHandshake(new JSONObject().put("ttl", 300));
        // Set before any ad is built so the endpoints resolve to the local server. stopServer
        // clears it again.
        System.setProperty(EndpointUrls.BASE_URL_PROPERTY, server.getBaseUrl());
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG served at /icon.png. Paths never put here, such as /missing.png and
        // /gone.png, make the image load fail on purpose.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.putFile("/icon.png", png.toByteArray());
        MediationAdapterRegistry.add(new TestNetwork("silent", null));
        MediationAdapterRegistry.add(new TestNetwork("empty", AdapterStatus.EMPTY));
        // loads is static, so it is reset to keep counts from leaking between tests.
        TestNetwork.loads = 0;
    }

    @After
    public void stopServer() {
        System.clearProperty(EndpointUrls.BASE_URL_PROPERTY);
        server.close();
    }

    @Test
    public void nativeAdLoadsThroughMediationRendersCountsItsImpressionAndOpensOnClick() throws Exception {
        // "tok" is the mediation token, and the server-ad test checks that it is echoed back in
        // the native request.
        server.setMediation("tok", new JSONArray().put(showAd("Fresh juice", "/icon.png")));
        try {
            // An empty ad unit id must be rejected by build with IllegalArgumentException.
            new NativeAd.Builder().setAdUnitId("").build(context);
            fail();
        } catch (IllegalArgumentException expected) {
            // an empty ad unit id is refused
        }
        final NativeAd ad = cardAd("unit-e2e");
        ad.loadAd();
        await(() -> events.contains("loaded"));
        assertTrue(ad.isReady());
        // renderAdView gives null until onActivityResumed has been called.
        assertNull("not shown before the activity resumes", ad.renderAdView());
        final NativeAdView shown = showOnResume(ad);

        assertEquals("Fresh juice", ((TextView) shown.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Open", ((TextView) shown.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        assertTrue(events.contains("opened"));
        // Showing must send exactly one impression and one callback request, and that callback's
        // event field must be "impression".
        await(() -> server.getRequests("/impression").size() == 1 && server.getRequests("/callback").size() == 1);
        assertEquals("impression", new JSONObject(server.getRequests("/callback").get(0)).getString("event"));

        shown.findViewById(R.id.native_ad_call_to_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("clicked"));
        // The click must start an activity whose data is the ad's destination URL, then report one
        // click and leave the ad no longer ready.
        final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://example.invalid/shop", opened.getDataString());
        await(() -> server.getRequests("/click").size() == 1);
        assertFalse(ad.isReady());
    }

    @Test
    public void aServerAdNamedByItsRequestDataComesFromTheNativeEndpointAndIsRenderedCountedAndReleasedOnClick() throws Exception {
        server.setMediation("tok", new JSONArray().put(serverAd("pick-7")));
        server.setNativeAd("tok", showAd("Server pick", "/icon.png").getJSONObject("params"));
        // Loader threads are taken before the load so that the difference afterwards is the
        // threads this ad started. Exactly one must appear.
        final Set<Thread> others = nativeLoaderThreads();
        final NativeAd ad = cardAd("unit-server");
        ad.loadAd();
        await(() -> events.contains("loaded"));
        final NativeAdView shown = showOnResume(ad);
        final Set<Thread> loaders = nativeLoaderThreads();
        loaders.removeAll(others);
        assertEquals(1, loaders.size());

        assertEquals("Server pick", ((TextView) shown.findViewById(R.id.native_ad_title)).getText().toString());
        final JSONObject request = new JSONObject(server.getRequests("/native").get(0));
        assertEquals("pick-7", request.getString("requestData"));
        // The native request must carry the command's requestData and the mediation token.
        assertEquals("tok", request.getString("mediationToken"));
        await(() -> server.getRequests("/impression").size() == 1);

        shown.findViewById(R.id.native_ad_call_to_action).performClick();
        final Thread loader = loaders.iterator().next();
        // Waits up to 5 s, then requires the loader thread to have ended after the click.
        loader.join(5000);
        assertFalse("a click releases the network, and with it its loader", loader.isAlive());
    }

    @Test
    public void aServerAdWithNoFillLetsTheNextCommandLoad() throws Exception {
        // The native endpoint answers "empty", so the server command yields nothing and the
        // SHOW_AD command after it loads. The app must hear a single "loaded" and no failure.
        server.setMediation("tok", new JSONArray().put(serverAd("pick-8")).put(showAd("Second", null)));
        server.setStatus(StandInAdServer.NATIVE, "empty");
        new NativeAd(context, "unit-server-empty", null, callback()).loadAd();
        await(() -> events.contains("loaded"));
        assertEquals(Collections.singletonList("loaded"), events);
        assertEquals(1, server.getRequests("/native").size());
    }

    @Test
    public void whenTheFirstNetworkFailsTheNextOneLoads() throws Exception {
        // The first command's icon is not on the server, so that network fails. The second one
        // loads, and the app must not see the failure.
        server.setMediation("tok", new JSONArray().put(showAd("Broken", "/missing.png")).put(showAd("Second", "/icon.png")));
        final NativeAd ad = new NativeAd(context, "unit-fallback", null, callback());
        ad.loadAd();
        await(() -> events.contains("loaded"));
        assertFalse(events.contains("failed:ERROR"));
    }

    @Test
    public void whenEveryNetworkFailsTheAppHearsOneFailure() throws Exception {
        // Both networks fail. After an extra second of looper time, the app must have heard
        // exactly one failed:ERROR.
        server.setMediation("tok", new JSONArray().put(showAd("A", "/missing.png")).put(showAd("B", "/gone.png")));
        final NativeAd ad = new NativeAd(context, "unit-allfail", null, callback());
        ad.loadAd();
        await(() -> events.contains("failed:ERROR"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Collections.singletonList("failed:ERROR"), events);
    }

    @Test
    public void aNetworkThatNeverAnswersTimesOutAndTheNextLoads() throws Exception {
        // The two silent networks never answer. The loop waits for each adapter's load to start,
        // then advances the looper by the STANDARD timeout so that network times out. The third
        // command then loads. The second reported /banner request must carry the TIMEOUT status.
        server.setMediation("tok", new JSONArray().put(clientAd("silent")).put(clientAd("silent")).put(showAd("Late", null)));
        final NativeAd ad = new NativeAd(context, "unit-timeout", null, callback());
        ad.loadAd();
        for (int attempt = 1; attempt <= 2; attempt++) {
            // Copied into an effectively final variable so the lambda can capture it.
            final int started = attempt;
            await(() -> TestNetwork.loads == started);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetworkTimeout.STANDARD.delayMillis));
        }
        await(() -> events.contains("loaded"));
        await(() -> server.getRequests("/banner").size() == 2);
        assertEquals("TIMEOUT", new JSONObject(server.getRequests("/banner").get(1)).getString("adapterStatus"));
    }

    @Test
    public void aReadyAdYoungerThanTheRefreshIntervalIsNotRequestedAgain() throws Exception {
        server.setMediation("tok", new JSONArray().put(showAd("Once", null)));
        final NativeAd ad = new NativeAd(context, "unit-refresh", null, callback());
        ad.loadAd();
        await(() -> events.contains("loaded"));
        // A second loadAd right after a load must not fetch mediation again. After 30 s more of
        // looper time, loadAd must make a second mediation request.
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, server.getRequests("/mediation").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ad.loadAd();
        await(() -> server.getRequests("/mediation").size() == 2);
    }

    @Test
    public void anAdaptersFailureStatusReachesTheAppAsTheMatchingResponseStatus() throws Exception {
        // The "empty" adapter reports EMPTY, which must reach the app as failed:EMPTY.
        server.setMediation("tok", new JSONArray().put(clientAd("empty")));
        new NativeAd(context, "unit-empty", null, callback()).loadAd();
        await(() -> events.contains("failed:EMPTY"));
    }

    @Test
    public void registryLoadsItsNetworksAndRefusesAnUnknownOne() throws Exception {
        // The available adapters must include ApplifierMediation's name. create must throw
        // InvalidConfigurationException for a command naming an unknown network.
        assertTrue(MediationAdapterRegistry.getAvailableAdapters(context).contains(new ApplifierMediation().name()));
        final MediationAdapterRegistry.AdapterParams params = new MediationAdapterRegistry.NativeAdAdapterParams(
                context, new BannerConfig("unit", com.privito.sdk.consts.BannerType.NATIVE), false,
                (BannerCallbacks.BannerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{BannerCallbacks.BannerListener.class}, (proxy, method, args) -> null));
        try {
            params.create(new AdNetworkCommand("t", "nobody", Collections.<String, String>emptyMap()));
            fail();
        } catch (com.privito.sdk.mediation.InvalidConfigurationException expected) {
            // no config has that name
        }
    }

    @Test
    public void pagerPlacesLoadedAdsAtTheTranslatorsPositionsAndKeepsAtMostTen() throws Exception {
        server.setMediation("tok", new JSONArray().put(showAd("Feed", null)));
        // The source is built with a count of 3, and the pager must place three ads for one start.
        final AdSource source = new AdSource(context, "unit-feed", 3);
        final NativeAdPager pager = new NativeAdPager(source);
        pager.setCount(20);
        pager.setTranslator(new PositionTranslator(2, 4));
        pager.setVisibleRange(0, 12);
        pager.start();
        await(() -> countAds(pager) == 3);

        // With PositionTranslator(2, 4), the test expects ads at 2, 6 and 10. 20 content items
        // become 23 positions, and position 6 maps to content position 5.
        assertTrue(pager.isAdPosition(2) && pager.isAdPosition(6) && pager.isAdPosition(10));
        assertEquals(23, pager.getAdjustedCount(20));
        assertEquals(5, pager.getContentPosition(6));
        assertTrue(pager.getNativeAd(6).isReady());

        pager.setCount(60);
        pager.setTranslator(new PositionTranslator(0, 2));
        pager.setVisibleRange(0, 60);
        // With every second position free, each source.start() must add three more ads, giving 6,
        // then 9, then 12 capped at 10. The final idle checks that the cap holds.
        for (int placed = 6; placed <= 12; placed += 3) {
            final int expected = Math.min(placed, 10);
            source.start();
            await(() -> countAds(pager) == expected);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(10, countAds(pager));
    }

    /**
     * Counts ad positions among the first 100 only, which covers every layout these tests use.
     */
    private static int countAds(NativeAdPager pager) {
        int ads = 0;
        for (int i = 0; i < 100; i++) {
            ads += pager.isAdPosition(i) ? 1 : 0;
        }
        return ads;
    }

    private JSONObject showAd(String title, String icon) throws Exception {
        final JSONObject params = new JSONObject().put("adNetworkId", "house").put("title", title)
                .put("destinationUrl", "http://example.invalid/shop")
                .put("impressionUrls", new JSONArray().put(server.getBaseUrl() + "/impression"))
                .put("clickUrls", new JSONArray().put(server.getBaseUrl() + "/click"));
        // A null icon omits iconUrl, giving an ad without an image to load.
        if (icon != null) {
            params.put("iconUrl", server.getBaseUrl() + icon);
        }
        return new JSONObject().put("command", "SHOW_AD").put("params", params);
    }

    private static NativeAdView showOnResume(NativeAd ad) {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad is told the activity resumed before rendering, since renderAdView gives null
        // until then. Two seconds of looper time then let posted work run.
        ad.onActivityResumed();
        final NativeAdView shown = ad.renderAdView();
        activity.setContentView(shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shown;
    }

    private static Set<Thread> nativeLoaderThreads() {
        // Finds loader threads by name across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("Privito_Loader_Native")).collect(Collectors.toSet());
    }

    private static JSONObject serverAd(String requestData) throws Exception {
        return new JSONObject().put("command", "GET_SERVER_AD").put("params", new JSONObject().put("requestData", requestData));
    }

    private NativeAd cardAd(String adUnitId) {
        return new NativeAd.Builder().setAdUnitId(adUnitId).setCallback(callback())
                .setAdViewBuilder((ctx, parent, attributes) -> (NativeAdView) LayoutInflater.from(ctx)
                        .inflate(R.layout.native_ad_list_card, parent, false))
                .build(context);
    }

    private static JSONObject clientAd(String network) throws Exception {
        return new JSONObject().put("command", "GET_CLIENT_AD").put("params", new JSONObject().put("adNetworkId", network));
    }

    private AdEventCallback callback() {
        return new AdEventCallback() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailed(ResponseStatus status) { events.add("failed:" + status); }
            @Override public void onAdOpened() { events.add("opened"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdClosed() { events.add("closed"); }
            @Override public void onAdCompleted() { events.add("completed"); }
        };
    }

    /**
     * Polls for up to 10 s of wall time. Each pass idles the main looper for posted callbacks and
     * then sleeps 10 ms so other threads can progress.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            Thread.sleep(10);
        }
    }

    /** A network whose native adapter starts loading, then reports the given status, or nothing. */
    private static final class TestNetwork extends ApplifierMediation {
        /**
         * volatile because await reads it on the test thread while adapters may increment it on a
         * loader thread.
         */
        static volatile int loads;
        private final String name;
        private final AdapterStatus status;

        TestNetwork(String name, AdapterStatus status) {
            this.name = name;
            this.status = status;
        }

        /**
         * Both names return the given name, the one clientAd puts in adNetworkId.
         */
        @Override public List<String> names() { return Collections.singletonList(name); }

        @Override public String name() { return name; }

        @Override
        public NativeMediationAdapter buildNativeAdAdapter(Context context, String adNetworkId, AdRequestData data,
                                                           boolean videoAllowed, MediationListener listener, MediationLogger logger) {
            // A dynamic proxy adapter. loadAd counts the call, signals a start with the STANDARD
            // timeout, then fails with the given status if there is one. A null status never
            // answers, which leaves the timeout path to the SDK. interruptLoadAd reports its
            // argument as the failure. Every other method returns null.
            return (NativeMediationAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{NativeMediationAdapter.class}, (proxy, method, args) -> {
                        if (method.getName().equals("loadAd")) {
                            loads++;
                            listener.onStartLoad(NetworkTimeout.STANDARD);
                            if (status != null) {
                                listener.onFailedToLoad(status);
                            }
                        } else if (method.getName().equals("interruptLoadAd")) {
                            listener.onFailedToLoad((AdapterStatus) args[0]);
                        }
                        return null;
                    });
        }
    }
}
