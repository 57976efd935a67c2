// Stand-in for the call UI kit: what happens on an invite; the default leaves it to the kit.
package com.netease.yunxin.nertc.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.nertc.ui.CallKitUI;

public class DefaultIncomingCallEx {
    private static final String CHANNEL = "incoming_call";

    public boolean onIncomingCall(NEInviteInfo invitedInfo) {
        return false;
    }

    public Intent toCallIntent(NEInviteInfo invitedInfo) {
        return CallKitUI.callIntent(CallKitUI.context, invitedInfo.callerAccId, invitedInfo.callType);
    }

    public void generateNotificationAndNotify(NEInviteInfo invitedInfo) {
        Context context = CallKitUI.context;
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL, "Calls", NotificationManager.IMPORTANCE_HIGH));
        PendingIntent open = PendingIntent.getActivity(context, 0, toCallIntent(invitedInfo),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(CHANNEL.hashCode(), new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle(CallKitUI.nameOf(invitedInfo.callerAccId))
                .setContentIntent(open)
                .build());
    }
}
