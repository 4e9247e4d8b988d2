/*
 * Hosts another page inside this container. The data is treated as a URL, mapped through
 * Engine.getMappedUrl, and loaded by a CompInstance into the inflated page group. The group is
 * cached, so later calls return it without loading again.
 */
package tech.belnevex.core.comp.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tech.belnevex.core.Engine;
import tech.belnevex.core.R;
import tech.belnevex.core.comp.CompInstance;
import tech.belnevex.core.comp.common.MADContainer;
import tech.belnevex.core.utils.MADPLogger;

public class ViewPageContainer extends MADContainer {
    private ViewGroup pageGroup;
    private CompInstance compInstance;

    private void loadUrl(String url) {
        compInstance.loadContainer(url,this);
    }


    @Override
    public View viewContainer(Context context, Object data) {
        MADPLogger.d("ViewPageContainer", "viewContainer: context = " + context + ", data = " + data);
        // pageGroup is assigned before the null-data check, so after a call with null data, later
        // calls return that empty group without loading anything.
        if (pageGroup != null) {
            return pageGroup;
        }
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.container_empty_page, null);
        pageGroup = view.findViewById(R.id.ll_empty_page);
        // Null data is reported through the inherited error method, and no view is returned.
        if (data == null) {
            error(context);
            return null;
        }
        // The CompInstance renders into pageGroup, and it must exist before loadUrl runs because
        // loadUrl uses it.
        compInstance = new CompInstance(context,pageGroup,getMadContext());
        String pageName = Engine.getMappedUrl(data.toString());
        loadUrl(pageName);
        return this.pageGroup;
    }
    @Override
    public void refresh() {

    }
}
