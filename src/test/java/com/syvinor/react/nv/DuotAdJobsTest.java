/*
 * Checks each method of the ad module by calling it the way JS would and reading back the device
 * events the Host records. The module comes from the package list, as the app builds it. Each test
 * gets a new Host and a module that already has the "DuotAdEvent" listener and a non-empty app id,
 * so loads succeed unless a test changes that. host.names picks out events by their callbackCode,
 * so each call in a test uses its own code.
 */
package com.syvinor.react.nv;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.evsarel.sdk.duotsdk.ExParams;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tests of each module method, run through the package list as the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class DuotAdJobsTest {
    private ExampleHost.Host host;
    private DuotuiAdModule module;

    @Before
    public void startHost() throws Exception {
        host = new ExampleHost.Host();
        module = host.module;
        // Events carry the name from the latest addListener call, so registering it first files
        // every event a test triggers under "DuotAdEvent".
        module.addListener("DuotAdEvent");
        module.init("test-app", "test-key", "test", false);
    }

    @After
    public void stopHost() {
        // Closing releases the static mock of Arguments; Mockito refuses a second mockStatic of
        // the same class on a thread while one is still open, so the next test's Host would fail.
        host.close();
    }

    private ReadableMap last() {
        // Throws IndexOutOfBoundsException if no event has been sent yet.
        return host.payloads.get(host.payloads.size() - 1);
    }

    @Test
    public void packageListHoldsTheModuleAndNoViewManagers() {
        List<ReactPackage> packages = DuotRNModuleManager.getInstance().getReactPackageList();
        assertEquals(1, packages.size());
        // A null context is enough here because only getName and the list sizes are read.
        List<NativeModule> modules = packages.get(0).createNativeModules(null);
        assertEquals(1, modules.size());
        assertEquals("DuotuiAdManage", modules.get(0).getName());
        assertTrue(packages.get(0).createViewManagers(null).isEmpty());
    }

    @Test
    public void initWithoutAppIdLeavesLoadsFailingAndWithOneTheyLoad() throws Exception {
        // A second init on the same module is expected to take effect: an empty app id leaves
        // loads failing, and a non-empty one lets them load.
        module.init("", "test-key", "test", false);
        module.showInteractiondAd("code", "uninitialised");
        assertEquals(asList("onLoadFailed"), host.names("uninitialised"));
        // errorInfo arrives as a JSON string, not a nested map, so it is parsed before its keys
        // are checked.
        JSONObject errorInfo = new JSONObject(last().getString("errorInfo"));
        assertTrue(errorInfo.has("errorCode") && errorInfo.has("errorMsg"));

        module.init("test-app", "test-key", "test", false);
        module.showInteractiondAd("code", "initialised");
        assertEquals("onLoadSuccess", host.names("initialised").get(0));
    }

    @Test
    public void eventsGoToTheLatestListenerWithJsonPayloads() {
        // An interaction ad sends three events (load, show, closed), so the first three carry the
        // first listener name and the next three carry the new one.
        module.showInteractiondAd("code", "first");
        module.addListener("OtherEvent");
        module.showInteractiondAd("code", "second");
        assertEquals(asList("DuotAdEvent", "DuotAdEvent", "DuotAdEvent", "OtherEvent", "OtherEvent", "OtherEvent"),
            host.eventNames);
        ReadableMap payload = host.payloads.get(0);
        assertEquals("first", payload.getString("callbackCode"));
        assertEquals("onLoadSuccess", payload.getString("name"));
        // data and errorInfo are JSON text, "{}" when there is nothing to send.
        assertEquals("{}", payload.getString("data"));
        assertEquals("{}", payload.getString("errorInfo"));
    }

    @Test
    public void splashContainerStaysWhileShownAndGoesAfterTimeOverOrFailedLoad() {
        FrameLayout content = host.activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        module.showSplash("splash-code", 3000, "splash");
        // Idling with 0 ms runs what is already posted; the new container is appended after the
        // existing children, which is why it is read at index before.
        host.runMainLooper(0);
        assertEquals(before + 1, content.getChildCount());
        View container = content.getChildAt(before);
        // The further 3000 ms reaches the timeout that fires onAdTimeOver, after which the
        // container must be detached.
        host.runMainLooper(3000);
        assertEquals(asList("onLoadSuccess", "onShowSuccess", "onAdTimeOver"), host.names("splash"));
        assertNull(container.getParent());

        // An empty codeId fails before anything is shown, and the child count must return to
        // before, so no container is left behind.
        module.showSplash("", 3000, "failed");
        host.runMainLooper(0);
        assertEquals(asList("onLoadFailed"), host.names("failed"));
        assertEquals(before, content.getChildCount());
    }

    private String cacheReward() throws Exception {
        module.cacheReward("reward-code", "{\"userId\":\"u1\",\"customData\":\"d\"}", "cache");
        // host.cacheId gives "" when no event carried a cacheId, which the next test rules out.
        return host.cacheId();
    }

    @Test
    public void cacheRewardSendsTheCacheIdOfTheKeptLoader() throws Exception {
        String cacheId = cacheReward();
        assertNotEquals("", cacheId);
        assertTrue(DuotRNModuleManager.getInstance().cacheData.containsKey(cacheId));
    }

    @Test
    public void showCacheRewardShowsTheCachedAdOrTellsWhyNot() throws Exception {
        module.showCacheReward(cacheReward(), "show");
        // Only the three reward callbacks are sent under "show"; the lifecycle events of this show
        // do not carry that code.
        assertEquals(asList("onADShow", "onVideoComplete", "onReward"), host.names("show"));

        module.showCacheReward("unknown", "unknown");
        assertEquals(asList("onShowFailed"), host.names("unknown"));
        JSONObject errorInfo = new JSONObject(last().getString("errorInfo"));
        // An unknown id gives onShowFailed with an errorMsg but no errorCode.
        assertFalse(errorInfo.has("errorCode"));
        assertFalse(errorInfo.optString("errorMsg").isEmpty());

        int sent = host.payloads.size();
        module.showCacheReward("", "empty");
        // An empty id sends no event at all, so the payload count is unchanged.
        assertEquals(sent, host.payloads.size());
    }

    @Test
    public void showRewardSendsTheRewardEventsAlsoWithMalformedExtra() {
        List<String> expected = asList("onLoadSuccess", "onShowSuccess", "onADShow", "onVideoComplete", "onReward",
            "onAdClosed");
        module.showReward("reward-code", "{\"userId\":\"u1\"}", "json");
        assertEquals(expected, host.names("json"));
        // Extra text that is not JSON must not stop the ad: both calls give the same six events,
        // from load through close.
        module.showReward("reward-code", "not json", "malformed");
        assertEquals(expected, host.names("malformed"));
    }

    @Test
    public void interactionAdSendsItsLifecycleEvents() {
        module.showInteractiondAd("interaction-code", "interaction");
        assertEquals(asList("onLoadSuccess", "onShowSuccess", "onAdClosed"), host.names("interaction"));
    }

    @Test
    public void fullScreenVideoSendsVideoStartAndComplete() {
        module.showFullScreenVideoAd("full-code", "full");
        assertEquals(asList("onLoadSuccess", "onShowSuccess", "onVideoStart", "onVideoComplete", "onAdClosed"),
            host.names("full"));
    }

    @Test
    public void bannerSizeWidensToTheDpWidthAndNeverShrinks() {
        // px is 100 dp in pixels at the current density; at density 1 it is 100.
        float density = host.app.getResources().getDisplayMetrics().density;
        int px = Math.round(100 * density);
        // A rect narrower than the accepted width is widened to it, and its height of 20 is kept.
        Rect widened = new ExParams().setBannerSize(10, 20).setExpressViewAcceptedDpWidth(100).getBannerSize();
        assertEquals(new Rect(0, 0, px, 20), widened);

        // A rect already wider than the accepted width keeps its own width.
        ExParams wide = new ExParams().setBannerSize(px + 50, 20).setExpressViewAcceptedDpWidth(100);
        assertEquals(new Rect(0, 0, px + 50, 20), wide.getBannerSize());

        // Even a rect narrower than the negative width is left as it is.
        ExParams negative = new ExParams().setBannerSize(-10, 20).setExpressViewAcceptedDpWidth(-1);
        assertEquals(new Rect(0, 0, -10, 20), negative.getBannerSize());

        // At density 2 a pixel width of 200 is 100 dp, which is 200 pixels again.
        RuntimeEnvironment.setQualifiers("xhdpi");
        ExParams pixels = new ExParams().setBannerSize(10, 20).setExpressViewAcceptedPxWidth(200);
        assertEquals(new Rect(0, 0, 200, 20), pixels.getBannerSize());
    }
}
