/*
 * Stores the list of news types as a JSON array string under the "newtype" key through SPUtil. get
 * parses the array one element at a time with Gson, and save overwrites the whole string.
 */
package com.caltara.feihong.model

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.caltara.feihong.bean.NewType
import com.caltara.feihong.utils.SPUtil

class NewModel : DataModel<List<NewType>> {

    override fun get(): List<NewType>? {
        var result = SPUtil.get("newtype", "").toString()
        var list: ArrayList<NewType>? = null
        try {
            val parser = JsonParser()
            val json = parser.parse(result)
            val jsonArray = json.asJsonArray
            list = ArrayList<NewType>()
            jsonArray.forEach {
                list!!.add(Gson().fromJson(it, NewType::class.java) as NewType)
            }
        } catch (e: Exception) {
            // Any parse failure, including a value that is not an array, drops the partial list
            // and returns null.
            list = null
        }


        return list
    }

    override fun save(t: List<NewType>) {
        try {
            // Exceptions are caught and ignored, so save returns normally either way.
            SPUtil.save("newtype", Gson().toJson(t).toString())
        } catch (e: Exception) {

        }
    }

    override fun updata(t: List<NewType>) {

    }

    override fun delete() {

    }

}
