/*
 * Extracts a zip archive into a folder entry by entry, checking each entry's path before anything
 * is written for it. Any I/O error, including a refused entry, is thrown to the caller after the
 * zip is closed; files written before the error stay in place.
 */
package com.branoro.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Unpacks every entry of the zip under toDir, replacing files already there. Entries that
     * would land outside toDir are refused.
     */
    public static boolean unZipFile(String zipPath, String toDir) throws IOException {
        File root = new File(toDir);
        // The trailing separator keeps a sibling such as /data/out2 from passing a prefix test
        // against /data/out.
        String rootPath = root.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            // One buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The canonical form resolves .. parts, so an entry named ../x maps outside the
                // root and fails the check.
                File file = new File(root, entry.getName());
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("Bad zip entry: " + entry.getName());
                }
                // Directory entries only create folders and write nothing.
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for each file too, since an archive need not list its
                // directories as entries.
                file.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Both streams close after each entry, so handles do not pile up across a
                    // large archive.
                    in.close();
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
        // Reached only when every entry was written; failure always arrives as an IOException,
        // never as false.
        return true;
    }
}
