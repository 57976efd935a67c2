// Stand-in for the call UI kit: whom a call goes to, and its type (1 audio, 2 video).
package com.netease.yunxin.nertc.ui.base;

public class CallParam {
    public String calledAccId;
    public int callType;

    public static class Builder {
        private final CallParam param = new CallParam();

        public Builder calledAccId(String accId) {
            param.calledAccId = accId;
            return this;
        }

        public Builder callType(int callType) {
            param.callType = callType;
            return this;
        }

        public CallParam build() {
            return param;
        }
    }
}
