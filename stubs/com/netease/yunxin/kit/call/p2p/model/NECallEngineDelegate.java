// Stand-in for the call engine: the events of a call; each does nothing unless overridden.
package com.netease.yunxin.kit.call.p2p.model;

public interface NECallEngineDelegate {
    default void onReceiveInvited(NEInviteInfo info) {}

    default void onCallConnected(NECallInfo info) {}

    default void onCallTypeChange(NECallTypeChangeInfo info) {}

    default void onCallEnd(NECallEndInfo info) {}

    default void onVideoAvailable(String account, boolean available) {}

    default void onVideoMuted(String account, boolean mute) {}

    default void onAudioMuted(String account, boolean mute) {}
}
