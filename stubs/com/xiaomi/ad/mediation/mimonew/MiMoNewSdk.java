// Stand-in for Xiaomi's ad SDK: init reaches no ad server. It answers the listener on the main
// thread with success, or with onFailed only after a test has called failNextInit.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {

    private static Integer failCode;

    public static void failNextInit(int errorCode) {
        failCode = errorCode;
    }

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        Log.d("MiMoNewSdk", "init appId=" + appId + " appName=" + appName + " debug=" + config.debug);
        final Integer code = failCode;
        failCode = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == null) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(code);
                }
            }
        });
    }
}
