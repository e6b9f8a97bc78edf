/*
 * Room database for the file table, built lazily as one process-wide instance from the application
 * context, with FileDao for every query.
 */
package com.yk.scan.fasts.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.yk.scan.fasts.app.FastMyApplication

@Database(entities = [FileDaoBean::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {


    abstract fun FileDao(): FileDao

    companion object {
        private var instance: AppDatabase? = null

        /**
         * Synchronized so two threads calling at once cannot each build a database; later calls
         * return the stored instance.
         */
        @Synchronized
        fun getInstance(): AppDatabase {
            if (instance == null) {
                instance = Room.databaseBuilder(
                    FastMyApplication.CONTEXT,
                    AppDatabase::class.java,
                    "_APP_DATABASE",
                )
                    .addCallback(object : RoomDatabase.Callback() {
                        // Only calls the default onCreate, so no seed rows are added.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                        }
                    })
                    .build()
            }
            return instance!!
        }
    }
}
