package host.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app server's customer APIs under /pmobile/ that the home screen and its floors
 * call, and for the page server's reading counters. Each /pmobile/ endpoint answers for the user of
 * the caller's login session (PmobileEndpoints' sessions; without one RespCode "role.invalid_user")
 * in PmobileEndpoints' shapes, from data/pmobile/accounts.json (LoginId -> the customer's loan cards,
 * repayments, coupons and tags; a user without an entry has none) and
 * data/pmobile/content.json (topics, QR codes), read once per JVM; what the
 * endpoints change is kept in memory.
 * <ul>
 * <li>the tabs: QuotaListQr (ViewFlag, the credit tab's feed variant), realnameQry (the user's name
 * and RealNameFlg), UserTagQuery (customer groups: Tags.data plus Tags.Regions[ProvinceName]; the
 * popups' flags; the message counts), couponPopupIsShow (Coupons), MyHomepage (Counts),
 * SavePublicInfo (the device-risk report: CustomerId must be the user's, SdkInfo and AppListInfo
 * JSON), DecryptQrCode (QrCode -> its jump in content.json, no session needed);</li>
 * <li>the loan cards: ProductsLimitQryV4 (Cards as CardInfoList, with the user's real-name flags);
 * RefuseSave (ApplicationId + ProductCode of a refused or lapsed card, A30/B50/A40/B80) and
 * RefuseSaveV2 (applyNo + prodCode of C50/C80) drop the card; HKDRefuseSave (PaymentApplyNo of a D40
 * card whose payment failed, paymentStatus F) and LoanCancel (ProductCode, PayOrderNo of a D40
 * payment in review that may be cancelled, paymentStatus P and cancelResult Y, with a _tokenName of
 * genTokenJson) put the card back to its credit line; QueryPersonInfo (PersonInfo[ProductCode]:
 * IsOverdue, IsCtcOK); YCMQQueryStatus (the C22 card's faceSignStatus) and ApplyRemoteSubmit
 * (Applid, Lfaceaddlati, Lfaceaddlong: the remote signing starts, status RF_COMMITING);</li>
 * <li>repayments: RepayProdListV4 (Repayments: isOverDue and creditApplyList by bussType, or the
 * RespCode/RespMessage it holds), RepayProdListAge (the same entries in one list, with their count),
 * QueryPreRepayment (PreRepayment);</li>
 * <li>topics: TopicPK (the user's choice with each topic) and PublicTopicPK (no session) answer
 * content.json Topics[TopicType] with the votes cast; CustParticapatTopic (TopicId, Choice left or
 * right) votes once per user and topic;</li>
 * <li>GET /videoReadingQuantity?id= and /readingQuantity?articleId=: count one more reading of that
 * video or article and answer the count.</li>
 * </ul>
 * What tests look at is kept in a map shared by every Robolectric sandbox: publicInfo(customerId),
 * remoteSigning(applyNo), readings(id).
 */
public final class HomeEndpoints {
    private static final String PLOAN = "/pmobile/mobile-ploan.";
    public static final String QUOTA = PLOAN + "QuotaListQr.do";
    public static final String REAL_NAME = PLOAN + "realnameQry.do";
    public static final String USER_TAG = PLOAN + "UserTagQuery.do";
    public static final String COUPONS = PLOAN + "couponPopupIsShow.do";
    public static final String MY_HOMEPAGE = PLOAN + "MyHomepage.do";
    public static final String PUBLIC_INFO = PLOAN + "SavePublicInfo.do";
    public static final String QR_CODE = PLOAN + "DecryptQrCode.do";
    public static final String PRODUCTS = PLOAN + "ProductsLimitQryV4.do";
    public static final String REFUSE = PLOAN + "RefuseSave.do";
    public static final String REFUSE_V2 = PLOAN + "RefuseSaveV2.do";
    public static final String PAYMENT_SEEN = PLOAN + "HKDRefuseSave.do";
    public static final String LOAN_CANCEL = PLOAN + "LoanCancel.do";
    public static final String PERSON_INFO = PLOAN + "QueryPersonInfo.do";
    public static final String SIGN_STATUS = PLOAN + "YCMQQueryStatus.do";
    public static final String REMOTE_SIGN = PLOAN + "ApplyRemoteSubmit.do";
    public static final String REPAYMENTS = PLOAN + "RepayProdListV4.do";
    public static final String REPAYMENTS_AGE = PLOAN + "RepayProdListAge.do";
    public static final String PRE_REPAYMENT = PLOAN + "QueryPreRepayment.do";
    public static final String TOPICS = PLOAN + "TopicPK.do";
    public static final String PUBLIC_TOPICS = PLOAN + "PublicTopicPK.do";
    public static final String VOTE = PLOAN + "CustParticapatTopic.do";
    public static final String VIDEO_READINGS = "/videoReadingQuantity";
    public static final String ARTICLE_READINGS = "/readingQuantity";

    private static final String SHARED_KEY = "madp.server.home";
    private static final List<String> REFUSABLE = Arrays.asList("A30", "B50", "A40", "B80");
    private static final List<String> REFUSABLE_V2 = Arrays.asList("C50", "C80");

    /** LoginId -> the customer's accounts, copied from the data on first use and changed here. */
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** TopicId -> LoginId -> the choice the user voted. */
    private final Map<String, Map<String, String>> votes = new ConcurrentHashMap<>();
    private JSONObject accountData;
    private JSONObject content;

    private HomeEndpoints() {
    }

    /**
     * Puts the endpoints into the server's path -> handler map.
     */
    static void register(Map<String, HttpHandler> endpoints) {
        HomeEndpoints server = new HomeEndpoints();
        endpoints.put(QUOTA, exchange -> server.answer(exchange, server::quota));
        endpoints.put(REAL_NAME, exchange -> server.answer(exchange, server::realName));
        endpoints.put(USER_TAG, exchange -> server.answer(exchange, server::userTag));
        endpoints.put(COUPONS, exchange -> server.answer(exchange, server::coupons));
        endpoints.put(MY_HOMEPAGE, exchange -> server.answer(exchange, server::myHomepage));
        endpoints.put(PUBLIC_INFO, exchange -> server.answer(exchange, server::publicInfo));
        endpoints.put(QR_CODE, server::qrCode);
        endpoints.put(PRODUCTS, exchange -> server.answer(exchange, server::products));
        endpoints.put(REFUSE, exchange -> server.answer(exchange, (user, account, request) ->
                server.refuse(account, "applicationId", "productCode", REFUSABLE, request)));
        endpoints.put(REFUSE_V2, exchange -> server.answer(exchange, (user, account, request) ->
                server.refuse(account, "applyNo", "prodCode", REFUSABLE_V2, request)));
        endpoints.put(PAYMENT_SEEN, exchange -> server.answer(exchange, server::paymentSeen));
        endpoints.put(LOAN_CANCEL, exchange -> server.answer(exchange, server::loanCancel));
        endpoints.put(PERSON_INFO, exchange -> server.answer(exchange, server::personInfo));
        endpoints.put(SIGN_STATUS, exchange -> server.answer(exchange, server::signStatus));
        endpoints.put(REMOTE_SIGN, exchange -> server.answer(exchange, server::remoteSign));
        endpoints.put(REPAYMENTS, exchange -> server.answer(exchange, server::repayments));
        endpoints.put(REPAYMENTS_AGE, exchange -> server.answer(exchange, server::repaymentsAge));
        endpoints.put(PRE_REPAYMENT, exchange -> server.answer(exchange, server::preRepayment));
        endpoints.put(TOPICS, exchange -> server.answer(exchange, (user, account, request) -> server.topics(user, request)));
        endpoints.put(PUBLIC_TOPICS, exchange -> PmobileEndpoints.reply(exchange, server.topics(null, PmobileEndpoints.request(exchange))));
        endpoints.put(VOTE, exchange -> server.answer(exchange, server::vote));
        endpoints.put(VIDEO_READINGS, exchange -> reading(exchange, "id"));
        endpoints.put(ARTICLE_READINGS, exchange -> reading(exchange, "articleId"));
    }

    /**
     * The device-risk report SavePublicInfo last took for customerId (its request JSON), or null.
     */
    public static String publicInfo(String customerId) {
        return shared().get("publicInfo:" + customerId);
    }

    /**
     * "latitude,longitude" of the remote signing ApplyRemoteSubmit started for applyNo, or null.
     */
    public static String remoteSigning(String applyNo) {
        return shared().get("remoteSign:" + applyNo);
    }

    /**
     * The readings counted for the video or article id; 0 when none.
     */
    public static int readings(String id) {
        String count = shared().get("reading:" + id);
        return count == null ? 0 : Integer.parseInt(count);
    }

    private static Map<String, String> shared() {
        return LocalServer.shared(SHARED_KEY);
    }

    /** The work of an endpoint for the session's user and that user's accounts. */
    private interface Work {
        JSONObject answer(JSONObject user, JSONObject account, JSONObject request) throws IOException;
    }

    /**
     * Answers with work's answer for the session's user, or "no session".
     */
    private void answer(HttpExchange exchange, Work work) throws IOException {
        PmobileEndpoints.forUser(exchange, (ex, request, user) -> {
            JSONObject account = account(user.getString("LoginId"));
            JSONObject answer;
            synchronized (account) {
                answer = work.answer(user, account, request);
            }
            PmobileEndpoints.reply(ex, answer);
        });
    }

    private static JSONObject done() {
        return PmobileEndpoints.done("交易成功");
    }

    private static JSONObject done(String key, Object value) {
        JSONObject answer = done();
        JSONObject data = new JSONObject();
        data.put(key, value);
        answer.put("RespDataMap", data);
        return answer;
    }

    private JSONObject quota(JSONObject user, JSONObject account, JSONObject request) {
        String flag = account.getString("ViewFlag");
        return done("ViewFlag", flag == null ? "creditActivityEntry" : flag);
    }

    private JSONObject realName(JSONObject user, JSONObject account, JSONObject request) {
        JSONObject answer = done("userName", user.getString("Name"));
        answer.getJSONObject("RespDataMap").put("realNameStatus", user.getString("RealNameFlg"));
        return answer;
    }

    private JSONObject userTag(JSONObject user, JSONObject account, JSONObject request) {
        JSONObject tags = object(account, "Tags");
        JSONArray groups = new JSONArray();
        groups.addAll(array(tags, "data"));
        String province = request.getString("ProvinceName");
        if (province != null && !province.isEmpty()) {
            groups.addAll(array(object(tags, "Regions"), province));
        }
        JSONObject answer = done("data", groups);
        JSONObject data = answer.getJSONObject("RespDataMap");
        data.put("isSecondary", tags.getString("isSecondary"));
        data.put("isCombination", tags.getString("isCombination"));
        answer.put("IsPopupCombinationLoan", tags.getString("IsPopupCombinationLoan"));
        answer.put("SecondLoanPopup", tags.getString("SecondLoanPopup"));
        answer.put("activityList", array(tags, "activityList"));
        for (String count : new String[] {"adviceCount", "activityCount", "adviceRed", "activityRed"}) {
            answer.put(count, tags.getString(count) == null ? "0" : tags.getString(count));
        }
        return answer;
    }

    private JSONObject coupons(JSONObject user, JSONObject account, JSONObject request) {
        JSONArray coupons = array(account, "Coupons");
        JSONObject answer = done("isShowPopups", coupons.isEmpty() ? "0" : "1");
        answer.getJSONObject("RespDataMap").put("popupsList", coupons);
        return answer;
    }

    private JSONObject myHomepage(JSONObject user, JSONObject account, JSONObject request) {
        JSONObject counts = object(account, "Counts");
        JSONObject answer = done("cardCount", counts.getString("cardCount") == null ? "0" : counts.getString("cardCount"));
        answer.getJSONObject("RespDataMap").put("couponCount", counts.getString("couponCount") == null ? "0" : counts.getString("couponCount"));
        return answer;
    }

    private JSONObject publicInfo(JSONObject user, JSONObject account, JSONObject request) {
        if (!user.getString("CustomerId").equals(request.getString("CustomerId"))) {
            return PmobileEndpoints.declined("PLON0301", "客户号与当前用户不符");
        }
        try {
            JSON.parseObject(request.getString("SdkInfo"));
            JSON.parseObject(request.getString("AppListInfo"));
        } catch (RuntimeException e) {
            return PmobileEndpoints.invalid("validation.json", "SdkInfo、AppListInfo须为JSON");
        }
        if (request.getString("SdkInfo") == null || request.getString("AppListInfo") == null) {
            return PmobileEndpoints.invalid("validation.required", "SdkInfo、AppListInfo不能为空");
        }
        shared().put("publicInfo:" + request.getString("CustomerId"), request.toJSONString());
        return done();
    }

    private void qrCode(HttpExchange exchange) throws IOException {
        JSONObject request = PmobileEndpoints.request(exchange);
        JSONObject jump = object(object(content(), "QrCodes"), String.valueOf(request.getString("QrCode")));
        if (jump.isEmpty()) {
            PmobileEndpoints.reply(exchange, PmobileEndpoints.declined("PLON0401", "无法识别的二维码"));
            return;
        }
        PmobileEndpoints.reply(exchange, PmobileEndpoints.done("交易成功", "RespDataMap", jump));
    }

    private JSONObject products(JSONObject user, JSONObject account, JSONObject request) {
        JSONObject answer = done();
        answer.put("NotifyCode", "");
        answer.put("RealNameFlg", user.getString("RealNameFlg"));
        answer.put("RealNameWeightMark", user.getString("WeightNum"));
        answer.put("CardInfoList", JSON.parseArray(array(account, "Cards").toJSONString()));
        return answer;
    }

    /**
     * RefuseSave/RefuseSaveV2: the card whose idKey and codeKey are the request's ApplicationId and
     * ProductCode, in one of statuses, is dropped.
     */
    private JSONObject refuse(JSONObject account, String idKey, String codeKey, List<String> statuses, JSONObject request) {
        String clickTime = request.getString("ClickTime");
        if (clickTime == null || !clickTime.matches("\\d{14}")) {
            return PmobileEndpoints.invalid("validation.pattern", "ClickTime须为yyyyMMddHHmmss");
        }
        JSONArray cards = array(account, "Cards");
        for (int i = 0; i < cards.size(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (statuses.contains(card.getString("status")) && String.valueOf(card.getString(idKey)).equals(request.getString("ApplicationId"))
                    && String.valueOf(card.getString(codeKey)).equals(request.getString("ProductCode"))) {
                cards.remove(i);
                return done();
            }
        }
        return PmobileEndpoints.declined("PLON0501", "未找到该申请");
    }

    /** The D40 card of payment order payOrderNo in paymentStatus status, or null. */
    private static JSONObject payment(JSONObject account, String payOrderNo, String status) {
        JSONArray cards = array(account, "Cards");
        for (int i = 0; i < cards.size(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if ("D40".equals(card.getString("status")) && status.equals(card.getString("paymentStatus"))
                    && payOrderNo != null && payOrderNo.equals(card.getString("paymentApplyNo"))) {
                return card;
            }
        }
        return null;
    }

    private JSONObject paymentSeen(JSONObject user, JSONObject account, JSONObject request) {
        JSONObject card = payment(account, request.getString("PaymentApplyNo"), "F");
        if (card == null) {
            return PmobileEndpoints.declined("PLON0502", "未找到该笔用款");
        }
        card.remove("paymentStatus");
        card.remove("paymentApplyNo");
        return done();
    }

    private JSONObject loanCancel(JSONObject user, JSONObject account, JSONObject request) {
        if (!PmobileEndpoints.useFormToken(request.getString("_tokenName"))) {
            return PmobileEndpoints.declined("PCOM0003", "页面已失效，请重新操作");
        }
        JSONObject card = payment(account, request.getString("PayOrderNo"), "P");
        if (card == null || !"Y".equals(card.getString("cancelResult")) || !card.getString("prodCode").equals(request.getString("ProductCode"))) {
            return PmobileEndpoints.declined("PLON0601", "该笔用款已无法取消");
        }
        card.remove("paymentStatus");
        card.remove("cancelResult");
        card.remove("paymentApplyNo");
        return done("cancelMsg", "取消用款成功");
    }

    private JSONObject personInfo(JSONObject user, JSONObject account, JSONObject request) {
        JSONObject info = object(object(account, "PersonInfo"), String.valueOf(request.getString("ProductCode")));
        if (info.isEmpty()) {
            return PmobileEndpoints.declined("PLON0701", "未查询到您的客户信息");
        }
        JSONObject answer = done();
        answer.putAll(info);
        return answer;
    }

    /** The C22 card of application applyNo, or null. */
    private static JSONObject signing(JSONObject account, String applyNo) {
        JSONArray cards = array(account, "Cards");
        for (int i = 0; i < cards.size(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if ("C22".equals(card.getString("status")) && applyNo != null && applyNo.equals(card.getString("applyNo"))) {
                return card;
            }
        }
        return null;
    }

    private JSONObject signStatus(JSONObject user, JSONObject account, JSONObject request) {
        JSONObject card = signing(account, request.getString("ApplyNo"));
        if (card == null || !card.getString("prodCode").equals(request.getString("ProductCode"))) {
            return PmobileEndpoints.declined("PLON0702", "未找到该笔面签申请");
        }
        return done("status", card.getString("faceSignStatus"));
    }

    private JSONObject remoteSign(JSONObject user, JSONObject account, JSONObject request) {
        JSONObject card = signing(account, request.getString("Applid"));
        if (card == null) {
            return PmobileEndpoints.declined("PLON0702", "未找到该笔面签申请");
        }
        if ("RF_COMMITING".equals(card.getString("faceSignStatus"))) {
            return PmobileEndpoints.declined("PLON0703", "面签进行中");
        }
        card.put("faceSignStatus", "RF_COMMITING");
        shared().put("remoteSign:" + card.getString("applyNo"), request.getString("Lfaceaddlati") + "," + request.getString("Lfaceaddlong"));
        return done();
    }

    private JSONObject repayments(JSONObject user, JSONObject account, JSONObject request) {
        JSONObject repayments = object(account, "Repayments");
        if (repayments.containsKey("RespCode")) {
            return PmobileEndpoints.declined(repayments.getString("RespCode"), repayments.getString("RespMessage"));
        }
        JSONObject answer = done("isOverDue", repayments.getString("isOverDue") == null ? "0" : repayments.getString("isOverDue"));
        answer.getJSONObject("RespDataMap").put("creditApplyList", array(repayments, "creditApplyList"));
        return answer;
    }

    private JSONObject repaymentsAge(JSONObject user, JSONObject account, JSONObject request) {
        JSONObject repayments = object(account, "Repayments");
        if (repayments.containsKey("RespCode")) {
            return PmobileEndpoints.declined(repayments.getString("RespCode"), repayments.getString("RespMessage"));
        }
        JSONArray entries = new JSONArray();
        JSONArray groups = array(repayments, "creditApplyList");
        for (int i = 0; i < groups.size(); i++) {
            entries.addAll(array(groups.getJSONObject(i), "list"));
        }
        JSONObject answer = done("count", String.valueOf(entries.size()));
        answer.getJSONObject("RespDataMap").put("creditApplyList", entries);
        return answer;
    }

    private JSONObject preRepayment(JSONObject user, JSONObject account, JSONObject request) {
        JSONObject pre = object(account, "PreRepayment");
        JSONObject answer = done("isAcctOverdue", pre.getString("isAcctOverdue"));
        answer.getJSONObject("RespDataMap").put("isDc", pre.getString("isDc"));
        return answer;
    }

    /**
     * The topics of TopicType with the votes cast; with the user's choice ("" before a vote) when
     * user is not null.
     */
    private JSONObject topics(JSONObject user, JSONObject request) throws IOException {
        JSONArray topics = JSON.parseArray(array(object(content(), "Topics"), String.valueOf(request.getString("TopicType"))).toJSONString());
        for (int i = 0; i < topics.size(); i++) {
            JSONObject topic = topics.getJSONObject(i);
            Map<String, String> cast = votes.getOrDefault(topic.getString("topicId"), new ConcurrentHashMap<>());
            int left = topic.getIntValue("totalLeft");
            int right = topic.getIntValue("totalRight");
            for (String choice : cast.values()) {
                if ("left".equals(choice)) {
                    left++;
                } else {
                    right++;
                }
            }
            topic.put("totalLeft", String.valueOf(left));
            topic.put("totalRight", String.valueOf(right));
            String choice = user == null ? null : cast.get(user.getString("LoginId"));
            topic.put("choice", choice == null ? "" : choice);
        }
        JSONObject answer = done();
        answer.put("List", topics);
        return answer;
    }

    private JSONObject vote(JSONObject user, JSONObject account, JSONObject request) throws IOException {
        String choice = request.getString("Choice");
        if (!"left".equals(choice) && !"right".equals(choice)) {
            return PmobileEndpoints.invalid("validation.enum", "Choice须为left或right");
        }
        String topicId = String.valueOf(request.getString("TopicId"));
        boolean known = false;
        for (Object list : object(content(), "Topics").values()) {
            for (Object topic : (JSONArray) list) {
                known |= topicId.equals(((JSONObject) topic).getString("topicId"));
            }
        }
        if (!known) {
            return PmobileEndpoints.declined("PLON0801", "话题不存在");
        }
        if (votes.computeIfAbsent(topicId, id -> new ConcurrentHashMap<>()).putIfAbsent(user.getString("LoginId"), choice) != null) {
            return PmobileEndpoints.declined("PLON0802", "您已参与过该话题");
        }
        return done();
    }

    /** GET ?key=id: one more reading of id, answered with the count. */
    private static void reading(HttpExchange exchange, String key) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(key + "=")) {
                    id = URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
                }
            }
        }
        if (id == null || id.isEmpty()) {
            LocalServer.send(exchange, 400, "text/plain", key.getBytes(StandardCharsets.UTF_8));
            return;
        }
        int count;
        synchronized (SHARED_KEY) {
            count = readings(id) + 1;
            shared().put("reading:" + id, String.valueOf(count));
        }
        JSONObject answer = done();
        answer.put("count", count);
        PmobileEndpoints.reply(exchange, answer);
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The accounts of loginId, copied from the data on first use (empty for a user without any). */
    private JSONObject account(String loginId) throws IOException {
        JSONObject data;
        synchronized (this) {
            if (accountData == null) {
                accountData = read("pmobile/accounts.json");
            }
            data = accountData;
        }
        return accounts.computeIfAbsent(loginId, id -> JSON.parseObject(object(data, id).toJSONString()));
    }

    private synchronized JSONObject content() throws IOException {
        if (content == null) {
            content = read("pmobile/content.json");
        }
        return content;
    }

    private static JSONObject read(String name) throws IOException {
        File file = new File(LocalServer.dataDir(), name);
        return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** parent's object under key (changes to it change parent), or an empty one when there is none. */
    private static JSONObject object(JSONObject parent, String key) {
        JSONObject value = parent == null ? null : parent.getJSONObject(key);
        return value == null ? new JSONObject() : value;
    }

    /** parent's array under key (changes to it change parent), or an empty one when there is none. */
    private static JSONArray array(JSONObject parent, String key) {
        JSONArray value = parent == null ? null : parent.getJSONArray(key);
        return value == null ? new JSONArray() : value;
    }
}
