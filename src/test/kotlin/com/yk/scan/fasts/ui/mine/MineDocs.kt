/*
 * Shared helpers for the mine tests. They build FileDaoBean rows and folders, write and read them
 * synchronously through Room using runBlocking, and decode a folder's child JSON. They also drive
 * the document list and the latest dialog. tap lays the RecyclerView out before it looks up a row,
 * and enter and confirmTip act on whichever dialog opened last. Call them right after the action
 * that shows that dialog.
 */
package com.yk.scan.fasts.ui.mine

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.AppDatabase
import com.yk.scan.fasts.dao.FileDaoBean
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Rows the documents tests store in Room, and taps on the list and dialogs. */
object MineDocs {
    val dao get() = AppDatabase.getInstance().FileDao()

    fun doc(title: String, time: Long, type: Int = 0, level: Int = 0) = FileDaoBean().apply {
        // The images field is a JSON array with one path built from the title, e.g. 发票1 gives
        // ["/sdcard/发票1.jpg"]; no file is created.
        this.title = title; creatTime = time; this.type = type; this.level = level; images = "[\"/sdcard/$title.jpg\"]"
    }

    fun folder(title: String, time: Long, vararg children: FileDaoBean, level: Int = 0) = FileDaoBean().apply {
        // Children are stored as JSON in fileDaoBeans and are never inserted themselves; their
        // level is whatever the caller passed to doc or folder.
        this.title = title; creatTime = time; this.level = level; isFolder = true; fileDaoBeans = Gson().toJson(children.toList())
    }

    /**
     * Each bean gets back the id Room generated, so tests can refer to f.id after inserting.
     */
    fun insert(vararg beans: FileDaoBean) = runBlocking { beans.forEach { it.id = dao.insertFile(it).toInt() } }

    fun stored(id: Int): FileDaoBean = runBlocking { dao.queryFile(id) }

    fun storedTitles() = runBlocking { dao.queryFileAll().map { it.title } }

    /** Titles of the children kept in a row's JSON. */
    fun children(bean: FileDaoBean): List<String> =
        Gson().fromJson<List<FileDaoBean>>(bean.fileDaoBeans, object : TypeToken<List<FileDaoBean>>() {}.type).map { it.title }

    /** Taps the row showing title (or its child view viewId). */
    fun tap(rv: RecyclerView, titles: List<String>, title: String, viewId: Int = 0) {
        // A fixed 1080 by 4000 measure and layout makes the RecyclerView bind its rows; without it
        // findViewHolderForAdapterPosition gives null and the !! throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        // titles must be the adapter's current list; a missing title gives index -1 and then no
        // holder.
        val row = rv.findViewHolderForAdapterPosition(titles.indexOf(title))!!.itemView
        (if (viewId == 0) row else row.findViewById<View>(viewId)).performClick()
        // Runs the work the click posted to the main looper before the caller checks anything.
        ShadowLooper.idleMainLooper()
    }

    /** Types text into the open edit dialog and confirms it (a second later, past the double-click guard). */
    fun enter(text: String) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // Assumes the edit dialog is the newest one shown.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.tv_content).setText(text)
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
    }

    /**
     * Confirms the newest dialog, which must have a tv_confirm, such as the delete prompt.
     */
    fun confirmTip() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_confirm).performClick()
}
