/*
 * Receives download progress; -1 marks failure and 100.0 an existing file.
 */
package com.talrabex.android.input.simeji.theme.template;

public interface ProgressListener {
    void onProgress(double progress);
}
