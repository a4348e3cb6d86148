/*
 * Generic single-method callback that delivers one result of type T.
 */
package com.talrabex.android.input.simeji.theme.template;

public interface ResultCallback<T> {

    void onResult(T result);
}
