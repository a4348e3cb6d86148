/*
 * Interface with no members that shareTo accepts but never reads.
 */
package com.talrabex.android.input.simeji.theme.share;

public interface ShareMarker {
}
