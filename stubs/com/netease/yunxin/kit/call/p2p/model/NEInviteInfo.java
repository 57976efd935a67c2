// Stand-in for the call engine: an invite from a caller.
package com.netease.yunxin.kit.call.p2p.model;

public class NEInviteInfo {
    public final String callerAccId;
    public final int callType;
    public final String channelId;
    public final String extraInfo;

    public NEInviteInfo(String callerAccId, int callType, String channelId, String extraInfo) {
        this.callerAccId = callerAccId;
        this.callType = callType;
        this.channelId = channelId;
        this.extraInfo = extraInfo;
    }
}
