/*
 * Declares a board view's lifecycle: set up, receive its info, attach to a parent RelativeLayout,
 * then clear or release.
 */
package com.altevan.fhcommon.api;

import android.content.Context;
import android.widget.RelativeLayout;

public interface BoardController {

    void setTransparent();
    void init(Context context);
    void setBoardInfo(int userId, String title, String boardCode, int type);

    void addBoardView(RelativeLayout parentLayout);

    void clear(boolean isResume);

    void release();
}
