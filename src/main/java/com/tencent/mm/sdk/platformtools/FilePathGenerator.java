/*
 * Maps a file name to a path under a root directory split into two nested two-character
 * subdirectories, taken either from the name itself or from its message digest. genPath builds
 * that path and creates the subdirectory, with a ".nomedia" marker, before returning it.
 * defGenPathWithOld adds a migration step, copying a file from a flat old location into the new
 * path. Null comes back when the root lacks a trailing slash, the name is too short, or no
 * subdirectory can be derived.
 */
package com.tencent.mm.sdk.platformtools;

import com.tencent.mm.algorithm.MessageDigestHelper;
import java.io.File;
import java.io.IOException;

public final class FilePathGenerator {
    // Builds a two-level "ab/cd/" directory prefix from the first four characters.
    private static String splitDirPrefix(String name) {
        String result = null;
        // The name must be longer than four characters: "abcdef" gives "ab/cd/", while "abcd"
        // gives null.
        if (!(StringUtil.isNullOrNil(name) || 4 >= name.length())) {
            result = new StringBuilder(String.valueOf(name.substring(0, 2))).append("/").append(name.substring(2, 4)).append("/").toString();
        }
        return result;
    }

    // Creates the directory together with a ".nomedia" marker file if it does not exist yet.
    private static boolean ensureDirectory(String path) {
        boolean success = false;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
                // The directory path ends with "/" here, so the marker file lands inside the new
                // directory.
                file = new File(path + ".nomedia");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This is true whenever no exception escapes, whatever mkdirs returned.
            success = true;
        } catch (Exception e2) {
        }
        return success;
    }

    // Generates the new path and copies the file over from its old flat location if only that one exists.
    public static String defGenPathWithOld(String oldRootDir, String rootDir, String prefix, String name, String suffix, int mode) {
        String oldPath = oldRootDir + prefix + name + suffix;
        String newPath = genPath(rootDir, prefix, name, suffix, mode);
        if (StringUtil.isNullOrNil(oldPath) || StringUtil.isNullOrNil(newPath)) {
            newPath = null;
        } else {
            File file = new File(newPath);
            // The copy happens only when the new file is absent and the old one exists, so an
            // existing new file is never replaced.
            if (!file.exists()) {
                file = new File(oldPath);
                if (file.exists()) {
                    FileUtil.copy(oldPath, newPath, false);
                }
            }
        }
        return newPath;
    }

    // mode 1 derives the sub-directories from the name itself, mode 2 from its message digest.
    public static String genPath(String rootDir, String prefix, String name, String suffix, int mode) {
        String result = null;
        if (!StringUtil.isNullOrNil(rootDir)) {
            // The subdirectory is appended directly, so a root without a trailing slash yields
            // null.
            if (rootDir.endsWith("/")) {
                String subDir = "";
                if (mode == 1) {
                    subDir = splitDirPrefix(name);
                } else if (mode == 2) {
                    if (StringUtil.isNullOrNil(name)) {
                        subDir = null;
                    } else {
                        // The digest depends only on the name's bytes, so the same name always
                        // maps to the same directory.
                        subDir = splitDirPrefix(MessageDigestHelper.getMessageDigest(name.getBytes()));
                    }
                }
                if (!StringUtil.isNullOrNil(subDir)) {
                    String dir = new StringBuilder(String.valueOf(rootDir)).append(subDir).toString();
                    if (ensureDirectory(dir)) {
                        // With root "/r/", name "abcdef", prefix "p_", suffix ".jpg" and mode 1,
                        // this gives "/r/ab/cd/p_abcdef.jpg".
                        result = new StringBuilder(String.valueOf(dir)).append(StringUtil.nullAsNil(prefix)).append(name).append(StringUtil.nullAsNil(suffix)).toString();
                    }
                }
            }
        }
        return result;
    }
}
