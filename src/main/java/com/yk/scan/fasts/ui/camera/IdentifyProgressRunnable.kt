/*
 * Advances a shared counter each time it runs and shows the new count as progress. Once every
 * photo path is counted, it closes the progress dialog and shows the recognized-text dialog, or a
 * no-result toast when identifyText is null or empty.
 */
package com.yk.scan.fasts.ui.camera

import com.yk.scan.fasts.util.FastToastUtils

class IdentifyProgressRunnable(private val result: IdentifyTokenResult) : Runnable {
    override fun run() {
        result.click.index.element++
        result.click.listener.activity.updateProgress(result.click.index.element)


        if (result.click.index.element == result.click.listener.activity.photos!!.paths!!.size) {
            if (result.click.listener.activity.progressDialog != null) {
                result.click.listener.activity.progressDialog?.dismiss()
            }
            if (result.click.listener.activity.identifyText != null && result.click.listener.activity.identifyText!!.size > 0) {
                result.click.listener.activity.showIdentifyTextDialog(2)
            } else {
                FastToastUtils.showShort("无识别结果")
            }
        }
    }
}
