// Stand-in for the call engine: a connected call.
package com.netease.yunxin.kit.call.p2p.model;

public class NECallInfo {
    public final String callId;
    public final int callType;
    public final int callStatus;
    public final User callerInfo;
    public final User calleeInfo;
    public final String currentAccId;

    public NECallInfo(String callId, int callType, int callStatus, String caller, String callee,
            String currentAccId) {
        this.callId = callId;
        this.callType = callType;
        this.callStatus = callStatus;
        this.callerInfo = new User(caller);
        this.calleeInfo = new User(callee);
        this.currentAccId = currentAccId;
    }

    public static class User {
        public final String accId;

        User(String accId) {
            this.accId = accId;
        }
    }
}
