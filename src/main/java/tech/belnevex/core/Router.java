package tech.belnevex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide table from a module name (the stage's Module, e.g. "native" or "web") to the
 * Activity that shows it or to a callback that handles it. A format may hold ":name" segments,
 * e.g. "user/:id", whose values are handed to the route as params.
 */
public final class Router {

    /**
     * One instance per process; the routes and the context are shared by every caller.
     */
    private static final Router ROUTER = new Router();

    /**
     * Values are either an Activity class or a RouterCallback. Mapping a format again replaces
     * the earlier target.
     */
    private final Map<String, Object> routes = new HashMap<>();

    /**
     * Used to start a route when the caller gives no Activity; Engine sets the application
     * context here.
     */
    private Context context;

    private Router() {
    }

    public static Router sharedRouter() {
        return ROUTER;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public synchronized void map(String format, Class<? extends Activity> activity) {
        routes.put(format, activity);
    }

    public synchronized void map(String format, RouterCallback callback) {
        routes.put(format, callback);
    }

    /**
     * True when the url is handled by a callback instead of an Activity; an unmapped url is not a
     * callback url.
     */
    public boolean isCallbackUrl(String url) {
        // The params are only needed to run the match and are discarded.
        Map<String, String> params = new HashMap<>();
        return find(url, params) instanceof RouterCallback;
    }

    /**
     * Starts from the context given to setContext, so this overload needs that to have been set.
     */
    public void open(String url, Bundle extras) {
        open(url, extras, context);
    }

    /**
     * Starts the mapped Activity from the given context (a new task when it is not an Activity),
     * with the extras and the format's params as intent extras, or runs the mapped callback.
     * "x-noAnimation" = "yes" in the extras drops the opening transition. An unmapped url throws
     * IllegalArgumentException.
     */
    public void open(String url, Bundle extras, Context from) {
        Map<String, String> params = new HashMap<>();
        Object target = find(url, params);
        if (target == null) {
            throw new IllegalArgumentException("No route for url " + url);
        }
        if (target instanceof RouterCallback) {
            ((RouterCallback) target).run(new RouteContext(params, extras, from));
            return;
        }
        // Only Activity classes and RouterCallbacks are ever stored, so anything not a callback is
        // an Activity class.
        Intent intent = new Intent(from, (Class<?>) target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Params are added after the extras, so a param overwrites an extra with the same key.
        for (Map.Entry<String, String> param : params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        // Starting an Activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
        // The transition override only takes effect right after startActivity, and only on an
        // Activity.
        if (from instanceof Activity && extras != null && "yes".equals(extras.getString("x-noAnimation"))) {
            ((Activity) from).overridePendingTransition(0, 0);
        }
    }

    public void openExternal(String url) {
        openExternal(url, context);
    }

    /**
     * Hands the url to whichever installed app views it (browser, dialer, store...).
     */
    public void openExternal(String url, Context from) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no installed app handles the url, startActivity throws ActivityNotFoundException to
        // the caller.
        from.startActivity(intent);
    }

    /**
     * An exact format wins; otherwise the first format whose segments all match, a ":name"
     * segment matching any one segment and filling params.
     */
    private synchronized Object find(String url, Map<String, String> params) {
        if (url == null) {
            return null;
        }
        // An exact hit returns before the patterns, and it fills no params.
        Object exact = routes.get(url);
        if (exact != null) {
            return exact;
        }
        // split drops trailing empty strings, so "user/42/" has the same parts as "user/42".
        String[] parts = url.split("/");
        for (Map.Entry<String, Object> route : routes.entrySet()) {
            String[] formatParts = route.getKey().split("/");
            if (formatParts.length != parts.length) {
                continue;
            }
            // Params are collected per format, so a format that fails partway leaves nothing in
            // the caller's map.
            Map<String, String> found = new HashMap<>();
            boolean matches = true;
            for (int i = 0; i < parts.length && matches; i++) {
                if (formatParts[i].startsWith(":")) {
                    found.put(formatParts[i].substring(1), parts[i]);
                } else {
                    matches = formatParts[i].equals(parts[i]);
                }
            }
            // A format without any ":name" segment matches only through the exact lookup. Example:
            // "user/:id" and "user/42" give id = 42.
            if (matches && !found.isEmpty()) {
                params.putAll(found);
                return route.getValue();
            }
        }
        return null;
    }

    /**
     * Handles a route in code instead of opening an Activity.
     */
    public interface RouterCallback {
        void run(RouteContext context);
    }

    /**
     * What a RouterCallback gets: the format's params, the caller's extras and the context the
     * route was opened from.
     */
    public static final class RouteContext {
        private final Map<String, String> _params;
        private final Bundle _extras;
        public final Context _context;

        RouteContext(Map<String, String> params, Bundle extras, Context context) {
            _params = params;
            _extras = extras;
            _context = context;
        }

        public Map<String, String> getParams() {
            return _params;
        }

        public Bundle getExtras() {
            return _extras;
        }

        public Context getContext() {
            return _context;
        }
    }
}
