/*
 * File helpers for local files. One detects a file's text encoding by streaming its bytes into a
 * UniversalDetector. Another cuts the base name out of a path. Two overloads recursively collect
 * the non-hidden files whose names end in a given suffix, and the recursive overload appends every
 * match to a single list that the caller passes in.
 */
package com.lorsaria.qudian.read;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.universalchardet.UniversalDetector;

public class FileUtils {

    /**
     * 判断文件的编码格式
     * @param filePath 文件路径
     * @return 文件编码格式
     */
    public static String getCharset(String filePath) throws IOException {
        FileInputStream fis = new FileInputStream(filePath);
        try {
            byte[] buff = new byte[4096];
            int read;
            UniversalDetector detector = new UniversalDetector(null);
            // Reads 4096-byte chunks and stops at end of file or as soon as the detector is
            // confident.
            while ((read = fis.read(buff)) > 0 && !detector.isDone()) {
                detector.handleData(buff, 0, read);
            }
            detector.dataEnd();
            // This is null when no charset could be detected.
            String encoding = detector.getDetectedCharset();
            detector.reset();
            return encoding;
        } finally {
            fis.close();
        }
    }

    /**
     * 从字符串中截取文件名
     */
    public static String getFileName(String filePath) {
        int sPos = filePath.lastIndexOf("/");
        int pos = filePath.lastIndexOf(".");
        String fileName = "";
        // Example: "/sdcard/books/a.txt" gives "a"; a path with no slash, or whose last dot comes
        // before the last slash, gives "".
        if (sPos != -1 && pos > sPos) {
            Log.e("ggg", "文件名===" + filePath.substring(sPos + 1, pos));
            return filePath.substring(sPos + 1, pos);
        }
        return fileName;

    }

    // 传进来一个文件路径，得到目录中具有指定后缀的文件File对象的List
    public static List<File> getSuffixFile(String dirPath, String suffix) {
        List<File> suffixFile = new ArrayList<>();
        return getSuffixFile(suffixFile, new File(dirPath), suffix);
    }

    // 接收一个文件描述类，过滤加入指定后缀的文件，返回一个List
    public static List<File> getSuffixFile(List<File> suffixFile, File dir, String suffix) {
        // A missing directory yields null rather than an empty list, so callers must check for it.
        if (!dir.exists()) {
            return null;
        } else {
            File[] files = dir.listFiles();
            // 无法读取的目录或非目录时 listFiles 返回 null
            if (files == null) {
                return suffixFile;
            }
            for (File file : files) {

                // 如果文件是隐藏文件，则不进行任何操作
                if (file.isHidden()) {
                    // Hidden directories are skipped as well, so their contents are never
                    // searched.
                    continue;
                } else {
                    if (file.isDirectory()) {
                        // The recursive call adds its matches to the same list, so its return
                        // value is not needed here.
                        getSuffixFile(suffixFile, file, suffix);
                    } else {
                        String filepath = file.getName();
                        // The match is case-sensitive and applies to the file name only, not to
                        // the full path.
                        if (filepath.endsWith(suffix)) {
                            suffixFile.add(file);
                        }
                    }
                }
            }
        }
        return suffixFile;
    }
}
