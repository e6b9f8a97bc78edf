/*
 * Runs the camera, album, preview and result screens end to end under Robolectric with native
 * graphics, feeding them PNGs drawn with AWT. setUp draws a frame image and points the
 * fasts.camera.frame system property at it; captured pages are later compared with that file byte
 * for byte. setUp also grants the camera and storage permissions. The helpers start an activity
 * and idle the looper, idle before clicking, wait for and take the next activity started for a
 * result, and read the paths of the Photo extra. Results are passed back by hand through
 * receiveResult, and stored() reads what the file DAO saved.
 */
package com.yk.scan.fasts.ui.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import com.yk.scan.fasts.StartApp
import com.yk.scan.fasts.dao.AppDatabase
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.FastEditContentDialog
import com.yk.scan.fasts.dialog.FastIdentifyTextDialog
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.ui.home.FastScanSaveActivity
import com.yk.scan.fasts.util.FastMmkvUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanJobsTest {
    @get:Rule
    val app = AppRule()

    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var frame: File

    @Before
    fun setUp() {
        // Headless mode lets AWT draw the test images without a display.
        System.setProperty("java.awt.headless", "true")
        frame = image("frame.png", "SCAN 42")
        // This must be set before any camera activity starts, because the capture tests compare
        // pages with this file's bytes.
        System.setProperty("fasts.camera.frame", frame.path)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** A white PNG with big black text, as the camera or the gallery would hold it. */
    private fun image(name: String, text: String, background: Color = Color.WHITE): File {
        // The images are 900 by 300 pixels; the rotation tests later expect 300 by 900.
        val image = BufferedImage(900, 300, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = background
            fillRect(0, 0, 900, 300)
            color = Color.BLACK
            font = Font(Font.SANS_SERIF, Font.BOLD, 110)
            drawString(text, 40, 200)
            dispose()
        }
        // Written as PNG under the per-test temporary folder, which the TemporaryFolder rule
        // removes after each test.
        return File(tmp.root, name).also { ImageIO.write(image, "png", it) }
    }

    /**
     * setClass points the passed intent at the class, so an intent captured from another screen
     * can be replayed into this one.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()
            .also { idle() }

    /**
     * Advances the main looper by the given number of seconds, which also runs delayed posts, so
     * timed work settles.
     */
    private fun idle(seconds: Long = 2) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun click(activity: Activity, id: Int) {
        // Idling first lets the previous step's work finish before the click.
        idle()
        activity.findViewById<View>(id).performClick()
    }

    private fun nextForResult(activity: Activity): Intent {
        // The start can come after background work, hence the wait. peek leaves the entry queued
        // for the take on the next line.
        app.waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    /**
     * Both the extra and its paths must be present, or the test fails with a NullPointerException.
     */
    private fun photos(intent: Intent) = intent.getParcelableExtra<Photo>("photos")!!.paths!!

    private fun stored() = runBlocking { AppDatabase.getInstance().FileDao().queryFileAll() }

    @Test
    fun captureSingleAndMultiOpenThePreviewWithTheFrames() {
        val camera = start(FastCameraNewActivity::class.java, Intent().putExtra("contentType", 0))
        click(camera, R.id.take_photo_button)
        val single = nextForResult(camera)
        assertEquals(FastPhotoPreviewActivity::class.java.name, single.component!!.className)
        // A single shot goes straight to the preview, and its page is the configured frame file,
        // unchanged.
        assertTrue(File(photos(single).single()).readBytes().contentEquals(frame.readBytes()))

        click(camera, R.id.rb_take_more)
        click(camera, R.id.take_photo_button)
        // In multi-shot mode the first capture shows the fy_more strip, the second raises its
        // counter to 2, and tv_more_next sends both pages on.
        app.waitFor { camera.findViewById<View>(R.id.fy_more).visibility == View.VISIBLE }
        click(camera, R.id.take_photo_button)
        app.waitFor { camera.findViewById<TextView>(R.id.tv_phone_number).text == "2" }
        click(camera, R.id.tv_more_next)
        assertEquals(2, photos(nextForResult(camera)).size)
    }

    @Test
    fun flashAndGridToggle() {
        val camera = start(FastCameraNewActivity::class.java, Intent().putExtra("contentType", 0))
        click(camera, R.id.iv_cameta_light)
        // The flash toggle is read straight from the activity's imageCapture.
        assertEquals(androidx.camera.core.ImageCapture.FLASH_MODE_ON, camera.imageCapture!!.getFlashMode())
        click(camera, R.id.iv_cameta_gril)
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.gridview).visibility)
    }

    @Test
    fun idCardTakesTwoSidesThenPreviews() {
        val camera = start(FastCameraNewActivity::class.java, Intent().putExtra("contentType", 1))
        val list = camera.findViewById<RecyclerView>(R.id.ry_child_function).adapter as BaseQuickAdapter<*, *>
        // ID card mode lists nine card kinds. The dialog shown on start is confirmed before item 1
        // is picked.
        assertEquals(9, list.itemCount)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Calls the item-child listener directly, passing a fresh view that carries the iv_card_bg
        // id, because the listener goes by the clicked child's id.
        list.getOnItemChildClickListener()!!.onItemChildClick(list, View(camera).apply { id = R.id.iv_card_bg }, 1)
        click(camera, R.id.take_photo_button)
        // The first capture only collects one side. The second completes the pair and opens the
        // preview with cardType set.
        app.waitFor { camera.photos.size == 1 }
        click(camera, R.id.take_photo_button)
        val preview = nextForResult(camera)
        assertEquals("身份证", preview.getStringExtra("cardType"))
        assertEquals(2, photos(preview).size)
    }

    @Test
    fun albumImportCopiesTheChosenGalleryImages() {
        val a = image("a.png", "A")
        tmp.newFolder("album.2024")
        val b = image("album.2024/b.png", "B")
        // Registers the app's Gallery provider under the MediaStore authority and seeds it with
        // both paths, so the album lists exactly these two images; the second lies in a folder
        // whose name has a dot.
        Robolectric.setupContentProvider(StartApp.Gallery::class.java, MediaStore.AUTHORITY).rows += listOf(a.path, b.path)
        val camera = start(FastCameraNewActivity::class.java, Intent().putExtra("contentType", 0))
        click(camera, R.id.album_button)
        val albumIntent = nextForResult(camera)
        shadowOf(Looper.getMainLooper()).idle()
        // Idling after the first start must not launch the album a second time.
        assertNull("the album is started once", shadowOf(camera).peekNextStartedActivityForResult())
        val album = start(FastPhotoAlbumActivity::class.java, albumIntent)
        val grid = album.findViewById<RecyclerView>(R.id.rv_photo_album).adapter as BaseQuickAdapter<*, *>
        assertEquals(2, grid.itemCount)
        val state = View(album).apply { id = R.id.iv_choose_state }
        // Clicking the choose-state child at positions 0 and 1 selects both images.
        grid.getOnItemChildClickListener()!!.onItemChildClick(grid, state, 0)
        grid.getOnItemChildClickListener()!!.onItemChildClick(grid, state, 1)
        click(album, R.id.tv_next_step)
        val result = shadowOf(album).resultIntent
        // The album returns result code 701 with copies whose sizes match the originals, in
        // selection order.
        assertEquals(701, shadowOf(album).resultCode)
        val copies = photos(result)
        assertEquals(listOf(a, b).map { it.readBytes().size }, copies.map { File(it).readBytes().size })

        // Handing the album's result back to the camera makes it forward the same copies to the
        // preview.
        shadowOf(camera).receiveResult(albumIntent, 701, result)
        assertEquals(copies, photos(nextForResult(camera)))
    }

    /**
     * Builds a Photo from the files and starts the preview with it, the given contentType and the
     * cardType.
     */
    private fun preview(type: Int, vararg pages: File, cardType: String = ""): FastPhotoPreviewActivity {
        val photo = Photo(pages.map { it.path }.toMutableList(), "t", "title", cardType, 0, 1L)
        return start(FastPhotoPreviewActivity::class.java,
            Intent().putExtra("photos", photo).putExtra("contentType", type).putExtra("cardType", cardType))
    }

    @Test
    fun previewPagesDeletesStampsCropsAndCompletes() {
        val pages = arrayOf(image("1.png", "ONE"), image("2.png", "TWO"), image("3.png", "THREE"))
        val preview = preview(0, *pages)
        click(preview, R.id.iv_next_photo)
        assertEquals("2/3", preview.findViewById<TextView>(R.id.tv_photo_number).text.toString())
        // Deleting while on page 2 of 3 drops the middle page, and the counter then reads 2/2.
        click(preview, R.id.iv_delete)
        assertEquals(listOf(pages[0].path, pages[2].path), preview.photos!!.paths)
        assertEquals("2/2", preview.findViewById<TextView>(R.id.tv_photo_number).text.toString())

        click(preview, R.id.tv_wate_matermark)
        val edit = ShadowDialog.getLatestDialog() as FastEditContentDialog
        edit.findViewById<TextView>(R.id.tv_content).text = "仅供办理"
        edit.findViewById<View>(R.id.tv_confirm).performClick()
        // Stamping has finished once the adapter's data is the marketPhotos list itself. The
        // stamped pages are new, non-empty files, not the originals.
        app.waitFor { preview.mAdapter.data === preview.marketPhotos?.paths }
        val stamped = preview.marketPhotos!!.paths!!
        assertTrue(stamped.none { it in preview.photos!!.paths!! } && stamped.all { File(it).length() > 0 })

        click(preview, R.id.tv_corp_photo)
        // Confirming a crop rewrites the current page, so its path changes.
        click(preview, R.id.iv_corp_complate)
        assertNotEquals(pages[2].path, preview.photos!!.paths!![1])

        click(preview, R.id.ly_complte)
        // Completing returns result code 999 with the stamped pages rather than the originals.
        assertEquals(999, shadowOf(preview).resultCode)
        assertEquals(preview.marketPhotos!!.paths, photos(shadowOf(preview).resultIntent))
    }

    @Test
    fun watermarkCompletesWhenTheLastPageCannotBeStamped() {
        // 200 KiB of zero bytes that do not decode as an image. The loop also tries a path that
        // has no file.
        val broken = File(tmp.root, "broken.jpg").apply { writeBytes(ByteArray(200 * 1024)) }
        // For an unreadable last page and for a missing one, stamping still finishes, keeps that
        // page's original path in place and closes the progress dialog.
        for (last in listOf(broken, File(tmp.root, "gone.png"))) {
            val preview = preview(0, image("1.png", "ONE"), last)
            click(preview, R.id.tv_wate_matermark)
            val edit = ShadowDialog.getLatestDialog() as FastEditContentDialog
            edit.findViewById<TextView>(R.id.tv_content).text = "仅供办理"
            edit.findViewById<View>(R.id.tv_confirm).performClick()
            app.waitFor { preview.mAdapter.data === preview.marketPhotos?.paths }
            idle()
            assertEquals(last.path, preview.marketPhotos!!.paths!![1])
            assertTrue(preview.supportFragmentManager.fragments.none { it is ProgressDialog })
        }
    }

    @Test
    fun retakeAndRotateReplaceTheCurrentPage() {
        val pages = arrayOf(image("1.png", "ONE"), image("2.png", "TWO"))
        val preview = preview(0, *pages)
        click(preview, R.id.iv_next_photo)
        // Retake asks for confirmation and then starts the camera for a result. The camera
        // finishes with result code 601 and one capture.
        click(preview, R.id.tv_agin_shoot)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        val retake = nextForResult(preview)
        val camera = start(FastCameraNewActivity::class.java, retake)
        click(camera, R.id.take_photo_button)
        app.waitFor { camera.isFinishing }
        assertEquals(601, shadowOf(camera).resultCode)
        shadowOf(preview).receiveResult(retake, 601, shadowOf(camera).resultIntent)
        // Only the current page, the second, is replaced by the frame; the first keeps its path.
        assertEquals(pages[0].path, preview.photos!!.paths!![0])
        assertTrue(File(preview.photos!!.paths!![1]).readBytes().contentEquals(frame.readBytes()))

        click(preview, R.id.tv_to_left)
        val turned = BitmapFactory.decodeFile(preview.photos!!.paths!![1])
        // Turning left swaps the 900 by 300 page to 300 by 900.
        assertEquals(300 to 900, turned.width to turned.height)
    }

    @Test
    fun idCardSidesAreStampedThenArrangedOnTheStampedCopy() {
        val pages = arrayOf(image("front.png", "FRONT"), image("back.png", "BACK"))
        val preview = preview(1, *pages, cardType = "身份证")
        click(preview, R.id.tv_wate_matermark)
        val edit = ShadowDialog.getLatestDialog() as FastEditContentDialog
        edit.findViewById<TextView>(R.id.tv_content).text = "仅供办理"
        edit.findViewById<View>(R.id.tv_confirm).performClick()
        app.waitFor { preview.mAdapter.data === preview.marketPhotos?.paths }
        val stamped = preview.marketPhotos!!.paths!!.toList()
        // For ID cards the stamped list is also copied into copyPhotos.
        assertEquals(stamped, preview.copyPhotos!!.paths)

        click(preview, R.id.tv_to_left_one)
        click(preview, R.id.tv_to_left_one_action)
        click(preview, R.id.iv_left_complate)
        // After the arranging steps the second side keeps its stamped path, the first stamped side
        // is rotated, and the unstamped originals are untouched.
        assertEquals(stamped[1], preview.marketPhotos!!.paths!![1])
        val turned = BitmapFactory.decodeFile(preview.marketPhotos!!.paths!![0])
        assertEquals(300 to 900, turned.width to turned.height)
        assertEquals(pages.map { it.path }, preview.photos!!.paths)
    }

    @Test
    fun textAndExamRecognitionShowThePagesTextAndSaveTheDocument() {
        // Types 2 and 4 both run recognition on the frame's text and then save. This wait is given
        // a longer limit than the others.
        for (type in listOf(2, 4)) {
            val preview = preview(type, frame)
            click(preview, R.id.ly_complte)
            app.waitFor(60) { preview.supportFragmentManager.fragments.any { it is FastIdentifyTextDialog } }
            val dialog = preview.supportFragmentManager.fragments.filterIsInstance<FastIdentifyTextDialog>().single()
            idle()
            // The recognized text must contain the word drawn into the frame.
            assertTrue(dialog.view.findViewById<TextView>(R.id.tv_identify_content).text.contains("SCAN"))
            dialog.view.findViewById<View>(R.id.tv_identify_save).performClick()
            app.waitFor { preview.isFinishing }
            assertEquals(999, shadowOf(preview).resultCode)
        }
        // Each save stores one document with its contentType as the type.
        assertEquals(listOf(2, 4), stored().map { it.type }.sorted())
    }

    @Test
    fun recognitionWithoutATokenOrAReadablePageClosesTheProgress() {
        // With these keys stored, no token is obtained, so every case must end with the 无识别结果
        // toast.
        FastMmkvUtil.set("baidu_ak", "old-ak")
        FastMmkvUtil.set("baidu_sk", "old-sk")
        val broken = File(tmp.root, "broken.jpg").apply { writeBytes(ByteArray(200 * 1024)) }
        // Types 2 and 4 use the complete button and type 3 uses tv_immediate_verification. Type 3
        // is also tried with a page that cannot be decoded.
        for ((type, page) in listOf(2 to frame, 4 to frame, 3 to frame, 3 to broken)) {
            val preview = preview(type, page)
            click(preview, if (type == 3) R.id.tv_immediate_verification else R.id.ly_complte)
            app.waitFor { ShadowToast.getTextOfLatestToast() == "无识别结果" }
            idle()
            // Whichever way recognition fails, the progress dialog must be gone.
            assertTrue(preview.supportFragmentManager.fragments.none { it is ProgressDialog })
            ShadowToast.reset()
        }
    }

    @Test
    fun codeAnalyzerReadsQrCodesOnly() {
        fun frame(format: BarcodeFormat): ImageProxy {
            // Encodes the same text as a 400 by 400 matrix in the given format.
            val m = MultiFormatWriter().encode("SCAN 42", format, 400, 400)
            // Builds the luma plane row by row: set modules become 0 and unset ones -1, the byte
            // 0xFF, full brightness.
            val y = ByteArray(m.width * m.height) { if (m[it % m.width, it / m.width]) 0 else -1 }
            // One plane with a row stride equal to the width and a pixel stride of 1, and zero
            // rotation in the image info.
            return ImageProxy(m.width, m.height, ImageFormat.YUV_420_888,
                arrayOf(ImageProxy.PlaneProxy(ByteBuffer.wrap(y), m.width, 1)), ImageInfo(0, 0))
        }
        val read = ArrayList<String?>()
        val analyzer = FastCodeAnalyzer { read += it }
        analyzer.analyze(frame(BarcodeFormat.QR_CODE))
        analyzer.analyze(frame(BarcodeFormat.CODE_128))
        assertEquals("SCAN 42", read[0])
        // The Code 128 frame does not yield the text, so the analyzer decodes only QR codes.
        assertNotEquals("SCAN 42", read[1])
    }

    @Test
    fun wineRecognitionOpensTheResultAndSavesOn778() {
        // The wine page has a dark red background, and the result screen must then name 红葡萄酒.
        val preview = preview(3, image("wine.png", "WINE", Color(150, 20, 40)))
        click(preview, R.id.tv_immediate_verification)
        val result = nextForResult(preview)
        assertEquals(FastPhotoResultActivity::class.java.name, result.component!!.className)
        val shown = start(FastPhotoResultActivity::class.java, result)
        assertTrue(shown.findViewById<TextView>(R.id.tv_result).text.contains("红葡萄酒"))
        click(shown, R.id.tv_result_save)
        // Saving returns result code 778. Fed back to the preview, this stores one type 3 document
        // and finishes the preview.
        assertEquals(778, shadowOf(shown).resultCode)
        shadowOf(preview).receiveResult(result, 778, null)
        app.waitFor { preview.isFinishing }
        assertEquals(listOf(3), stored().map { it.type })
    }

    @Test
    fun vehicleAndLandmarkResultsShowTheirFieldsAndDiscardOn779() {
        // Each type shows its own field: a car model for 7, and for 8 a landmark line that carries
        // the image's 900×300 size.
        for ((type, field) in listOf(7 to "CarModel：M900", 8 to "地标 900×300")) {
            val preview = preview(type, frame)
            click(preview, R.id.tv_immediate_verification)
            val result = nextForResult(preview)
            val shown = start(FastPhotoResultActivity::class.java, result)
            assertTrue(shown.findViewById<TextView>(R.id.tv_result).text.contains(field))
            click(shown, R.id.tv_result_discard)
            // Discarding returns result code 779. The preview then finishes at once, and nothing
            // is stored.
            assertEquals(779, shadowOf(shown).resultCode)
            shadowOf(preview).receiveResult(result, 779, null)
            assertTrue(preview.isFinishing)
        }
        assertEquals(emptyList<Int>(), stored().map { it.type })
    }
}
