package com.yk.scan.fasts.app

import android.app.Application
import android.content.Context

class FastMyApplication : Application() {

    companion object {
        lateinit var CONTEXT: Context
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
    }
}
