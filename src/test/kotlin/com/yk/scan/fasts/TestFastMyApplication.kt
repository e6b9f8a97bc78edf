/*
 * Subclasses the app so that every onCreate first clears process-wide singletons through
 * reflection and then runs the real startup.
 */
package com.yk.scan.fasts

import com.yk.scan.fasts.app.FastMyApplication
import com.yk.scan.fasts.dao.AppDatabase
import com.yk.scan.fasts.util.FastSPUtils
import org.koin.core.context.stopKoin

/**
 * The app under test (robolectric.properties): each test gets a new application in the same JVM,
 * so the Koin context, the cached Room database and preference files of the previous one go first.
 */
class TestFastMyApplication : FastMyApplication() {
    override fun onCreate() {
        stopKoin()
        // The cached database is closed before its field is set to null, so its connection is
        // released.
        val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
        (FastSPUtils::class.java.getDeclaredField("instances").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Runs after the reset, so the real startup builds Koin and the database again; the
        // preference instances were emptied inside the utility's existing map.
        super.onCreate()
    }
}
