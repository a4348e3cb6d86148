/*
 * Receives a yes-or-no choice; ResumeDialogClickListener passes true for resume and false for
 * cancel.
 */
package com.talrabex.android.input.simeji.theme.template;

public interface ResumeChoiceCallback {

    void onChoice(boolean resume);
}
