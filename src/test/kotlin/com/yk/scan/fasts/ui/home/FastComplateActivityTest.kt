/*
 * Tests FastComplateActivity on a stored document nested inside folders. open() inserts a tree
 * whose root folder holds two entries: at level 2 the shown document sits inside the second
 * subfolder, and at level 1 it sits beside another document. The screen is then started with the
 * root's id and the pages. Every change made on screen (deleting, editing and adding pages,
 * renaming) is checked by reading the tree back from the DAO, so the tests show that the nested
 * child is rewritten inside its root.
 */
package com.yk.scan.fasts.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import com.yk.scan.fasts.adapter.FastPhotoComplateChooseAdapter
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.FastShareDialog
import com.yk.scan.fasts.ui.camera.FastCameraNewActivity
import com.yk.scan.fasts.ui.camera.FastPhotoPreviewActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FastComplateActivityTest {
    @get:Rule
    val app = AppRule()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Twenty images in the cache dir, enough to fill a document to its limit.
     */
    private val p = (1..20).map { image(context.cacheDir, "p$it.png").path }

    /** A folder with two subfolders, each holding one document; the shown one is in the second. */
    private fun open(pages: List<String>, level: Int = 2): Pair<Int, FastComplateActivity> {
        val shown = bean("Y", level, 20, images = pages)
        // Only the root row is inserted, with its children nested inside it. The returned row id
        // is the one the screen is opened with.
        val id = runBlocking {
            dao().insertFile(
                if (level == 1) bean("合同", 0, 1, folder = true, children = listOf(bean("X", 1, 10, images = p.take(1)), shown))
                else bean("合同", 0, 1, folder = true, children = listOf(
                    bean("A", 1, 2, folder = true, children = listOf(bean("X", 2, 10, images = p.take(1)))),
                    bean("B", 1, 3, folder = true, children = listOf(shown)))))
        }.toInt()
        val intent = Intent(context, FastComplateActivity::class.java).putExtra("id", id)
            .putExtra("photos", Photo(pages.toMutableList(), "", "Y", "", level, 20))
        val screen = Robolectric.buildActivity(FastComplateActivity::class.java, intent).setup().get()
        // The entry loads asynchronously; the screen is ready once fileBean holds it.
        app.waitFor { screen.mViewModel.fileBean.value != null }
        return id to screen
    }

    /** The two subfolders' documents as stored: A's X, then B's Y. */
    private fun stored(id: Int) = childrenOf(runBlocking { dao().queryFile(id) }).map { childrenOf(it).single() }

    private fun select(screen: FastComplateActivity, vararg positions: Int) {
        // tv_right switches on selection mode before the choose-state clicks.
        screen.findViewById<View>(R.id.tv_right).performClick()
        val choose = screen.findViewById<RecyclerView>(R.id.ry_photo_choose).adapter as FastPhotoComplateChooseAdapter
        val state = View(screen).apply { id = R.id.iv_choose_state }
        positions.forEach { choose.getOnItemChildClickListener()!!.onItemChildClick(choose, state, it) }
    }

    @Test
    fun aStoredDocumentsPagesAreDeletedEditedAddedAndItIsRenamed() {
        val (id, screen) = open(p.take(3))
        select(screen, 1)
        // Selecting one page puts a count of 1 in the title.
        assertEquals("已选择图片1张", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        screen.findViewById<View>(R.id.tv_delete).performClick()
        // Deleting page 1 rewrites only B's document; A's X keeps its single page.
        app.waitFor { imagesOf(stored(id)[1]) == listOf(p[0], p[2]) }
        assertEquals(listOf(p[0]), imagesOf(stored(id)[0]))

        screen.findViewById<View>(R.id.tv_edit).performClick()
        val edit = shadowOf(screen).nextStartedActivityForResult
        // Edit opens the preview with request code 1008. A 1009 result with reordered pages
        // replaces the stored order.
        assertEquals(1008, edit.requestCode)
        assertEquals(FastPhotoPreviewActivity::class.java.name, edit.intent.component!!.className)
        shadowOf(screen).receiveResult(edit.intent, 1009, Intent().putExtra("photos", Photo(mutableListOf(p[2], p[0]))))
        app.waitFor { imagesOf(stored(id)[1]) == listOf(p[2], p[0]) }

        screen.findViewById<View>(R.id.tv_add).performClick()
        val add = shadowOf(screen).nextStartedActivityForResult
        assertEquals(600, add.requestCode)
        assertEquals(FastCameraNewActivity::class.java.name, add.intent.component!!.className)
        // Add opens the camera with request code 600 and a limit of 18, which is the 20-page cap
        // minus the two pages present. A 601 result appends the new page.
        assertEquals(18, add.intent.getIntExtra("isSelectorqNumber", 0))
        shadowOf(screen).receiveResult(add.intent, 601, Intent().putExtra("photos", Photo(mutableListOf(p[3]))))
        app.waitFor { imagesOf(stored(id)[1]) == listOf(p[2], p[0], p[3]) }

        screen.findViewById<View>(R.id.tv_share).performClick()
        // Idling lets the share dialog be added, so it can be found by its tag.
        ShadowLooper.idleMainLooper()
        val share = screen.supportFragmentManager.findFragmentByTag("FastShareDialog") as FastShareDialog
        // The share dialog's title view opens the rename dialog. The new name then shows on screen
        // and is stored on B's document only.
        share.view.findViewById<View>(R.id.tv_title).performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.tv_content).setText("新名")
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        app.waitFor { screen.findViewById<TextView>(R.id.tv_title).text.toString() == "新名" }
        assertEquals(listOf("X", "新名"), stored(id).map { it.title })
    }

    @Test
    fun deletingEveryPageRemovesTheEntryFromItsFolder() {
        // At level 1 the document sits beside X directly under the root.
        val (id, screen) = open(p.take(2), level = 1)
        select(screen, 0, 1)
        screen.findViewById<View>(R.id.tv_delete).performClick()
        app.waitFor { screen.isFinishing }
        // Removing every page deletes the entry itself and finishes the screen, so the root keeps
        // only X.
        assertEquals(listOf("X"), childrenOf(runBlocking { dao().queryFile(id) }).map { it.title })
    }

    @Test
    fun aDocumentHoldsTwentyPagesAtMost() {
        val (id, screen) = open(p.take(19))
        val tvAdd = screen.findViewById<View>(R.id.tv_add)
        assertEquals(View.VISIBLE, tvAdd.visibility)
        tvAdd.performClick()
        val add = shadowOf(screen).nextStartedActivityForResult
        // With 19 pages there is room for one more: 20 − 19 = 1.
        assertEquals(1, add.intent.getIntExtra("isSelectorqNumber", 0))
        shadowOf(screen).receiveResult(add.intent, 601, Intent().putExtra("photos", Photo(mutableListOf(p[19]))))
        app.waitFor { imagesOf(stored(id)[1]).size == 20 }
        // Once 20 pages are stored, the add button is hidden.
        assertEquals(View.GONE, tvAdd.visibility)
        // The clock is moved two seconds on, so this click does not come within two seconds of the
        // previous one.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2))
        tvAdd.performClick()
        // Clicking the hidden button starts nothing and shows a toast saying 20 pages are already
        // there.
        assertEquals(null, shadowOf(screen).nextStartedActivityForResult)
        assertEquals("当前已有20张图片，不可继续添加", ShadowToast.getTextOfLatestToast())
    }
}
