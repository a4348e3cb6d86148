// Stand-in for Facebook Audience Network (com.facebook.ads): the activity that shows a full-screen ad.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
