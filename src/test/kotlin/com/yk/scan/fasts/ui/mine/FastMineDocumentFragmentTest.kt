/*
 * Drives the document tab fragment against Room. It covers listing newest first, browsing into
 * folders and back, opening documents, creating, renaming, deleting and sharing entries, sorting
 * through the sort dialog, and keeping taps consistent while the list reloads. open() hosts the
 * fragment and waits until its view model has no running coroutine, so each test starts from a
 * loaded list. tap() passes the current titles to MineDocs.tap to hit a row or a view inside it.
 * MineDocs builds and inserts rows, answers dialogs and reads stored titles back.
 */
package com.yk.scan.fasts.ui.mine

import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.FastMoreFoldDialog
import com.yk.scan.fasts.dialog.FastSortDialog
import com.yk.scan.fasts.ui.home.FastComplateActivity
import com.yk.scan.fasts.ui.mine.MineDocs.children
import com.yk.scan.fasts.ui.mine.MineDocs.confirmTip
import com.yk.scan.fasts.ui.mine.MineDocs.doc
import com.yk.scan.fasts.ui.mine.MineDocs.enter
import com.yk.scan.fasts.ui.mine.MineDocs.folder
import com.yk.scan.fasts.ui.mine.MineDocs.insert
import com.yk.scan.fasts.ui.mine.MineDocs.stored
import com.yk.scan.fasts.ui.mine.MineDocs.storedTitles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class FastMineDocumentFragmentTest {
    @get:Rule
    val app = AppRule()

    /**
     * Kept so tests can pause and resume the host and read the activities it started.
     */
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var fragment: FastMineDocumentFragment

    private fun open() {
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        fragment = FastMineDocumentFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The first load and the one on resume both answer before the test goes on.
        var loads = 0
        // Observing forever counts every emission of fileList without needing a lifecycle owner.
        fragment.mViewModel.fileList.observeForever { loads++ }
        // A second load may still be running after the first emission. Waiting until no child job
        // of viewModelScope is active covers it.
        app.waitFor { loads >= 1 && fragment.mViewModel.viewModelScope.coroutineContext[Job]!!.children.none { it.isActive } }
    }

    private fun shown() = fragment.mAdapter.data.map { it.title }
    private fun view(id: Int) = fragment.requireView().findViewById<View>(id)
    /**
     * A viewId of 0 taps the row itself; other ids tap the choose icon or the more button inside
     * that row.
     */
    private fun tap(title: String, viewId: Int = 0) =
        MineDocs.tap(fragment.requireView().findViewById<RecyclerView>(R.id.rv_document), shown(), title, viewId)
    /**
     * Removes the returned intent from the queue, so each call sees the next activity started.
     */
    private fun started(): Intent = shadowOf(controller.get()).nextStartedActivity

    @Test
    fun listsNewestFirstBrowsesThreeLevelsAndOpensDocuments() {
        // F (creatTime 2) holds G (30) and C (20), and G holds D (40). Levels count the depth
        // below the top.
        val f = folder("文件夹F", 2, folder("子夹G", 30, doc("发票D", 40, level = 2), level = 1), doc("合同C", 20, level = 1))
        insert(doc("旧A", 1), f, doc("新B", 3, type = 3))
        open()
        // The top level is sorted by creatTime, newest first: B 3, F 2, A 1.
        assertEquals(listOf("新B", "文件夹F", "旧A"), shown())

        tap("文件夹F")
        assertEquals(listOf("子夹G", "合同C"), shown())
        tap("子夹G")
        assertEquals(listOf("发票D"), shown())
        tap("发票D")
        val complate = started()
        assertEquals(FastComplateActivity::class.java.name, complate.component!!.className)
        // Opening D, two levels down, still passes the top-level folder's id.
        assertEquals(f.id, complate.getIntExtra("id", 0))
        assertEquals(listOf("/sdcard/发票D.jpg"), complate.getParcelableExtra<Photo>("photos")!!.paths)

        view(R.id.tv_back_level).performClick()
        view(R.id.tv_back_level).performClick()
        assertEquals(listOf("新B", "文件夹F", "旧A"), shown())
        // Two back taps reach the top level, where the back button is hidden.
        assertEquals(View.GONE, view(R.id.tv_back_level).visibility)
        tap("新B")
        // B has type 3, so it opens the photo preview rather than FastComplateActivity.
        assertEquals(FastPreviewPhotoActivity::class.java.name, started().component!!.className)

        insert(doc("返回E", 5))
        // A pause and resume must reload the list, so the row inserted behind the fragment's back
        // shows first.
        controller.pause().resume()
        app.waitFor { shown().firstOrNull() == "返回E" }
        insert(doc("下拉H", 6))
        // Pull-to-refresh is triggered through onRefresh directly and must also reload the list.
        fragment.onRefresh(view(R.id.sry_content) as SmartRefreshLayout)
        app.waitFor { shown().firstOrNull() == "下拉H" }
    }

    @Test
    fun newFolderRenameDeleteAndShareReachRoom() {
        val f = folder("文件夹F", 2, folder("子夹G", 30, level = 1), doc("合同C", 20, level = 1))
        insert(doc("旧A", 1), f)
        open()

        view(R.id.iv_add_fold).performClick()
        enter("项目")
        app.waitFor { shown().contains("项目") }
        assertTrue(storedTitles().contains("项目"))

        tap("文件夹F")
        tap("合同C", R.id.iv_choose_state)
        // Selecting a row shows the bottom action bar.
        assertEquals(View.VISIBLE, view(R.id.ly_buttom_action).visibility)
        view(R.id.tv_rename).performClick()
        enter("合同C2")
        // Renames are checked in F's stored JSON children, which must keep their order.
        app.waitFor { children(stored(f.id)) == listOf("子夹G", "合同C2") }

        tap("合同C2", R.id.iv_choose_state)
        view(R.id.tv_delete).performClick()
        // The deletion goes through only after the tip dialog is confirmed.
        confirmTip()
        app.waitFor { children(stored(f.id)) == listOf("子夹G") }
        assertEquals(listOf("子夹G"), shown())

        // The more button on a folder row opens FastMoreFoldDialog as a child fragment tagged
        // moreFoldDialog.
        tap("子夹G", R.id.iv_fold_more)
        (fragment.childFragmentManager.findFragmentByTag("moreFoldDialog") as FastMoreFoldDialog)
            .requireView().findViewById<View>(R.id.tv_fold_delete).performClick()
        confirmTip()
        app.waitFor { children(stored(f.id)).isEmpty() }

        view(R.id.tv_back_level).performClick()
        tap("旧A", R.id.iv_choose_state)
        view(R.id.tv_share).performClick()
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        tap("旧A", R.id.iv_choose_state)
        view(R.id.tv_delete).performClick()
        confirmTip()
        app.waitFor { !storedTitles().contains("旧A") }
        assertFalse(shown().contains("旧A"))
    }

    @Test
    fun aTapWhileTheListReloadsReadsTheListShown() {
        insert(doc("旧A", 1), folder("文件夹F", 2))
        open()
        val rv = view(R.id.rv_document) as RecyclerView
        // Measuring and laying out the list creates view holders, so the first row has a real
        // itemView to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // A search resets the tab to the top level and reloads it, as every return to the tab does.
        (view(R.id.et_search_content) as EditText).apply { setText("旧") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // This tap lands while the reload started by the search is still in flight.
        row.performClick()
        // The fragment's data source must match the adapter's list at the moment of the tap.
        assertEquals(fragment.getDatas().map { it.title }, shown())
        // Once the reload settles, both top-level rows show, newest first.
        app.waitFor { shown() == listOf("文件夹F", "旧A") }
    }

    @Test
    fun renamesDeletesAndNewFoldersLeaveNoStatusObserversBehind() {
        val f = folder("文件夹F", 2, doc("合同C", 20, level = 1), doc("发票D", 21, level = 1))
        insert(doc("旧A", 1), folder("空夹E", 3), f)
        open()
        val registry = fragment.lifecycle as LifecycleRegistry
        // Baseline observer count, taken before any dialog-driven save.
        val observers = registry.observerCount
        fun foldMenu(title: String, option: Int) {
            tap(title, R.id.iv_fold_more)
            (fragment.childFragmentManager.findFragmentByTag("moreFoldDialog") as FastMoreFoldDialog)
                .requireView().findViewById<View>(option).performClick()
        }
        // Saved, the menu and progress dialogs closed and the save's status observer gone.
        fun settle(done: () -> Boolean) = app.waitFor {
            // Also requires that each save removes its observer from the view model's status
            // LiveData.
            done() && fragment.childFragmentManager.fragments.isEmpty() && !fragment.mViewModel.status.hasObservers()
        }

        foldMenu("空夹E", R.id.tv_fold_rename)
        enter("空夹E2")
        settle { storedTitles().contains("空夹E2") }
        foldMenu("空夹E2", R.id.tv_fold_delete)
        confirmTip()
        settle { !storedTitles().contains("空夹E2") && !shown().contains("空夹E2") }

        tap("文件夹F")
        view(R.id.iv_add_fold).performClick()
        enter("子夹G")
        settle { children(stored(f.id)).contains("子夹G") }
        tap("合同C", R.id.iv_choose_state)
        tap("发票D", R.id.iv_choose_state)
        view(R.id.tv_delete).performClick()
        confirmTip()
        settle { children(stored(f.id)) == listOf("子夹G") }
        // After a rename, a delete, a new folder and a multi-delete, the fragment's lifecycle must
        // have the same number of observers as at the start.
        assertEquals(observers, registry.observerCount)
    }

    @Test
    fun sortsByTheDialogsChoice() {
        // Creation times (b 1, c 2, a 3) and update times (b 30, c 10, a 20) give every sort order
        // a distinct result.
        insert(doc("b", 1).apply { updateTime = 30 }, doc("c", 2).apply { updateTime = 10 }, doc("a", 3).apply { updateTime = 20 })
        open()
        // For example, rv_sort_update_u orders by update time ascending: c 10, a 20, b 30.
        val orders = listOf(
            R.id.rv_sort_creat_u to listOf("b", "c", "a"), R.id.rv_sort_creat to listOf("a", "c", "b"),
            R.id.rb_sort_a to listOf("a", "b", "c"), R.id.rb_sort_z to listOf("c", "b", "a"),
            R.id.rv_sort_update_u to listOf("c", "a", "b"), R.id.rv_sort_update to listOf("b", "a", "c"),
        )
        for ((option, order) in orders) {
            // Runs two seconds of queued main-looper work before each round, so each sort starts
            // from a settled screen.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
            view(R.id.iv_sort).performClick()
            (fragment.childFragmentManager.findFragmentByTag("sortDialog") as FastSortDialog)
                .requireView().findViewById<View>(option).performClick()
            // The new order is checked right after the click, with no waiting.
            assertEquals(order, shown())
        }
    }
}
