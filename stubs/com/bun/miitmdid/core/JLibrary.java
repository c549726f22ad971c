package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the OAID library's loader (the library cannot be had here): there is no native part to load. */
public class JLibrary {
    public static void InitEntry(final Context context) {
    }
}
