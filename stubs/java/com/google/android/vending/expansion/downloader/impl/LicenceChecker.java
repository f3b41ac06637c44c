package com.google.android.vending.expansion.downloader.impl;

/**
 * Stand-in for the licence server that the download service asks before a download. The server is
 * not rebuilt and no key is made for it: this check refuses every key.
 */
public class LicenceChecker {
    public static boolean isLicensed(String publicKey) {
        return false;
    }
}
