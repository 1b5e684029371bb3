/*
 * Holds a mutable string num and int type; Serializable for Java serialization.
 */
package com.caltara.feihong.event

import java.io.Serializable

class NumEvent(var num: String, var type :Int) : Serializable{
}
