// Stand-in for the DUOT ad SDK, an ad service that is not served here: each load succeeds at once
// when the SDK is ready and the call names an activity and a codeId; the splash "ad" is one plain
// solid-colour view.
package com.evsarel.sdk.duotsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class DUOTAdLoader {
    private final String kind;
    private DUOTSDK.ADLifeCycle lifeCycle = new NormalAdLifeCycleImpl();
    private boolean adHeld;

    DUOTAdLoader(String kind) {
        this.kind = kind;
    }

    public DUOTAdLoader setADLifeCycle(DUOTSDK.ADLifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
        return this;
    }

    // Tells the lifecycle why a load can't start, or logs the start in debug mode.
    private boolean startLoad(Activity activity, String codeId) {
        if (!DUOTSDK.isReady()) {
            lifeCycle.onLoadFailed("40001", "SDK not initialised");
            return false;
        }
        if (activity == null || TextUtils.isEmpty(codeId)) {
            lifeCycle.onLoadFailed("40002", "no activity or codeId");
            return false;
        }
        if (DUOTSDK.isDebug()) Log.d("DUOTSDK", "loading " + kind + " ad " + codeId);
        return true;
    }

    public void loadAndShowSplashAd(Activity activity, String codeId, ViewGroup container,
                                    DUOTSDK.SplashAdCallback callback, int timeout) {
        if (!startLoad(activity, codeId)) return;
        View placeholder = new View(activity);
        placeholder.setBackgroundColor(Color.rgb(255, 140, 0));
        container.addView(placeholder, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lifeCycle.onLoadSuccess();
        lifeCycle.onShowSuccess();
        new Handler(Looper.getMainLooper()).postDelayed(callback::onAdTimeOver, timeout);
    }

    public void preloadAd(Activity activity, String codeId, ExParams exParams) {
        if (!startLoad(activity, codeId)) return;
        adHeld = true;
        lifeCycle.onLoadSuccess();
    }

    public void showRewardVideoAd(DUOTSDK.RewardVideoAdCallback callback) {
        if (!adHeld) {
            lifeCycle.onShowFailed("40003", "no ad loaded");
            return;
        }
        adHeld = false;
        lifeCycle.onShowSuccess();
        callback.onADShow();
        callback.onVideoComplete();
        callback.onReward();
        lifeCycle.onAdClosed();
    }

    public void loadAndShowRewardVideoAd(Activity activity, String codeId, ExParams exParams,
                                         DUOTSDK.RewardVideoAdCallback callback) {
        preloadAd(activity, codeId, exParams);
        if (adHeld) showRewardVideoAd(callback);
    }

    public void loadAndShowInteractionExpressAd(Activity activity, String codeId) {
        if (!startLoad(activity, codeId)) return;
        lifeCycle.onLoadSuccess();
        lifeCycle.onShowSuccess();
        lifeCycle.onAdClosed();
    }

    public void loadAndShowFullScreenVideoAd(Activity activity, String codeId,
                                             DUOTSDK.FullVideoAdCallback callback) {
        if (!startLoad(activity, codeId)) return;
        lifeCycle.onLoadSuccess();
        lifeCycle.onShowSuccess();
        callback.onVideoStart();
        callback.onVideoComplete();
        lifeCycle.onAdClosed();
    }
}
