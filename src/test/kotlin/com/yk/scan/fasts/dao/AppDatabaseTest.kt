/*
 * Exercises the file DAO end to end against the app's database: two entries are inserted, listed,
 * searched by a fragment of the title, updated and deleted, and each step is checked by reading
 * back through the same DAO.
 */
package com.yk.scan.fasts.dao

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    @Test
    fun storesAndFindsDocumentsByTitle() = runBlocking {
        val dao = AppDatabase.getInstance().FileDao()
        val first = FileDaoBean().apply { title = "合同扫描"; images = "[\"/a.jpg\"]" }
        val second = FileDaoBean().apply { title = "发票"; isFolder = true; level = 1 }
        // insertFile returns the new row id as a Long. It is written back into each bean so that
        // the later update, lookup and delete address the stored rows.
        first.id = dao.insertFile(first).toInt()
        second.id = dao.insertFile(second).toInt()

        // The entry inserted second is listed first, so queryFileAll does not return rows in
        // insertion order.
        assertEquals(listOf(second.id, first.id), dao.queryFileAll().map { it.id })
        assertEquals(listOf("合同扫描"), dao.queryFileTile("扫描").map { it.title })
        first.title = "合同"
        dao.updateFile(first)
        assertEquals("合同", dao.queryFile(first.id).title)
        dao.deleteFile(second)
        assertEquals(listOf(first.id), dao.queryFileAll().map { it.id })
    }
}
