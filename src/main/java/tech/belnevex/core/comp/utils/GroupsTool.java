/*
 * Keeps the app-wide group and theme choice in static state. A group list fetched from a URL picks
 * the page URL for the stored group id, falling back to the entry whose id is "default". A theme
 * list fetched from ./native/data/theme.json picks the image folder path that ImgTool builds paths
 * from. loadGroups starts the chain: it calls loadTheme, which reports the page URL through
 * GroupCallback.success, and loadUserGroupList, which copies a user group list into the session
 * store. setGroupById and setThemeId persist an id only after checking it against the lists
 * already loaded, so they need a finished load, and the next load applies the new choice.
 */
package tech.belnevex.core.comp.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tech.belnevex.core.Engine;
import tech.belnevex.core.comp.model.GroupModel;
import tech.belnevex.core.comp.model.ThemeModel;
import tech.belnevex.core.utils.MADPLogger;

public class GroupsTool {
    private final static String TAG = "GroupsPool";

    /**
     * Each successful loadGroups replaces this list with a new one rather than refilling it.
     * setGroupById checks ids against it.
     */
    public static List<GroupModel> _Groups = new ArrayList<>();
    /**
     * Group id used by the latest loadGroups: the stored id, or _GROUP_DEFAULT when nothing usable
     * is stored.
     */
    public static String _GROUP;
    public final static String _GROUP_KEY = "nativeGroup";
    public final static String _GROUP_LIST_KEY = "userGroupList";
    public final static String _GROUP_DEFAULT = "default";
    /**
     * Page URL chosen by the latest loadGroups that parsed a group list, already passed through
     * TextTool.toMADPUrl. It is also the URL handed to GroupCallback.success.
     */
    public static String containerUrl;

    public static String _THEME;
    public static String _THEME_KEY = "nativeTheme";
    public static String _THEME_DEFAULT = "default";
    public static List<ThemeModel> _Themes = new ArrayList<>();
    /**
     * Theme folder name that ImgTool puts under /native/imgs/. getImgPath fills it lazily, and
     * loadTheme sets it when an entry matches or a timed entry is active.
     */
    public static String _THEME_PATH;

    /**
     * Returns true when the current clock is at or past startTime. startTime is parsed as
     * yyyy-MM-dd'T'HH:mm in the default time zone. A start string that fails to parse leaves i at
     * 0, so the result is false.
     */
    public static boolean getTimeCompareSize(String startTime, String endTime) {
        int i = 0;
        //格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        try {
            Date beginTime = sdf.parse(startTime);
            Date endDate = new Date();
            if (endDate.getTime() < beginTime.getTime()) {
                //当前时间小于开始时间
                i = 1;
            } else if (endDate.getTime() == beginTime.getTime()) {
                //当前时间等于开始时间
                i = 2;
            } else if (endDate.getTime() > beginTime.getTime()) {
                //当前时间大于开始时间
                i = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return i == 3 || i == 2;
    }

    public static void clearGroups() {
        _Groups.clear();
    }

    public static void clearThemes() {
        _Themes.clear();
    }

    public static String getCustomUserGroupInfo(String key) {
        return Engine.secureGetString(key);
    }

    /**
     * Reads the persisted id directly, so it can be empty before any setGroupById, even though
     * loads fall back to "default".
     */
    public static String getGroupId() {
        return Engine.secureGetString(_GROUP_KEY);
    }

    public static List<GroupModel> getGroups() {
        return _Groups;
    }

    /**
     * 获取主题路径
     */
    public static String getImgPath() {
        // The value is computed only once. While _THEME_PATH holds a value, later changes to the
        // stored theme key do not show here. A stored literal "null" counts as empty, which gives
        // "default".
        if (TextTool.isEmpty(_THEME_PATH)) {
            _THEME_PATH = TextTool.isEmpty(Engine.secureGetString(_THEME_KEY)) ? _THEME_DEFAULT : Engine.secureGetString(_THEME_KEY);
        }
        return _THEME_PATH;
    }

    public static void loadGroups(String url, final GroupCallback callback) {
        // The group id is resolved before the request, so a setGroupById made while the request is
        // in flight does not affect this load.
        _GROUP = Engine.secureGetString(_GROUP_KEY);
        if (TextTool.isEmpty(_GROUP)) {
            _GROUP = _GROUP_DEFAULT;
        }
        NetWorkUtils.getInstance().requestGetString(url, new NetWorkUtils.HttpCallback() {
            public void onResponse(Object o) {
                MADPLogger.d(TAG, "onResponse: o = " + o);
                if (o == null) {
                    callback.error(0, o);
                } else {
                    JSONArray jsonArray = JSONArray.parseArray(o.toString());
                    String defaultUrl = null;
                    // Groups are cleared before the null check, so an unparsable body leaves an
                    // empty list and the error callback fires.
                    GroupsTool.clearGroups();
                    if (jsonArray == null) {
                        MADPLogger.w(TAG, "onResponse:  jsonArray为空");
                        callback.error(0, o);
                        return;
                    }
                    // The parsed list replaces the field. A list reference taken earlier from
                    // getGroups keeps the cleared contents and does not see these entries.
                    _Groups = jsonArray.toJavaList(GroupModel.class);
                    containerUrl = null;
                    // Each element is parsed again to read groupId and pageSrc. When several
                    // entries share an id, the last one wins for both the default URL and the
                    // chosen URL.
                    for (Object object : jsonArray) {
                        if (object != null) {
                            JSONObject jsonObject = JSONObject.parseObject(object.toString());
                            GroupModel groupModel = JSONObject.toJavaObject(jsonObject, GroupModel.class);
                            if ("default".equals(groupModel.getGroupId())) {
                                defaultUrl = groupModel.getPageSrc();
                            }
                            // containerUrl is reset before the loop, so a value from an
                            // earlier load does not survive if no group matches now.
                            if (_GROUP.equals(groupModel.getGroupId())) {
                                containerUrl = groupModel.getPageSrc();
                            }
                        }
                    }
                    // Example: if the stored id has no matching entry, the "default" entry's
                    // pageSrc is used. If neither entry exists, null goes on to the mapping.
                    if (TextTool.isEmpty(containerUrl)) {
                        containerUrl = defaultUrl;
                    }
                    containerUrl = TextTool.toMADPUrl(containerUrl);
                    // The theme load and the user group list load start one after the other
                    // without waiting. Only loadTheme reports to the callback; loadUserGroupList
                    // never does.
                    loadTheme(containerUrl, callback);
                    loadUserGroupList();
                }
            }

            public void onException(int i, Throwable th) {
                MADPLogger.d(TAG, "onException: i = " + i + ", throwable = " + th);
                callback.error(i, th);
            }
        });
    }


    public static void loadTheme(final String containerUrl, final GroupCallback callback) {
        // The stored theme id, or "default", decides which untimed entry supplies _THEME_PATH
        // below.
        _THEME = Engine.secureGetString(_THEME_KEY);
        if (TextTool.isEmpty(_THEME)) {
            _THEME = _THEME_DEFAULT;
        }
        String themePath = TextTool.toMADPUrl("./native/data/theme.json");
        NetWorkUtils.getInstance().requestGetString(themePath, new NetWorkUtils.HttpCallback() {
            public void onResponse(Object o) {
                MADPLogger.d(TAG, "onResponse: o = " + o);
                if (o == null) {
                    callback.error(0, o);
                } else {
                    // Themes are cleared before the parse check, so an unusable body leaves
                    // _Themes empty and setThemeId fails until a later load succeeds.
                    GroupsTool.clearThemes();
                    JSONArray jSONArray = JSONArray.parseArray(o.toString());
                    // parseArray yields null for a blank body, which is reported as an error.
                    if (jSONArray == null) {
                        callback.error(0, o);
                        return;
                    }
                    for (Object object : jSONArray) {
                        if (object != null) {
                            JSONObject jsonObject = JSONObject.parseObject(object.toString());
                            ThemeModel themeModel = JSONObject.toJavaObject(jsonObject, ThemeModel.class);
                            // Every non-null entry is kept for setThemeId, including entries
                            // outside their time window.
                            _Themes.add(themeModel);
                            String startTime = themeModel.getStartTime();
                            String endTime = themeModel.getEndTime();
                            // An entry without both times applies only when the stored theme
                            // equals its index or its path.
                            if (TextTool.isEmpty(startTime) || TextTool.isEmpty(endTime)) {
                                if (_THEME.equals(themeModel.getIndex()) || _THEME.equals(themeModel.getPath())) {
                                    _THEME_PATH = themeModel.getPath();
                                }
                            } else {
                                // Both bounds go through getTimeCompareSize, which answers whether
                                // now is at or past the given time.
                                boolean StartCompareSize = getTimeCompareSize(startTime, String.valueOf(System.currentTimeMillis()));
                                boolean endCompareSize = getTimeCompareSize(endTime, String.valueOf(System.currentTimeMillis()));
                                // Start reached and end not yet reached means the timed entry
                                // overrides the stored choice. It also becomes _THEME, so later
                                // entries are matched against its path. Example: with now between
                                // start and end, an entry with path p gives _THEME = _THEME_PATH =
                                // p.
                                if (StartCompareSize && !endCompareSize) {
                                    GroupsTool._THEME = GroupsTool._THEME_PATH = themeModel.getPath();
                                } else {
                                    if (_THEME.equals(themeModel.getIndex()) || _THEME.equals(themeModel.getPath())) {
                                        _THEME_PATH = themeModel.getPath();
                                    }
                                }
                            }
                        }
                    }
                    // Runs once per parsed list with the page URL chosen in loadGroups.
                    // _THEME_PATH keeps its previous value if no entry matched.
                    callback.success(containerUrl);
                }
            }

            public void onException(int i, Throwable th) {
                MADPLogger.d(TAG, "onException: i = " + i + ", throwable = " + th);
                callback.error(i, th);
            }
        });
    }

    public static void loadUserGroupList() {
        String path = TextTool.toMADPUrl("userGroup/list.json");
        NetWorkUtils.getInstance().requestGetString(path, new NetWorkUtils.HttpCallback() {
            public void onResponse(Object o) {
                MADPLogger.d(TAG, "loadUserGroupList onResponse: o = " + o);
                // Failures and blank or empty results are only logged or ignored, so the session
                // value from an earlier load stays in place.
                if (o != null) {
                    if (TextTool.isEmpty(o.toString())) {
                        return;
                    }
                    String madVersion01 = Engine.getCentralString("madmVersion");
                    JSONArray jsonArray = JSONArray.parseArray(o.toString());
                    if (jsonArray == null || jsonArray.size() == 0) {
                        return;
                    }
                    // Only a non-empty parsed array replaces the session copy, stored as its JSON
                    // text under _GROUP_LIST_KEY.
                    Engine.sessionSetString(_GROUP_LIST_KEY, jsonArray.toJSONString());
                    if ("3.1".equals(madVersion01)) {
                        Engine.sessionSetString(_GROUP_LIST_KEY, jsonArray.toJSONString());
                    }
                }
            }

            public void onException(int i, Throwable th) {
                MADPLogger.d(TAG, "loadUserGroupList :: onException: i = " + i + ", throwable = " + th);
            }
        });
    }

    public static void setCustomUserGroupInfo(String key, String info) {
        Engine.secureSetString(key, info);
    }

    /**
     * Returns false when nothing has been loaded or no loaded group has this id. containerUrl is
     * not recomputed here; the stored id is used by the next loadGroups.
     */
    public static boolean setGroupById(String id) {
        if (TextTool.isEmpty(id) || _Groups == null || _Groups.isEmpty()) {
            MADPLogger.w(TAG, "setGroupById:: _Groups is null" + _Groups);
            return false;
        }
        for (GroupModel groupModel : _Groups) {
            if (groupModel.getGroupId().equals(id)) {
                Engine.secureSetString(_GROUP_KEY, id);
                MADPLogger.d(TAG, "setGroupById::success :: " + id);
                return true;
            }
        }
        MADPLogger.w(TAG, "setGroupById::fail :: " + id);
        return false;
    }


    /**
     * 设置主题
     */

    public static boolean setThemeId(String id) {
        if (TextTool.isEmpty(id)) {
            MADPLogger.w(TAG, "setThemeId:: themeId is null");
            return false;
        }
        if (_Themes.size() == 0) {
            MADPLogger.w(TAG, "setThemeId:: _Theme list size is 0");
            return false;
        }
        try {
            // A match on either index or path is accepted, and the id is stored as given, the same
            // two fields loadTheme compares against. _THEME_PATH is not changed here, so
            // getImgPath keeps its current value until loadTheme runs.
            for (ThemeModel themeModel : _Themes) {
                MADPLogger.d(TAG, "data: " + themeModel);
                if (themeModel != null && (id.equals(themeModel.getIndex()) || id.equals(themeModel.getPath()))) {
                    Engine.secureSetString(_THEME_KEY, id);
                    MADPLogger.d(TAG, "setThemeId::success" + id);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MADPLogger.w(TAG, "setThemeId::fail" + id);
        return false;
    }

    /**
     * error receives either a request code with its Throwable, or 0 with the raw body when the
     * body could not be used. success receives the mapped page URL.
     */
    public interface GroupCallback {
        void error(int i, Object data);

        void success(String url);
    }
}
