// Stand-in for the core kit: a service that the kit loads by class name.
package com.netease.yunxin.kit.corekit;

import com.netease.yunxin.kit.corekit.startup.Initializer;

import java.util.Map;

public interface XKitService extends Initializer<XKitService> {
    Object onMethodCall(String cmd, Map<String, ?> param);

    String getServiceName();

    String getAppKey();

    String getVersionName();
}
