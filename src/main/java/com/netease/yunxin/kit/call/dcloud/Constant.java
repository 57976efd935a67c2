/*
 * Holds the option keys CallKitAPIModule reads from JavaScript, the two result codes it replies
 * with, and the channel and framework tags it passes into CallKit UI options.
 */
package com.netease.yunxin.kit.call.dcloud;

public class Constant {
    public static final String KEY_APP_KEY = "appKey";

    public static final String KEY_ACCOUNT = "account";

    public static final String KEY_TOKEN = "token";

    /**
     * The call type is read from "type", while the events sent back use "callType".
     */
    public static final String KEY_CALL_TYPE = "type";
    public static final String KEY_CALLED_ACCOUNT = "calledAccount";

    public static final String KEY_ENABLE_AUTO_FLOATING_WINDOW_WHEN_HOME = "enableAutoFloatingWindowWhenHome";

    public static final String KEY_ENABLE_FOREGROUND_SERVICE = "enableForegroundService";

    public static final String KEY_ENABLE_FLOATING_WINDOW = "enableFloatingWindow";

    public static final String KEY_ENABLE_AUDIO2_VIDEO = "enableAudio2Video";

    public static final String KEY_ENABLE_VIDEO2_AUDIO = "enableVideo2Audio";

    /**
     * Replies carry one of these two codes, except login failures, which pass the IM SDK's own
     * code through.
     */
    public static final int ERROR_CODE_SUCCESS = 200;

    public static final int ERROR_CODE_UNKNOW = -1;

    public static final String KEY_LANGUAGE = "language";

    public static final String KEY_CALLED_SHOW_NAME = "calledShowName";

    public static final String KEY_CALLED_AVATAR = "calledAvatar";

    public static final String REPORT_DATA_CHANNEL = "Dcloud";

    public static final String REPORT_DATA_FRAMEWORK = "UniApp";
}
