/*
 * Decides whether the installed app should be offered an update. It fetches a JSON descriptor over
 * the network and finds the first Android rule whose version range contains the installed version
 * name. It then hands the enriched response to an UpdateCallback. compareVer compares versions
 * numerically, part by part, and isBetween builds an inclusive range check on top of it.
 */
package tech.belnevex.core.comp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.Engine;
import tech.belnevex.core.utils.MADPLogger;

public class UpdateUtils
{
    /**
     * These are the return values of compareVer, read from the side of the second argument: BIG
     * means newVersion is higher than localVersion.
     */
    public static final int EQUAL = 0;
    public static final int SMALL = -1;
    public static final int BIG = 1;
    private static final String TAG = "UpdateUtils";
    /**
     * Path of the version descriptor; update replaces it with the TextTool.toMADPUrl result before
     * each request.
     */
    private static String url = "/data/version.json";

    /**
     * Compares dot-separated numeric versions. The shorter string is padded with ".0" parts so
     * both arrays have the same length, then parts are compared left to right and the first
     * difference decides. Example: "1.2" vs "1.2.1" pads local to "1.2.0", and the third part 1 >
     * 0 gives BIG. "1.2" vs "1.10" also gives BIG, because 10 > 2 numerically, not as text.
     */
    public static int compareVer(String localVersion, String newVersion)
    {
        MADPLogger.d(TAG, "UpdateUtils.compareVer: localVersion = " + localVersion + ", newVersion = " + newVersion);
        String[] local = localVersion.split("\\.");
        String[] temp = newVersion.split("\\.");
        // 判断两个版本位数是否一致，如果不一致则在最后加入".0"补齐再比较
        if (local.length < temp.length)
        {
            int i = temp.length - local.length;
            for(int j = 0; j < i; j++)
            {
                localVersion = localVersion + ".0";
            }
            local = localVersion.split("\\.");
        }
        else if (local.length > temp.length)
        {
            int i = local.length - temp.length;
            for(int j = 0; j < i; j++)
            {
                newVersion = newVersion + ".0";
            }
            temp = newVersion.split("\\.");
        }
        // A non-numeric part makes parseInt throw, and the catch then reports EQUAL instead of
        // failing. For example, "1.a" vs "1.b" counts as equal.
        try
        {
            // 循环比较每位小数大小
            for (int i = 0; i < temp.length; i++)
            {
                int t = Integer.parseInt(temp[i]);
                int l = Integer.parseInt(local[i]);
                MADPLogger.d(TAG, "UpdateUtils.updateApp: temp = " + t + " , local = " + l);
                if (t > l)
                {
                    return BIG;
                }
                else if (t != l)
                {
                    return SMALL;
                }
            }
            return EQUAL;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return EQUAL;
        }
    }

    /**
     * @return 版本名, 没有获取到则返回”“.
     */
    public static String getVersionName(Context context)
    {
        // 获取packageManager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
        // Stays empty when the package lookup fails, so callers get "" instead of an exception.
        String version = "";
        try
        {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * True when obj lies in the inclusive range from min to max; an empty min or max leaves that
     * side open, and an empty obj is never in range. Example: obj "2.0", min "1.5", max "2.0".
     * compareVer("2.0","1.5") is SMALL (<= 0) and compareVer("2.0","2.0") is EQUAL (>= 0), so the
     * result is true.
     */
    public static boolean isBetween(String obj, String min, String max)
    {
        if (TextTool.isEmpty(obj))
        {
            return false;
        }
        // compareVer返回1表示第二个版本更大
        if (TextTool.isEmpty(min) || compareVer(obj, min) <= 0)
        {
            if (TextTool.isEmpty(max) || compareVer(obj, max) >= 0)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Requests the descriptor and calls callback.update at most once, passing the whole response
     * after a rule matched. If the response parses to null, a required object is absent or no rule
     * matches, the callback is not called.
     */
    public static void update(Context context, UpdateCallback callback)
    {
        url = TextTool.toMADPUrl(url);
        NetWorkUtils.getInstance().requestGetString(url, new NetWorkUtils.HttpCallback()
        {
            @Override
            public void onResponse(Object obj)
            {
                JSONObject userJsonObj = JSONObject.parseObject(obj.toString());
                if (userJsonObj == null)
                {
                    return;
                }
                JSONObject androidObj = userJsonObj.getJSONObject("android");
                if (androidObj == null)
                {
                    return;
                }
                JSONArray rules;
                String downloadUrl = null;
                // The download url is url.android. For central madmVersion "3.1", rules are read from
                // inside the "android" object. Otherwise they come from the top level, and a non-empty
                // url.android is required.
                JSONObject urlObj = userJsonObj.getJSONObject("url");
                if ("3.1".equals(Engine.getCentralString("madmVersion")))
                {
                    rules = androidObj.getJSONArray("rules");
                    downloadUrl = urlObj == null ? null : urlObj.getString("android");
                }
                else
                {
                    if (urlObj == null)
                    {
                        return;
                    }
                    if (TextTool.isEmpty(urlObj.getString("android")))
                    {
                        return;
                    }
                    downloadUrl = urlObj.getString("android");
                    rules = userJsonObj.getJSONArray("rules");
                }
                String versionNew = null;
                if (androidObj != null)
                {
                    versionNew = androidObj.getString("version");
                }
                String desc = null;
                if (androidObj != null)
                {
                    desc = androidObj.getString("desc");
                }
                // Rules are checked in array order. Only the first rule with system "android"
                // whose startVersion/endVersion range contains the installed version name is used.
                if (rules != null && rules.size() > 0)
                {
                    String version = getVersionName(context);
                    MADPLogger.d(TAG, "UpdateUtils.onResponse: version=" + version);
                    for (int i = 0; i < rules.size(); i++)
                    {
                        JSONObject jo = rules.getJSONObject(i);
                        if ("android".equals(jo.getString("system")) && isBetween(version, jo.getString("startVersion"), jo.getString("endVersion")))
                        {
                            // The matched rule is extended with the download url (url.android),
                            // the new version and desc. It is then attached as "result" on the
                            // whole response before being handed to callback.
                            jo.put("url", downloadUrl);
                            jo.put("versionNew", versionNew);
                            jo.put("desc", desc);
                            userJsonObj.put("result", jo);
                            callback.update(userJsonObj);
                            break;
                        }
                    }
                }
            }

            // Network failures are ignored, so the callback is not called in that case either.
            @Override
            public void onException(int code, Throwable t)
            {

            }
        });
    }

    public interface UpdateCallback
    {
        void update(Object obj);
    }

}
