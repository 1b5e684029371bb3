/*
 * Generic store of one value of T; get may return null.
 */
package com.caltara.feihong.model

/**
 * 数据通用操作接口
 */

interface  DataModel<T> {
    fun get(): T?
    fun save(t:T)
    fun updata(t:T)
    fun delete()
}
