/*
 * An empty package-private class with no fields or methods.
 */
package com.talrabex.android.input.simeji.theme.ads.manager;

class PlaceholderHolder
{
}
