// Stand-in for the call UI kit: the app's source of user names and avatars; false means no answer.
package com.netease.yunxin.nertc.ui.base;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface UserInfoHelper {
    boolean fetchNickname(String accId, Function1<? super String, Unit> block);

    boolean fetchAvatar(Context context, String accId, Function2<? super String, ? super Integer, Unit> block);
}
