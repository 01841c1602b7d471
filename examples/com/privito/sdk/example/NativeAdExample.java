/*
 * Runs a Robolectric test that starts a StandInAdServer, has it serve a generated PNG icon and a
 * mediation reply with one SHOW_AD command, and points the SDK at the server through a system
 * property. It then builds a NativeAd on a set-up Activity and loads it. It pumps the main looper
 * until the callback flags the ad as loaded. Finally it renders the ad's view and prints the
 * title, text, button label and icon width that the view shows.
 */
package com.privito.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.privito.adserver.StandInAdServer;
import com.privito.sdk.R;
import com.privito.sdk.banner.NativeAd;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.network.EndpointUrls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

/**
 * Loads a native ad from the stand-in ad server, renders it into a NativeAdView and prints what the
 * view shows. Run: mvn -q test -Dtest=NativeAdExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeAdExample {

    @Test
    public void run() throws Exception {
        try (StandInAdServer server = new StandInAdServer()) {
            final ByteArrayOutputStream icon = new ByteArrayOutputStream();
            // A blank 48x48 bitmap, compressed to PNG, gives the icon bytes the server hands out;
            // the icon width printed at the end is read from the drawable made from this image.
            Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
            server.putFile("/icon.png", icon.toByteArray());
            // A ttl of 300 keeps the handshake valid for 300 seconds, since
            // Handshake.HandshakeParser multiplies it by 1000 to get milliseconds.
            server.setHandshake(new JSONObject().put("ttl", 300));
            // The mediation reply for "example-token" holds a single SHOW_AD command. Its params
            // carry the ad's title, text and call to action, plus an icon URL on this same server.
            server.setMediation("example-token", new JSONArray().put(new JSONObject().put("command", "SHOW_AD")
                    .put("params", new JSONObject().put("adNetworkId", "house").put("title", "Fresh juice")
                            .put("text", "Squeezed this morning").put("callToAction", "Order")
                            .put("iconUrl", server.getBaseUrl() + "/icon.png"))));
            System.setProperty(EndpointUrls.BASE_URL_PROPERTY, server.getBaseUrl());

            final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // A one-element array lets the anonymous callback set the flag, because locals
            // captured by an inner class must be effectively final.
            final boolean[] loaded = new boolean[1];
            // The view builder inflates the list-card layout without attaching it to the parent;
            // the NativeAdView cast fails if that layout's root is another view type.
            final NativeAd ad = new NativeAd.Builder().setAdUnitId("example-unit")
                    .setAdViewBuilder((context, parent, attributes) -> (NativeAdView) LayoutInflater.from(context)
                            .inflate(R.layout.native_ad_list_card, parent, false))
                    .setCallback(new AdEventCallback() {
                        @Override public void onAdLoaded() { loaded[0] = true; }
                        @Override public void onAdFailed(ResponseStatus status) { System.out.println("failed: " + status); }
                        @Override public void onAdOpened() { }
                        @Override public void onAdClicked() { }
                        @Override public void onAdClosed() { }
                        @Override public void onAdCompleted() { }
                    })
                    .build(activity);
            // Resume is called before loadAd, in the same order AdSource.start uses.
            ad.onActivityResumed();
            ad.loadAd();
            // Waits at most 500 rounds of 10 ms, about five seconds, idling the main looper each
            // round so work posted to the main thread runs. The loop ends early once onAdLoaded
            // sets the flag; if the load fails or never finishes, the code still goes on to
            // render.
            for (int i = 0; i < 500 && !loaded[0]; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            final NativeAdView view = ad.renderAdView();
            activity.setContentView(view);
            System.out.println("title: " + ((TextView) view.findViewById(R.id.native_ad_title)).getText());
            System.out.println("text: " + ((TextView) view.findViewById(R.id.native_ad_text)).getText());
            System.out.println("button: " + ((TextView) view.findViewById(R.id.native_ad_call_to_action)).getText());
            System.out.println("icon: " + ((ImageView) view.findViewById(R.id.native_ad_icon)).getDrawable().getIntrinsicWidth() + " px wide");
        } finally {
            // Cleared even when the test throws, so the property does not carry over to other
            // tests in the same JVM.
            System.clearProperty(EndpointUrls.BASE_URL_PROPERTY);
        }
    }
}
