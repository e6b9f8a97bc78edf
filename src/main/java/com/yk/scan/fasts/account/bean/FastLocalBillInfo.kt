/*
 * Pairs a date string with a nullable bill overview.
 */
package com.yk.scan.fasts.account.bean

import java.io.Serializable

/**
 * 账单数据包装类
 */
class FastLocalBillInfo : Serializable {
    var date: String = ""
    var jzHomeBillBean: FastHomeBillBean? = null


}
