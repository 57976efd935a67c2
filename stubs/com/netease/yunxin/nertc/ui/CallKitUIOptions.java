// Stand-in for the call UI kit: the options given to CallKitUI.init.
package com.netease.yunxin.nertc.ui;

import android.app.Activity;

import com.netease.yunxin.nertc.ui.base.UserInfoHelper;
import com.netease.yunxin.nertc.ui.service.DefaultIncomingCallEx;

public class CallKitUIOptions {
    public String rtcAppKey;
    public String currentUserAccId;
    public DefaultIncomingCallEx incomingCallEx;
    public Class<? extends Activity> p2pVideoActivity;
    public Class<? extends Activity> p2pAudioActivity;
    public UserInfoHelper userInfoHelper;
    public NECallUILanguage language = NECallUILanguage.AUTO;
    public String channel;
    public String framework;

    public static class Builder {
        private final CallKitUIOptions o = new CallKitUIOptions();

        public Builder rtcAppKey(String v) { o.rtcAppKey = v; return this; }

        public Builder currentUserAccId(String v) { o.currentUserAccId = v; return this; }

        public Builder incomingCallEx(DefaultIncomingCallEx v) { o.incomingCallEx = v; return this; }

        public Builder p2pVideoActivity(Class<? extends Activity> v) { o.p2pVideoActivity = v; return this; }

        public Builder p2pAudioActivity(Class<? extends Activity> v) { o.p2pAudioActivity = v; return this; }

        public Builder userInfoHelper(UserInfoHelper v) { o.userInfoHelper = v; return this; }

        public Builder language(NECallUILanguage v) { o.language = v; return this; }

        public Builder channel(String v) { o.channel = v; return this; }

        public Builder framework(String v) { o.framework = v; return this; }

        public CallKitUIOptions build() { return o; }
    }
}
