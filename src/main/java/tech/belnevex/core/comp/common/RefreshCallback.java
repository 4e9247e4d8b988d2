/*
 * Callbacks for the start, completion and failure of a refresh.
 */
package tech.belnevex.core.comp.common;

public interface RefreshCallback {
   void beginRefresh();
   void complete();
   void error(Object errorMsg);
}
