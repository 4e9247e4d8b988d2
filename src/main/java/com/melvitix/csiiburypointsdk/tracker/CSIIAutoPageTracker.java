package com.melvitix.csiiburypointsdk.tracker;

import java.util.Map;

/**
 * A page (activity or fragment) that names itself in automatic page views.
 */
public interface CSIIAutoPageTracker {

    /**
     * The page's $url.
     */
    String registerPageUrl();

    /**
     * Properties of the page's views ($title among them).
     */
    Map<String, Object> registerPageProperties();
}
