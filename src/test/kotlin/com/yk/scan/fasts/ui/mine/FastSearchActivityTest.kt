/*
 * Exercises the document search screen against rows stored through MineDocs, with a keyword passed
 * in the intent. The first test places matches at the top level and inside folders kept as JSON.
 * It checks the order of the hits and that a nested hit opens its top-level row. It also checks
 * that rename and delete rewrite the folder's child JSON, that share goes through a chooser and
 * that a new search from the edit field replaces the hits. The second test runs each reload path
 * and checks that no lifecycle or status observers are left behind.
 */
package com.yk.scan.fasts.ui.mine

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import com.yk.scan.fasts.adapter.FastMineDocumentAdapter
import com.yk.scan.fasts.ui.home.FastComplateActivity
import com.yk.scan.fasts.ui.mine.MineDocs.children
import com.yk.scan.fasts.ui.mine.MineDocs.confirmTip
import com.yk.scan.fasts.ui.mine.MineDocs.doc
import com.yk.scan.fasts.ui.mine.MineDocs.enter
import com.yk.scan.fasts.ui.mine.MineDocs.folder
import com.yk.scan.fasts.ui.mine.MineDocs.insert
import com.yk.scan.fasts.ui.mine.MineDocs.stored
import com.yk.scan.fasts.ui.mine.MineDocs.storedTitles
import com.yk.scan.fasts.util.FastMmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FastSearchActivityTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun findsTitlesAtEveryLevelAndOpensSharesRenamesDeletesThem() {
        // Only F becomes a Room row: 发票2 (level 1) and folder G (level 1) with 发票3 (level 2) live
        // in F's child JSON, and have no ids of their own.
        val f = folder("文件夹F", 2, doc("发票2", 20, level = 1), folder("子夹G", 30, doc("发票3", 40, level = 2), level = 1))
        // 合同 does not contain the keyword, so it is stored but never listed.
        insert(doc("发票1", 1), f, doc("合同", 3))
        val activity = Robolectric.buildActivity(FastSearchActivity::class.java,
            Intent().putExtra("keyword", "发票")).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_document)
        fun shown() = (rv.adapter as FastMineDocumentAdapter).data.map { it.title }
        fun tap(title: String, viewId: Int = 0) = MineDocs.tap(rv, shown(), title, viewId)
        // The expected order fits rows walked newest first (合同 3, F 2, 发票1 1), with each folder's
        // hits inserted in place, depth first: F gives 发票2, then G's 发票3, then 发票1 follows, and 合同
        // is skipped.
        app.waitFor { shown() == listOf("发票2", "发票3", "发票1") }

        tap("发票3")
        val complate = shadowOf(activity).nextStartedActivity
        assertEquals(FastComplateActivity::class.java.name, complate.component!!.className)
        // A nested hit opens with the id of the top-level row F that stores it, because only rows
        // have ids.
        assertEquals(f.id, complate.getIntExtra("id", 0))

        // Tapping the choose icon selects the row instead of opening it, which enables the rename,
        // delete and share actions.
        tap("发票2", R.id.iv_choose_state)
        // The wait below detects the reload by reference, so the current list object is kept
        // before renaming.
        val listBefore = activity.mViewModel.fileList.value
        activity.findViewById<View>(R.id.tv_rename).performClick()
        enter("发票二")
        app.waitFor { FastMmkvUtil.getBoolean("isrefresh", false) }
        // The rename reloads the hits: choose the next one only from the reloaded list.
        app.waitFor { activity.mViewModel.fileList.value !== listBefore }
        // The rename is written into F's JSON, which now lists 发票二 and 子夹G; G still holds 发票3.
        assertEquals(listOf("发票二", "子夹G"), children(stored(f.id)))

        app.waitFor { shown().contains("发票3") }
        tap("发票3", R.id.iv_choose_state)
        activity.findViewById<View>(R.id.tv_delete).performClick()
        confirmTip()
        // A plain substring check over F's stored JSON, so it also covers the title nested in G's
        // own string.
        app.waitFor { !stored(f.id).fileDaoBeans.contains("发票3") }

        tap("发票1", R.id.iv_choose_state)
        activity.findViewById<View>(R.id.tv_share).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)

        // Typing a new term and sending the IME search action replaces the keyword; only 合同
        // matches it.
        activity.findViewById<EditText>(R.id.et_search_content).apply { setText("合同") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        app.waitFor { shown() == listOf("合同") }
    }

    @Test
    fun reloadsRenamesAndDeletesLeaveNoObserversBehind() {
        // Three top-level rows; with no folders they list newest first: 发票3, 发票2, 发票1.
        insert(doc("发票1", 1), doc("发票2", 2), doc("发票3", 3))
        val controller = Robolectric.buildActivity(FastSearchActivity::class.java,
            Intent().putExtra("keyword", "发票")).setup()
        val activity = controller.get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_document)
        fun shown() = (rv.adapter as FastMineDocumentAdapter).data.map { it.title }
        fun tap(title: String, viewId: Int = 0) = MineDocs.tap(rv, shown(), title, viewId)
        // Runs one step that should reload the hits, then waits until fileList holds a new list
        // object; a reload that posts nothing would hang here.
        fun reloaded(step: () -> Unit) {
            val before = activity.mViewModel.fileList.value
            step()
            app.waitFor { activity.mViewModel.fileList.value !== before }
        }
        app.waitFor { shown() == listOf("发票3", "发票2", "发票1") }
        val registry = activity.lifecycle as LifecycleRegistry
        // Baseline lifecycle observer count; the last assert fails if any reload path leaves an
        // observer registered.
        val observers = registry.observerCount

        reloaded { activity.onRefresh(activity.findViewById(R.id.sry_content)) }
        // Pausing and resuming the activity reloads the hits too.
        reloaded { controller.pause().resume() }
        tap("发票3", R.id.iv_choose_state)
        reloaded { activity.findViewById<View>(R.id.tv_rename).performClick(); enter("发票三") }
        // The rename reload must leave the status LiveData with no observers.
        app.waitFor { shown() == listOf("发票三", "发票2", "发票1") && !activity.mViewModel.status.hasObservers() }
        tap("发票2", R.id.iv_choose_state)
        // Two rows are selected together, so one confirm deletes both.
        tap("发票1", R.id.iv_choose_state)
        activity.findViewById<View>(R.id.tv_delete).performClick()
        confirmTip()
        app.waitFor { storedTitles() == listOf("发票三") && !activity.mViewModel.status.hasObservers() }
        assertEquals(listOf("发票三"), shown())
        assertEquals(observers, registry.observerCount)
    }
}
