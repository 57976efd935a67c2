// Stand-in for the messaging SDK: its options.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
}
