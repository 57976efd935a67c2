/*
 * Holds five boolean call-screen flags in one process-wide instance. Writers change them through
 * the setters and readers take them through the getters, so what a reader sees depends on the
 * writes done before its read.
 */
package com.netease.yunxin.kit.call.dcloud;

/**
 * The call screen's flags, written by initCallKit and read by CustomP2PCallActivity.
 */
public class Settings {
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same flags.
     */
    private static final Settings INSTANCE = new Settings();

    /**
     * Java booleans default to false, so a flag that is never written reads as disabled.
     */
    private boolean enableFloatingWindow;
    private boolean enableAutoFloatingWindowWhenHome;
    private boolean enableForegroundService;
    private boolean enableAudio2Video;
    private boolean enableVideo2Audio;

    public static Settings getInstance() {
        return INSTANCE;
    }

    public boolean isEnableFloatingWindow() {
        return enableFloatingWindow;
    }

    public void setEnableFloatingWindow(boolean enableFloatingWindow) {
        this.enableFloatingWindow = enableFloatingWindow;
    }

    public boolean isEnableAutoFloatingWindowWhenHome() {
        return enableAutoFloatingWindowWhenHome;
    }

    public void setEnableAutoFloatingWindowWhenHome(boolean enableAutoFloatingWindowWhenHome) {
        this.enableAutoFloatingWindowWhenHome = enableAutoFloatingWindowWhenHome;
    }

    public boolean isEnableForegroundService() {
        return enableForegroundService;
    }

    public void setEnableForegroundService(boolean enableForegroundService) {
        this.enableForegroundService = enableForegroundService;
    }

    public boolean isEnableAudio2Video() {
        return enableAudio2Video;
    }

    public void setEnableAudio2Video(boolean enableAudio2Video) {
        this.enableAudio2Video = enableAudio2Video;
    }

    public boolean isEnableVideo2Audio() {
        return enableVideo2Audio;
    }

    public void setEnableVideo2Audio(boolean enableVideo2Audio) {
        this.enableVideo2Audio = enableVideo2Audio;
    }
}
