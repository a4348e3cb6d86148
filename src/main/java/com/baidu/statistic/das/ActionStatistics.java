/*
 * Keeps a local log of statistic actions and uploads it in batches. Each record is a JSON object
 * that is Base64-encoded, ended with a tab and appended to a current file. When that file reaches
 * 50 KiB, or when a send is forced or due, it is copied into a file named by the time in
 * milliseconds under an archive directory. Each upload reads one archived file and folds its
 * records into one action array through parseActionLines. It wraps that array with fields from
 * StatisticPrefs.config and posts it, deleting the file only when the post succeeds. File changes
 * take the class lock, and while the static sending flag is set, sendActions starts no new flush.
 */
package com.baidu.statistic.das;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.cache.FileUtils;
import com.baidu.download.core.NetworkHelper;

public class ActionStatistics {

    private static final String TAG = "GlobalExtStatistic";
    /**
     * Records end with a tab rather than a newline because Base64.DEFAULT output can itself
     * contain line breaks; parseActionLines splits on this separator.
     */
    private static final String LINE_JOINER = "\t";
    /**
     * Short keys are used both in stored records and in uploaded action objects; stored records
     * also carry an "ignore_time" flag that never reaches the upload.
     */
    private static final String KEY_ID = "i";
    private static final String KEY_TIME = "tm";
    private static final String KEY_VALUE = "v";
    private static final String CURRENT_ACTION_FILE = "das_action_file.data";
    private static final String CACHED_ACTION_DIR = "actions";
    /**
     * This is 10 MiB (10 × 1024 × 1024); above it appendAction deletes the whole archive
     * directory, with every unsent archived file.
     */
    private static final long MAX_ACTION_FOLDER_SIZE = 10485760L;
    /**
     * This is 50 KiB (50 × 1024); once the current file reaches it, appendAction archives the file
     * before appending.
     */
    private static final long MAX_ACTION_FILE_SIZE = 51200L;
    private static final String KEY_STAT_CONTAINER_TIME = "time";
    private static final String KEY_STAT_CONTAINER_UUID = "uuid";
    private static final String KEY_STAT_CONTAINER_PACKAGE = "packet";
    private static final String KEY_STAT_CONTAINER_VERSION = "version";
    private static final String KEY_STAT_CONTAINER_CODE_VERSION = "CodeVersion";
    private static final String KEY_STAT_CONTAINER_ACTION = "action";

    /**
     * The flag is shared by every caller and set by sendActions just before it submits the flush
     * task; while it is true, sendActions returns at once.
     */
    static boolean sending = false;

    /**
     * Records without ignore_time are passed through one by one; the others are aggregated per id
     * and appended after them, stamped with the current time.
     */
    static JSONArray parseActionLines(String content) {
        String[] lines = content.split(LINE_JOINER);
        SparseIntArray counterAction = new SparseIntArray();
        SparseArray<JSONArray> arrayAction = new SparseArray<>();
        JSONArray actions = new JSONArray();
        for (String action : lines) {
            try {
                // A line that fails to decode or parse throws into the catch below and is skipped,
                // while the remaining lines are still read.
                byte[] bytes = Base64.decode(action, Base64.DEFAULT);
                String jsonString = new String(bytes, "UTF-8");
                if (!TextUtils.isEmpty(jsonString)) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    boolean ignoreTime = jsonObject.optBoolean("ignore_time", false);
                    if (ignoreTime) {
                        int statisticsId = jsonObject.optInt(KEY_ID);
                        // Ids from 200000 up keep every value. For example, two records with id
                        // 200001 and values "a" and "b" become one action whose v is the array
                        // text ["a","b"].
                        if (statisticsId >= 200000) {
                            //放入一个数组缓存, 后面合并入actions
                            JSONArray statisticsArray = arrayAction.get(statisticsId);
                            if (statisticsArray == null) {
                                statisticsArray = new JSONArray();
                                arrayAction.put(statisticsId, statisticsArray);
                            }

                            statisticsArray.put(jsonObject.optString(KEY_VALUE));
                        } else {
                            //计数
                            int newCount = counterAction.get(statisticsId) + 1;
                            counterAction.put(statisticsId, newCount);
                        }
                    } else {
                        // Only i, tm and v are copied, which drops the ignore_time flag from the
                        // upload.
                        JSONObject newObject = new JSONObject();
                        newObject.put(KEY_ID, jsonObject.optInt(KEY_ID));
                        newObject.put(KEY_TIME, jsonObject.optLong(KEY_TIME));
                        newObject.put(KEY_VALUE, jsonObject.optString(KEY_VALUE));
                        actions.put(newObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int size = counterAction.size();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject newObject = new JSONObject();
                newObject.put(KEY_ID, counterAction.keyAt(i));
                newObject.put(KEY_TIME, System.currentTimeMillis());
                newObject.put(KEY_VALUE, String.valueOf(counterAction.valueAt(i)));
                actions.put(newObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        size = arrayAction.size();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject newObject = new JSONObject();
                newObject.put(KEY_ID, arrayAction.keyAt(i));
                newObject.put(KEY_TIME, System.currentTimeMillis());
                newObject.put(KEY_VALUE, arrayAction.valueAt(i).toString());
                actions.put(newObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actions;
    }

    /**
     * Returns null if a put fails; appendAction ignores a null record, so the action is then
     * silently lost.
     */
    public static JSONObject buildActionJson(int id, String extra, boolean ignoreTime) {
        JSONObject statRecord = new JSONObject();
        try {
            statRecord.put(KEY_TIME, System.currentTimeMillis());
            statRecord.put(KEY_ID, id);
            statRecord.put("ignore_time", ignoreTime);
            statRecord.put(KEY_VALUE, extra);
        } catch (JSONException e) {
            statRecord = null;
        }
        return statRecord;
    }

    public static void recordAction(Context context, int id, String extra, boolean ignoreTime) {
        JSONObject statRecord = buildActionJson(id, extra, ignoreTime);
        appendAction(context, statRecord);
    }


    /**
     * Uploads one archived file: an empty file is deleted, and a nonempty one is parsed, wrapped
     * and posted once.
     */
    static void uploadFile(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        String content = FileUtils.readFile(file.getAbsolutePath());
        if (TextUtils.isEmpty(content)) {
            //empty file and delete it.
            synchronized (ActionStatistics.class) {
                FileUtils.deleteRecursively(file);
            }
            return;
        }
        StatisticConfig config = StatisticPrefs.config;
        JSONArray actions = parseActionLines(content);
        JSONObject statContainer = new JSONObject();
        // The formatter is built on each call and pinned to a fixed time zone, so the time field
        // does not depend on the device's time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String formatTime = sdf.format(new Date());
        try {
            statContainer.put(KEY_STAT_CONTAINER_TIME, formatTime);
            statContainer.put(KEY_STAT_CONTAINER_UUID, config.uuid);
            statContainer.put(KEY_STAT_CONTAINER_PACKAGE, config.packet);
            statContainer.put(KEY_STAT_CONTAINER_VERSION, config.version);
            statContainer.put(KEY_STAT_CONTAINER_CODE_VERSION, config.codeVersion);
            statContainer.put(KEY_STAT_CONTAINER_ACTION, actions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean success = NetworkHelper.postText(config.actionUploadUrl, statContainer.toString());
        if (success) {
            if (config.debug) {
                Log.d(TAG, "send file success:" + file);
                Log.d(TAG, "statistic data:" + statContainer.toString());
            }
            // Deleting the file and stamping the upload time under the class lock keeps them in
            // step with appendAction and moveFileToArchive.
            synchronized (ActionStatistics.class) {
                FileUtils.deleteRecursively(file);
                StatisticPrefs.setLastUploadTime(context, System.currentTimeMillis());
            }
        } else {
            if (config.debug) {
                Log.d(TAG, "send file failed:" + file);
                Log.d(TAG, "statistic data:" + statContainer.toString());
            }
        }
    }


    /**
     * optJSONObject yields null for entries that are not objects, and appendAction drops those.
     * Invalid JSON imports nothing, but sendActions still runs.
     */
    public static void importActions(Context context, String json) {
        try {
            JSONArray actions = new JSONArray(json);
            int length = actions.length();
            for (int i = 0; i < length; i++) {
                appendAction(context, actions.optJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendActions(context, false);
    }

    /**
     * The archive directory is checked before the current file is archived, so a file moved here
     * is not deleted in the same call.
     */
    private static void appendAction(Context context, JSONObject statRecord) {
        if (statRecord == null) {
            return;
        }
        String encoded = Base64.encodeToString(statRecord.toString().getBytes(), Base64.DEFAULT);
        File file = context.getFileStreamPath(CURRENT_ACTION_FILE);
        //check to delete old folder.
        File actionDir = context.getFileStreamPath(CACHED_ACTION_DIR);
        if (FileUtils.getFolderSize(actionDir.getAbsolutePath()) > MAX_ACTION_FOLDER_SIZE) {
            synchronized (ActionStatistics.class) {
                FileUtils.deleteRecursively(actionDir);
            }
        }

        //check to archive current file.
        if (FileUtils.getFolderSize(file.getAbsolutePath()) >= MAX_ACTION_FILE_SIZE) {
            if (StatisticPrefs.config.debug) {
                Log.d(TAG, "more than limit");
            }
            moveFileToArchive(context, file);
        }
        synchronized (ActionStatistics.class) {
            FileUtils.appendLine(file.getAbsolutePath(), encoded + LINE_JOINER);
        }
    }

    /**
     * A send is forced when asked for, or when more time than the threshold has passed since the
     * last successful upload. A forced send first archives the current file so that its records
     * are included.
     */
    public static void sendActions(Context context, boolean needForceSend) {
        if (sending) {
            return;
        }
        StatisticConfig config = StatisticPrefs.config;
        if (!needForceSend) {
            long lastUploadTime = StatisticPrefs.getLastUploadTime(context);
            long timeDelta = System.currentTimeMillis() - lastUploadTime;
            // The threshold is 60,000 ms (one minute) in debug mode and 3 × 60 × 60 × 1000 =
            // 10,800,000 ms (three hours) otherwise.
            if (timeDelta > (config.debug ? 60000 : 3 * 60 * 60 * 1000)) {
                needForceSend = true;
            }
        }
        if (needForceSend) {
            if (config.debug) {
                Log.d(TAG, "forceSend");
            }
            File currentActionFile = context.getFileStreamPath(CURRENT_ACTION_FILE);
            moveFileToArchive(context, currentActionFile);
        }
        // The flag is set before execute so that calls made while the task is queued return early.
        sending = true;
        config.executor.execute(new ActionFlushTask(context));
    }

    /**
     * A path that exists but is not a directory is deleted and nothing is sent; otherwise each
     * archived file is uploaded in turn.
     */
    static void sendCachedFiles(Context context) {
        StatisticConfig config = StatisticPrefs.config;
        File actionDir = context.getFileStreamPath(CACHED_ACTION_DIR);
        if (actionDir != null && actionDir.exists()) {
            if (!actionDir.isDirectory()) {
                Log.d(TAG, "not Dir:" + actionDir);
                FileUtils.deleteRecursively(actionDir);
                return;
            }
        } else {
            if (config.debug) {
                Log.d(TAG, "not Exist:" + actionDir);
            }
            return;
        }
        File actionFiles[] = actionDir.listFiles();
        if (actionFiles == null || actionFiles.length == 0) {
            if (config.debug) {
                Log.d(TAG, "no file:" + actionDir);
            }
            return;
        }
        for (File file : actionFiles) {
            uploadFile(context, file);
        }
    }

    /**
     * The archive name is the current time in milliseconds, so files listed in the archive
     * directory each hold one copied batch.
     */
    private static void moveFileToArchive(Context context, File currentActionFile) {
        String archiveFile = context.getFilesDir() + File.separator + CACHED_ACTION_DIR + File.separator + System.currentTimeMillis();
        synchronized (ActionStatistics.class) {
            // The source is deleted only if the copy succeeded; after a failed copy, the records
            // stay in the current file and new ones are appended to it.
            if (FileUtils.copyFile(currentActionFile.getAbsolutePath(), archiveFile)) {
                FileUtils.deleteRecursively(currentActionFile);
            }
        }
    }

}
