/*
 * Holds fixed settings for the statistics code: app identity strings, upload endpoints, a debug
 * switch and the executor that runs upload tasks. Only code in this package can build one, because
 * the constructor is package-private.
 */
package com.baidu.statistic.das;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StatisticConfig {

    public final String projectName;
    //app package
    public final String packet;
    //app version name
    public final String version;
    //app version code;
    public final String codeVersion;
    //包名渠道号
    public final String channel;
    //guid
    public final String uuid;

    public final String uuUploadUrl;
    public final String actionUploadUrl;
    public final boolean debug;
    public final Executor executor;

    StatisticConfig(String projectName, String packet, String version, String channel, String uuid, String uuUploadUrl, String actionUploadUrl, boolean debug, Executor executor, String codeVersion) {
        this.projectName = projectName;
        this.packet = packet;
        this.version = version;
        this.channel = channel;
        this.uuid = uuid;

        this.uuUploadUrl = uuUploadUrl;
        this.actionUploadUrl = actionUploadUrl;
        this.debug = debug;
        this.codeVersion = codeVersion;
        // A null executor is replaced with a new single-thread executor, so tasks sent through it
        // run one at a time in the order they were submitted.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        this.executor = executor;
    }
}
