/*
 * Holds app flags: agreement and first-launch state are kept in the app_config preferences through
 * FastSPUtils, while the token flag lives only in memory and is false again after a process
 * restart.
 */
package com.yk.scan.fasts.config

import com.yk.scan.fasts.util.FastSPUtils

object FastAppConfig {

    var gotTOKEN = false
    /**
     * Delegates to gotTOKEN, so gotToken, setGotToken and hasGotToken share one value; the JvmName
     * keeps its setter from clashing with setGotToken.
     */
    @set:JvmName("putGotToken") var gotToken by ::gotTOKEN
    const val IS_FIRST_APP = "is_first_app"
    const val AGREEMENT_STATUS = "agreement_status"
    const val NOTICE_STYLE = "notice_style"
    const val NOTICE_SHOW = "notice_show"
    const val FIRST_TOUTIAO_TIME = "first_toutiao_time"
    const val IS_TOUTIAO_FIRST = "is_toutiao_first"
    const val IS_TOUTIAO_SCOEND = "is_toutiao_scoend"
    const val CONFIG_NAME = "app_config"

    fun isAgree() = FastSPUtils.getInstance(CONFIG_NAME).getBoolean(AGREEMENT_STATUS, false)

    fun saveAgreement(agree: Boolean) {
        FastSPUtils.getInstance(CONFIG_NAME).put(AGREEMENT_STATUS, agree)
    }

    fun saveFirstApp(isFirst: Boolean) {
        FastSPUtils.getInstance(CONFIG_NAME).put(IS_FIRST_APP, isFirst)
    }

    /**
     * Defaults to true, so a fresh install counts as a first launch.
     */
    fun isFirstApp() = FastSPUtils.getInstance(CONFIG_NAME).getBoolean(IS_FIRST_APP, true)

    fun setGotToken(isGotToken: Boolean) {
        gotTOKEN = isGotToken
    }

    fun hasGotToken(): Boolean {
        return gotTOKEN
    }
}
