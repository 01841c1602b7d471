/*
 * Runs the network layer against a local ad server that is started before each test and closed
 * after it. The server's base URL goes into the system property EndpointUrls.BASE_URL_PROPERTY, so
 * requests whose URLs come from EndpointUrls reach it. The server keeps every request body per
 * path, which lets the tests inspect the JSON that was posted. Coverage runs from raw HttpClient
 * calls and ImageLoader to native, banner and mediation requests, per-unit handshakes kept in the
 * HandshakeStorage singleton, and the failure paths. Each test uses its own unit id, so a
 * handshake stored under one id does not affect another test.
 */
package com.privito.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.privito.adserver.StandInAdServer;
import com.privito.sdk.banner.AdNetworkCommand;
import com.privito.sdk.banner.CommandType;
import com.privito.sdk.banner.HandshakeStorage;
import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.banner.NativeAdCommand;
import com.privito.sdk.banner.RequestDataCommand;
import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.BannerSize;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.network.http.HttpBody;
import com.privito.sdk.network.http.HttpClient;
import com.privito.sdk.network.http.HttpMethod;
import com.privito.sdk.network.http.HttpRequest;
import com.privito.sdk.network.http.HttpResponse;
import com.privito.sdk.network.response.BannerResponse;
import com.privito.sdk.network.response.MediationResponse;
import com.privito.sdk.network.response.NativeResponse;
import com.privito.sdk.network.response.ResponseException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Created anew in startServer for each test.
     */
    private StandInAdServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInAdServer();
        // The default handshake reply: ttl 300 and session "s-1". That session string is later
        // expected inside the posted native body.
        server.setHandshake(new JSONObject().put("ttl", 300).put("session", "s-1"));
        // Set after the server exists so its base URL is known. It is cleared in stopServer so no
        // endpoint carries over to the next test.
        System.setProperty(EndpointUrls.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(EndpointUrls.BASE_URL_PROPERTY);
        server.close();
    }

    @Test
    public void httpClientSendsGetAndPostAndReturnsTheReply() throws Exception {
        // "hello" is five bytes, hence the Content-length header value "5", looked up with exactly
        // that key spelling.
        server.putFile("/page.txt", "hello".getBytes("UTF-8"));
        final HttpResponse get = new HttpClient().execute(new HttpRequest.Builder()
                .setUrl(server.getBaseUrl() + "/page.txt").build());
        assertEquals(200, get.getStatusCode());
        assertEquals("5", get.getHeaders().get("Content-length"));
        assertEquals("hello", get.getBody());

        // The server records the POST body unchanged, so the first recorded "/banner" request
        // equals the JSON sent.
        final HttpResponse post = new HttpClient().execute(new HttpRequest.Builder()
                .setMethod(HttpMethod.POST).setUrl(server.getBaseUrl() + "/banner")
                .setBody(new HttpBody("{\"a\":1}", "application/json")).build());
        assertEquals(200, post.getStatusCode());
        assertEquals("ok", new JSONObject(post.getBody()).getString("status"));
        assertEquals("{\"a\":1}", server.getRequests("/banner").get(0));

        // An unknown path comes back as a 404 response from execute rather than as an exception.
        final HttpResponse missing = new HttpClient().execute(new HttpRequest.Builder()
                .setUrl(server.getBaseUrl() + "/nothing").build());
        assertEquals(404, missing.getStatusCode());
    }

    @Test
    public void imageLoaderDecodesHttpAndFileImagesAndRefusesOtherData() throws Exception {
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 6x4 image, so width and height can be checked apart. GraphicsMode NATIVE makes Bitmap
        // encoding and decoding work on real pixel data.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.putFile("/icon.png", png.toByteArray());
        final File file = new File(context.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }

        // The same PNG bytes are loaded once over HTTP and once through a file URI, so both
        // sources go through load().
        final ImageLoader http = new ImageLoader(context, server.getBaseUrl() + "/icon.png");
        http.load();
        assertEquals(6, http.getBitmap().getWidth());
        final ImageLoader local = new ImageLoader(context, Uri.fromFile(file).toString());
        local.load();
        assertEquals(4, local.getBitmap().getHeight());

        // Bytes that are not an image make load() throw IOException with the decoder's message.
        server.putFile("/broken.png", "not an image".getBytes("UTF-8"));
        try {
            new ImageLoader(context, server.getBaseUrl() + "/broken.png").load();
            fail();
        } catch (java.io.IOException expected) {
            assertEquals("Failed to decode stream.", expected.getMessage());
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void nativeRequestRunsTheHandshakeFirstThenPostsAndParsesTheAd() throws Exception {
        // The server answers token-7 with this native ad.
        server.setNativeAd("token-7", new JSONObject().put("adNetworkId", "house").put("title", "Hello"));
        final NativeAdRequest request = new NativeAdRequest("unit-native", BannerType.NATIVE,
                new BannerSize(320, 50), "token-7", "{\"slot\":1}");

        // load() first makes one "/handshake" request, then posts to "/native". The body carries
        // the handshake session, the request data string as given, and the ad place size and unit
        // id.
        final NativeResponse response = request.load(context);

        assertEquals(ResponseStatus.OK, response.getStatus());
        assertEquals("Hello", response.getAdParams().get("title"));
        assertEquals(1, server.getRequests("/handshake").size());
        final JSONObject body = new JSONObject(server.getRequests("/native").get(0));
        assertEquals("s-1", body.getJSONObject("handshake").getString("session"));
        assertEquals("{\"slot\":1}", body.getString("requestData"));
        assertEquals(320, body.getJSONObject("adPlace").getJSONObject("size").getInt("width"));
        assertEquals("unit-native", body.getJSONObject("adPlace").getString("id"));
        assertEquals("LANDSCAPE", body.getJSONObject("inventory").getJSONObject("device").getString("screenOrientation"));
        assertTrue(HandshakeStorage.getInstance().hasValidHandshake("unit-native"));

        // The stored handshake (ttl 300) is still valid, so a second load reuses it and the
        // handshake count stays at 1.
        request.load(context);
        assertEquals("a valid handshake is not asked for again", 1, server.getRequests("/handshake").size());
    }

    @Test
    public void bannerRequestPostsTheLoadStatus() throws Exception {
        // The arguments are unit id, banner type, mediation token, ad network id and adapter
        // status. The last three reappear in the posted body, the status as its enum name.
        final BannerResponse response = new BannerAdRequest("unit-banner", BannerType.NATIVE, "token-1", "house",
                AdapterStatus.EMPTY).load(context);

        assertEquals(ResponseStatus.OK, response.getStatus());
        final JSONObject body = new JSONObject(server.getRequests("/banner").get(0));
        assertEquals("EMPTY", body.getString("adapterStatus"));
        assertEquals("house", body.getString("adNetworkId"));
        assertEquals("token-1", body.getString("mediationToken"));
    }

    @Test
    public void mediationReplyBecomesItsOrderedCommandsAndSettings() throws Exception {
        // The first command name is lower case and the third upper case, and both are parsed.
        // "unknown" is dropped, leaving 3 commands in reply order: an AdNetworkCommand, a
        // RequestDataCommand and a NativeAdCommand.
        server.setMediation("token-3", new JSONArray()
                .put(new JSONObject().put("command", "get_client_ad").put("params", new JSONObject()
                        .put("adNetworkId", "applifier").put("adNetworkSettings", new JSONObject().put("gameid", "14"))))
                .put(new JSONObject().put("command", "unknown").put("params", new JSONObject()))
                .put(new JSONObject().put("command", "GET_SERVER_AD").put("params", new JSONObject().put("requestData", "rd")))
                .put(new JSONObject().put("command", "SHOW_AD").put("params", new JSONObject()
                        .put("adNetworkId", "house").put("title", "Ad").put("clickUrls", new JSONArray().put("http://c")))));
        // These settings come back through getAdWidth, getAdHeight and isVideoEnabled.
        server.setAdPlaceSettings(new JSONObject().put("width", 300).put("height", 250).put("videoEnabled", true));
        // The reply is fetched with a plain HttpClient and parsed separately, so MediationParser
        // is tested on the raw body alone.
        final String reply = new HttpClient().execute(new HttpRequest.Builder().setMethod(HttpMethod.POST)
                .setUrl(EndpointUrls.getMediationUrl("unit")).setBody(new HttpBody("{}", "application/json")).build()).getBody();

        final MediationResponse response = new MediationResponse.MediationParser(reply).parse();

        final List<MediationCommand> commands = response.getCommands();
        assertEquals(3, commands.size());
        assertEquals("14", ((AdNetworkCommand) commands.get(0)).getSettings().get("gameid"));
        assertEquals(CommandType.GET_SERVER_AD, commands.get(1).getType());
        assertEquals("rd", ((RequestDataCommand) commands.get(1)).getRequestData());
        assertEquals("Ad", ((NativeAdCommand) commands.get(2)).getNativeAdData().adData.title);
        assertEquals("http://c", ((NativeAdCommand) commands.get(2)).getNativeAdData().callbacks.clickUrls.get(0));
        // The token passed to setMediation comes back on the parsed SHOW_AD command.
        assertEquals("token-3", commands.get(2).getMediationToken());
        assertEquals(300, response.getAdWidth());
        assertEquals(250, response.getAdHeight());
        assertTrue(response.isVideoEnabled());
    }

    @Test
    public void anErrorReplyDropsTheStoredHandshake() throws Exception {
        final BannerAdRequest request = new BannerAdRequest("unit-error", BannerType.NATIVE, "t", "n", AdapterStatus.OK);
        // The first load succeeds and stores a handshake for "unit-error".
        request.load(context);
        assertTrue(HandshakeStorage.getInstance().hasValidHandshake("unit-error"));

        // Once the banner endpoint reports "error", load returns an ERROR status instead of
        // throwing, and the stored handshake for the unit is removed.
        server.setStatus(StandInAdServer.BANNER, "error");
        assertEquals(ResponseStatus.ERROR, request.load(context).getStatus());
        assertFalse(HandshakeStorage.getInstance().hasValidHandshake("unit-error"));
    }

    @Test
    public void repliesWithoutStatusOrWithoutHandshakeAreRefused() throws Exception {
        // A reply with no status is refused with a ResponseException that reports the status as
        // unknown.
        server.setStatus(StandInAdServer.BANNER, null);
        assertRefused(new BannerAdRequest("unit-nostatus", BannerType.NATIVE, "t", "n", AdapterStatus.OK),
                "Received response with [unknown] status");

        // With no handshake in the reply, the request is refused and nothing is stored for that
        // unit.
        server.setHandshake(null);
        assertRefused(new BannerAdRequest("unit-nohandshake", BannerType.NATIVE, "t", "n", AdapterStatus.OK),
                "Response haven't: [handshake]");
        assertNull(HandshakeStorage.getInstance().getHandshake("unit-nohandshake"));
    }

    @Test
    public void noEndpointFailsAndADoNotDisturbUnitSendsNothing() throws Exception {
        // The base URL property is cleared and a handshake with ttl 60 is already stored for the
        // unit. load then throws AdRequestException naming the unit.
        System.clearProperty(EndpointUrls.BASE_URL_PROPERTY);
        HandshakeStorage.getInstance().putHandshake("unit-noendpoint",
                new com.privito.sdk.banner.Handshake.HandshakeParser(new JSONObject().put("ttl", 60)).build());
        try {
            new BannerAdRequest("unit-noendpoint", BannerType.NATIVE, "t", "n", AdapterStatus.OK).load(context);
            fail();
        } catch (AdRequestException expected) {
            assertEquals("Endpoint not found for <unit-noendpoint>", expected.getMessage());
        }

        System.setProperty(EndpointUrls.BASE_URL_PROPERTY, server.getBaseUrl());
        // The handshake now carries dnd 600. The first load completes, and the second throws an
        // AdRequestException marked DND.
        server.setHandshake(new JSONObject().put("ttl", 300).put("dnd", 600));
        final BannerAdRequest request = new BannerAdRequest("unit-dnd", BannerType.NATIVE, "t", "n", AdapterStatus.OK);
        request.load(context);
        // Handshake and banner requests are counted together before the refused load. Equal counts
        // afterwards show that the refused load sent nothing.
        final int sent = server.getRequests("/handshake").size() + server.getRequests("/banner").size();
        try {
            request.load(context);
            fail();
        } catch (AdRequestException expected) {
            assertEquals("Endpoint DND for <unit-dnd>", expected.getMessage());
        }
        assertEquals(sent, server.getRequests("/handshake").size() + server.getRequests("/banner").size());
    }

    /**
     * fail() sits inside the try, but its AssertionError is not a ResponseException, so a request
     * that succeeds fails the test. Otherwise the exact message is compared.
     */
    private void assertRefused(BannerAdRequest request, String message) throws Exception {
        try {
            request.load(context);
            fail();
        } catch (ResponseException expected) {
            assertEquals(message, expected.getMessage());
        }
    }
}
