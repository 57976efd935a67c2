// Stand-in for the messaging SDK: a pending request that answers the callback it is given.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
