/*
 * Five no-argument callbacks for back, appearance and foreground/background changes.
 */
package tech.belnevex.core.webview;

public interface ViewEventListener {

    void eventBack();

    void eventAppear();

    void eventDisAppear();

    void enterForeground();

    void enterBackground();
}
