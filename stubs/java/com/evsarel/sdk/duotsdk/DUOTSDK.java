// Stand-in for the DUOT ad SDK, an ad service that is not served here: it shows no real ads and
// uses no network. It keeps the SDK's state and answers each load from the call itself.
package com.evsarel.sdk.duotsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

public class DUOTSDK {
    private static boolean attached;
    private static boolean debug;
    private static Application application;
    private static String appId;

    public interface ADLifeCycle {
        void onLoadSuccess();

        void onLoadFailed(String errorCode, String errorMsg);

        void onShowSuccess();

        void onShowFailed(String errorCode, String errorMsg);

        void onAdClosed();

        void onAdClicked();

        void startDown();
    }

    public interface SplashAdCallback {
        void onAdTimeOver();

        void onAdSkip();
    }

    public interface RewardVideoAdCallback {
        void onADShow();

        void onVideoComplete();

        void onReward();

        void onSkip();
    }

    public interface FullVideoAdCallback {
        void onVideoStart();

        void onVideoComplete();
    }

    public static void onAttachBaseContext(Context base) {
        attached = true;
    }

    public static void setDebug(boolean debug) {
        DUOTSDK.debug = debug;
    }

    public static void init(Application application, String appId, String appKey, String channel) {
        DUOTSDK.application = application;
        DUOTSDK.appId = appId;
    }

    public static Application getApplication() {
        return application;
    }

    static boolean isReady() {
        return attached && !TextUtils.isEmpty(appId);
    }

    static boolean isDebug() {
        return debug;
    }

    public static DUOTAdLoader createSplashLoader() {
        return new DUOTAdLoader("splash");
    }

    public static DUOTAdLoader createRewardVideoAdLoader() {
        return new DUOTAdLoader("reward video");
    }

    public static DUOTAdLoader createInteractionExpressAdLoader() {
        return new DUOTAdLoader("interaction express");
    }

    public static DUOTAdLoader createFullScreenVideoAdLoader() {
        return new DUOTAdLoader("full screen video");
    }
}
