package com.xlwwxiaomi.notifier;

import com.xlwwxiaomi.entity.UserInfo;

/** Stand-in for the channel SDK's switch-account notifier (the SDK itself cannot be had here). */
public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);
    void onCancel();
    void onFailed(String message, String trace);
}
