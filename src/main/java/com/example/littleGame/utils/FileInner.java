/*
 * A static check for whether anything, a file or a directory, exists at the given path.
 */
package com.example.littleGame.utils;

import java.io.File;

public class FileInner {

    public static boolean Exists(String path) {
        return new File(path).exists();
    }
}
