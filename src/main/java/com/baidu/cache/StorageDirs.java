/*
 * Places named cache subdirectories and a user-ID file on external storage while it is mounted,
 * and in the app's internal directories otherwise. saveUser replaces the ID file and readUser
 * reads it back.
 */
package com.baidu.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageDirs {

    private static final String USER_FILE = ".simeji_user_id";

    /**
     * 缓存目录下的子目录（外部存储可用时放在外部存储，供其他应用读取），不存在则创建
     */
    public static File getCacheDir(Context context, String name) {
        File dir = new File(isExternalStorageMounted() ? context.getExternalCacheDir() : context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 用户ID保存在SharedPreferences之外的文件中，清除偏好设置后仍可找回
     */
    public static String readUser(Context context) {
        return FileUtils.readFile(userFile(context).getPath());
    }

    public static void saveUser(Context context, String userId) {
        File file = userFile(context);
        file.delete();
        FileUtils.appendLine(file.getPath(), userId);
    }

    private static File userFile(Context context) {
        // The location follows the mount state at each call, so an ID saved while external storage
        // was mounted is not found while it is unmounted.
        return new File(isExternalStorageMounted() ? Environment.getExternalStorageDirectory() : context.getFilesDir(), USER_FILE);
    }
}
