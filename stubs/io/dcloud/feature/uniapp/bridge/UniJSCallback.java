// Stand-in for the uni-app runtime: a JS function that a module answers.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
