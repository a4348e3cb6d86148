/*
 * Empty class with no fields or methods.
 */
package com.talrabex.android.input.simeji.theme.ad;

public class AdStub {
}
