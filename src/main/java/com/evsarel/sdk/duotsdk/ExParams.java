/*
 * Holds per-request ad options: a user id and a custom data string for reward ads, plus a banner
 * rectangle whose width getBannerSize can widen to an accepted width given in dp. Every setter
 * returns the same object so calls can be chained.
 */
package com.evsarel.sdk.duotsdk;

import android.graphics.Rect;

import u808cu7ded.u808cu7ded.u57a1u7396.u808cu7ded.u6ad3u661bu5213u53e1u8cdc.DpPxUtil;

/***
 *
 * 扩展参数，用于激励视频广告和横幅尺寸
 */
public class ExParams {
    public String userId;
    public String customData;
    /***
     * dp单位
     */
    public float viewDpWidth;
    public Rect rect=null;

    public Rect getBannerSize(){
        if(rect==null){
            rect=new Rect();
        }
        // Only a negative width skips widening, such as the -2 set when no application exists.
        // Otherwise the rect grows only if it is narrower than the converted width.
        if(viewDpWidth >=0){
            int pxWidth=DpPxUtil.dpToPx(DUOTSDK.getApplication(), viewDpWidth);
            if(rect.width()< pxWidth){
                rect.right=rect.left+ pxWidth;
            }
        }
        return rect;
    }

    public ExParams setBannerSize(int width, int height){
        if(rect==null){
            rect=new Rect();
        }
        rect.left=0;
        rect.right=rect.left+width;

        rect.top=0;
        rect.bottom=rect.top+height;
        return this;
    }

    public ExParams setExpressViewAcceptedPxWidth(int width){
        if(DUOTSDK.getApplication()==null) return setExpressViewAcceptedDpWidth(-2);
        // Pixels become dp by dividing by display density, so 720 px at density 2.0 gives 360 dp.
        return setExpressViewAcceptedDpWidth(width / DUOTSDK.getApplication().getResources().getDisplayMetrics().density);
    }


    public ExParams setExpressViewAcceptedDpWidth(float dpWidth){
        this.viewDpWidth=dpWidth;
        return this;
    }

    public ExParams setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ExParams setCustomData(String customData) {
        this.customData = customData;
        return this;
    }
}
