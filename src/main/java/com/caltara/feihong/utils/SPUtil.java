/*
 * Static wrapper around a single SharedPreferences file. init must be called once, usually in the
 * Application, before any other method. Otherwise every method throws a checked Exception. Values
 * are stored and read by their runtime type, and every write goes through apply, which falls back
 * to commit.
 */
package com.caltara.feihong.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    /**
     * Shared by all methods; it stays null until init runs, and calling init again switches every
     * later call to the new file.
     */
    private static SharedPreferences mSp;

    private SPUtil() {
    }

    /**
     * 在App中初始化
     *
     * @param pContext 上下文
     * @param pName    Sp文件名
     */
    public static void init(Context pContext, String pName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        mSp = pContext.getSharedPreferences(pName, Context.MODE_PRIVATE);
    }

    /**
     * 存储
     * 支持数据类型 {@link String},{@link Integer},{@link Boolean},{@link Float},{@link Long},默认{@link String}
     *
     * @param pKey  key
     * @param pData 值
     * @throws Exception 如果未初始化
     */
    public static void save(String pKey, Object pData) throws Exception {
        // The type checks run in order, so a Boolean is stored with putBoolean. For any other
        // type, such as a Double, the value is stored as its toString text.
        if (mSp != null) {
            final SharedPreferences.Editor editor = mSp.edit();
            if (pData instanceof String) {
                editor.putString(pKey, (String) pData);
            } else if (pData instanceof Integer) {
                editor.putInt(pKey, (Integer) pData);
            } else if (pData instanceof Boolean) {
                editor.putBoolean(pKey, (Boolean) pData);
            } else if (pData instanceof Float) {
                editor.putFloat(pKey, (Float) pData);
            } else if (pData instanceof Long) {
                editor.putLong(pKey, (Long) pData);
            } else {
                // A null pData falls through to here and throws NullPointerException on toString.
                editor.putString(pKey, pData.toString());
            }
            apply(editor);
            return;
        }
        throw new Exception("SPUtil需要在App中初始化init()");
    }


    /**
     * 获取
     * 支持数据类型 {@link String},{@link Integer},{@link Boolean},{@link Float},{@link Long},其他类型返回null
     *
     * @param pKey     key
     * @param pDefault 默认参数(带类型，例如存储的是long,这里给一个long的默认值)
     * @throws Exception 如果未初始化
     */
    public static Object get(String pKey, Object pDefault) throws Exception {
        if (mSp != null) {
            // The type of pDefault picks the getter. For example, get("count", 0L) calls getLong
            // and returns a boxed Long. If the key holds a different type, the getter throws
            // ClassCastException.
            if (pDefault instanceof String) {
                return mSp.getString(pKey, (String) pDefault);
            } else if (pDefault instanceof Integer) {
                return mSp.getInt(pKey, (Integer) pDefault);
            } else if (pDefault instanceof Boolean) {
                return mSp.getBoolean(pKey, (Boolean) pDefault);
            } else if (pDefault instanceof Float) {
                return mSp.getFloat(pKey, (Float) pDefault);
            } else if (pDefault instanceof Long) {
                return mSp.getLong(pKey, (Long) pDefault);
            } else {
                // Any other default type returns null without touching the file.
                return null;
            }
        }
        throw new Exception("SPUtil需要在App中初始化init()");
    }


    /**
     * 删除
     *
     * @param pKey key
     * @throws Exception 如果未初始化
     */
    public static void remove(String pKey) throws Exception {
        if (mSp != null) {
            final SharedPreferences.Editor editor = mSp.edit();
            editor.remove(pKey);
            apply(editor);
        } else {
            throw new Exception("SPUtil需要在App中初始化init()");
        }
    }


    /**
     * 清空
     *
     * @throws Exception 如果未初始化
     */
    public static void clear() throws Exception {
        if (mSp != null) {
            final SharedPreferences.Editor editor = mSp.edit();
            editor.clear();
            apply(editor);
        } else {
            throw new Exception("SPUtil需要在App中初始化init()");
        }
    }


    /**
     * 是否存在key
     *
     * @param pKey key
     * @return 包含返回true
     * @throws Exception 如果未初始化
     */
    public static boolean contain(String pKey) throws Exception {
        if (mSp != null) {
            return mSp.contains(pKey);
        } else {
            throw new Exception("SPUtil需要在App中初始化init()");
        }
    }


    /**
     * apply queues the write to disk asynchronously. If it throws, commit writes synchronously
     * instead, so the change is still saved.
     */
    private static void apply(SharedPreferences.Editor pEditor) {
        try {
            pEditor.apply();
        } catch (Exception pE) {
            pEditor.commit();
        }
    }
}
