/*
 * Observes a list of photo paths but ignores every change.
 */
package com.yk.scan.fasts.ui.camera

import androidx.lifecycle.Observer

object PhotoListObserver : Observer<List<String>> {
    override fun onChanged(photos: List<String>) {
    }
}
