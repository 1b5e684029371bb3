/*
 * Declares the funds calls: a paged score history filtered by incomeType, and the list of user
 * accounts.
 */
package com.caltara.feihong.api

import com.caltara.feihong.bean.MoneyBean
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.bean.ScoreBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MoneyApi {

    //明细
    @FormUrlEncoded
    @POST("flyCmsUser/funds/findScoreDetailByUserIdAndIncomeType")
    fun descMoneyByInCommeTypeApi(@Field("incomeType") type: Int,
                                @Field("pageNumber") pageNumber: Int = 0,
                                @Field("pageSize") pageSize: Int = 15): Call<Result<PagersDatas<ScoreBean>>>

    /**
     * Sends no fields, so the request body names no user, and the reply is a whole List of
     * MoneyBean with no paging.
     */
    @POST("flyCmsUser/funds/getUserAccount")
    fun getUserAccountApi():Call<Result<List<MoneyBean>>>

}
