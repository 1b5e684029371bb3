/*
 * Pairs a numeric id with a name.
 */
package com.caltara.feihong.bean

import java.io.Serializable

/**
 * Serializable lets instances go through Java object serialization.
 */
data class CatagerBean(
    val id: Int,
    val name: String
) : Serializable
