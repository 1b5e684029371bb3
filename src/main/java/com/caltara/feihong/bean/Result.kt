/*
 * Wraps a typed payload with a response message and code.
 */
package com.caltara.feihong.bean


/**
 * Because T is covariant, a Result of a subtype can be passed where a Result of its supertype is
 * expected.
 */
data class Result<out T>(
        val result: T,
        val resp_message: String = "",
        val resp_code: String = ""
)
