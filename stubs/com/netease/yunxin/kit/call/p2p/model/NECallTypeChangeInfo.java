// Stand-in for the call engine: a change of the call's type (1 audio, 2 video).
package com.netease.yunxin.kit.call.p2p.model;

public class NECallTypeChangeInfo {
    public final int callType;
    public final int state;

    public NECallTypeChangeInfo(int callType, int state) {
        this.callType = callType;
        this.state = state;
    }
}
