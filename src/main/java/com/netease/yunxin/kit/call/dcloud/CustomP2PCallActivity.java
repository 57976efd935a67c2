/*
 * Builds the call screen's Config from the shared Settings singleton, copying its five boolean
 * flags one for one.
 */
package com.netease.yunxin.kit.call.dcloud;

import com.netease.yunxin.nertc.ui.p2p.P2PCallActivity;

/**
 * The call screen, audio and video, with the flags that initCallKit wrote into Settings.
 */
public class CustomP2PCallActivity extends P2PCallActivity {
    @Override
    protected Config getUIConfig() {
        Settings settings = Settings.getInstance();
        // A fresh Config on every call; any Config field not set below keeps whatever the Config
        // constructor gives it.
        Config config = new Config();
        config.floatingWindow = settings.isEnableFloatingWindow();
        config.autoFloatingWindowWhenHome = settings.isEnableAutoFloatingWindowWhenHome();
        config.foregroundService = settings.isEnableForegroundService();
        config.audio2Video = settings.isEnableAudio2Video();
        config.video2Audio = settings.isEnableVideo2Audio();
        return config;
    }
}
