// Stand-in for com.zhy.http.okhttp.OkHttpUtils of the okhttputils fork, which no registry serves.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

/**
 * Gives the main-thread handler on which upload progress is reported.
 */
public final class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private final Handler delivery = new Handler(Looper.getMainLooper());

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public Handler getDelivery() {
        return delivery;
    }
}
