package com.xlwwxiaomi.notifier;

/** Stand-in for the channel SDK's init notifier (the SDK itself cannot be had here). */
public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
