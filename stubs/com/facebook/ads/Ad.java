// Stand-in for Facebook Audience Network (com.facebook.ads): an ad, as its listeners receive it.
package com.facebook.ads;

public interface Ad {
}
