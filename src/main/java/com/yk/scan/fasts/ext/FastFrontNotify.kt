/*
 * Prepares the app's notification manager and a notification builder for a foreground-service
 * notification, storing both in this object's lateinit fields. showNotification must run before
 * anything reads those fields, or Kotlin throws UninitializedPropertyAccessException; it builds
 * and posts nothing itself.
 */
package com.yk.scan.fasts.ext

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.yk.scan.fasts.R

/**
 * 前台服务通知控制类
 */
object FastFrontNotify {
    /**
     * Replaced on every showNotification call, so readers always see the newest manager.
     */
    lateinit var notificationManager: NotificationManager
    lateinit var builder: NotificationCompat.Builder

    @JvmStatic
    fun showNotification(application: Application) {
        notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0 以上
            // Android 8.0 and above need a channel, and the id "zy" must match the builder's id
            // below. IMPORTANCE_LOW makes the notification silent.
            val channel = NotificationChannel("zy", application.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            notificationManager.createNotificationChannel(channel)
            // 获取NotificationChannel，并设置给Notification.Builder
            builder = NotificationCompat.Builder(application, "zy")
        } else {
            // Below Android 8.0 there are no channels, so the builder takes only a context.
            builder = NotificationCompat.Builder(application)
        }
    }
}
