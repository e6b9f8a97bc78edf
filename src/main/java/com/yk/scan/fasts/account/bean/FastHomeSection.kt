/*
 * Wraps one row of a sectioned bill list. The first constructor makes a row that carries a day's
 * DailyBillDetail, with the header flag chosen by the caller. The second makes an entry row that
 * carries one UserAccountBook. Each row sets only one of the two payloads, and the other stays
 * null.
 */
package com.yk.scan.fasts.account.bean

import u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42eu42du42cu42d.u42cu42eu42bu42eu42cu42a.u42cu42eu42bu42eu42cu42a.u42cu42eu42bu42eu42cu42a.u42au42du42bu42eu42bu42du42a.u42bu42au42du42du42cu42cu42eu42bu42bu42d

class FastHomeSection : u42bu42au42du42du42cu42cu42eu42bu42bu42d {
    override var isHeader: Boolean = false
    var userAccountBook: FastHomeBillBean.DailyBillDetail.UserAccountBook? = null
    var dailyBillDetail: FastHomeBillBean.DailyBillDetail? = null

    constructor( header: Boolean, dailyBillDetail: FastHomeBillBean.DailyBillDetail) {
        this.isHeader = header
        this.dailyBillDetail = dailyBillDetail

    }
    /**
     * Entry rows keep isHeader false.
     */
    constructor( userAccountBook: FastHomeBillBean.DailyBillDetail.UserAccountBook) {
        this.userAccountBook = userAccountBook
    }

}
