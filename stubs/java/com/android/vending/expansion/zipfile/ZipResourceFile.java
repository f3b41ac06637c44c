package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the expansion-file zip library, which no registry serves. Reads the entries of a
 * zip file, such as the OBB, through the JDK's zip reader.
 */
public class ZipResourceFile {

    public static final class ZipEntryRO {
        public final String mZipFileName;
        public final String mFileName;
        public final long mCompressedLength;
        public final long mUncompressedLength;
        /**
         * -1 when the zip does not give it.
         */
        public final long mCRC32;

        ZipEntryRO(String zipFileName, ZipEntry entry) {
            mZipFileName = zipFileName;
            mFileName = entry.getName();
            mCompressedLength = entry.getCompressedSize();
            mUncompressedLength = entry.getSize();
            mCRC32 = entry.getCrc();
        }

        public String getZipFileName() {
            return mZipFileName;
        }
    }

    private final String mZipFileName;
    private final ZipFile mZipFile;

    public ZipResourceFile(String zipFileName) throws IOException {
        mZipFileName = zipFileName;
        mZipFile = new ZipFile(zipFileName);
    }

    public ZipEntryRO[] getAllEntries() {
        ArrayList<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();
        Enumeration<? extends ZipEntry> e = mZipFile.entries();
        while (e.hasMoreElements()) {
            entries.add(new ZipEntryRO(mZipFileName, e.nextElement()));
        }
        return entries.toArray(new ZipEntryRO[entries.size()]);
    }

    /**
     * Null when the zip has no entry of that name.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = mZipFile.getEntry(assetPath);
        return entry == null ? null : mZipFile.getInputStream(entry);
    }
}
