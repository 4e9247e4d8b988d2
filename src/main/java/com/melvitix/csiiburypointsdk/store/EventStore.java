/*
 * Keeps analytics events in the content-provider table reached through
 * SharedDataUris.getEventTableUri, through one shared instance bound to the first non-empty
 * Context given to getInstance. insertEvent stores each event encrypted, with flag column b set to
 * 0. takeBatch reads up to 100 of the lowest ids, decrypts them into a JSONArray and sets their b
 * to -1 through resetRecordFlags, and deleteFlaggedRecords then removes the -1 rows. clearAll,
 * deleteLatest and getCount act on the whole table. Each data method does nothing, or returns null
 * or 0, while no context is bound, and resolver errors there are logged rather than thrown.
 */
package com.melvitix.csiiburypointsdk.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIICommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventStore {

    /**
     * Created eagerly, so every caller shares the same instance and the same bound context.
     */
    private static final EventStore instance = new EventStore();

    /**
     * Assigned only in bindContext, and only while CSIICommonUtils.isEmpty reports it empty, so
     * the first accepted Context is kept.
     */
    private Context appContext;

    private EventStore() {
    }

    /**
     * 初始化方法，获取上下文对象 Context。
     */
    private void bindContext(Context context) {
        if (CSIICommonUtils.isEmpty(appContext)) {
            if (!CSIICommonUtils.isEmpty(context)) {
                appContext = context;
            }
        }
    }

    /**
     * Binds before returning, but a later call with a different Context does not replace the one
     * already held.
     */
    public static EventStore getInstance(Context context) {
        EventStore.instance.bindContext(context);
        return instance;
    }

    /**
     * 将给定id的数据状态置为-1
     *
     * @return true：状态值更新成功，false：状态值更新失败
     */
    private boolean resetRecordFlags(Context context, List<Integer> ids) {
        // A null or empty list updates nothing and returns false.
        if (ids == null || ids.size() == 0) {
            return false;
        }
        String[] idStr = new String[ids.size()];
        // For ids [5, 7, 9] this builds " in (?,?,?) " with arguments {"5","7","9"}; a single id
        // [4] gives " in (?) ".
        StringBuilder builder = new StringBuilder(" in (");
        for (int i = 0; i < ids.size(); i++) {
            idStr[i] = String.valueOf(ids.get(i));
            builder.append(i == ids.size() - 1 ? "?) " : "?,");
        }
        ContentValues cv = new ContentValues();
        // 将状态值置为delete
        cv.put("b", Integer.valueOf(-1));
        Uri uri = SharedDataUris.getEventTableUri(appContext);
        // Gives true only when at least one matching row changed; a resolver exception is not
        // caught here and reaches the caller.
        int row = context.getContentResolver().update(uri, cv, "id" + builder.toString(), idStr);
        return row > 0;
    }

    /**
     * 清除给定的上下文中存储的所有数据。
     */
    public void clearAll() {
        try {
            // Check if appContext is null
            if (appContext == null) {
                return;
            }
            Uri uri = SharedDataUris.getEventTableUri(appContext);
            // A null selection removes every row, including rows still flagged 0 that no batch has
            // taken.
            appContext.getContentResolver().delete(uri,
                    null, null);
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e("TableAllInfo", "delete all  content resolver error : " + e.getMessage());
        }
    }

    /**
     * 加密后插入一条事件数据。
     */
    public void insertEvent(String data, String appCode) {
        if (CSIICommonUtils.isEmpty(data)) {
            return;
        }
        // Check if appContext is null
        if (appContext == null) {
            return;
        }
        // When encryption yields an empty result, the event is dropped without a log entry.
        String encryptData = CSIICommonUtils.dbEncrypt(data);
        if (TextUtils.isEmpty(encryptData)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("a", encryptData);
        // New rows start at flag 0, and takeBatch later sets them to -1.
        cv.put("b", Integer.valueOf(0));
        cv.put("c", appCode);
        // Stores the insert time in epoch milliseconds; appCode is stored as given, even if null.
        cv.put("d", Long.valueOf(System.currentTimeMillis()));
        try {
            Uri uri = SharedDataUris.getEventTableUri(appContext);
            appContext.getContentResolver().insert(uri, cv);
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e("TableAllInfo", "insert content resolver error : " + e.getMessage());
        }
    }

    /**
     * 按id从大到小删除指定数量的数据。
     */
    public void deleteLatest(int number) {
        try {
            // Check if appContext is null
            if (appContext == null) {
                return;
            }
            Uri uri = SharedDataUris.getEventTableUri(appContext);
            // With number 3 this deletes the three rows with the highest ids, e.g. ids 10, 9 and 8
            // out of 1 to 10.
            String str = "id in(select id from  cia  order by id desc limit 0," + number + ")";
            appContext.getContentResolver().delete(uri,
                    str, null);
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e("TableAllInfo", "delete content resolver error : " + e.getMessage());
        }
    }

    /**
     * 删除所有状态为-1的数据。
     */
    public void deleteFlaggedRecords() {
        try {
            // Check if appContext is null
            if (appContext == null) {
                return;
            }
            Uri uri = SharedDataUris.getEventTableUri(appContext);
            // Matches only rows that takeBatch has already marked.
            appContext.getContentResolver().delete(uri,
                    "b=?", new String[]{String.valueOf(-1)});
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e("TableAllInfo", "delete data content resolver error : " + e.getMessage());
        }
    }

    /**
     * 选择最多100行数据，并根据条件进行过滤和解析。
     */
    public JSONArray takeBatch() {
        Cursor cursor = null;
        JSONArray dataJsonArray = new JSONArray();
        try {
            if (CSIICommonUtils.isEmpty(appContext)) {
                // Null here means no context, while an empty array means the table had no rows.
                return null;
            }
            Uri uri = SharedDataUris.getEventTableUri(appContext);
            String[] columns = new String[]{"a", "id", "c"};
            // 默认的limit是从0开始算前n行
            cursor = appContext.getContentResolver().query(uri, columns, null, null, "id" + " asc " + " LIMIT 0,100");
            // moveToFirst 检测游标的头部
            if (cursor != null && cursor.moveToFirst()) {
                List<Integer> ids = new ArrayList<>();
                do {
                    // A row whose decryption comes back empty still has its id collected, so it is
                    // marked and later deleted without appearing in the result.
                    String data = cursor.getString(cursor.getColumnIndexOrThrow("a"));
                    ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    String deData = CSIICommonUtils.dbDecrypt(data);
                    if (!CSIICommonUtils.isEmpty(deData)) {
                        try {
                            dataJsonArray.put(new JSONObject(deData));
                        } catch (JSONException e) {
                            // The row's id is already collected, so it is marked -1 and later deleted.
                            CSIIAnalysisLogUtils.e("TableAllInfo", "select parse error : " + e.getMessage());
                        }
                    }
                } while (cursor.moveToNext());
                // When no row could be marked, the parsed events are discarded and null is
                // returned; the rows keep flag 0 and are read again on the next call.
                if (!resetRecordFlags(appContext, ids)) {// 当更新数据库的状态值从0改为-1出错的时候
                    return null;
                }
            }
        } catch (Throwable e) {
            // A query error is only logged and whatever was gathered so far is returned,
            // without the rows being marked.
            CSIIAnalysisLogUtils.e("TableAllInfo", "select content resolver error : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataJsonArray;
    }

    /**
     * 获取符合数据的行数cursor的长度
     */
    public long getCount() {
        Cursor cursor = null;
        long ret = 0;
        try {
            if (appContext != null) {
                Uri uri = SharedDataUris.getEventTableUri(appContext);
                // Counts every row whatever its flag, with a cursor over all columns.
                cursor = appContext.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    ret = cursor.getCount();
                }
            }
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e("TableAllInfo", "insert count content resolver error : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

}
