/*
 * Reads the plugin class from package.json, builds that module on a Robolectric page and replays
 * each script line against it by reflection, printing to standard output. The page, module
 * instance and listeners are set up once and shared by every line, so state such as a login
 * carries from one call to the next. After each line the main looper is drained before any started
 * screen is built.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The start: does the uni-app runtime's part for one page. It loads the module that package.json
 * registers, runs the JS calls of the script file -Dscript names (one "method {json}" a line),
 * prints each callback result and global event, and after each call opens each activity it started
 * and prints that screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class RunScript {
    @Test
    public void run() throws Exception {
        JSONObject plugin = JSON.parseObject(Files.readString(Path.of("package.json")));
        // Only the first entry of _dp_nativeplugin.android.plugins is used. A missing key makes a
        // fastjson getter return null, and the chain then throws NullPointerException.
        String name = plugin.getJSONObject("_dp_nativeplugin").getJSONObject("android")
                .getJSONArray("plugins").getJSONObject(0).getString("class");
        Class<?> type = Class.forName(name);
        // The class needs a public no-argument constructor and must be a UniModule, or the
        // reflection or the cast throws.
        UniModule module = (UniModule) type.getDeclaredConstructor().newInstance();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        module.mUniSDKInstance = new UniSDKInstance(page);
        for (String event : new String[] {"onReceiveInvited", "onCallConnected", "onCallTypeChange",
                "onCallEnd", "onVideoAvailable", "onVideoMuted", "onAudioMuted"}) {
            module.mUniSDKInstance.addGlobalEventListener(event,
                    data -> System.out.println("event " + event + " " + JSON.toJSONString(data)));
        }
        UniJSCallback callback = result -> System.out.println("callback " + JSON.toJSONString(result));
        for (String line : Files.readAllLines(Path.of(System.getProperty("script")))) {
            // Splits at the first run of whitespace only, so "toCallPage {calledAccount:'bob'}"
            // yields the method name and the whole JSON. A blank line yields a single empty string
            // and is skipped.
            String[] call = line.trim().split("\\s+", 2);
            if (call[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // A line with only a method name is called with an empty object.
            JSONObject options = JSON.parseObject(call.length > 1 ? call[1] : "{}");
            // Every public method with that name, a UniJSMethod annotation and a JSONObject first
            // parameter is invoked, so overloads run one after another. An unknown name does
            // nothing and prints nothing beyond the echoed line.
            for (Method method : type.getMethods()) {
                if (method.getName().equals(call[0]) && method.isAnnotationPresent(UniJSMethod.class)
                        && method.getParameterTypes()[0] == JSONObject.class) {
                    // Two parameters means the callback form; any other count receives only the
                    // options.
                    if (method.getParameterCount() == 2) {
                        method.invoke(module, options, callback);
                    } else {
                        method.invoke(module, options);
                    }
                }
            }
            // Drains posted work so asynchronous answers print before the screens below are built.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes each intent it returns, so the loop stops at null and
            // no screen is printed twice.
            for (Intent intent; (intent = shadowOf(page).getNextStartedActivity()) != null; ) {
                Class<? extends Activity> screen =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("screen " + screen.getSimpleName() + " " + intent.getExtras());
                // The activity is created, started and resumed from the intent, and then its whole
                // window view tree is searched.
                printTexts(Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView());
            }
        }
    }

    private static void printTexts(View view) {
        // Walks depth first with children in index order, printing only shown TextViews, which
        // include buttons; a ViewGroup itself is never printed.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
    }
}
