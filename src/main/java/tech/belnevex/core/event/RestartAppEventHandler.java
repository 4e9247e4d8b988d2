/*
 * On a "RestartApp" event, closes every tracked activity and then launches the package's own
 * launch activity from the application.
 */
package tech.belnevex.core.event;

import android.app.Application;
import android.content.Intent;

import tech.belnevex.core.AppManagerDelegate;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class RestartAppEventHandler implements EventHandler {

    public RestartAppEventHandler() {
    }

    @Override
    public boolean accepts(Event event) {
        return "RestartApp".equals(event.getCommand());
    }

    @Override
    public void handle(Application application, ServiceWorker worker, Event event, Environ environ) {
        // This runs before the launch, so the new entry activity is not closed along with the old
        // ones.
        AppManagerDelegate.getInstance().finishAllActivity();
        Intent entryintent = application.getBaseContext().getPackageManager().getLaunchIntentForPackage(application.getBaseContext().getPackageName());
        //FLAG_ACTIVITY_CLEAR_TOP 如果想打开的Activity在当前栈已经存在，那么会把它上面的所有其它Activity finish掉。
        entryintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        application.startActivity(entryintent);
    }
}
