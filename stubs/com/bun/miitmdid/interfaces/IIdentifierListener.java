package com.bun.miitmdid.interfaces;

/** Stand-in for the OAID library's listener (the library cannot be had here). */
public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
