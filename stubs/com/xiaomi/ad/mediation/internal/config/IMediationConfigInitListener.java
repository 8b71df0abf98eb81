// Stand-in for Xiaomi's ad SDK: the listener that MiMoNewSdk.init answers.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {

    void onSuccess();

    void onFailed(int errorCode);
}
