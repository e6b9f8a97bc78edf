/*
 * Singleton no-argument callback; calling invoke has no effect whatsoever.
 */
package com.yk.scan.fasts.account

object FastAppendBillInitDataCallback3: () -> Unit {
    override fun invoke() {
    }

}
