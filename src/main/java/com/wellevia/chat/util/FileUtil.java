/*
 * File helpers that log or ignore failures instead of throwing.
 */
package com.wellevia.chat.util;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /** Creates the file and its parent folders; false when it cannot. */
    public static boolean createFileIfNotExists(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is ignored. If it fails, createNewFile throws and the
                // method returns false.
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            ChatLogUtils.debug("createFile failed: " + e.getMessage());
            return false;
        }
    }

    /** Deletes a file or a folder with everything in it. */
    public static void delete(File file) {
        // listFiles returns null for plain files and unreadable folders, so those go straight to
        // deleting themselves. Children are deleted first because a folder must be empty before it
        // can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
