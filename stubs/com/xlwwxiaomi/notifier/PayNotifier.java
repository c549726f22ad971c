package com.xlwwxiaomi.notifier;

/** Stand-in for the channel SDK's pay notifier (the SDK itself cannot be had here). */
public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);
    void onCancel(String cpOrderId);
    void onFailed(String cpOrderId, String message, String trace);
}
