/*
 * Declares the view and presenter pair for a paged company list with area and category filter
 * lists. The presenter starts each load. The view receives first pages, appended pages, filter
 * lists and the outcome of each load-more.
 */
package com.caltara.feihong.ui.func.contract

import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.bean.CatagerBean
import com.caltara.feihong.bean.ComPanyBean

interface ComPanyContract{
    interface View:HBaseContract.HViewBaseContract<Presenter>{
        fun loadYellowDatas(data:List<ComPanyBean>?)
        fun loadYellowArea(data:List<CatagerBean>?)
        fun loadYellowCatager(data:List<CatagerBean>?)
        fun addDatas(data: List<ComPanyBean>?)
        fun showLoadMoreCompalce()
        fun showLoadMoreFaile()
        fun showLoadMoreEnd()
    }
    interface  Presenter:HBaseContract.HPresenterBaseContract{
        /**
         * Every parameter defaults to null, so a caller can ask for the unfiltered first page with
         * no arguments, as the presenter's start does.
         */
        fun getComPanyDatasByParams(
            condition: String? =null, area:String? =null, yellowPagesCategory: String? =null,
            pageNumber: String? = null, pageSize:String? = null)
        fun getYellowArea();
        fun getYellowCatager()
        fun getLoadMoreDatas(condition: String?= null, area: String? = null, yellowPagesCategory: String? = null, pageNumber: String? =null, pageSize: String?=null)
    }
}
