// Stand-in for the call UI kit: the language of the call screen; AUTO follows the device.
package com.netease.yunxin.nertc.ui;

public enum NECallUILanguage {
    AUTO, ZH_HANS, EN
}
