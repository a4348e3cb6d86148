/*
 * Callback that receives an Intent carrying an action's result.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.Intent;

public interface ThemeActionCallback {
    void onIntentResult(Intent data);
}
