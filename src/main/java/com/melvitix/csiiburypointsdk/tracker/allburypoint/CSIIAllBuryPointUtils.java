package com.melvitix.csiiburypointsdk.tracker.allburypoint;

import android.app.Activity;
import android.view.View;

import com.melvitix.csiiburypointsdk.R;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnsReflectUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Page and view helpers of the automatic collection, for activities and for fragments of either
 * the platform or androidx (reached by reflection).
 */
public class CSIIAllBuryPointUtils {

    /**
     * The fragment's parent fragment, null when it has none.
     */
    public static Object getParentFragment(Object fragment) {
        // The method is looked up by name, so one call serves both platform and androidx
        // fragments.
        return CSIIAnsReflectUtils.invokeMethod(fragment, "getParentFragment");
    }

    /**
     * $url (the page's class name, canonical where it has one) and $title (the title of the
     * activity, or of the fragment's activity) of a page.
     */
    public static Map<String, Object> getPageInfo(Object page, boolean isActivity) {
        Map<String, Object> info = new HashMap<>();
        if (page == null) {
            return info;
        }
        // getCanonicalName is null for anonymous and local classes, so the runtime name is used
        // instead, e.g. "Foo$1".
        String canonicalName = page.getClass().getCanonicalName();
        info.put("$url", canonicalName != null ? canonicalName : page.getClass().getName());
        // A fragment takes its title from its host activity. A fragment with no activity yet gets
        // no $title.
        Object activity = isActivity ? page : CSIIAnsReflectUtils.invokeMethod(page, "getActivity");
        if (activity instanceof Activity && ((Activity) activity).getTitle() != null) {
            info.put("$title", String.valueOf(((Activity) activity).getTitle()));
        }
        return info;
    }

    /**
     * Names the view for the collection when its id has no resource name of its own.
     */
    public static void setViewIdResourceName(View view, String idName) {
        if (view != null) {
            // A keyed tag is used so the view's own tag is left as it is.
            view.setTag(R.id.cs_ii_bury_analytics_tag_view_id_name, idName);
        }
    }
}
