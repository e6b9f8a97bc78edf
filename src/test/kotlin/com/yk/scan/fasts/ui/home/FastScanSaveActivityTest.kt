/*
 * Exercises the save screen for scanned pages. The steps are renaming the document, picking a
 * destination subfolder in a bottom-sheet folder dialog, exporting the pages to the gallery, and
 * sharing them as a PDF and as images. The document is then stored in Room, and the stored tree is
 * read back through the FileDaoBean JSON helpers, because children and image paths are kept as
 * JSON strings inside the parent row. A second test checks that choosing the same subfolder twice
 * stores the document only once.
 */
package com.yk.scan.fasts.ui.home

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import com.yk.scan.fasts.adapter.FastFolderAdapter
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.FastFileButtomDialog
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
import java.io.File
import com.yk.scan.fasts.StartApp
import android.provider.MediaStore

@RunWith(RobolectricTestRunner::class)
class FastScanSaveActivityTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun pagesAreRenamedSavedSharedAndStoredInTheChosenSubfolder() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val gallery = Robolectric.setupContentProvider(StartApp.Gallery::class.java, MediaStore.AUTHORITY)
        // Inserts one top-level folder whose JSON children are a document and the subfolder 2024.
        // The row id returned by insertFile is narrowed to Int so it can be compared with the
        // intent extra.
        val folderId = runBlocking {
            dao().insertFile(bean("合同", 0, 1, folder = true, children = listOf(
                bean("旧文档", 1, 2, images = listOf("/x.png")), bean("2024", 1, 3, folder = true))))
        }.toInt()
        val dir = context.cacheDir
        // Two pages, the second in a different colour so the two files differ.
        val pages = mutableListOf(image(dir, "a.png").path, image(dir, "b.png", rgb = 0xCC3333).path)
        val intent = Intent(context, FastScanSaveActivity::class.java)
            .putExtra("photos", Photo(pages, "文档扫描", "文档扫描1")).putExtra("contentType", 0)
        val screen = Robolectric.buildActivity(FastScanSaveActivity::class.java, intent).setup().get()
        // The page counter shows the number of paths passed in, here two.
        assertEquals("2", screen.findViewById<TextView>(R.id.tv_photo_number).text.toString())

        screen.findViewById<View>(R.id.tv_title).performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.tv_content).setText("发票")
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        // The folder 合同, then its subfolder 2024.
        screen.findViewById<View>(R.id.tv_save_index).performClick()
        val dialog = screen.supportFragmentManager.findFragmentByTag("fileButtomDialog") as FastFileButtomDialog
        val folders = dialog.view.findViewById<RecyclerView>(R.id.rv_folder).adapter as FastFolderAdapter
        // The dialog loads its folders asynchronously.
        app.waitFor { folders.data.isNotEmpty() }
        // Position 0 is 合同, the only top-level row. Entering it must list only the folder 2024 and
        // leave out the document 旧文档.
        folders.getOnItemClickListener()!!.onItemClick(folders, dialog.view, 0)
        assertEquals(listOf("2024"), folders.data.map { it.title })
        // The second click at position 0 now selects 2024 itself.
        folders.getOnItemClickListener()!!.onItemClick(folders, dialog.view, 0)
        dialog.view.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("2024", screen.findViewById<TextView>(R.id.tv_save_index).text.toString())

        screen.findViewById<View>(R.id.tv_save_album).performClick()
        // Each exported page adds one row to the fake gallery. Waiting for two rows and then
        // asserting exactly two catches a duplicated export.
        app.waitFor { gallery.rows.size >= 2 }
        assertEquals(2, gallery.rows.size)
        // Every exported file must be non-empty and sit in a directory named after the app.
        assertTrue(gallery.rows.all { File(it).length() > 0 && File(it).parent!!.endsWith(context.getString(R.string.app_name)) })

        screen.findViewById<View>(R.id.tv_share_pdf).performClick()
        // The share goes through a chooser, whose EXTRA_INTENT carries the actual PDF share.
        val pdf = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", pdf.type)
        screen.findViewById<View>(R.id.tv_share_photo).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).nextStartedActivity.action)

        screen.findViewById<View>(R.id.tv_complate).performClick()
        var next: Intent? = null
        app.waitFor { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(FastComplateActivity::class.java.name, next!!.component!!.className)
        // The id passed on is that of the top-level folder 合同, not of 2024. The opened Photo
        // reports level 2, one below the subfolder at level 1.
        assertEquals(folderId, next!!.getIntExtra("id", 0))
        val opened = next!!.getParcelableExtra<Photo>("photos")!!
        assertEquals(2, opened.level)
        val children = childrenOf(runBlocking { dao().queryFile(folderId) })
        // The existing children stay in place, with 2024 (creatTime 3) ahead of 旧文档 (creatTime 2).
        // The new document goes inside 2024, not beside them.
        assertEquals(listOf("2024", "旧文档"), children.map { it.title })
        val stored = childrenOf(children[0]).single()
        assertEquals("发票", stored.title)
        // The stored row's creation time must match the one handed to the next screen, and its
        // images must be the original page paths in order.
        assertEquals(opened.creatTime, stored.creatTime)
        assertEquals(pages, imagesOf(stored))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theSubfolderChosenTwiceIsStoredOnce() {
        val context = RuntimeEnvironment.getApplication()
        // Here the subfolder 2024 is the only child of 合同.
        val folderId = runBlocking { dao().insertFile(bean("合同", 0, 1, folder = true, children = listOf(bean("2024", 1, 3, folder = true)))) }.toInt()
        val intent = Intent(context, FastScanSaveActivity::class.java)
            .putExtra("photos", Photo(mutableListOf(image(context.cacheDir, "a.png").path), "文档扫描", "文档扫描1"))
        val screen = Robolectric.buildActivity(FastScanSaveActivity::class.java, intent).setup().get()
        repeat(2) {
            screen.findViewById<View>(R.id.tv_save_index).performClick()
            val dialog = screen.supportFragmentManager.findFragmentByTag("fileButtomDialog") as FastFileButtomDialog
            val folders = dialog.view.findViewById<RecyclerView>(R.id.rv_folder).adapter as FastFolderAdapter
            app.waitFor { folders.data.isNotEmpty() }
            folders.getOnItemClickListener()!!.onItemClick(folders, dialog.view, 0)
            // The first click enters 合同 and the second selects 2024.
            folders.getOnItemClickListener()!!.onItemClick(folders, dialog.view, 0)
            dialog.view.findViewById<View>(R.id.tv_sure).performClick()
            // Waits for the sheet to close, so the next round's tag lookup finds a new dialog
            // rather than the old one.
            app.waitFor { screen.supportFragmentManager.findFragmentByTag("fileButtomDialog") == null }
        }
        screen.findViewById<View>(R.id.tv_complate).performClick()
        app.waitFor { shadowOf(screen).nextStartedActivity != null }
        val children = childrenOf(runBlocking { dao().queryFile(folderId) })
        assertEquals(listOf("2024"), children.map { it.title })
        // Without a rename, the stored title is the Photo's third argument.
        assertEquals("文档扫描1", childrenOf(children[0]).single().title)
    }
}
