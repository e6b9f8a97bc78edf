/*
 * Serializable model of a bill overview. It holds the totals, the labels of the last and next
 * month, and a nullable list of daily details. Each daily detail holds its own nullable list of
 * single bill entries. Amounts are kept as strings that default to "0".
 */
package com.yk.scan.fasts.account.bean

import java.io.Serializable

class FastHomeBillBean : Serializable {
    var totalExpenditureAmount: String = "0"
    var totalIncomeAmount: String = "0"
    var lastMonth: String = ""
    var nextMonth: String = ""
    var dailyBillDetailList: MutableList<DailyBillDetail>? = null
    class DailyBillDetail : Serializable {

        var expenditureAmount: String = "0"
        var incomeAmount: String = "0"
        var id: Long = 0
        var userId: Int = 0
            /**
             * Only code inside this class can assign userId. Other code can only read it.
             */
            private set
        var billDate: String = ""
        var weekFlag: String = ""
        val appSource: String = ""
        val createTime: String = ""
        val updateTime: String = ""
        var userAccountBooks: MutableList<UserAccountBook>? = null
        class UserAccountBook : Serializable {

            var id: Long = 0
            var dailyBillId: Long = 0
            var userId: Int = 0
                private set
            var billType: Int = 0
            var billName: String = ""
            var billTypeName: String = ""
            var billDate: String = ""
            /**
             * The amount is stored as text here, unlike the BigDecimal in FastSingleBillBean.
             */
            var billAmount: String = "0"
            var remarks: String = ""
            val appSource: String = ""
            val createTime: String = ""
            val updateTime: String = ""
        }
    }
}
