/*
 * Holds one user's profile as a mutable record whose fields mostly default to empty strings, so
 * callers set only the fields they have.
 */
package com.caltara.feihong.bean

/**
 * Province has no default and is nullable, so every constructor call must pass it, even as null;
 * sex defaults to 1.
 */
data   class  PerfectInfo(
        var area: String="",
        var attempts: String="",
        var avatar: String="",
        var birthDay: String="",
        var city: String="",
        var contactAddr: String="",
        var custom: String="",
        var description: String="",
        var likeNewsType: String="",
        var nickName: String="",
        var province: String?,
        var qq: String="",
        var sex: Int=1,
        var signature: String="",
        var telephone: String="",
        var trueName: String="",
        var userEmail: String="",
        var userMobile: String="",
        var userName: String="",
        var work: String="",
        var zip: String=""
)
