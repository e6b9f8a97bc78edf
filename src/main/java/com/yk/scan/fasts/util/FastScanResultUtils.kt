/*
 * Clears the app's database from a background thread.
 */
package com.yk.scan.fasts.util

import com.yk.scan.fasts.dao.AppDatabase

object FastScanResultUtils {

    /**
     * Deletes every stored document and folder (Room does not allow this on the main thread).
     */
    fun clearHistory() {
        // The thread is started and not joined, so the call returns before the tables are empty.
        Thread { AppDatabase.getInstance().clearAllTables() }.start()
    }
}
