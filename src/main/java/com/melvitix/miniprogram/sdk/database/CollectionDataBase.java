/*
 * Stores and reads mini program records, with collect (favourite) state, collect time and last-use
 * time per program and user, in the SQLite table that DataBaseHelper creates. Each instance opens
 * a writable database in its constructor, and every method works on that handle. Reads map cursor
 * rows into ProgramInfoBean objects through getList or getProgramBean, which close the cursor
 * afterwards. The use-history queries also return rows whose userId is empty. insertUse and
 * insertCollect look up the procSeq and userId pair first, then either add a row or update only
 * the time and collect columns of the stored one.
 */
package com.melvitix.miniprogram.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvitix.miniprogram.sdk.bean.ProgramInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CollectionDataBase {

    private DataBaseHelper dbHelper;

    private SQLiteDatabase db;

    public CollectionDataBase(Context context) {
        if (dbHelper == null) {
            dbHelper = new DataBaseHelper(context);
        }
        // getWritableDatabase runs DataBaseHelper.onCreate on first use to create the table; the
        // handle is kept in db for all later calls.
        db = dbHelper.getWritableDatabase();
    }

    public List<ProgramInfoBean> queryAllProgram() {
        List<ProgramInfoBean> list = new ArrayList<>();
        Cursor cursor = db.query(DataBaseHelper.TABLE_NAME, null, null,
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            String procSeq = cursor.getString(cursor
                    .getColumnIndexOrThrow("procSeq"));
            String icon = cursor.getString(cursor
                    .getColumnIndexOrThrow("icon"));
            String procName = cursor.getString(cursor
                    .getColumnIndexOrThrow("procName"));
            String userId = cursor.getString(cursor
                    .getColumnIndexOrThrow("userId"));
            // The column is declared boolean, so SQLite gives it numeric affinity and stores the
            // "1" or "0" written by addProgram as an integer; getString reads it back as "1" or
            // "0", hence the comparison with "1".
            boolean isCollect = cursor.getString(cursor
                    .getColumnIndexOrThrow("isCollect")).equals("1") ? true : false;
            long collectTime = cursor.getLong(cursor
                    .getColumnIndexOrThrow("collectTime"));
            long useTime = cursor.getLong(cursor
                    .getColumnIndexOrThrow("useTime"));
            list.add(new ProgramInfoBean(procSeq, icon, procName, userId, isCollect, collectTime,useTime));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns a bean even when no row matches: procSeq is then the argument and the other fields
     * keep the bean's defaults. The filter spans all users, and when several rows match, the last
     * row read overwrites the earlier ones.
     */
    public ProgramInfoBean queryProgramByProcSeq(String procSeq) {
        Cursor cursor = db.query(DataBaseHelper.TABLE_NAME, null,
                "procSeq = ?", new String[]{procSeq}, null, null, null);
        ProgramInfoBean bean = new ProgramInfoBean();
        bean.setProcSeq(procSeq);
        while (cursor.moveToNext()) {
            bean.setIcon(cursor.getString(cursor
                    .getColumnIndexOrThrow("icon")));
            bean.setProcName(cursor.getString(cursor
                    .getColumnIndexOrThrow("procName")));
            bean.setUserId(cursor.getString(cursor
                    .getColumnIndexOrThrow("userId")));
            if (cursor.getString(cursor
                    .getColumnIndexOrThrow("isCollect")).equals("1")) {
                bean.setCollect(true);
            } else {
                bean.setCollect(false);
            }
            bean.setCollectTime(cursor.getLong(cursor
                    .getColumnIndexOrThrow("collectTime")));
            bean.setUseTime(cursor.getLong(cursor
                    .getColumnIndexOrThrow("useTime")));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return bean;
    }
    public ProgramInfoBean queryProgramBeanBySeqAndUserId(String procSeq,String userId) {
        Cursor cursor = db.query(DataBaseHelper.TABLE_NAME, null,
                "procSeq=? and userId=?", new String[]{procSeq,userId}, null, null, null);
        return getProgramBean(cursor);
    }

    /**
     * Fills a single bean. procSeq is set only when a row is read, and insertUse and insertCollect
     * rely on that to tell whether a record exists. With several rows, the last one wins.
     */
    private ProgramInfoBean getProgramBean(Cursor cursor) {
        ProgramInfoBean bean = new ProgramInfoBean();
        while (null != cursor && cursor.moveToNext()) {
            bean.setIcon(cursor.getString(cursor
                    .getColumnIndexOrThrow("icon")));
            bean.setProcName(cursor.getString(cursor
                    .getColumnIndexOrThrow("procName")));
            bean.setProcSeq(cursor.getString(cursor
                    .getColumnIndexOrThrow("procSeq")));
            bean.setUserId(cursor.getString(cursor
                    .getColumnIndexOrThrow("userId")));
            if (cursor.getString(cursor
                    .getColumnIndexOrThrow("isCollect")).equals("1")) {
                bean.setCollect(true);
            } else {
                bean.setCollect(false);
            }
            bean.setCollectTime(cursor.getLong(cursor
                    .getColumnIndexOrThrow("collectTime")));
            bean.setUseTime(cursor.getLong(cursor
                    .getColumnIndexOrThrow("useTime")));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return bean;
    }
    public List<ProgramInfoBean> queryProgramsByUserId(String userId) {
        Cursor cursor = db.query(DataBaseHelper.TABLE_NAME, null,
                "userId = ?", new String[]{userId}, null, null, null);
        List<ProgramInfoBean> list = getList(cursor);
        return list;
    }

    /**
     * A requestNums of 0 means no limit; otherwise the limit string "0,n" asks for n rows from
     * offset 0, e.g. 5 gives the five most recently used. Rows with an empty userId also match, so
     * records saved without a user appear in every user's history.
     */
    public List<ProgramInfoBean> queryUseProgramByUserIdOrder(String userId,int requestNums){
        Cursor cursor;
        if(requestNums == 0){
            cursor = db.query(DataBaseHelper.TABLE_NAME, null,
                    "userId=? or userId=?",new String[]{userId,""} , null, null, "useTime DESC");
        }else{
            cursor = db.query(DataBaseHelper.TABLE_NAME, null,
                    "userId=? or userId=?",new String[]{userId,""} , null, null, "useTime DESC","0,"+requestNums);
        }
        List<ProgramInfoBean> list = getList(cursor);
        return list;
    }
    public List<ProgramInfoBean> queryUseProgramByUserIdOrder(String userId){
        Cursor cursor = db.query(DataBaseHelper.TABLE_NAME, null,
                "userId=? or userId=?",new String[]{userId,""} , null, null, "useTime DESC");
        List<ProgramInfoBean> list = getList(cursor);
        return list;
    }
    /**
     * Counts the rows that queryUseProgramByUserIdOrder would return. For a non-empty userId, that
     * is the user's rows plus rows with an empty userId. For an empty string, the single condition
     * already matches the empty rows.
     */
    public int getUseProgramSize(String userId){
        String sql;
        String[] args;
        if(TextUtils.isEmpty(userId)){
            sql = "select count(*) from collection where userId = ?";
            args = new String[]{String.valueOf(userId)};
        }else{
            sql = "select count(*) from collection where userId = ? or userId = ?";
            args = new String[]{userId, ""};
        }
        Cursor cursor = db.rawQuery(sql,args);
        // count(*) always yields exactly one row, so moveToFirst and getInt(0) need no check.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Same limit rule as the use query: 0 returns all of the user's collected rows, and n returns
     * at most n. No order is given, so which n rows come back is left to SQLite.
     */
    public List<ProgramInfoBean> queryCollectProgramByUserId(String userId,int requestNums) {
        Cursor cursor;
        if(requestNums == 0){
            cursor = db.query(DataBaseHelper.TABLE_NAME, null,
                    "userId=? and isCollect=1", new String[]{userId}, null, null, null);
        }else{
            cursor = db.query(DataBaseHelper.TABLE_NAME, null,
                    "userId=? and isCollect=1", new String[]{userId}, null, null, null,"0,"+requestNums);
        }
        List<ProgramInfoBean> list = getList(cursor);
        return list;
    }

    public List<ProgramInfoBean> queryCollectProgramByUserId(String userId) {
        Cursor cursor = db.query(DataBaseHelper.TABLE_NAME, null,
                "userId=? and isCollect=1", new String[]{userId}, null, null, null);
        List<ProgramInfoBean> list = getList(cursor);
        return list;
    }
    /**
     * Unlike getUseProgramSize, rows with an empty userId are not counted here.
     */
    public int getCollectProgramSize(String userId){
        String sql;
        sql = "select count(*) from collection where userId = ? and isCollect = 1";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(userId)});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }


    /**
     * 读取cursor中的小程序列表，读取后关闭cursor
     */
    private List<ProgramInfoBean> getList(Cursor cursor) {
        List<ProgramInfoBean> list = new ArrayList<>();
        // A null cursor yields an empty list. The cursor is closed after reading, so callers must
        // not use it again.
        while (null != cursor && cursor.moveToNext()) {
            String procSeq = cursor.getString(cursor
                    .getColumnIndexOrThrow("procSeq"));
            String icon = cursor.getString(cursor
                    .getColumnIndexOrThrow("icon"));
            String procName = cursor.getString(cursor
                    .getColumnIndexOrThrow("procName"));
            boolean isCollect = cursor.getString(cursor
                    .getColumnIndexOrThrow("isCollect")).equals("1") ? true : false;
            long collectTime = cursor.getLong(cursor
                    .getColumnIndexOrThrow("collectTime"));
            long useTime = cursor.getLong(cursor
                    .getColumnIndexOrThrow("useTime"));
            String userId = cursor.getString(cursor
                    .getColumnIndexOrThrow("userId"));
            list.add(new ProgramInfoBean(procSeq, icon, procName, userId, isCollect, collectTime,useTime));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * 将小程序信息添加到表
     */
    public boolean addProgram(ProgramInfoBean bean) {
        // Inserts a new row without checking for an existing procSeq and userId pair, and returns
        // true whatever insert reports; insertUse and insertCollect do that check first.
        ContentValues values = new ContentValues();
        values.put("procSeq", bean.getProcSeq());
        values.put("icon", bean.getIcon());
        values.put("procName", bean.getProcName());
        values.put("userId", bean.getUserId());
        values.put("isCollect", bean.isCollect() ? "1" : "0");
        values.put("collectTime", bean.getCollectTime());
        values.put("useTime",bean.getUseTime());
        db.insert(DataBaseHelper.TABLE_NAME, null, values);
        return true;
    }

    /**
     * 插入或更新数据使用历史
     */
    public boolean insertUse(ProgramInfoBean bean){
        // Example: a stored row for seq "A", user "u", useTime 100, and a bean carrying useTime
        // 200 leave that row with useTime 200, while icon, name and collect state stay as stored
        // rather than as in the new bean.
        ProgramInfoBean usedBean = queryProgramBeanBySeqAndUserId(bean.getProcSeq(),bean.getUserId());
        if (TextUtils.isEmpty(usedBean.getProcSeq())) {
            return addProgram(bean);
        } else{
            return updateUseProgram(usedBean,bean.getUseTime());
        }
    }

    /**
     * Writes every column back from the given bean, changing only useTime. The match on both
     * procSeq and userId keeps other users' rows for the same program untouched.
     */
    public boolean updateUseProgram(ProgramInfoBean bean, long useTime) {
        ContentValues values = new ContentValues();
        values.put("procSeq",bean.getProcSeq());
        values.put("icon", bean.getIcon());
        values.put("procName", bean.getProcName());
        values.put("userId", bean.getUserId());
        values.put("isCollect", bean.isCollect() ? "1" : "0");
        values.put("collectTime", bean.getCollectTime());
        values.put("useTime",useTime);
        db.update(DataBaseHelper.TABLE_NAME, values, "procSeq=? and userId=?", new String[] { bean.getProcSeq(),bean.getUserId() });
        return true;
    }

    /**
     * 插入收藏
     */
    public boolean insertCollect(ProgramInfoBean bean){
        // An existing row gets isCollect 1 and the new collectTime through updateCollectProgram; a
        // new row takes all its fields, including isCollect, from the bean as given.
        ProgramInfoBean collectBean = queryProgramBeanBySeqAndUserId(bean.getProcSeq(),bean.getUserId());
        if (TextUtils.isEmpty(collectBean.getProcSeq())) {
            return addProgram(bean);
        } else{
            return updateCollectProgram(collectBean,bean.getCollectTime());
        }

    }
    private boolean updateCollectProgram(ProgramInfoBean bean, long collectTime) {
        ContentValues values = new ContentValues();
        values.put("procSeq", bean.getProcSeq());
        values.put("icon", bean.getIcon());
        values.put("procName", bean.getProcName());
        values.put("userId", bean.getUserId());
        // Written as integer 1 rather than the "1" string used elsewhere; with the column's
        // numeric affinity both are stored the same way, so the isCollect=1 filters find either.
        values.put("isCollect", 1);
        values.put("collectTime", collectTime);
        values.put("useTime",bean.getUseTime());
        db.update(DataBaseHelper.TABLE_NAME, values, "procSeq=? and userId=?", new String[] { bean.getProcSeq(),bean.getUserId() });
        return true;
    }

    /**
     * 更新小程序信息
     */
    public boolean updateProgram(ProgramInfoBean bean) {
        ContentValues values = new ContentValues();
        values.put("procSeq", bean.getProcSeq());
        values.put("icon", bean.getIcon());
        values.put("procName", bean.getProcName());
        values.put("userId", bean.getUserId());
        values.put("isCollect", bean.isCollect() ? "1" : "0");
        values.put("collectTime",bean.getCollectTime());
        values.put("useTime",bean.getUseTime());
        // Matches on procSeq alone, so every user's row for this program is overwritten with this
        // bean's values, including its userId.
        db.update(DataBaseHelper.TABLE_NAME, values, "procSeq=?",
                new String[]{bean.getProcSeq()});
        return true;
    }

    /**
     * Removes the rows of every user for that procSeq.
     */
    public void deleteProgram(String procSeq) {
        db.delete(DataBaseHelper.TABLE_NAME, "procSeq = ?",
                new String[]{procSeq});
    }



    /**
     * Empties the table but keeps its schema.
     */
    public void clearAll() {
        db.execSQL("delete from collection");
    }

}
