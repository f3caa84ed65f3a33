// Stand-in for the DUOT ad SDK, an ad service that is not served here: a lifecycle that hands
// each event on to its proxy, when it has one.
package com.evsarel.sdk.duotsdk;

public class NormalAdLifeCycleImpl implements DUOTSDK.ADLifeCycle {
    private final DUOTSDK.ADLifeCycle proxy;

    public NormalAdLifeCycleImpl() {
        this(null);
    }

    public NormalAdLifeCycleImpl(DUOTSDK.ADLifeCycle proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onLoadSuccess() {
        if (proxy != null) proxy.onLoadSuccess();
    }

    @Override
    public void onLoadFailed(String errorCode, String errorMsg) {
        if (proxy != null) proxy.onLoadFailed(errorCode, errorMsg);
    }

    @Override
    public void onShowSuccess() {
        if (proxy != null) proxy.onShowSuccess();
    }

    @Override
    public void onShowFailed(String errorCode, String errorMsg) {
        if (proxy != null) proxy.onShowFailed(errorCode, errorMsg);
    }

    @Override
    public void onAdClosed() {
        if (proxy != null) proxy.onAdClosed();
    }

    @Override
    public void onAdClicked() {
        if (proxy != null) proxy.onAdClicked();
    }

    @Override
    public void startDown() {
        if (proxy != null) proxy.startDown();
    }
}
