// Stand-in for the call engine and its call server: no media and no network. This side's hang-up
// and switch reach every delegate; the remote party acts through onRemoteEvent.
package com.netease.yunxin.kit.call.p2p;

import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class NECallEngine {
    private static final NECallEngine INSTANCE = new NECallEngine();
    private final List<NECallEngineDelegate> delegates = new ArrayList<>();

    public static NECallEngine sharedInstance() {
        return INSTANCE;
    }

    public void addCallDelegate(NECallEngineDelegate delegate) {
        delegates.add(delegate);
    }

    public void removeCallDelegate(NECallEngineDelegate delegate) {
        delegates.remove(delegate);
    }

    /** Hangs up the call: 2 is the reason code of a local hang-up. */
    public void hangup() {
        onRemoteEvent(d -> d.onCallEnd(new NECallEndInfo(2, "hangup", null)));
    }

    /** Switches the call to callType; state 1 is an accepted switch. */
    public void switchCallType(int callType) {
        onRemoteEvent(d -> d.onCallTypeChange(new NECallTypeChangeInfo(callType, 1)));
    }

    /** Hands an event from the remote party to every delegate. */
    public void onRemoteEvent(Consumer<NECallEngineDelegate> event) {
        for (NECallEngineDelegate delegate : new ArrayList<>(delegates)) {
            event.accept(delegate);
        }
    }
}
