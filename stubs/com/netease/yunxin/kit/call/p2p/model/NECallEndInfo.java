// Stand-in for the call engine: why a call ended.
package com.netease.yunxin.kit.call.p2p.model;

public class NECallEndInfo {
    public final int reasonCode;
    public final String message;
    public final String extraString;

    public NECallEndInfo(int reasonCode, String message, String extraString) {
        this.reasonCode = reasonCode;
        this.message = message;
        this.extraString = extraString;
    }
}
