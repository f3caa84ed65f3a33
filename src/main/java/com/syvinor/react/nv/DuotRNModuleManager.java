/*
 * A process-wide singleton that passes base-context attachment on to DUOTSDK and supplies the
 * React package list. It also keeps a shared map where the ad module parks preloaded reward
 * loaders by id until they are shown.
 */
package com.syvinor.react.nv;

import android.content.Context;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuotRNModuleManager {
    //实例化这个Model的对象
    static volatile DuotRNModuleManager instace;
    //开放共享，存放map的数据
    Map<String,Object> cacheData=new HashMap<>();
    //声明为私有，不让new
    private DuotRNModuleManager(){

    }
    //提供一个公开的方法来获取实例
    public  static DuotRNModuleManager getInstance(){
        // Double-checked locking is used here, and the volatile field makes the fully built
        // instance visible to other threads.
        if(instace==null){
            synchronized (DuotRNModuleManager.class){
                if(instace==null){
                    instace=new DuotRNModuleManager();
                }
            }
        }
        return instace;
    }

    //初始化核心
    public void onApplicationAttachBaseContext(Context base) throws Exception {
        //初始化多推服务
        DUOTSDK.onAttachBaseContext(base);
    }

    public List<ReactPackage> getReactPackageList(){
        return listof(new CustomModulePackage());
    }
    <T> List<T> listof(T... items){
        // Returns a new mutable list, which is empty for null or no items.
        if(items==null||items.length==0)return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(items));
    }
}
