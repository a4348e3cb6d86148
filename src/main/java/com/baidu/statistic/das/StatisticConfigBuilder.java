/*
 * Collects configuration values one by one and turns them into a StatisticConfig. Each setter
 * stores its value and returns the same builder so calls can be chained; fields that are never set
 * stay null, or false for debug.
 */
package com.baidu.statistic.das;

import java.util.concurrent.Executor;

public class StatisticConfigBuilder {

    private String projectName;
    //app package
    private String packet;
    //app version name
    private String version;
    //app version code;
    private String codeVersion;
    //包名渠道号
    private String channel;
     //guid
    private String uuid;

    private String uuUploadUrl;
    private String actionUploadUrl;
    private boolean debug;
    private Executor executor;

    /**
     * Arguments are positional and must match the StatisticConfig constructor; codeVersion is
     * passed last although it is declared earlier here.
     */
    public StatisticConfig build() {
        return new StatisticConfig(projectName, packet, version, channel, uuid, uuUploadUrl, actionUploadUrl, debug, executor, codeVersion);
    }

    public StatisticConfigBuilder setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public StatisticConfigBuilder setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public StatisticConfigBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public StatisticConfigBuilder setUuUploadUrl(String uuUploadUrl) {
        this.uuUploadUrl = uuUploadUrl;
        return this;
    }

    public StatisticConfigBuilder setActionUploadUrl(String actionUploadUrl) {
        this.actionUploadUrl = actionUploadUrl;
        return this;
    }

    public StatisticConfigBuilder setProjectName(String projectName) {
        this.projectName = projectName;
        return this;
    }

    public StatisticConfigBuilder setPacket(String packet) {
        this.packet = packet;
        return this;
    }

    public StatisticConfigBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public StatisticConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public StatisticConfigBuilder setCodeVersion(String codeVersion) {
        this.codeVersion = codeVersion;
        return this;
    }
}
