package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

/**
 * Stand-in for the OAID library (the library cannot be had here): the device's id is one it
 * makes once per process, handed to the listener as the device's supplier would.
 */
public class MdidSdkHelper {
    private static final String DEVICE_OAID = UUID.randomUUID().toString();

    public static void InitSdk(final Context context, final boolean logOn, final IIdentifierListener listener) {
        listener.OnSupport(true, () -> DEVICE_OAID);
    }
}
