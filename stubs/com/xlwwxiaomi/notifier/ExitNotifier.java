package com.xlwwxiaomi.notifier;

/** Stand-in for the channel SDK's exit notifier (the SDK itself cannot be had here). */
public interface ExitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
