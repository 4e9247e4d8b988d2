/*
 * Helpers for view tracking: finding the Activity behind a view's context, and extracting a
 * readable label from a view according to its widget type. Both catch exceptions and return null
 * or "" instead of throwing.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melvitix.csiiburypointsdk.R;

import java.lang.reflect.Method;

public class CollectViewUtils {
    private static final String TAG = CollectViewUtils.class.getSimpleName();

    /**
     * Unwraps ContextWrapper layers via getBaseContext until an Activity appears. If none is
     * found, it falls back to an Activity stored in the view's tag under
     * R.id.cs_ii_bury_analytics_tag_view_activity. A null context returns null without looking at
     * the view.
     */
    public static Activity getActivityOfView(Context context, View view) {
        Activity activity = null;

        try {
            if (context != null) {
                if (context instanceof Activity) {
                    activity = (Activity) context;
                } else if (context instanceof ContextWrapper) {
                    // Stops at the first Activity or the first base context that is not a wrapper.
                    while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    }
                }

                if (activity == null && view != null) {
                    Object obj = view.getTag(R.id.cs_ii_bury_analytics_tag_view_activity);
                    if (obj != null && obj instanceof Activity) {
                        activity = (Activity) obj;
                    }
                }
            }
        } catch (Exception e) {
            CSIIAnalysisLogUtils.e(TAG, "error : " + e.getMessage());
        }

        return activity;
    }

    /**
     * Branch order matters: ToggleButton must be tested before Button, which it extends. Button
     * and CheckedTextView are both TextView subclasses, so they must come before TextView.
     */
    public static String getContent(View view) {
        CharSequence viewName = null;

        try {
            // Loading SwitchCompat by name avoids a compile-time dependency; when the class is
            // absent the lookup yields null and the switch branch is skipped.
            Class<?> switchCls = CSIIAnsReflectUtils.getClassByName("androidx.appcompat.widget.SwitchCompat");
            if (switchCls == null) {
                switchCls = CSIIAnsReflectUtils.getClassByName("androidx.appcompat.widget.SwitchCompat");
            }
            if (switchCls != null && switchCls.isInstance(view)) {
                CompoundButton compoundButton = (CompoundButton) view;
                // For a switch, the on or off label is picked by its checked state and read
                // reflectively.
                Method method = compoundButton.isChecked() ? view.getClass().getMethod("getTextOn") : view.getClass().getMethod("getTextOff");
                viewName = (String) method.invoke(view);
            } else if (view instanceof CheckBox) {
                viewName = ((CheckBox) view).getText();
            } else if (view instanceof RadioButton) {
                viewName = ((RadioButton) view).getText();
            } else if (view instanceof ToggleButton) {
                ToggleButton toggleButton = (ToggleButton) view;
                boolean isChecked = toggleButton.isChecked();
                if (isChecked) {
                    viewName = toggleButton.getTextOn();
                } else {
                    viewName = toggleButton.getTextOff();
                }
            } else if (view instanceof Button) {
                viewName = ((Button) view).getText();
            } else if (view instanceof CheckedTextView) {
                viewName = ((CheckedTextView) view).getText();
            } else if (view instanceof TextView) {
                viewName = ((TextView) view).getText();
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                // An ImageView has no text, so its content description, when present, serves as
                // the label.
                if (!TextUtils.isEmpty(imageView.getContentDescription())) {
                    viewName = String.valueOf(imageView.getContentDescription());
                }
            } else if (view instanceof ListView) {
                ListView listView = (ListView) view;
                viewName = "";
            }

            // A null or empty label, which includes the ListView case and unlisted view types,
            // gives "".
            if (!TextUtils.isEmpty(viewName)) {
                return String.valueOf(viewName);
            }

            return "";
        } catch (Exception e) {
            CSIIAnalysisLogUtils.e(TAG, "exception : " + e.getMessage());
        }

        return "";
    }
}
