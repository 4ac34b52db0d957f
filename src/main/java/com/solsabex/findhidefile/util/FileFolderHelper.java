package com.solsabex.findhidefile.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileFolderHelper {

    /**
     * Copies the file's bytes to save_file, replacing a file already there. A null or missing
     * source returns false without creating the destination, and so does a failed write.
     */
    public static boolean copyFile(File file, String save_file) {
        if (file == null || !file.exists()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(save_file)) {
            byte[] buffer = new byte[1024];
            int readcount;
            while ((readcount = in.read(buffer)) != -1) {
                out.write(buffer, 0, readcount);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
