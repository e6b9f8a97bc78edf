/*
 * Checks the Koin wiring the app sets up at start: each get of the camera view model returns a new
 * instance, and that instance saves a file through Room and lists it back. waitFor is needed
 * because insert and query report their results later through LiveData.
 */
package com.yk.scan.fasts.app

import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.vm.FastCameraViewModel
import com.yk.scan.fasts.vm.queryFileList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FastMyApplicationTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun koinBuildsTheCameraViewModelOverRoom() {
        val koin = GlobalContext.get().koin
        val model = koin.get<FastCameraViewModel>()
        // Koin returns a new view model for each get rather than a shared one.
        assertNotSame(model, koin.get<FastCameraViewModel>())

        model.insertFile(FileDaoBean().apply { title = "收据" }, "save_insert")
        app.waitFor { model.status.value == "save_insert" }
        model.queryFileList()
        app.waitFor { model.fileList.value != null }
        assertEquals(listOf("收据"), model.fileList.value!!.map { it.title })
        // The id the model reports after the insert matches the stored row's id.
        assertEquals(model.fileList.value!![0].id.toLong(), model.id.value)
    }
}
