/*
 * Mutable settings holder with public fields, no defaults and no validation.
 */
package com.baidu.download.core;

import android.content.Context;

public class DownloadConfig {
    public Context context;
    public String name;
    public String userAgent;
    public boolean debug;
    public int maxRetries;
}
