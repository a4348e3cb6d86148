package com.talrabex.android.input.simeji.theme.util.data.source;

import com.talrabex.android.input.simeji.theme.template.ResultCallback;

/**
 * A source of paged list data; each loaded page goes to its listeners.
 */
public interface PageDataSource {
    void loadPage(int page);

    void addListener(ResultCallback listener);

    void removeListener(ResultCallback listener);
}
