// Stand-in for the call UI kit: the one-to-one call screen, with the peer's name and avatar as
// text and the controls that its config allows; no media.
package com.netease.yunxin.nertc.ui.p2p;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.nertc.ui.CallKitUI;
import com.netease.yunxin.nertc.ui.NECallUILanguage;

import kotlin.Unit;

import java.util.Locale;

public abstract class P2PCallActivity extends Activity {
    /** The screen's switches, given by the app through getUIConfig. */
    public static class Config {
        public boolean floatingWindow, autoFloatingWindowWhenHome, foregroundService, audio2Video,
                video2Audio;
    }

    private Config config;
    private int callType;
    private Button switchButton;

    private final NECallEngineDelegate delegate = new NECallEngineDelegate() {
        @Override
        public void onCallTypeChange(NECallTypeChangeInfo info) {
            callType = info.callType;
            showSwitch();
        }

        @Override
        public void onCallEnd(NECallEndInfo info) {
            finish();
        }
    };

    protected abstract Config getUIConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        config = getUIConfig();
        String peer = getIntent().getStringExtra("peer");
        callType = getIntent().getIntExtra("type", 1);
        NECallUILanguage language = CallKitUI.options.language;
        boolean zh = language == NECallUILanguage.ZH_HANS || language == NECallUILanguage.AUTO
                && Locale.getDefault().getLanguage().equals("zh");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(CallKitUI.nameOf(peer));
        layout.addView(name);
        CallKitUI.options.userInfoHelper.fetchAvatar(this, peer, (url, res) -> {
            TextView avatar = new TextView(this);
            avatar.setText(url);
            layout.addView(avatar);
            return Unit.INSTANCE;
        });
        layout.addView(button(zh ? "挂断" : "Hang up", v -> NECallEngine.sharedInstance().hangup()));
        switchButton = button(zh ? "切换" : "Switch",
                v -> NECallEngine.sharedInstance().switchCallType(3 - callType));
        layout.addView(switchButton);
        if (config.floatingWindow) {
            layout.addView(button(zh ? "小窗" : "Float", v -> moveTaskToBack(true)));
        }
        setContentView(layout);
        showSwitch();
        NECallEngine.sharedInstance().addCallDelegate(delegate);
    }

    @Override
    protected void onDestroy() {
        NECallEngine.sharedInstance().removeCallDelegate(delegate);
        super.onDestroy();
    }

    private Button button(String label, View.OnClickListener onClick) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(onClick);
        return button;
    }

    private void showSwitch() {
        boolean allowed = callType == 2 ? config.video2Audio : config.audio2Video;
        switchButton.setVisibility(allowed ? View.VISIBLE : View.GONE);
    }
}
