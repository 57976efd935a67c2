/*
 * Describes a call kit to the XKit service framework with a fixed name and version, declaring no
 * startup dependencies and returning null for creation, commands and app key.
 */
package com.netease.yunxin.nertc.nertcvideocall;

import android.content.Context;

import com.netease.yunxin.kit.corekit.XKitService;
import com.netease.yunxin.kit.corekit.startup.Initializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallKitService implements XKitService {
  @Override
  public List<Class<? extends Initializer<?>>> dependencies() {
    // A fresh empty list means no initializer is declared as a prerequisite.
    return new ArrayList<>();
  }

  @Override
  public XKitService create(Context context) {
    return null;
  }

  @Override
  public Object onMethodCall(String cmd, Map<String, ?> param) {
    // Every command string and parameter map gets null back.
    return null;
  }

  @Override
  public String getServiceName() {
    return "CallKit";
  }

  @Override
  public String getAppKey() {
    return null;
  }

  @Override
  public String getVersionName() {
    return "2.4.1";
  }
}
