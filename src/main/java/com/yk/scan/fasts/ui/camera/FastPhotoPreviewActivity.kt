/*
 * Shows the photos of one capture as swipeable pages and lets the user crop, rotate, delete and
 * reorder them, then sends them on for recognition or saving. What it shows depends on the
 * contentType read from the launching intent. photos holds the working page paths, and copyPhotos
 * is a separate list used by the two-sided card view and the rotate-pair view. When marketPhotos
 * is set, it holds watermarked paths aligned by index with photos, so deletes, crops and retakes
 * at the pager's current index are written into it too. startObserve turns view-model results into
 * launches of FastPhotoResultActivity with request 777, and onActivityResult then either saves
 * through insertFile or closes.
 */
package com.yk.scan.fasts.ui.camera

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.yk.scan.fasts.R
import com.yk.scan.fasts.adapter.FastPhotoPreviewAdapter
import com.yk.scan.fasts.bean.WordsResultBean
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.FastCommonTipDialog
import com.yk.scan.fasts.dialog.FastEditContentDialog
import com.yk.scan.fasts.dialog.FastIKnowTipDialog
import com.yk.scan.fasts.dialog.FastIdentifyTextDialog
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.ext.drawTextToBitmap
import com.yk.scan.fasts.ext.readPictureDegree
import com.yk.scan.fasts.ext.rotaingImageView
import com.yk.scan.fasts.ext.rotateBitmap
import com.yk.scan.fasts.ext.saveBitmap
import com.yk.scan.fasts.ui.base.BaseFastVMActivity
import com.yk.scan.fasts.ui.fastscan.AllFileUtilSup
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.util.FastToastUtils
import com.yk.scan.fasts.vm.FastCameraViewModel
import kotlinx.android.synthetic.main.duod_activity_photo_preview.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FastPhotoPreviewActivity : BaseFastVMActivity<FastCameraViewModel>() {

    /**
     * Created on first use with this activity. The pages it shows come from whichever list was
     * last passed to setNewInstance: photos' paths, or copyPhotos' paths for the card and
     * rotate-pair views.
     */
    val mAdapter: FastPhotoPreviewAdapter by lazy { FastPhotoPreviewAdapter(this) }
    /**
     * Picks the title and which controls are visible in initView. Titles are set for values 0
     * through 8, and 3, 7 and 8 share the retake-and-recognise layout; any other value keeps the
     * layout defaults.
     */
    var contentType = 0//0扫描文档1证件2提取文字3红酒识别4试卷分析5格式转换6拍照翻译
    var cardType: String? = null
    /**
     * Read from the "photos" intent extra. When it is null the pager gets no adapter, and most
     * buttons that use it with !! will throw.
     */
    var photos: Photo? = null
    /**
     * A separate list of the same paths, built only for card types in initView. It is edited
     * freely in the rotate-pair view and is copied back into photos or marketPhotos only by
     * iv_left_complate.
     */
    var copyPhotos: Photo? = null
    /**
     * When non-null, crop, delete, retake and the rotate-pair commit write into it in place of, or
     * next to, photos. addMarket requires it to be set and long enough for the index it writes.
     */
    var marketPhotos: Photo? = null
    /**
     * Page index that the first path of a 600/601 activity result replaces, in both photos and
     * marketPhotos.
     */
    var aginIndex = 0
    /**
     * When true, the delete button is hidden for the whole session.
     */
    var isEdit = false


    var commonTipDialog: FastCommonTipDialog?=null
    var iKnowTipDialog: FastIKnowTipDialog? = null
    var progressDialog: ProgressDialog?=null
    var editContentDialog: FastEditContentDialog ? = null

    /**
     * Handed to FastIdentifyTextDialog each time showIdentifyTextDialog runs.
     */
    var identifyText: MutableList<WordsResultBean> = mutableListOf()
    private var identifyTextDialog: FastIdentifyTextDialog?=null

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_photo_preview
    }

    override fun initVM(): FastCameraViewModel {
        return getViewModel(FastCameraViewModel::class)
    }


    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        // Pads the top bar so it sits below the status bar.
        FastStatusBarUtil.setPaddingSmart(this, rlTop)

        intent?.let {
            photos = it.getParcelableExtra("photos")
            contentType = it.getIntExtra("contentType", 0)
            cardType = it.getStringExtra("cardType")

            isEdit = it.getBooleanExtra("isEdit", false)
            // Edit mode only removes the ability to delete pages; every other control is
            // unchanged.
            if (isEdit){
                findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            showBackTip()
        }
        // For types 3, 7 and 8 the right-hand text becomes a retake button. It posts true on
        // WINE_RETAKE_EVENT and closes this screen, leaving whatever listens to that event to act.
        when(contentType){
            3,7,8->{
                findViewById<TextView>(R.id.tv_right).text ="重拍"
                findViewById<TextView>(R.id.tv_right).setOnClickListener {
                    LiveEventBus.get<Boolean>(LiveEventKey.WINE_RETAKE_EVENT).post(true)
                    finish()
                }
            }
        }
        when (contentType) {
            0 -> findViewById<TextView>(R.id.tv_title).text = "文档扫描"
            1 -> findViewById<TextView>(R.id.tv_title).text = "证件扫描"
            2 -> findViewById<TextView>(R.id.tv_title).text = "文字提取"
            3 -> findViewById<TextView>(R.id.tv_title).text = "红酒识别"
            4 -> findViewById<TextView>(R.id.tv_title).text = "试卷分析"
            5 -> findViewById<TextView>(R.id.tv_title).text = "格式转换"
            6 -> findViewById<TextView>(R.id.tv_title).text = "拍照翻译"
            7 -> findViewById<TextView>(R.id.tv_title).text = "车辆合格证识别"
            8 -> findViewById<TextView>(R.id.tv_title).text = "地标识别"
        }
        val imgsViewpager = findViewById<ViewPager2>(R.id.imgs_viewpager)
        // Keeps one neighbouring page on each side bound while swiping.
        imgsViewpager.offscreenPageLimit = 1
        photos?.let {
            findViewById<ViewPager2>(R.id.imgs_viewpager).adapter = mAdapter
            mAdapter.setNewInstance(it.paths)
            // The counter starts at page 1. paths must be non-null here or the !! throws. Example:
            // three photos show "1/3".
            findViewById<TextView>(R.id.tv_photo_number).text = "1/${it.paths!!.size}"
        }
        when (contentType) {
            1 -> {
                // The card types matched by these three markers get a two-image layout. copyPhotos
                // receives a new list holding the same paths, so edits in the rotate-pair view do
                // not change photos until committed. The adapter is then switched to that copy.
                if (cardType?.contains("身份证") == true||cardType?.contains("户口本(双拼)") == true||cardType?.contains("卡证(双拼)") == true) {
                    val paths = mutableListOf<String>()
                    paths.addAll(photos!!.paths!!)
                    copyPhotos = Photo(paths, photos!!.type, photos!!.title, cardType?:"", 0, photos!!.creatTime)
                    showCardTwo()
                    copyPhotos?.let {
                        mAdapter.setNewInstance(it.paths)
                    }
                }
            }
            // Text extraction shows rotate and crop, hides retake and watermark, and swaps the
            // finish control for complte_next.
            2 -> {
                findViewById<TextView>(R.id.tv_to_left).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_corp_photo).text = "裁剪图片"
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.GONE
                findViewById<TextView>(R.id.complte_next).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.complte_dui).visibility = View.GONE
            }
            // Types 3, 7 and 8 hide all editing controls and the finish row, showing only the
            // recognise-now button.
            3,7,8 -> {
                findViewById<TextView>(R.id.tv_corp_photo).visibility = View.GONE
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ly_complte).visibility = View.GONE
                findViewById<TextView>(R.id.tv_immediate_verification).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_immediate_verification).text ="立即识别"
            }
            // Like type 2, except that the retake button stays visible.
            4 -> {
                findViewById<TextView>(R.id.tv_to_left).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_corp_photo).text = "裁剪图片"
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.GONE
                findViewById<TextView>(R.id.complte_next).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.complte_dui).visibility = View.GONE
            }
        }
        // Updates the counter and the enabled state and icon of the two arrow buttons from photos'
        // size, even while the adapter shows copyPhotos. Example with 3 pages: position 0 greys
        // only back, position 2 greys only next, position 1 enables both. A single page greys
        // both.
        findViewById<ViewPager2>(R.id.imgs_viewpager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                photos?.let {
                    findViewById<TextView>(R.id.tv_photo_number).text = "${position + 1}/${it.paths!!.size}"
                    if (it.paths!!.size == 1) {
                        findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
                        findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo_grey)
                        findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
                        findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo_grey)
                    } else if (position + 1 == 1) {
                        findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
                        findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo_grey)
                        findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
                        findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo)
                    } else if (position + 1 == it.paths!!.size) {
                        findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
                        findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo_grey)
                        findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
                        findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo)
                    } else {
                        findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
                        findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo)
                        findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
                        findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo)
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.iv_back_photo).setOnClickListener {
            // ViewPager2 clamps the target to the valid range, and the arrows are also disabled at
            // the ends.
            imgs_viewpager.setCurrentItem(imgs_viewpager.currentItem - 1)
        }
        findViewById<ImageView>(R.id.iv_next_photo).setOnClickListener {
            imgs_viewpager.setCurrentItem(imgs_viewpager.currentItem + 1)
        }
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // Removes the current index from photos, and the same index from copyPhotos and
            // marketPhotos where they are long enough, so all three stay aligned. Nothing happens
            // if the index is past the end of photos.
            photos?.let { photos ->
                if (photos.paths!!.size > imgs_viewpager.currentItem) {
                    photos.paths!!.removeAt(imgs_viewpager.currentItem)
                    copyPhotos?.let {
                        if (it.paths!!.size > imgs_viewpager.currentItem) {
                            it.paths!!.removeAt(imgs_viewpager.currentItem)
                        }
                    }
                    marketPhotos?.let {
                        if (it.paths!!.size > imgs_viewpager.currentItem) {
                            it.paths!!.removeAt(imgs_viewpager.currentItem)
                        }
                    }

                    mAdapter.notifyDataSetChanged()
                    // Deleting the last page closes the screen.
                    if (photos.paths!!.size == 0) {
                        findViewById<TextView>(R.id.tv_photo_number).text = "${0}/${0}"
                        finish()
                    } else {
                        // The counter is clamped to the new size. Example: deleting page 3 of 3 at
                        // index 2 leaves size 2, giving min(2, 1) + 1 = 2, so "2/2". The loop then
                        // loads index 0 into iv_one and each later index into iv_two, so iv_two
                        // ends up with the last page.
                        findViewById<TextView>(R.id.tv_photo_number).text = "${minOf(imgs_viewpager.currentItem, photos.paths!!.size - 1) + 1}/${photos.paths!!.size}"
                        for (index in 0 until photos.paths!!.size) {
                            if (index == 0) {
                                Glide.with(this@FastPhotoPreviewActivity).load(photos.paths!![index]).into(findViewById<ImageView>(R.id.iv_one))
                            } else {
                                Glide.with(this@FastPhotoPreviewActivity).load(photos.paths!![index]).into(findViewById<ImageView>(R.id.iv_two))
                            }
                        }
                    }
                }
            }
        }

        // Retake, watermark, export, recognise and finish are handled by listener classes that
        // receive this activity. Every tap goes through FastRxUtils.doubleClick.
        FastRxUtils.doubleClick(tv_agin_shoot, RetakeEventListener(this))

        FastRxUtils.doubleClick(tv_wate_matermark, WatermarkEventListener(this))

        // Copies photos.qrtext as plain text to the clipboard. Nothing happens when it is null.
        FastRxUtils.doubleClick(tv_copy, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                photos?.let {
                    val result = it.qrtext
                    if (result!=null){
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("Label",result))
                        Toast.makeText(application,"复制成功",Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })

        FastRxUtils.doubleClick(tv_export, QrTextEventListener(this))

        FastRxUtils.doubleClick(tv_corp_photo, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                showCorp(true)
            }
        })

        FastRxUtils.doubleClick(iv_corp_colse, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                showCorp(false)
            }
        })

        // Crops the shown image to the overlay's frame rectangle and saves the result as a new
        // timestamped PNG. The current index in marketPhotos (if set) and in photos then points at
        // the new file. The crop panel closes whenever a bitmap came back, even if saving failed.
        // A null crop leaves the panel open.
        FastRxUtils.doubleClick(iv_corp_complate, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                val rect = overlay_view.frameRect
                val output = crop_view.crop(rect)
                if (output!=null){
                    val newFile = AllFileUtilSup.getSaveFile(this@FastPhotoPreviewActivity, "${System.currentTimeMillis()}.png")
                    if (saveBitmap(output, newFile)) {
                        output.recycle()
                        marketPhotos?.let {
                            it.paths!![imgs_viewpager.currentItem] = newFile.absolutePath
                        }
                        photos!!.paths!![imgs_viewpager.currentItem] = newFile.absolutePath
                        mAdapter.notifyItemChanged(imgs_viewpager.currentItem)
                    }
                    showCorp(false)
                }
            }
        })

        // Rotates the current page left and saves it under a new path in photos only. The EXIF
        // orientation is applied first, so the 90-degree counter-clockwise turn is relative to how
        // the image displays. Example: a file tagged 90 is first turned 90, then -90. A null
        // bitmap at either step leaves the page unchanged.
        FastRxUtils.doubleClick(tv_to_left, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                if (photos != null) {
                    if (photos!!.paths!!.size > 0) {
                        val bmOptions = BitmapFactory.Options()
                        val bitmap = BitmapFactory.decodeFile(photos!!.paths!![imgs_viewpager.currentItem], bmOptions)
                        var rotateBitmap:Bitmap ?=null
                        val degree: Int = readPictureDegree(photos!!.paths!![imgs_viewpager.currentItem])
                        if (degree != 0){
                            rotateBitmap = rotateBitmap(bitmap,degree)
                        }else{
                            rotateBitmap = bitmap
                        }
                        if (rotateBitmap!=null){
                            val leftBitmap =  rotaingImageView(-90,rotateBitmap)
                            if (leftBitmap!=null){
                                val newFile = AllFileUtilSup.getSaveFile(this@FastPhotoPreviewActivity, "${System.currentTimeMillis()}.png")
                                if (saveBitmap(leftBitmap, newFile)) {
                                    leftBitmap.recycle()
                                    photos!!.paths!![imgs_viewpager.currentItem] = newFile.absolutePath
                                    mAdapter.notifyItemChanged(imgs_viewpager.currentItem)
                                }
                            }
                        }
                    }
                }
            }
        })

        // Refreshes copyPhotos with a new list of the current paths, taken from marketPhotos when
        // set and otherwise from photos. It then pages the adapter over that list and opens the
        // rotate-pair view. copyPhotos must already exist, which initView guarantees only for the
        // matched card types.
        FastRxUtils.doubleClick(tv_to_left_one, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                marketPhotos?.let {
                    val paths = mutableListOf<String>()
                    paths.addAll(it.paths!!)
                    copyPhotos!!.paths = paths
                } ?: let {
                    val paths = mutableListOf<String>()
                    paths.addAll(photos!!.paths!!)
                    copyPhotos!!.paths = paths
                }
                mAdapter.setNewInstance(copyPhotos!!.paths)
                showLeftTwo()

            }
        })

        FastRxUtils.doubleClick(iv_left_colse, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                closeLeftTwo()
            }
        })

        // Commits the rotate-pair edits. A copy of copyPhotos' paths replaces the paths of
        // marketPhotos if set, otherwise of photos. The first two pages reload into iv_one and
        // iv_two, and iv_two is hidden when only one page remains. The adapter keeps paging over
        // copyPhotos.
        FastRxUtils.doubleClick(iv_left_complate, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                marketPhotos?.let {
                    val paths = mutableListOf<String>()
                    paths.addAll(copyPhotos!!.paths!!)
                    marketPhotos!!.paths = paths
                    Glide.with(this@FastPhotoPreviewActivity).load(marketPhotos!!.paths!![0]).into(findViewById<ImageView>(R.id.iv_one))
                    if (marketPhotos!!.paths!!.size >= 2) {
                        Glide.with(this@FastPhotoPreviewActivity).load(marketPhotos!!.paths!![1]).into(findViewById<ImageView>(R.id.iv_two))
                    } else {
                        findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
                    }
                } ?: let {
                    val paths = mutableListOf<String>()
                    paths.addAll(copyPhotos!!.paths!!)
                    photos!!.paths = paths
                    Glide.with(this@FastPhotoPreviewActivity).load(photos!!.paths!![0]).into(findViewById<ImageView>(R.id.iv_one))
                    if (photos!!.paths!!.size >= 2) {
                        Glide.with(this@FastPhotoPreviewActivity).load(photos!!.paths!![1]).into(findViewById<ImageView>(R.id.iv_two))
                    } else {
                        findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
                    }
                }
                closeLeftTwo()
            }
        })

        // Same rotation as tv_to_left, but applied to copyPhotos at the current index. Closing the
        // view through iv_left_colse therefore discards these turns without touching photos.
        FastRxUtils.doubleClick(tv_to_left_one_action, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                if (copyPhotos != null) {
                    if (copyPhotos!!.paths!!.size > 0) {
                        val bmOptions = BitmapFactory.Options()
                        val bitmap = BitmapFactory.decodeFile(copyPhotos!!.paths!![imgs_viewpager.currentItem], bmOptions)
                        var rotateBitmap:Bitmap ?=null
                        val degree: Int = readPictureDegree(copyPhotos!!.paths!![imgs_viewpager.currentItem])
                        if (degree != 0){
                            rotateBitmap = rotateBitmap(bitmap,degree)
                        }else{
                            rotateBitmap = bitmap
                        }
                        if (rotateBitmap!=null){
                            val leftBitmap =  rotaingImageView(-90,rotateBitmap)
                            if (leftBitmap!=null){
                                val newFile = AllFileUtilSup.getSaveFile(this@FastPhotoPreviewActivity, "${System.currentTimeMillis()}.png")
                                if (saveBitmap(leftBitmap, newFile)) {
                                    leftBitmap.recycle()
                                    copyPhotos!!.paths!![imgs_viewpager.currentItem] = newFile.absolutePath
                                    mAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
        })

        FastRxUtils.doubleClick(tv_immediate_verification, OcrEventListener(this))

        FastRxUtils.doubleClick(ly_complte, PhotoPreviewEventListener(this))
    }

    /**
     * Builds a file record stamped with the current time, at level 0, with type contentType and
     * cardType, or "" when that is null. Its images field is a Gson JSON array of photos' paths in
     * page order. Progress is reported once before the loop and once per page. Example: 3 pages
     * report 0, 1, 2, 3. The record goes to the view model tagged "save_insert".
     */
    private fun insertFile(){
        photos?.let {
            updateProgress(0)
            val fileBean = FileDaoBean()
            val currentTime = System.currentTimeMillis()
            fileBean.isFolder = false
            fileBean.title = it.title
            fileBean.creatTime = currentTime
            fileBean.level = 0
            fileBean.type = contentType
            fileBean.cardType = cardType?:""
            val imgs: MutableList<String?> = java.util.ArrayList<String?>()
            for (x in photos!!.paths!!.indices) {
                imgs.add(photos!!.paths!![x])
                updateProgress(x+1)
            }
            fileBean.images = Gson().toJson(imgs)
            mViewModel.insertFile(fileBean,"save_insert")
        }
    }

    /**
     * Updates the dialog only when it exists and its inner dialog is showing; otherwise the call
     * does nothing. The total is always photos' page count.
     */
    fun updateProgress(position:Int){
        if (progressDialog!=null){
            if (progressDialog!!.dialog!=null&&progressDialog!!.dialog!!.isShowing){
                progressDialog!!.updateProgress(position, photos!!.paths!!.size)
            }
        }
    }

    /**
     * Closes the progress dialog and says that nothing was recognised; callable from any thread.
     */
    fun showNoResult() = runOnUiThread {
        progressDialog?.dismiss()
        FastToastUtils.showShort("无识别结果")
    }

    /**
     * Opens the rotate-pair view: pager frame, page selector and rotate bar shown, the two-image
     * scroll and bottom bar hidden. closeLeftTwo sets each of these five views back the other way.
     */
    private fun showLeftTwo() {
        findViewById<FrameLayout>(R.id.fy_imags).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.ry_to_left).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.VISIBLE
    }

    private fun closeLeftTwo() {
        findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.ry_to_left).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
    }

    /**
     * Opening hides the pager, selector and bottom bar and loads the current page into crop_view.
     * It takes the page from marketPhotos when set, otherwise from photos, and skips loading if
     * the index is past the end. Closing restores those views and clears crop_view's file.
     */
    private fun showCorp(isShow: Boolean) {
        if (isShow) {
            findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_crop).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ry_corp).visibility = View.VISIBLE
            marketPhotos?.let {
                if (it.paths!!.size>imgs_viewpager.currentItem){
                    crop_view.setFilePath(it.paths!![imgs_viewpager.currentItem])
                }
            }?: let {
                if (photos!!.paths!!.size>imgs_viewpager.currentItem){
                    crop_view.setFilePath(photos!!.paths!![imgs_viewpager.currentItem])
                }
            }
        } else {
            findViewById<FrameLayout>(R.id.fy_imags).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_crop).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ry_corp).visibility = View.GONE
            crop_view.setFilePath(null)
        }
    }

    /**
     * Shows the first two pages stacked in iv_one and iv_two in place of the pager, and hides
     * crop, retake and the selector. photos must hold at least one path.
     */
    private fun showCardTwo() {
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
        Glide.with(this@FastPhotoPreviewActivity).load(photos!!.paths!![0]).into(findViewById<ImageView>(R.id.iv_one))
        if (photos!!.paths!!.size >= 2) {
            Glide.with(this@FastPhotoPreviewActivity).load(photos!!.paths!![1]).into(findViewById<ImageView>(R.id.iv_two))
        }
        findViewById<TextView>(R.id.tv_corp_photo).visibility = View.GONE
        findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
        findViewById<TextView>(R.id.tv_to_left_one).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
    }

    /**
     * Draws the text onto bitmap, saves it as a new PNG and stores its path in marketPhotos at
     * index. bitmap is recycled once drawing succeeds. Returns false when drawing gives null or
     * saving fails. marketPhotos must be set before the call.
     */
    fun addMarket(bitmap:Bitmap,waterMarkText: String,index:Int): Boolean {
        drawTextToBitmap(this@FastPhotoPreviewActivity, bitmap, waterMarkText)?.let {
            bitmap.recycle()
            val newFile = AllFileUtilSup.getSaveFile(this@FastPhotoPreviewActivity, "${System.currentTimeMillis()}_$index.png")
            Log.v("fiflepath",photos!!.paths!![0])
            Log.v("fiflepathMarket",marketPhotos!!.paths!![0])
            // On success the drawn bitmap is left as is; on failure it is recycled here before
            // returning.
            if (saveBitmap(it, newFile)) {
                marketPhotos!!.paths!![index] = newFile.absolutePath
                Log.v("fiflepath",photos!!.paths!![0])
                Log.v("fiflepathMarket",marketPhotos!!.paths!![0])
                return true
            }else{
                it.recycle()
                return false
            }
        }
        return false
    }

    override fun initData() {
    }

    /**
     * Each observer dismisses the progress dialog whatever the outcome. A non-null result opens
     * the result screen with request 777 and typeResult 0, 2 or 3. Car and location results also
     * pass the first page's path as "image", so photos must hold one.
     */
    override fun startObserve() {
        mViewModel.redWineData.observe(this, Observer {
            if (it?.result != null) {
                startActivityForResult(
                    Intent(this, FastPhotoResultActivity::class.java)
                        .putExtra("typeResult", 0)
                        .putExtra("redWineResult", it.result),777)

            } else {
                FastToastUtils.showShort("无识别结果")
            }
            progressDialog?.dismiss()
        })

        mViewModel.businessLicenseData.observe(this, FastStartObserveResultObserver(this))

        mViewModel.carQualityData.observe(this, Observer {
            if (it?.words_result != null) {
                startActivityForResult(
                    Intent(this, FastPhotoResultActivity::class.java)
                        .putExtra("typeResult", 2)
                        .putExtra("image",photos?.paths!![0])
                        .putExtra("carQualityResult", it.words_result),777)
            } else {
                FastToastUtils.showShort("无识别结果")
            }
            progressDialog?.dismiss()
        })

        mViewModel.locationIdentyData.observe(this, Observer {
            if (it?.result != null) {
                startActivityForResult(
                    Intent(this, FastPhotoResultActivity::class.java)
                        .putExtra("typeResult", 3)
                        .putExtra("image",photos?.paths!![0])
                        .putExtra("locationResult", it),777)
            } else {
                FastToastUtils.showShort("无识别结果")
            }
            progressDialog?.dismiss()
        })


    }

    /**
     * Back goes through the same confirmation as the top back icon, instead of closing at once.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every branch runs inside this try, and any exception it throws is caught and ignored.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // A retake result replaces the page at aginIndex with the first path of the returned
            // Photo, in photos and in marketPhotos when set. Results without paths are ignored.
            if (requestCode == 600 && resultCode == 601) {
                data?.let {
                    val photos = data.getParcelableExtra<Parcelable>("photos") as Photo
                    if (photos.paths!=null&& photos.paths!!.size>0){
                        this.photos?.let {
                            it.paths!![aginIndex] = photos.paths!![0]
                            marketPhotos?.let { photo ->
                                photo.paths!![aginIndex] = photos.paths!![0]
                            }
                            mAdapter.notifyItemChanged(aginIndex)
                        }
                    }
                }
            }

            // Request 777 is the result screen. 778 saves the pages as a file record and closes
            // once it is stored, while 779 closes without saving. Both report 999 to the caller.
            if (requestCode == 777 && resultCode == 778){
                insertFile()
                setResult(999)
                mViewModel.status.observe(this, Observer { finish() })
            }

            if (requestCode == 777 && resultCode == 779){
                setResult(999)
                finish()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Opens the text-selection dialog for the current identifyText.
     */
    fun showIdentifyTextDialog(sourcePosition:Int) {
        // The dialog is built around this run's identifyText (each run makes a new list). The
        // select listener is replaced on each call so it uses the latest sourcePosition.
        identifyTextDialog = FastIdentifyTextDialog(this, identifyText)
        identifyTextDialog!!.showDialog(supportFragmentManager)
        identifyTextDialog!!.setOnSelectButtonListener(FastIdentifyTextSelectListener(this,sourcePosition))
    }

    /**
     * The dialog is created once and reused. The confirm listener, title and message are set again
     * on every call, with title and message applied after show. Confirming closes the screen
     * without saving.
     */
    fun showBackTip(){
        if (commonTipDialog==null)commonTipDialog = FastCommonTipDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        commonTipDialog!!.setConfirmListen(object : FastCommonTipDialog.OnClickListen {
                override fun onClickConfrim() {
                    finish()
                }
            })
        commonTipDialog!!.show()
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setType("返回将放弃已拍摄页面，确认返回吗？")
    }


}
