package host.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stands in for the app server's message lists that the message centre's tabs read (POST JSON, as
 * NetWorkUtil.requestPost sends it), from data/screens/messages.json:
 * <ul>
 * <li>/pmobile/mobile-pcommon.QryMessageAdviceList.do {pageNum, pageSize, messageType "2" activities |
 * "1" notices}: that page of the messageType's list, {RespCode "000000", List[]};</li>
 * <li>/pmobile/mobile-pcommon.QuerySysNoticeList.do {NoticeType}: that type's announcements,
 * {RespCode "000000", ResultList[]}.</li>
 * </ul>
 * A type the data has none of answers an empty list; "${origin}" in the data is put in as this server's
 * origin.
 */
public final class ScreensEndpoints {
    public static final String MESSAGES = "/pmobile/mobile-pcommon.QryMessageAdviceList.do";
    public static final String NOTICES = "/pmobile/mobile-pcommon.QuerySysNoticeList.do";

    private ScreensEndpoints() {
    }

    static void register(Map<String, HttpHandler> endpoints) {
        endpoints.put(MESSAGES, ScreensEndpoints::messages);
        endpoints.put(NOTICES, ScreensEndpoints::notices);
    }

    private static void messages(HttpExchange exchange) throws IOException {
        JSONObject request = PmobileEndpoints.request(exchange);
        int page;
        int size;
        try {
            page = Integer.parseInt(request.getString("pageNum"));
            size = Integer.parseInt(request.getString("pageSize"));
        } catch (NumberFormatException e) {
            PmobileEndpoints.reply(exchange, PmobileEndpoints.invalid("validation.number", "分页参数错误"));
            return;
        }
        JSONArray all = list("messageType", request.getString("messageType"));
        JSONArray shown = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) {
            shown.add(all.get(i));
        }
        PmobileEndpoints.reply(exchange, PmobileEndpoints.done("交易成功", "List", shown));
    }

    private static void notices(HttpExchange exchange) throws IOException {
        JSONArray list = list("NoticeType", PmobileEndpoints.request(exchange).getString("NoticeType"));
        PmobileEndpoints.reply(exchange, PmobileEndpoints.done("交易成功", "ResultList", list));
    }

    /** The data's list of key's value type, empty when it has none. */
    private static JSONArray list(String key, String type) throws IOException {
        File file = new File(LocalServer.dataDir(), "screens/messages.json");
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .replace("${origin}", LocalServer.origin()));
        JSONObject lists = data.getJSONObject(key);
        JSONArray list = lists == null || type == null ? null : lists.getJSONArray(type);
        return list == null ? new JSONArray() : list;
    }
}
