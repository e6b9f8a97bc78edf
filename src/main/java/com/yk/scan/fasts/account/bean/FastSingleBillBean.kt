/*
 * Serializable single bill entry with nullable fields. Its amount is a BigDecimal, which starts
 * out null.
 */
package com.yk.scan.fasts.account.bean

import java.io.Serializable
import java.math.BigDecimal

class FastSingleBillBean : Serializable {
    var id: Long = 0
    var billType: Int? = null
    var billName: String? = ""
    var billTypeName: String? = ""
    var billDate: String? = ""
    var billAmount: BigDecimal? = null
    var remarks: String? = ""
}
