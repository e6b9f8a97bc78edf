/*
 * Tracks the activities it is given on one shared stack, made when the class loads, so that one
 * can be finished alone or all of them at once.
 */
package com.yk.scan.fasts.util

import android.app.Activity
import java.util.Stack

/**
 * Stack of the open activities, so that the app can close all of them at once.
 */
class FastActivityUtil private constructor() {

    private val activities = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    /**
     * Removes the activity from the stack and finishes it if it is not finishing already.
     */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    fun popAllActivity() {
        while (activities.isNotEmpty()) {
            // Pops newest first, so activities finish from the most recently added back to the
            // oldest; ones already finishing are only dropped.
            val activity = activities.pop()
            if (!activity.isFinishing) activity.finish()
        }
    }

    companion object {
        private val instance = FastActivityUtil()

        fun getInstance(): FastActivityUtil = instance
    }
}
