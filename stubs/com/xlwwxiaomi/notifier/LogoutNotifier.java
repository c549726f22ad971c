package com.xlwwxiaomi.notifier;

/** Stand-in for the channel SDK's logout notifier (the SDK itself cannot be had here). */
public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
