package host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stands in for the page server's home-page feeds, the tabs' FeedUrl (GET; a query such as the credit
 * tab's "&creditGasStationFlag=" or "&customerGroup=" is ignored): /home/&lt;name&gt;.json answers
 * data/home/&lt;name&gt;.json with "${origin}" put in as this server's origin. The feed's BaseUrl is that
 * origin, so the floors' images (data/home/img/) and the URLs they build (reading counts) come back here.
 * <ul>
 * <li>index (首页): Card_View, Msg, Ads, RichText;</li>
 * <li>credit (信用): creditGasStation_alsoMoneyPage, Ads;</li>
 * <li>discover (发现): Msg, News (a floor no component draws), TopicList, ShortVideo, WaterFall;</li>
 * <li>mine (我的): My_PersonalInfo, CommonServices, OtherFunctions, Logout;</li>
 * <li>welfare (新手专享, the page the home page's rich text opens): Ads;</li>
 * <li>oldman (elder mode): UserDefined OldManVersionPageTitle, OldManVersionCardView,
 * OldManVersionCommonQuestion.</li>
 * </ul>
 */
public final class HomeFeedEndpoints {
    public static final String PATH = "/home/";
    private static final String ORIGIN = "${origin}";

    private HomeFeedEndpoints() {
    }

    static void register(Map<String, HttpHandler> endpoints) {
        File[] feeds = new File(LocalServer.dataDir(), "home").listFiles((dir, name) -> name.endsWith(".json"));
        if (feeds == null) {
            return;
        }
        for (File feed : feeds) {
            endpoints.put(PATH + feed.getName(), exchange -> feed(exchange, feed));
        }
    }

    /** The URL of feed name ("index", "credit", ...) on this server, as a tab's FeedUrl gives it. */
    public static String url(String name) {
        return LocalServer.origin() + PATH + name + ".json";
    }

    private static void feed(HttpExchange exchange, File feed) throws IOException {
        String body = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8)
                .replace(ORIGIN, LocalServer.origin());
        LocalServer.send(exchange, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
