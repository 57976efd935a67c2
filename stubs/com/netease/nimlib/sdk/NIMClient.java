// Stand-in for the messaging SDK, a sign-in service that is not rebuilt: it keeps the config,
// answers on the main looper, accepts any login with an account and a token, and reaches no server.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;

import java.util.ArrayList;
import java.util.List;

public class NIMClient {
    private static Context context;
    private static LoginInfo loginInfo;
    private static SDKOptions options;
    private static String currentAccount;
    private static final List<Observer<Boolean>> initObservers = new ArrayList<>();

    private static final Object SERVICE = new Services();

    public static void config(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.context = context;
        NIMClient.loginInfo = info;
        NIMClient.options = options;
    }

    public static void initSDK() {
        post(() -> {
            boolean success = options != null && !TextUtils.isEmpty(options.appKey);
            if (success && loginInfo != null && !TextUtils.isEmpty(loginInfo.getAccount())) {
                currentAccount = loginInfo.getAccount();
            }
            for (Observer<Boolean> observer : new ArrayList<>(initObservers)) {
                observer.onEvent(success);
            }
        });
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICE);
    }

    public static String getCurrentAccount() {
        return currentAccount;
    }

    public static String getAppKey() {
        return options == null ? null : options.appKey;
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static class Services implements AuthService, SdkLifecycleObserver {
        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            return callback -> post(() -> {
                if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                    callback.onFailed(302);
                } else {
                    currentAccount = info.getAccount();
                    callback.onSuccess(info);
                }
            });
        }

        @Override
        public void logout() {
            currentAccount = null;
        }

        @Override
        public void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register) {
            initObservers.remove(observer);
            if (register) {
                initObservers.add(observer);
            }
        }
    }
}
