/*
 * Drives CallKitAPIModule the way a uni-app page does: each JS method is invoked by name with a
 * parsed JSON argument and a recording callback, and the test checks the last recorded result and
 * the state left in the SDK classes. Every test starts from setUp, which logs out, clears the call
 * UI and gives the module a fresh page and instance. Work posted to the main looper is drained
 * before a result is read, so call returns the answer after asynchronous logins and inits settle.
 */
package com.netease.yunxin.kit.call.dcloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.model.*;
import com.netease.yunxin.kit.corekit.XKitService;
import com.netease.yunxin.nertc.ui.CallKitUI;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class CallKitAPIModuleTest {
    /**
     * Holds every callback result in order. call reads only the last one, so if a method never
     * answers, call returns an older result, or throws IndexOutOfBoundsException when the list is
     * empty.
     */
    private final List<JSONObject> results = new ArrayList<>();
    /**
     * The cast requires each result to be a JSONObject; any other type throws ClassCastException
     * inside the module's call.
     */
    private final UniJSCallback callback = r -> results.add((JSONObject) r);
    private Activity page;
    private UniSDKInstance instance;
    private CallKitAPIModule module;
    /**
     * Set by openCallScreen so that a test can inspect the built call activity, for example
     * whether it is finishing.
     */
    private Activity screen;

    @Before
    public void setUp() {
        // The SDK stand-ins keep static state, as the SDKs do: start each test logged out.
        NIMClient.config(null, null, null);
        NIMClient.getService(AuthService.class).logout();
        // Drops the options and the invite delegate left by an earlier test, so options stays null
        // until the module sets up the call UI again.
        CallKitUI.destroy();
        // A created, started and resumed activity that plays the uni-app page; the module starts
        // call screens from it, and the tests read them back through its shadow.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new UniSDKInstance(page);
        module = new CallKitAPIModule();
        // Tests that listen for global events register on this same instance.
        module.mUniSDKInstance = instance;
    }

    private JSONObject call(String method, String json) {
        try {
            // Looks the method up with the two-argument JS signature, so a misspelt name or a
            // one-argument method fails the test as an AssertionError instead of being skipped.
            CallKitAPIModule.class.getMethod(method, JSONObject.class, UniJSCallback.class)
                    .invoke(module, JSON.parseObject(json), callback);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Runs everything posted to the main looper, including the SDK's login and init answers,
        // before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return results.get(results.size() - 1);
    }

    private JSONObject expect(int code, String message, String method, String json) {
        JSONObject result = call(method, json);
        // Unboxing getInteger throws NullPointerException if the result has no code.
        assertEquals(code, (int) result.getInteger("code"));
        assertEquals(message, result.getString("message"));
        return result;
    }

    private void login(String account) {
        // A successful login answers 200 with an empty message, unlike initConfig's "success". The
        // token is required, since a login with no token fails with 302.
        expect(200, "", "login", "{appKey:'key',account:'" + account + "',token:'t'}");
    }

    @Test
    public void initConfigWithAccountLogsInAndSetsUpCallUi() {
        expect(200, "success", "initConfig", "{appKey:'key',account:'alice',token:'t'}");
        assertEquals("alice", NIMClient.getCurrentAccount());
        assertEquals("key", CallKitUI.options.rtcAppKey);
        assertEquals("alice", CallKitUI.options.currentUserAccId);
    }

    @Test
    public void emptyAppKeyChangesNothing() {
        expect(-1, "appKey is empty", "initConfig", "{appKey:'',account:'alice'}");
        assertNull(NIMClient.getAppKey());
        expect(-1, "appKey is empty", "login", "{account:'alice',token:'t'}");
    }

    @Test
    public void initSDKReportsTheInitResult() {
        // Before any initConfig, the init reports false with no account, and the message carries
        // both values.
        expect(-1, "init result = false, currentAccount = null", "initSDK", "{}");
        // An appKey alone succeeds but logs no one in and leaves the call kit uninitialised.
        expect(200, "success", "initConfig", "{appKey:'key'}");
        assertNull(NIMClient.getCurrentAccount());
        assertFalse(module.isCallKitInit);
    }

    @Test
    public void loginSetsUpCallUiWithTheFirstAppKey() {
        call("initConfig", "{appKey:'first'}");
        // The second appKey does not replace the first: the call UI keeps the initConfig appKey,
        // and the result carries the LoginInfo object itself.
        JSONObject result = expect(200, "", "login", "{appKey:'second',account:'alice',token:'t'}");
        assertEquals("alice", ((LoginInfo) result.get("loginInfo")).getAccount());
        assertEquals("first", CallKitUI.options.rtcAppKey);
        assertEquals("alice", CallKitUI.options.currentUserAccId);
    }

    @Test
    public void loginPassesFailureOnAndSkipsWhenLoggedIn() {
        // Without a token, the auth service's failure code is passed through in both code and
        // message, and the call kit stays uninitialised.
        expect(302, "failed code is 302", "login", "{appKey:'key',account:'alice'}");
        assertFalse(module.isCallKitInit);
        login("alice");
        // A login while an account is signed in answers success and names the current account; it
        // does not switch to bob.
        expect(200, "already login, account is alice", "login", "{account:'bob',token:'t'}");
    }

    @Test
    public void initCallKitRunsOnce() {
        // Called directly rather than through a JS method. The second call, with another account,
        // leaves the first options in place.
        module.initCallKit(JSON.parseObject("{appKey:'key',account:'alice'}"));
        module.initCallKit(JSON.parseObject("{appKey:'key',account:'bob'}"));
        assertEquals("alice", CallKitUI.options.currentUserAccId);
    }

    @Test
    public void logoutTearsDownCallUiUntilNextLogin() {
        login("alice");
        // Logout clears both the SDK account and the call UI options; the next login sets the call
        // UI up again for the new account.
        expect(200, "success", "logout", "{}");
        assertNull(NIMClient.getCurrentAccount());
        assertNull(CallKitUI.options);
        login("bob");
        assertEquals("bob", CallKitUI.options.currentUserAccId);
    }

    @Test
    public void toCallPageOpensCallScreen() {
        expect(-1, "to call page but current account is empty, please login first.", "toCallPage",
                "{calledAccount:'bob'}");
        login("alice");
        expect(200, "success", "toCallPage", "{calledAccount:'bob',type:2}");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(CustomP2PCallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bob", intent.getStringExtra("peer"));
        assertEquals(2, intent.getIntExtra("type", 0));
        // Without a type, the intent carries type 1.
        call("toCallPage", "{calledAccount:'bob'}");
        assertEquals(1, shadowOf(page).getNextStartedActivity().getIntExtra("type", 0));
        // A missing calledAccount is refused even after a login.
        expect(-1, "calledAccount is empty.", "toCallPage", "{type:2}");
    }

    @Test
    public void callEventsReachThePage() {
        login("alice");
        List<String> events = new ArrayList<>();
        // These are the seven delegate events the module forwards. Each listener records the event
        // name with its data sorted by key through TreeMap, so the expected strings do not depend
        // on map order.
        for (String name : new String[] {"onReceiveInvited", "onCallConnected", "onCallTypeChange",
                "onCallEnd", "onVideoAvailable", "onVideoMuted", "onAudioMuted"}) {
            instance.addGlobalEventListener(name, data -> events.add(name + new TreeMap<>((Map<?, ?>) data)));
        }
        NECallEngine engine = NECallEngine.sharedInstance();
        // onRemoteEvent calls each registered delegate synchronously, so no looper idle is needed
        // before the assertion.
        engine.onRemoteEvent(d -> d.onReceiveInvited(new NEInviteInfo("bob", 1, "ch", "e")));
        engine.onRemoteEvent(d -> d.onCallConnected(new NECallInfo("c", 2, 3, "bob", "alice", "alice")));
        engine.onRemoteEvent(d -> d.onCallTypeChange(new NECallTypeChangeInfo(1, 1)));
        engine.onRemoteEvent(d -> d.onVideoAvailable("bob", true));
        engine.onRemoteEvent(d -> d.onVideoMuted("bob", true));
        engine.onRemoteEvent(d -> d.onAudioMuted("bob", false));
        engine.onRemoteEvent(d -> d.onCallEnd(new NECallEndInfo(2, "hangup", "x")));
        // Shows how fields map to keys. For example, NECallInfo("c", 2, 3, ...) gives callType=2
        // and callStatus=3, and NECallEndInfo(2, "hangup", "x") gives code=2, message=hangup and
        // extra=x.
        assertEquals(List.of("onReceiveInvited{callType=1, callerAccount=bob, channelId=ch, extra=e}",
                "onCallConnected{callId=c, callStatus=3, callType=2, calledAccount=alice, callerAccount=bob, "
                        + "currentAccount=alice}",
                "onCallTypeChange{callType=1, state=1}", "onVideoAvailable{account=bob, available=true}",
                "onVideoMuted{account=bob, mute=true}", "onAudioMuted{account=bob, mute=false}",
                "onCallEnd{code=2, extra=x, message=hangup}"), events);
    }

    @Test
    public void inviteOpensCallScreenAndNotifies() {
        login("alice");
        NECallEngine.sharedInstance().onRemoteEvent(d -> d.onReceiveInvited(new NEInviteInfo("bob", 2, "ch", null)));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(CustomP2PCallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bob", intent.getStringExtra("peer"));
        Notification notification =
                shadowOf(page.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("alice", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    /** Opens the screen that toCallPage starts; returns its controls, one a line. */
    private ViewGroup openCallScreen(String config, String toCall) {
        call("initConfig", config);
        call("toCallPage", toCall);
        // Built from the exact intent the module started, so the screen reads the extras that
        // toCallPage set.
        screen = Robolectric.buildActivity(CustomP2PCallActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The first child of the content frame is the layout the screen set as its content view;
        // texts reads only that layout's direct children.
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> texts(ViewGroup layout) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Hidden controls are skipped, so a flag that hides a control removes it from the
            // list. Every child is cast to TextView.
            if (layout.getChildAt(i).isShown()) {
                texts.add(((TextView) layout.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void callScreenFollowsFlagsAndLanguage() {
        // No type is given, so this is a type 1 call. calledShowName and calledAvatar fill the
        // first two lines, and language en gives the English hang-up label.
        ViewGroup layout = openCallScreen("{appKey:'key',account:'alice',token:'t',language:'en',"
                        + "enableFloatingWindow:true,enableAudio2Video:false}",
                "{calledAccount:'bob',calledShowName:'Bob',calledAvatar:'bob.png'}");
        assertEquals(List.of("Bob", "bob.png", "Hang up", "Float"), texts(layout));
    }

    @Test
    public void callScreenSwitchesAndHangsUpThroughTheEngine() {
        List<String> events = new ArrayList<>();
        instance.addGlobalEventListener("onCallTypeChange", data -> events.add("onCallTypeChange"));
        instance.addGlobalEventListener("onCallEnd", data -> events.add("onCallEnd"));
        ViewGroup layout = openCallScreen("{appKey:'key',account:'alice',token:'t',language:'zh',"
                + "enableAudio2Video:false}", "{calledAccount:'bob',type:2}");
        assertEquals(List.of("alice", "挂断", "切换"), texts(layout));
        // Child 2 is the switch. The engine's switchCallType fires onCallTypeChange to every
        // delegate at once, and afterwards the switch is no longer shown.
        layout.getChildAt(2).performClick();
        assertEquals(List.of("alice", "挂断"), texts(layout));
        // Child 1 is hang-up. The engine's hangup delivers onCallEnd synchronously, so the event
        // is recorded before the assertions below.
        layout.getChildAt(1).performClick();
        assertEquals(List.of("onCallTypeChange", "onCallEnd"), events);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callKitServiceLoadsByClassName() throws Exception {
        // Loaded only by class name, so renaming that class breaks this test without a compile
        // error.
        XKitService service = (XKitService) Class.forName("com.netease.yunxin.nertc.nertcvideocall.CallKitService")
                .getDeclaredConstructor().newInstance();
        assertEquals("CallKit", service.getServiceName());
        assertEquals("2.4.1", service.getVersionName());
    }
}
