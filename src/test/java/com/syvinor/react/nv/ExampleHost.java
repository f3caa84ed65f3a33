package com.syvinor.react.nv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: React Native can't run here, so {@link Host} plays the host's part (the app joining
 * the module, the JS event emitter and the current activity) and {@link #run} calls the module as
 * JS would, printing each event on one line. Run it with {@code mvn -q test -Dtest=ExampleHost}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /** The host's part, shared with the tests. */
    static class Host {
        final Application app = RuntimeEnvironment.getApplication();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        /** Each emitted event: the device-event name, and its payload. */
        final List<String> eventNames = new ArrayList<>();
        final List<ReadableMap> payloads = new ArrayList<>();
        final DuotuiAdModule module;
        boolean print;
        private final MockedStatic<Arguments> arguments = Mockito.mockStatic(Arguments.class);

        Host() throws Exception {
            // As the app's Application.attachBaseContext and its React package list do.
            DuotRNModuleManager.getInstance().onApplicationAttachBaseContext(app);
            // RN's WritableNativeMap needs native code; JavaOnlyMap is RN's own Java map.
            arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
            ReactApplicationContext context = new ReactApplicationContext(app) {
                @Override
                public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                    DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> {
                        eventNames.add(name);
                        payloads.add((ReadableMap) data);
                        if (print) System.out.println(name + " " + data);
                    };
                    return jsInterface.cast(emitter);
                }
            };
            context.onHostResume(activity);
            module = (DuotuiAdModule) DuotRNModuleManager.getInstance().getReactPackageList().get(0)
                .createNativeModules(context).get(0);
        }

        /** The "name" of each event sent under this callbackCode, in order. */
        List<String> names(String callbackCode) {
            List<String> names = new ArrayList<>();
            for (ReadableMap payload : payloads) {
                if (callbackCode.equals(payload.getString("callbackCode"))) names.add(payload.getString("name"));
            }
            return names;
        }

        /** The data.cacheId of the latest event that carried one, or "". */
        String cacheId() throws Exception {
            String cacheId = "";
            for (ReadableMap payload : payloads) {
                cacheId = new JSONObject(payload.getString("data")).optString("cacheId", cacheId);
            }
            return cacheId;
        }

        /** Runs what is posted now, then what falls due in the next millis. */
        void runMainLooper(int millis) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }

        void close() {
            arguments.close();
        }
    }

    private Host host;

    @Before
    public void startHost() throws Exception {
        host = new Host();
        host.print = true;
    }

    @After
    public void stopHost() {
        host.close();
    }

    @Test
    public void run() throws Exception {
        DuotuiAdModule module = host.module;
        module.addListener("DuotAdEvent");
        module.init("example-app", "example-key", "example", true);

        module.showSplash("splash-code", 3000, "splash");
        host.runMainLooper(3000);

        module.cacheReward("reward-code", "{\"userId\":\"u1\",\"customData\":\"level-3\"}", "cache");
        module.showCacheReward(host.cacheId(), "cache-show");

        module.showReward("reward-code", "{\"userId\":\"u1\"}", "reward");
        module.showInteractiondAd("interaction-code", "interaction");
        module.showFullScreenVideoAd("full-screen-code", "full-screen");
    }
}
