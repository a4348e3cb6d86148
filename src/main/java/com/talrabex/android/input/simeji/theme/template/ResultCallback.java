package com.talrabex.android.input.simeji.theme.template;

public interface ResultCallback {

    void onResult(DownloadInfo downloadInfo);
}
