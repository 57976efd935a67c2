// Stand-in for the uni-app runtime: a page instance, its Context and its global event listeners.
package io.dcloud.feature.uniapp;

import android.content.Context;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniSDKInstance {
    private final Context context;
    private final Map<String, List<UniJSCallback>> listeners = new HashMap<>();

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The page's side: what JS registers with addEventListener(name, fn). */
    public void addGlobalEventListener(String name, UniJSCallback listener) {
        listeners.computeIfAbsent(name, k -> new ArrayList<>()).add(listener);
    }

    /**
     * Listeners run at once on the calling thread, in the order added. The uni-app runtime instead
     * hands the event to the page's JS thread.
     */
    public void fireGlobalEventCallback(String name, Map<String, Object> params) {
        for (UniJSCallback listener : listeners.getOrDefault(name, new ArrayList<>())) {
            listener.invoke(params);
        }
    }
}
