package com.caltara.feihong.bean

/** 积分实体类
 * userId ：用户ID
 * score ：积分数
 * balance ：剩余积分
 * remark ：备注
 * */
data class ScoreBean(val balance: Int, val createTime: Long, val id: Int, val incomeType: Int, val remark: String, val scoreRuleName: String, val score: Int, val scoreRuleId: Int, val type: Int, val userId: Int)
