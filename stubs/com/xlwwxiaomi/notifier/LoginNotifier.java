package com.xlwwxiaomi.notifier;

import com.xlwwxiaomi.entity.UserInfo;

/** Stand-in for the channel SDK's login notifier (the SDK itself cannot be had here). */
public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);
    void onCancel();
    void onFailed(String message, String trace);
}
