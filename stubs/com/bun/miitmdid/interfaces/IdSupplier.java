package com.bun.miitmdid.interfaces;

/** Stand-in for the OAID library's id supplier (the library cannot be had here). */
public interface IdSupplier {
    String getOAID();
}
