/*
 * Bridges the NetEase IM and call-kit SDKs to a uni-app page. The UniJSMethod methods are called
 * from JavaScript, reply through UniJSCallback with a {code, message, ...} object, and push call
 * events as global events. The expected order is initConfig (which configures IM and chains into
 * initSDK), then login, then toCallPage. initCallKit runs once per session, either from the
 * init-complete observer when an account is already logged in or from login, and logout resets it.
 * Options gathered in initConfig wait in fields until initCallKit copies them into Settings.
 */
package com.netease.yunxin.kit.call.dcloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.nertc.ui.CallKitUI;
import com.netease.yunxin.nertc.ui.CallKitUIOptions;
import com.netease.yunxin.nertc.ui.NECallUILanguage;
import com.netease.yunxin.nertc.ui.base.CallParam;
import com.netease.yunxin.nertc.ui.base.UserInfoHelper;
import com.netease.yunxin.nertc.ui.service.DefaultIncomingCallEx;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class CallKitAPIModule extends UniModule {

    public final String LOG_TAG = "CallKitAPIModule";
    /**
     * Set by initConfig, or by login only while still empty, so a key given to initConfig wins
     * over one passed to login.
     */
    private String mAppKey;

    /**
     * Language code from initConfig. initCallKit maps "zh" and "en" and treats anything else, null
     * included, as automatic.
     */
    private String mLanguage;

    /**
     * Callee display name and avatar from the last toCallPage call. They stay set across calls
     * until the next toCallPage overwrites them, possibly with null, and the user-info helper
     * reads them whenever the call UI asks.
     */
    private String calledShowName;

    private String calledAvatar;

    /**
     * Callback of the latest initSDK call, answered later by initCompleteObserver. A second
     * initSDK before the result arrives replaces it, so only the newest caller is answered.
     */
    private UniJSCallback initCallback;

    /**
     * Guards initCallKit so CallKit UI is built once. logout clears it so the next login builds it
     * again.
     */
    public boolean isCallKitInit = false;

    /**
     * Feature switches start with these defaults and are overridden by initConfig only when the
     * option is present.
     */
    private boolean enableFloatingWindow = false;

    private boolean enableAutoFloatingWindowWhenHome = false;

    private boolean enableForegroundService = false;

    private boolean enableAudio2Video = true;

    private boolean enableVideo2Audio = true;

    /**
     * Reads the app key and optional switches, configures the IM client with optional auto-login
     * credentials, then hands over to initSDK. An empty app key fails at once with -1 and leaves
     * every field unchanged.
     */
    @UniJSMethod(uiThread = true)
    public void initConfig(JSONObject options, UniJSCallback callback) {
        Log.i(LOG_TAG, "initConfig");
        String appKey = options.getString(Constant.KEY_APP_KEY);
        if (TextUtils.isEmpty(appKey)) {
            invokeCallback(callback, Constant.ERROR_CODE_UNKNOW, "appKey is empty");
            return;
        }
        mAppKey = appKey;

        mLanguage = options.getString(Constant.KEY_LANGUAGE);

        // fastjson getBoolean returns null for a missing key, so the default is kept. For example,
        // options {appKey:"k"} leave the floating window off and both call-type switches on.
        if (options.getBoolean(Constant.KEY_ENABLE_FLOATING_WINDOW) != null) {
            enableFloatingWindow = options.getBoolean(Constant.KEY_ENABLE_FLOATING_WINDOW);
        }
        if (options.getBoolean(Constant.KEY_ENABLE_AUTO_FLOATING_WINDOW_WHEN_HOME) != null) {
            enableAutoFloatingWindowWhenHome =
                    options.getBoolean(Constant.KEY_ENABLE_AUTO_FLOATING_WINDOW_WHEN_HOME);
        }
        if (options.getBoolean(Constant.KEY_ENABLE_FOREGROUND_SERVICE) != null) {
            enableForegroundService = options.getBoolean(Constant.KEY_ENABLE_FOREGROUND_SERVICE);
        }
        if (options.getBoolean(Constant.KEY_ENABLE_AUDIO2_VIDEO) != null) {
            enableAudio2Video = options.getBoolean(Constant.KEY_ENABLE_AUDIO2_VIDEO);
        }
        if (options.getBoolean(Constant.KEY_ENABLE_VIDEO2_AUDIO) != null) {
            enableVideo2Audio = options.getBoolean(Constant.KEY_ENABLE_VIDEO2_AUDIO);
        }

        String account = options.getString(Constant.KEY_ACCOUNT);
        String token = options.getString(Constant.KEY_TOKEN);

        // 配置自己的账号信息等
        try {
            LoginInfo loginInfo = null;
            // Credentials are passed to config only when an account is given. Otherwise loginInfo
            // stays null, and the init-complete observer reports success without starting CallKit.
            if (!TextUtils.isEmpty(account)) {
                loginInfo = new LoginInfo(account, token, appKey);
            }
            SDKOptions sdkOptions = new SDKOptions();
            sdkOptions.appKey = appKey;
            NIMClient.config(mUniSDKInstance.getContext().getApplicationContext(), loginInfo, sdkOptions);

            initSDK(options, callback);
        } catch (Exception e) {
            Log.e(LOG_TAG, "init exception e = " + e.getMessage());
            invokeCallback(callback, Constant.ERROR_CODE_UNKNOW, "init exception e = " + e.getMessage());
        }
    }

    /**
     * Starts the IM SDK and waits for the main-process init result. The callback is answered
     * asynchronously by initCompleteObserver, not here.
     */
    @UniJSMethod(uiThread = true)
    public void initSDK(JSONObject options, UniJSCallback initCallback) {
        Log.i(LOG_TAG, "initSDK");
        this.initCallback = initCallback;

        // 初始化SDK
        NIMClient.initSDK();

        // The false call unregisters and the true call registers, so repeated initSDK calls leave
        // a single registration of this observer.
        NIMClient.getService(SdkLifecycleObserver.class)
                .observeMainProcessInitCompleteResult(initCompleteObserver, false);
        NIMClient.getService(SdkLifecycleObserver.class)
                .observeMainProcessInitCompleteResult(initCompleteObserver, true);


    }

    /**
     * Receives the main-process init result. On success it starts CallKit if an account is already
     * logged in and reports 200. On failure it reports -1 along with the current account.
     */
    private final Observer<Boolean> initCompleteObserver = new Observer<Boolean>() {
        @Override
        public void onEvent(Boolean initSuccess) {
            if (initSuccess) {
                if (!TextUtils.isEmpty(NIMClient.getCurrentAccount())) {
                    Log.d(LOG_TAG, "init SdkLifecycleObserver init success and has login ");
                    initCallKit(mUniSDKInstance.getContext(), NIMClient.getAppKey(),
                            NIMClient.getCurrentAccount());
                } else {
                    Log.d(LOG_TAG, "init SdkLifecycleObserver init success but not login ");
                }
                // Success is reported even without a login, in which case CallKit starts later
                // from login.
                invokeCallback(initCallback, Constant.ERROR_CODE_SUCCESS, "success");
            } else {
                Log.e(LOG_TAG, "init result = false, currentAccount = " + NIMClient.getCurrentAccount());
                invokeCallback(initCallback, Constant.ERROR_CODE_UNKNOW,
                        "init result = false, currentAccount = " + NIMClient.getCurrentAccount());
            }
        }
    };

    /**
     * Logs in with account and token. If a session already exists, it skips the network login,
     * makes sure CallKit is started for that account, and reports success with the account in the
     * message.
     */
    @UniJSMethod(uiThread = true)
    public void login(JSONObject options, UniJSCallback callback) {
        Log.i(LOG_TAG, "login");
        String account = options.getString(Constant.KEY_ACCOUNT);
        String token = options.getString(Constant.KEY_TOKEN);
        String appKey = options.getString(Constant.KEY_APP_KEY);


        // The app key stored by initConfig takes precedence. The one in these options is used only
        // when none was stored.
        if (TextUtils.isEmpty(mAppKey)) {
            mAppKey = appKey;
        }

        if (TextUtils.isEmpty(mAppKey)) {
            invokeCallback(callback, Constant.ERROR_CODE_UNKNOW, "appKey is empty");
            return;

        }

        // initCallKit returns early when it already ran, so calling it here for an existing
        // session does not rebuild the UI.
        if (!TextUtils.isEmpty(NIMClient.getCurrentAccount())) {
            initCallKit(mUniSDKInstance.getContext(), mAppKey, NIMClient.getCurrentAccount());
            invokeCallback(callback, Constant.ERROR_CODE_SUCCESS, "already login, account is " + NIMClient.getCurrentAccount());
            return;
        }

        LoginInfo info = new LoginInfo(account, token, mAppKey);
        // On success CallKit is started for the logged-in account and the LoginInfo is returned
        // under "loginInfo". SDK failure codes are passed through unchanged, and exceptions become
        // -1.
        RequestCallback<LoginInfo> callbackRequest = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                initCallKit(mUniSDKInstance.getContext(), mAppKey, loginInfo.getAccount());
                Map<String, Object> data = new HashMap<>();
                data.put("loginInfo", loginInfo);
                invokeCallback(callback, Constant.ERROR_CODE_SUCCESS, "", data);
            }

            @Override
            public void onFailed(int code) {
                invokeCallback(callback, code, "failed code is " + code);
            }

            @Override
            public void onException(Throwable exception) {
                invokeCallback(callback, Constant.ERROR_CODE_UNKNOW, "exception is " + exception.getMessage());
            }
        };
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callbackRequest);
    }

    /**
     * Entry point for starting CallKit with an explicit account and app key. It does not check for
     * an IM login and sends no reply.
     */
    @UniJSMethod(uiThread = true)
    public void initCallKit(JSONObject options) {
        Log.i(LOG_TAG, "initCallKit");
        String account = options.getString(Constant.KEY_ACCOUNT);
        String appKey = options.getString(Constant.KEY_APP_KEY);
        Log.d(LOG_TAG, "js initCallKit, account is " + account);

        initCallKit(mUniSDKInstance.getContext(), appKey, account);
    }

    /**
     * Builds CallKit UI once per session. It maps the language, installs a user-info helper backed
     * by the callee fields, and attaches the call-event delegate. Last, it copies the stored
     * switches into Settings before setting the init flag.
     */
    @UniJSMethod(uiThread = true)
    public void initCallKit(Context context, String appKey, String account) {
        Log.i(LOG_TAG, "initCallKit, account is " + account);

        if (isCallKitInit) {
            Log.d(LOG_TAG, "initCallKit, has init");
            return;
        }

        // Example: mLanguage "en" gives EN, "zh" gives ZH_HANS, and null or "fr" stays AUTO.
        NECallUILanguage language = NECallUILanguage.AUTO;
        if (mLanguage != null) {
            switch (mLanguage) {
                case "zh":
                    language = NECallUILanguage.ZH_HANS;
                    break;
                case "en":
                    language = NECallUILanguage.EN;
                    break;
            }
        }

        // Name lookups get the callee name from toCallPage, falling back to the account this
        // method was given, whatever accId is asked for. Avatar lookups pass the stored avatar
        // with a null second argument, or return false when none was stored.
        UserInfoHelper userInfoHelper = new UserInfoHelper() {
            @Override
            public boolean fetchNickname(String accId, Function1<? super String, Unit> block) {
                if (!TextUtils.isEmpty(calledShowName)) {
                    block.invoke(calledShowName);
                } else {
                    block.invoke(account);
                }
                return true;
            }

            @Override
            public boolean fetchAvatar(
                    Context context, String accId,
                    Function2<? super String, ? super Integer, Unit> block
            ) {
                if (!TextUtils.isEmpty(calledAvatar)) {
                    block.invoke(calledAvatar, null);
                    return true;
                } else {
                    return false;
                }
            }
        };


        // Removing before adding keeps a single registration of this delegate even when
        // initCallKit runs again after logout.
        NECallEngine.sharedInstance().removeCallDelegate(callEngineDelegate);
        NECallEngine.sharedInstance().addCallDelegate(callEngineDelegate);

        CallKitUI.init(context, new CallKitUIOptions.Builder()
                .rtcAppKey(appKey)
                .currentUserAccId(account)
                .incomingCallEx(new DefaultIncomingCallEx() {
                    @Override
                    public boolean onIncomingCall(NEInviteInfo invitedInfo) {
                        Log.d(LOG_TAG, "onIncomingCall, invitedInfo is $invitedInfo.");
                        mUniSDKInstance.getContext().startActivity(toCallIntent(invitedInfo));
                        generateNotificationAndNotify(invitedInfo);
                        return true;
                    }
                })
                .p2pVideoActivity(CustomP2PCallActivity.class)
                .p2pAudioActivity(CustomP2PCallActivity.class)
                .userInfoHelper(userInfoHelper)
                .language(language)
                .channel(Constant.REPORT_DATA_CHANNEL)
                .framework(Constant.REPORT_DATA_FRAMEWORK)
                .build());

        // Settings is written only here, so switch values given to initConfig after initialization
        // take effect only after logout and a new initCallKit.
        Settings.getInstance().setEnableFloatingWindow(enableFloatingWindow);
        Settings.getInstance().setEnableAutoFloatingWindowWhenHome(enableAutoFloatingWindowWhenHome);
        Settings.getInstance().setEnableForegroundService(enableForegroundService);
        Settings.getInstance().setEnableAudio2Video(enableAudio2Video);
        Settings.getInstance().setEnableVideo2Audio(enableVideo2Audio);
        isCallKitInit = true;

        Log.d(LOG_TAG, "initCallKit, init success.");
    }

    /**
     * Logs out of IM, destroys CallKit UI and clears the init flag so the next login rebuilds it.
     * It always reports success.
     */
    @UniJSMethod(uiThread = true)
    public void logout(JSONObject options, UniJSCallback callback) {
        Log.i(LOG_TAG, "logout success.");
        NIMClient.getService(AuthService.class).logout();
        CallKitUI.destroy();
        isCallKitInit = false;
        invokeCallback(callback, Constant.ERROR_CODE_SUCCESS, "success");
    }


    /**
     * Starts a one-to-one call. Callee name and avatar are stored first so the user-info helper
     * can show them; they stay stored even if a check below fails.
     */
    @UniJSMethod(uiThread = true)
    public void toCallPage(JSONObject options, UniJSCallback callback) {
        Log.i(LOG_TAG, "toCallPage options is " + options);
        String calledAccount = options.getString(Constant.KEY_CALLED_ACCOUNT);
        calledShowName = options.getString(Constant.KEY_CALLED_SHOW_NAME);
        calledAvatar = options.getString(Constant.KEY_CALLED_AVATAR);
        int callType;
        // A missing type defaults to 1. Any value that is present goes to CallParam unchanged.
        if (options.getInteger(Constant.KEY_CALL_TYPE) == null) {
            callType = 1;
        } else {
            callType = options.getInteger(Constant.KEY_CALL_TYPE);
        }
        Log.d(LOG_TAG, "start call type is" + callType);
        if (TextUtils.isEmpty(calledAccount)) {
            Log.e(LOG_TAG, "to call, param calledAccount is empty.");
            invokeCallback(callback, Constant.ERROR_CODE_UNKNOW, "calledAccount is empty.");
            return;
        }
        // A call needs an IM session. Without one the caller gets -1 and no call UI starts.
        if (TextUtils.isEmpty(NIMClient.getCurrentAccount())) {
            Log.e(LOG_TAG, "to call page but current account is empty, please login first.");
            invokeCallback(callback, Constant.ERROR_CODE_UNKNOW, "to call page but current account is empty, please login first.");
            return;
        }
        CallParam param = new CallParam.Builder()
                .calledAccId(calledAccount)
                .callType(callType)
                .build();
        CallKitUI.startSingleCall(mUniSDKInstance.getContext(), param);
        invokeCallback(callback, Constant.ERROR_CODE_SUCCESS, "success");
    }

    /**
     * Reports a result with no extra data.
     */
    public void invokeCallback(UniJSCallback callback, int code, String msg) {
        invokeCallback(callback, code, msg, null);
    }

    /**
     * Builds {code, message} and merges the data keys at the top level, so a data key named code
     * or message would replace them. For example, 200, "" and {loginInfo: info} give
     * {"code":200,"message":"","loginInfo":info}. With a null callback the result is dropped.
     */
    public void invokeCallback(UniJSCallback callback, int code, String msg, Map<String, Object> data) {
        JSONObject res = new JSONObject();
        try {
            res.put("code", code);
            res.put("message", msg);
            if (data != null && !data.isEmpty()) {
                res.putAll(data);
            }

        } catch (JSONException e) {
            // JSONException is rethrown unchecked rather than returned to the caller.
            throw new RuntimeException(e);
        }
        if (callback != null) {
            callback.invoke(res);
        }
    }


    /**
     * Forwards each call-engine event to JavaScript as a global event named after the delegate
     * method, with the event's fields flattened into a map. For example, onCallEnd sends code,
     * message and extra.
     */
    private final NECallEngineDelegate callEngineDelegate = new NECallEngineDelegate() {
        @Override
        public void onReceiveInvited(NEInviteInfo info) {
            Map<String, Object> data = new HashMap<>();
            data.put("callType", info.callType);
            data.put("callerAccount", info.callerAccId);
            data.put("channelId", info.channelId);
            data.put("extra", info.extraInfo);
            notifyCallStateChange("onReceiveInvited", data);
        }

        @Override
        public void onCallConnected(NECallInfo info) {
            Map<String, Object> data = new HashMap<>();
            data.put("callType", info.callType);
            data.put("callId", info.callId);
            data.put("callStatus", info.callStatus);
            data.put("callerAccount", info.callerInfo.accId);
            data.put("calledAccount", info.calleeInfo.accId);
            data.put("currentAccount", info.currentAccId);
            notifyCallStateChange("onCallConnected", data);
        }

        @Override
        public void onCallTypeChange(NECallTypeChangeInfo info) {
            Map<String, Object> data = new HashMap<>();
            data.put("callType", info.callType);
            data.put("state", info.state);
            notifyCallStateChange("onCallTypeChange", data);
        }

        @Override
        public void onCallEnd(NECallEndInfo info) {
            Map<String, Object> data = new HashMap<>();
            data.put("code", info.reasonCode);
            data.put("message", info.message);
            data.put("extra", info.extraString);
            notifyCallStateChange("onCallEnd", data);
        }

        @Override
        public void onVideoAvailable(String account, boolean available) {
            Map<String, Object> data = new HashMap<>();
            data.put("account", account);
            data.put("available", available);
            notifyCallStateChange("onVideoAvailable", data);
        }

        @Override
        public void onVideoMuted(String account, boolean mute) {
            Map<String, Object> data = new HashMap<>();
            data.put("account", account);
            data.put("mute", mute);
            notifyCallStateChange("onVideoMuted", data);
        }

        @Override
        public void onAudioMuted(String account, boolean mute) {
            Map<String, Object> data = new HashMap<>();
            data.put("account", account);
            data.put("mute", mute);
            notifyCallStateChange("onAudioMuted", data);
        }
    };

    /**
     * Copies data into a fresh map, so a null argument sends an empty payload instead of failing.
     */
    private void notifyCallStateChange(String methodName, Map<String, Object> data) {
        Map<String, Object> map = new HashMap<>();
        if (data != null) {
            map.putAll(data);
        }
        mUniSDKInstance.fireGlobalEventCallback(methodName, map);
    }
}
