/*
 * Exposes the board controls through BoardController and forwards each call to the boardManager
 * inherited from AbstractManagerLoader, but only while boardReady is set. setBoardInfo and init
 * call resetBoard before they check boardReady. addBoardView, clear and setTransparent also need
 * an earlier init that succeeded. release drops the singleton, so the next getManager builds a
 * new, uninitialised instance.
 */
package com.altevan.adviser.manager;

import android.content.Context;
import android.widget.RelativeLayout;

import com.altevan.fhcommon.api.BoardController;
import com.altevan.listener.AbstractManagerLoader;

public class FHBoardManager extends AbstractManagerLoader implements BoardController {

    /**
     * Set only by init when the board is ready; gates addBoardView, clear and setTransparent until
     * it becomes true.
     */
    private boolean initialized2 = false;
    private static BoardController instance;
    public static BoardController getManager(){
        if (instance == null){
            synchronized (FHBoardManager.class){
                if (instance == null){
                    instance = new FHBoardManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void setBoardInfo(int pptType, String pptUrl, String pptPath, int pptId) {
        // resetBoard runs before every board-info update, and boardReady is read only after that
        // call.
        resetBoard();
        if (boardReady){
            boardManager.setBoardInfo( pptType,  pptUrl,  pptPath,  pptId);
        }
    }

    @Override
    public void init(Context context) {
        resetBoard();
        // If the board is not ready, init leaves initialized2 false, and the view calls stay
        // no-ops on this instance.
        if (boardReady){
            boardManager.init(context);
            initialized2 = true;
        }
    }

    @Override
    public void addBoardView(RelativeLayout view) {
        if (boardReady && initialized2){
            boardManager.addBoardView(view);
        }
    }

    @Override
    public void clear(boolean ppt) {
        if (boardReady && initialized2){
            boardManager.clear(ppt);
        }
    }

    @Override
    public void setTransparent() {
        if (boardReady && initialized2){
            boardManager.setTransparent();
        }
    }

    @Override
    public void release() {
        if (boardReady){
            boardManager.release();
        }
        // The singleton is cleared even when the board was never ready; because initialized2 lives
        // on the old object, the next instance must be initialised again.
        instance = null;
    }
}
