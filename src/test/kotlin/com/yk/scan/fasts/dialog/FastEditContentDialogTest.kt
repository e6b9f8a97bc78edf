/*
 * Checks FastEditContentDialog's text field and confirm button on a bare Robolectric activity. The
 * typed helper shows a dialog for a given title, types into its field and reads back what the
 * field kept, so the length cap for that title is seen after filtering. The second test drives the
 * confirm listener with blank and then padded input.
 */
package com.yk.scan.fasts.dialog

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.yk.scan.fasts.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FastEditContentDialogTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * setText goes through the field's input filters, so the returned string is the text after any
     * maximum length has cut it.
     */
    private fun typed(title: String, text: String): String {
        val dialog = FastEditContentDialog(activity, title)
        dialog.show()
        val field = dialog.findViewById<EditText>(R.id.tv_content)!!
        field.setText(text)
        return field.text.toString()
    }

    @Test
    fun maxLengthFollowsTheTitle() {
        val long = "字".repeat(40)
        // Forty characters are typed each time. The field keeps 30 for the watermark title, 8 for
        // the new-folder title and 25 for rename.
        assertEquals(30, typed("添加水印", long).length)
        assertEquals(8, typed("新建文件夹", long).length)
        assertEquals(25, typed("重命名", long).length)
    }

    @Test
    fun confirmHandsOnTheTrimmedTextAndAnEmptyFolderNameIsRefused() {
        val got = ArrayList<String>()
        val dialog = FastEditContentDialog(activity, "新建文件夹")
        dialog.setConfirmListen(object : FastEditContentDialog.OnClickListen {
            override fun onClickConfrim(content: String) {
                got.add(content)
            }
        })
        dialog.show()
        val field = dialog.findViewById<EditText>(R.id.tv_content)!!
        val confirm = dialog.findViewById<TextView>(R.id.tv_confirm)!!
        field.setText("   ")
        confirm.performClick()
        assertEquals(true, dialog.isShowing)
        // The main looper is advanced two seconds between the refused click and the accepted one,
        // so anything the first click scheduled has run before the second click.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        field.setText("  合同 ")
        confirm.performClick()
        // Only the trimmed text reaches the listener. The blank attempt added nothing and left the
        // dialog open, and the accepted one closed it.
        assertEquals(listOf("合同"), got)
        assertEquals(false, dialog.isShowing)
    }
}
