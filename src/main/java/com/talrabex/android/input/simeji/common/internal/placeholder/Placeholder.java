/*
 * Empty final class with no members, holding no state or behavior.
 */
package com.talrabex.android.input.simeji.common.internal.placeholder;

public final class Placeholder {
}
