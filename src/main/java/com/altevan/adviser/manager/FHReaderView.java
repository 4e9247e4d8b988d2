/*
 * Hosts a reader view from the separate board module inside this frame and sizes it to fill the
 * frame. Both constructors try to create that view by reflection, cast it to View and add it as
 * the only child. If reflection fails, the frame stays empty and readerView stays null.
 * displayFile and onStopDisplay have empty bodies here, so they do nothing.
 */
package com.altevan.adviser.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.altevan.fhcommon.FHBusiCallBack;

import java.lang.reflect.Constructor;

public class FHReaderView extends FrameLayout {

    private final String className = "com.altevan.fhboard.FHReaderView";
    private View readerView;
    private Object reader;

    public FHReaderView(Context context) {
        super(context);

        // reader is null when reflection fails; in that case no child is added and readerView
        // keeps its default null.
        reader=createReader(context);
        if (reader != null) {
            readerView = (View)reader;
            // MATCH_PARENT in both directions makes the loaded view take the frame's full size.
            readerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(readerView);
        }
    }

    public FHReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reader=createReader(context);
        if (reader != null) {
            readerView = (View)reader;
            readerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(readerView);
        }
    }

    // Loads the board module's reader view by reflection; null when the module is absent
    private static Object createReader(Context context) {
        String className = "com.altevan.fhboard.FHReaderView";
        try {
            Class c = Class.forName(className);
            Constructor[] cts = c.getConstructors();
            // Takes the second public constructor and passes the context as its only argument; any
            // exception from lookup, indexing or instantiation is caught and ends in null.
            Object object = cts[1].newInstance(context);
            return object;
        } catch (Exception ex) {
            return null;
        }
    }

    public void displayFile(String filePath, FHBusiCallBack busiCallBack) {

    }

    public void onStopDisplay() {

    }

}
