/*
 * Static java.io file helpers: recursive delete, create with parents, rename, copy, UTF-8 read,
 * append and total size. copyFile and readFile share the private copy loop and close their streams
 * through IoUtils.closeQuietly, so most helpers report failure by return value or a printed trace
 * instead of throwing.
 */
package com.baidu.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Children are deleted before their directory, since File.delete fails on a non-empty one;
     * listFiles gives null for a plain file, which ends the recursion.
     */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * 创建文件及其父目录
     */
    public static void touchFile(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        file.createNewFile();
    }

    public static boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    /**
     * The source is opened first, so a missing source fails before any target is created; an
     * existing target is truncated.
     */
    public static boolean copyFile(String from, String to) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(from);
            touchFile(to);
            output = new FileOutputStream(to);
            copy(input, output);
            return true;
        } catch (IOException e) {
            // 源文件不存在时不复制；写入失败时删除不完整的目标文件
            if (input != null) new File(to).delete();
            return false;
        } finally {
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(output);
        }
    }

    /**
     * 读取文件内容，失败时返回null
     */
    public static String readFile(String path) {
        InputStream input = null;
        try {
            input = new FileInputStream(path);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copy(input, output);
            return output.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    /**
     * 在文件末尾追加内容（分隔符由调用方给出）
     */
    public static void appendLine(String path, String line) {
        OutputStream output = null;
        try {
            // The true flag opens in append mode; failures are printed and not reported to the
            // caller.
            output = new FileOutputStream(path, true);
            output.write(line.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(output);
        }
    }

    /**
     * 文件的大小，或目录下所有文件大小之和
     */
    public static long getFolderSize(String path) {
        // Null from listFiles means a plain file or a missing path, whose length is 0. Example:
        // files of 10 and 20 bytes plus a subfolder holding 5 bytes sum to 35.
        File file = new File(path);
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child.getPath());
        }
        return size;
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        // Only len bytes are written because read may fill less than the buffer; neither stream is
        // closed here.
        while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
        }
    }
}
