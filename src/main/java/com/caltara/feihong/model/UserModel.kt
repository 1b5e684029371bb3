/*
 * Stores one UserInfo as JSON under the "Userinfo" key through SPUtil; updata writes like save,
 * and delete removes the key.
 */
package com.caltara.feihong.model

import com.google.gson.Gson
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.utils.SPUtil

class UserModel : DataModel<UserInfo> {
    override fun get(): UserInfo? {
        val result = SPUtil.get("Userinfo", "").toString()
        // Unlike save, Gson parse errors here reach the caller.
        return Gson().fromJson(result, UserInfo::class.java)
    }

    override fun save(t: UserInfo) {
        try {
            SPUtil.save("Userinfo", Gson().toJson(t).toString())
        } catch (e: Exception) {

        }
    }

    override fun updata(t: UserInfo) {
        SPUtil.save("Userinfo", Gson().toJson(t).toString())
    }

    override fun delete() {
        SPUtil.remove("Userinfo")
    }


}
