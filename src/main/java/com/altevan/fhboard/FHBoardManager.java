/*
 * Abstract whiteboard API type: getManager returns the FHBoardManagerImpl singleton, and
 * implementations expose the board controller.
 */
package com.altevan.fhboard;

import com.altevan.fhboard.api.FHBoardApi;
import com.tencent.teduboard.TEduBoardController;

public abstract class FHBoardManager implements FHBoardApi {

    public static FHBoardManager getManager() {
        return FHBoardManagerImpl.getInstance();
    }

    public abstract TEduBoardController getBoard();
}
