/*
 * Handles the result of saving a captured photo to file for the activity: failures are only
 * logged, while a saved photo's path is added to the activity's list on the UI thread and the
 * screen moves on. Single mode goes straight to preview; multi mode swaps in the multi-shot panel.
 * With contentType 1, the card type text decides whether a second photo leads to preview or the
 * first one updates the guide image or counter for the other side.
 */
package com.yk.scan.fasts.ui.camera

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.yk.scan.fasts.R
import java.io.File
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

class PictureSaveCallback constructor(
    private val activity: FastCameraNewActivity,
    private val file: File
) :
    ImageCapture.OnImageSavedCallback {


    /**
     * A failed save leaves photos and the UI unchanged.
     */
    override fun onError(exception: ImageCaptureException) {
        Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
        exception.printStackTrace()
    }

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {

        // The callback may run on the capture executor's thread, so list and view changes are
        // posted to the UI thread.
        activity.runOnUiThread(object :Runnable{
            override fun run() {
                // With a null list the path is not stored, and the null check below still enters
                // the capture branch.
                activity.photos?.add(file.absolutePath)
                // Reaching exactly maxShotCount photos falls through to preview. Any other count
                // stays in the capture flow.
                if (activity.photos == null || activity.photos?.size != activity.maxShotCount) {
                    // Single mode: every photo goes to preview at once and the multi-shot setup
                    // below is skipped.
                    if (activity.findViewById<TextView>(R.id.rb_take_single).isSelected) {
                        activity.toPreview()
                        if (activity .contentType == 1) {
                            activity.findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                        }
                        return
                    }

                    // Multi mode: the mode switches are hidden and the multi-shot panel is shown.
                    activity.findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.rb_take_single).visibility = View.GONE
                    activity.findViewById<RadioButton>(R.id.rb_take_more).visibility = View.GONE
                    activity.findViewById<FrameLayout>(R.id.fy_more).visibility = View.VISIBLE
                    if (activity.contentType == 1) {
                        activity.findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                        activity.findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                        // The counter is reset to 0/2 but stays hidden unless the third card type
                        // below shows it.
                        activity.findViewById<TextView>(R.id.tv_number).text = "0/2"

                        activity.findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                        // Two-sided card types reach preview on the second photo; after the first,
                        // the guide image or counter moves to the other side, e.g. the first type
                        // with one photo shows ic_card_id_font.
                        if ((activity.cardType?.contains("身份证") == true|| activity.cardType?.contains("户口本(双拼)") == true
                            || activity.cardType?.contains("卡证(双拼)") == true) && activity.photos?.size == 2) {
                            activity.toPreview()
                        } else if (activity.cardType?.contains("身份证") == true && activity.photos?.size == 1) {
                            activity.findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_card_id_font)
                        }else if (activity.cardType?.contains("户口本(双拼)") == true && activity.photos?.size == 1) {
                            activity.findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_hukou_four)
                        }else if (activity.cardType?.contains("卡证(双拼)") == true && activity.photos?.size == 1) {
                            activity.findViewById<TextView>(R.id.tv_number).visibility = View.VISIBLE
                            activity.findViewById<TextView>(R.id.tv_number).text = "1/2"
                        }
                    }
                    // Runs for every multi-mode save, including one that just went to preview
                    // above.
                    activity.showMorePhoto()
                    return
                }
                // Exactly maxShotCount photos: preview, and for contentType 1 the single/multi
                // switch is hidden.
                activity.toPreview()
                if (activity.contentType == 1) {
                    activity.findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                }
            }
        })


    }
}
