/*
 * Exposes ad calls to JavaScript as a React Native module and turns every SDK callback into one
 * device event. Each show or cache method builds a loader from DUOTSDK, wraps its lifecycle with
 * createAdLifeCycle, and tags every event with the caller's callbackCode. sendErrorInfoEvent packs
 * that code, the event name, extra data and error details, and emits them under the name last
 * given to addListener. Reward ads can also be split in two: cacheReward preloads a loader and
 * stores it in the shared DuotRNModuleManager map, and showCacheReward later takes it out by id
 * and shows it.
 */
package com.syvinor.react.nv;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsarel.sdk.duotsdk.DUOTAdLoader;
import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.evsarel.sdk.duotsdk.NormalAdLifeCycleImpl;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created with the React application context, which supplies both the current activity for showing
 * ads and the emitter for events.
 */
class DuotuiAdModule extends ReactContextBaseJavaModule {
    /**
     * Holds the event name from the latest addListener call. Events from every ad go out under
     * this one name, and JS tells them apart by callbackCode.
     */
    String callbackEventName;

    public DuotuiAdModule(ReactApplicationContext reactContext) {
        super(reactContext);// 必须调用
    }

    /**
     * Main-thread handler, used by showSplash to touch views.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    DUOTSDK.ADLifeCycle createAdLifeCycle(String callbackCode) {
        return createAdLifeCycle(callbackCode, null);
    }

    /**
     * Each lifecycle event is first sent to JS and then passed to the proxy if one is given, so a
     * proxy sees events after JS has been told. startDown is only forwarded and sends no event.
     */
    DUOTSDK.ADLifeCycle createAdLifeCycle(String callbackCode, DUOTSDK.ADLifeCycle adLifeCycleProxy) {
        return new NormalAdLifeCycleImpl(adLifeCycleProxy) {
            @Override
            public void onLoadSuccess() {
                sendErrorInfoEvent(callbackCode, "onLoadSuccess", null, null, null);
                if (adLifeCycleProxy != null) adLifeCycleProxy.onLoadSuccess();
            }

            @Override
            public void onLoadFailed(String errorCode, String errorMsg) {
                sendErrorInfoEvent(callbackCode, "onLoadFailed", null, errorCode, errorMsg);
                if (adLifeCycleProxy != null) adLifeCycleProxy.onLoadFailed(errorCode, errorMsg);
            }

            @Override
            public void onShowSuccess() {
                sendErrorInfoEvent(callbackCode, "onShowSuccess", null, null, null);
                if (adLifeCycleProxy != null) adLifeCycleProxy.onShowSuccess();
            }

            @Override
            public void onShowFailed(String errorCode, String errorMsg) {
                sendErrorInfoEvent(callbackCode, "onShowFailed", null, errorCode, errorMsg);
                if (adLifeCycleProxy != null) adLifeCycleProxy.onShowFailed(errorCode, errorMsg);
            }

            @Override
            public void onAdClosed() {
                sendErrorInfoEvent(callbackCode, "onAdClosed", null, null, null);
                if (adLifeCycleProxy != null) adLifeCycleProxy.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                sendErrorInfoEvent(callbackCode, "onAdClicked", null, null, null);
                if (adLifeCycleProxy != null) adLifeCycleProxy.onAdClicked();
            }

            @Override
            public void startDown() {
                if (adLifeCycleProxy != null) adLifeCycleProxy.startDown();
            }
        };
    }

    /**
     * Each call replaces the previous name rather than adding one.
     */
    @ReactMethod
    public void addListener(String eventName) {
        this.callbackEventName = eventName;
    }

    /**
     * Does nothing, so callbackEventName stays set after JS removes its listeners.
     */
    @ReactMethod
    public void removeListeners(Integer count) {}

    // RN 原生  -> js 发送事件
    private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Every event carries four strings: callbackCode, name, data and errorInfo. Data is userData
     * as a JSON object with empty keys and null values dropped. errorInfo holds errorCode and
     * errorMsg only when they are non-empty, so both strings are {} when nothing applies. For
     * example, onLoadFailed with code 500 and message timeout gives data {} and errorInfo
     * {"errorCode":"500","errorMsg":"timeout"}.
     */
    private void sendErrorInfoEvent(String callbackCode, String eventName, Map<String, Object> userData,
                               String errorCode,
                               String errorMsg) {
        WritableMap params = Arguments.createMap();
        params.putString("callbackCode", callbackCode);
        params.putString("name", eventName);

        JSONObject extraObj = new JSONObject();
        if (userData == null) userData = new HashMap<>();
        for (Map.Entry<String, Object> entry : userData.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            try {
                extraObj.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.putString("data", extraObj.toString());

        JSONObject errorObj = new JSONObject();
        if (!TextUtils.isEmpty(errorCode)) {
            try {
                errorObj.put("errorCode", errorCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            try {
                errorObj.put("errorMsg", errorMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.putString("errorInfo", errorObj.toString());

        sendEvent(getReactApplicationContext(), callbackEventName, params);
    }


    /**
     * 对应 js 的 init 方法
     */
    @ReactMethod
    public void init(String appId,
                     String appKey,
                     String channel,
                     boolean debug) {
        // Debug is set before init so the flag is already in place while the SDK initialises.
        DUOTSDK.setDebug(debug);
        // Takes the application context cast to Application, which is what is passed to
        // DUOTSDK.init.
        Application application = (Application) getReactApplicationContext().getApplicationContext();
        DUOTSDK.init(application, appId, appKey, channel);
    }

    // JS 端使用的模块名
    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "DuotuiAdManage";
    }

    /**
     * 开屏广告
     */
    @ReactMethod
    public void showSplash(String codeId, int timeout, String callbackCode) {
        // Work is posted to the main looper because the view hierarchy is changed here, and views
        // may only be touched on the UI thread.
        handler.post(() -> {
            Activity curActivity = getCurrentActivity();
            // A fresh FrameLayout is added on top of the activity's content view to host the
            // splash, and it must be removed when the splash ends.
            FrameLayout container =
                curActivity.findViewById(android.R.id.content);
            //开屏容器
            FrameLayout adViewgroup = new FrameLayout(curActivity);

            //把容器加到页面上
            container.addView(adViewgroup);

            DUOTAdLoader loader = DUOTSDK.createSplashLoader();
            // This proxy is handed to createAdLifeCycle so that load failure, show failure and
            // close also take the splash container off the screen, after their events have reached
            // JS.
            DUOTSDK.ADLifeCycle callbackProxy = new NormalAdLifeCycleImpl() {
                @Override
                public void onLoadFailed(String errorCode,String errorMsg) {
                    releaseRes();
                }

                @Override
                public void onShowFailed(String errorCode,String errorMsg) {
                    releaseRes();
                }

                @Override
                public void onAdClosed() {
                    releaseRes();
                }

                private void releaseRes() {
                    // The parent check makes repeated calls harmless: once removed, the view has
                    // no parent and a second call does nothing.
                    if (adViewgroup != null && adViewgroup.getParent() != null)
                        ((ViewGroup) adViewgroup.getParent()).removeView(adViewgroup);
                }
            };
            // The same callbackCode tags both the lifecycle events and the splash-only events
            // below. timeout is passed through to the loader as the last argument.
            loader.setADLifeCycle(createAdLifeCycle(callbackCode, callbackProxy))
                .loadAndShowSplashAd(curActivity,
                    codeId,
                    adViewgroup,
                    new DUOTSDK.SplashAdCallback() {
                        @Override
                        public void onAdTimeOver() {
                            sendErrorInfoEvent(callbackCode, "onAdTimeOver", null, null, null);
                            releaseRes();
                        }

                        @Override
                        public void onAdSkip() {
                            sendErrorInfoEvent(callbackCode, "onAdSkip", null, null, null);
                            releaseRes();
                        }

                        private void releaseRes() {
                            if (adViewgroup != null && adViewgroup.getParent() != null)
                                ((ViewGroup) adViewgroup.getParent()).removeView(adViewgroup);
                        }
                    }, timeout);
        });
    }

    @ReactMethod
    public void cacheReward(String codeId, String extra, String callbackCode) {
        // The extra string is optional JSON. optString yields an empty string for a missing key,
        // and malformed JSON is only logged, leaving both fields unset while the preload still
        // goes ahead.
        Activity curActivity = getCurrentActivity();
        ExParams exParams = new ExParams();
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                exParams.setCustomData(jsonObject.optString("customData"));
                exParams.setUserId(jsonObject.optString("userId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DUOTAdLoader duotAdLoader = DUOTSDK.createRewardVideoAdLoader();
        duotAdLoader.setADLifeCycle(createAdLifeCycle(callbackCode, new NormalAdLifeCycleImpl() {
            @Override
            public void onLoadSuccess() {
                // The id is the loader's hash code written as a decimal string.
                String cacheId = duotAdLoader.hashCode() + "";
                Map<String, Object> userData = new HashMap<>();
                userData.put("cacheId", cacheId);
                // The loader goes into the shared map before JS hears of it, so a showCacheReward
                // call can find it until it is shown.
                DuotRNModuleManager.getInstance().cacheData.put(cacheId, duotAdLoader);
                // JS receives two onLoadSuccess events for this callbackCode. The wrapper's event
                // comes first with data {}, then this one carrying cacheId, because the wrapper
                // calls this proxy after sending its own.
                sendErrorInfoEvent(callbackCode, "onLoadSuccess", userData, null, null);
            }
        })).preloadAd(curActivity, codeId, exParams);
    }

    @ReactMethod
    public void showCacheReward(String cacheId, String callbackCode) {
        // An empty id returns without any event. An unknown or already shown id sends onShowFailed
        // with only errorMsg set.
        if (TextUtils.isEmpty(cacheId)) return;
        if (!DuotRNModuleManager.getInstance().cacheData.containsKey(cacheId)) {
            sendErrorInfoEvent(callbackCode, "onShowFailed", null, null, "找不到缓存对象");
            return;
        }
        ((DUOTAdLoader) DuotRNModuleManager.getInstance().cacheData.remove(cacheId)).showRewardVideoAd(new DUOTSDK.RewardVideoAdCallback() {
            @Override
            public void onADShow() {
                sendErrorInfoEvent(callbackCode, "onADShow", null, null, null);
            }

            @Override
            public void onVideoComplete() {
                sendErrorInfoEvent(callbackCode, "onVideoComplete", null, null, null);
            }

            @Override
            public void onReward() {
                sendErrorInfoEvent(callbackCode, "onReward", null, null, null);
            }

            @Override
            public void onSkip() {
                sendErrorInfoEvent(callbackCode, "onSkip", null, null, null);
            }
        });
    }

    /**
     * 激励视频广告
     */
    @ReactMethod
    public void showReward(String codeId, String extra, String callbackCode) {
        // Parses the optional extra the same way as cacheReward, but the ad is loaded and shown in
        // one call and nothing is cached.
        Activity curActivity = getCurrentActivity();
        ExParams exParams = new ExParams();
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                exParams.setCustomData(jsonObject.optString("customData"));
                exParams.setUserId(jsonObject.optString("userId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DUOTAdLoader duotAdLoader = DUOTSDK.createRewardVideoAdLoader();
        duotAdLoader.setADLifeCycle(createAdLifeCycle(callbackCode))
            .loadAndShowRewardVideoAd(curActivity, codeId, exParams, new DUOTSDK.RewardVideoAdCallback() {
                @Override
                public void onADShow() {
                    sendErrorInfoEvent(callbackCode, "onADShow", null, null, null);
                }

                @Override
                public void onVideoComplete() {
                    sendErrorInfoEvent(callbackCode, "onVideoComplete", null, null, null);
                }

                @Override
                public void onReward() {
                    sendErrorInfoEvent(callbackCode, "onReward", null, null, null);
                }

                @Override
                public void onSkip() {
                    sendErrorInfoEvent(callbackCode, "onSkip", null, null, null);
                }
            });

    }

    /**
     * 模板插屏广告
     */
    @ReactMethod
    public void showInteractiondAd(String codeId, String callbackCode) {
        // This ad type reports only lifecycle events and has no extra callback.
        DUOTAdLoader duotAdLoader = DUOTSDK.createInteractionExpressAdLoader();
        duotAdLoader.setADLifeCycle(createAdLifeCycle(callbackCode))
            .loadAndShowInteractionExpressAd(getCurrentActivity(), codeId);
    }

    // 全屏视频广告
    @ReactMethod
    public void showFullScreenVideoAd(String codeId, String callbackCode) {
        DUOTAdLoader fullLoader = DUOTSDK.createFullScreenVideoAdLoader();
        // Adds onVideoStart and onVideoComplete to the lifecycle events.
        fullLoader.setADLifeCycle(createAdLifeCycle(callbackCode))
            .loadAndShowFullScreenVideoAd(getCurrentActivity(), codeId,
                new DUOTSDK.FullVideoAdCallback() {
                    @Override
                    public void onVideoStart() {
                        sendErrorInfoEvent(callbackCode, "onVideoStart", null, null, null);
                    }

                    @Override
                    public void onVideoComplete() {
                        sendErrorInfoEvent(callbackCode, "onVideoComplete", null, null, null);
                    }
                });
    }
}
