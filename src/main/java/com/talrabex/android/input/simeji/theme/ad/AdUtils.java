/*
 * Two helpers. One uses reflection on hidden android.app.ActivityThread fields to finish open
 * Audience Network ad activities in this process. The other tests whether a string resource is
 * empty. Reflective lookup failures are printed and swallowed.
 */
package com.talrabex.android.input.simeji.theme.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class AdUtils {
    public static void finishAudienceActivities() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method getMethod = activityThreadClass.getMethod("currentActivityThread");
            // currentActivityThread is static, so invoke takes a null receiver and returns this
            // process's ActivityThread.
            Object invoke = getMethod.invoke(null);
            Field mActivities = activityThreadClass.getDeclaredField("mActivities");
            mActivities.setAccessible(true);
            Map<Object, Object> mActivitiesMap = (Map<Object, Object>) mActivities
                    .get(invoke);

            // Each value is a per-activity record whose activity field holds the live Activity;
            // records whose activity is null are skipped.
            for (Object record : mActivitiesMap.values()) {
                Class<?> activityClientRecord = record.getClass();
                Field mAudienceWebView = activityClientRecord.getDeclaredField("activity");
                mAudienceWebView.setAccessible(true);
                Activity mAudience = (Activity) mAudienceWebView.get(record);
                // Compares exact class names, so subclasses of AudienceNetworkActivity stay open.
                if (mAudience != null && mAudience.getClass().getName().equals(AudienceNetworkActivity.class.getName())) {
                    mAudience.finish();
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public static boolean isResourceEmpty(Context context, int resId) {
        // True when the resource text is null or zero length; an unknown resId makes getString
        // throw.
        return TextUtils.isEmpty(context.getString(resId));
    }
}
