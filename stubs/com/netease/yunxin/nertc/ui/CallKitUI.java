// Stand-in for the call UI kit: keeps the options, hands each invite to their incomingCallEx and
// starts the call screen; no media.
package com.netease.yunxin.nertc.ui;

import android.content.Context;
import android.content.Intent;

import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.nertc.ui.base.CallParam;

import kotlin.Unit;

public class CallKitUI {
    public static Context context;
    public static CallKitUIOptions options;

    private static final NECallEngineDelegate invites = new NECallEngineDelegate() {
        @Override
        public void onReceiveInvited(NEInviteInfo info) {
            if (options.incomingCallEx != null) {
                options.incomingCallEx.onIncomingCall(info);
            }
        }
    };

    public static void init(Context context, CallKitUIOptions options) {
        CallKitUI.context = context;
        CallKitUI.options = options;
        NECallEngine.sharedInstance().removeCallDelegate(invites);
        NECallEngine.sharedInstance().addCallDelegate(invites);
    }

    public static void destroy() {
        NECallEngine.sharedInstance().removeCallDelegate(invites);
        context = null;
        options = null;
    }

    public static void startSingleCall(Context context, CallParam param) {
        context.startActivity(callIntent(context, param.calledAccId, param.callType));
    }

    /** The call screen's intent: the video activity for type 2, else the audio one. */
    public static Intent callIntent(Context context, String peer, int callType) {
        return new Intent(context, callType == 2 ? options.p2pVideoActivity : options.p2pAudioActivity)
                .putExtra("peer", peer)
                .putExtra("type", callType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The name that the app's UserInfoHelper gives accId, else accId. */
    public static String nameOf(String accId) {
        String[] name = {accId};
        if (options.userInfoHelper != null) {
            options.userInfoHelper.fetchNickname(accId, n -> {
                name[0] = n;
                return Unit.INSTANCE;
            });
        }
        return name[0];
    }
}
