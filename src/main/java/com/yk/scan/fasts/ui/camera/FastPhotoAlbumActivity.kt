/*
 * Lets the user choose images from the device's media store and returns copies of them to the
 * caller as a result. initView reads the launch extras to set contentType, cardType and the
 * selection limit, then requests storage permissions. On the first callback branch,
 * getSystemPhotoList fills paths and binds it to the adapter. Taps on an item's choose icon toggle
 * its selection through the adapter and keep selectedCount in step with the beans' isChoose flags.
 * The next-step button copies each chosen file into app storage while a progress dialog counts up,
 * and toPreview then packs the copies into a Photo and finishes with result code 701.
 */
package com.yk.scan.fasts.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yk.scan.fasts.R
import com.yk.scan.fasts.adapter.FastXChoosePictureAdapter
import com.yk.scan.fasts.bean.FastPhotoAlbumBean
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.PermissionsTipDialog
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.ext.copySdcardFile
import com.yk.scan.fasts.ui.base.BaseFastActivity
import com.yk.scan.fasts.ui.fastscan.AllFileUtilSup
import com.yk.scan.fasts.util.Fast2DateUtils
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.util.FastToastUtils

import java.io.File
import java.util.Locale

import u42du42du42du42au42du42eu42eu42cu42du42e.u42cu42eu42bu42eu42cu42a.u42au42eu42eu42bu42du42eu42b.u42bu42bu42cu42cu42au42bu42e_2
import u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42eu42bu42bu42du42eu42au42au42c.u42cu42eu42bu42eu42cu42a.u42cu42eu42bu42eu42cu42a
import u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42eu42bu42bu42du42eu42au42au42c.u42cu42eu42bu42eu42cu42a.u42bu42au42du42du42cu42cu42eu42bu42bu42d

class FastPhotoAlbumActivity : BaseFastActivity() {
    /**
     * 内容类型
     */
    var contentType = 0

    /**
     * 自定义可选数量
     */
    var isSelectorqNumber = 0

    /**
     * 非0时使用自定义可选数量
     */
    var isagin = 0

    /**
     * 已选择数量
     */
    var selectedCount: Int = 0

    /**
     * 卡证类型
     */
    var cardType: String? = null

    /**
     * 弹窗进度
     */
    var progressDialog: ProgressDialog? = null

    //权限 没授权
    private var permissionDialog: PermissionsTipDialog? = null

    /**
     * Holds one bean per image found in the media store; the adapter gets this same list, and
     * copySelectedPhotos reads its isChoose flags.
     */
    var paths: MutableList<FastPhotoAlbumBean> = mutableListOf()

    private val mAdapter by lazy { FastXChoosePictureAdapter(this) }

    /**
     * Holds the absolute paths of the copies made by copySelectedPhotos, in the same order as
     * paths.
     */
    var photos: MutableList<String> = mutableListOf()

    /**
     * Starts at 20, is then set from cardType, and is last replaced by isSelectorqNumber when
     * isagin is not 0.
     */
    var maxSelectCount = 20

    /**
     * Both permissions are requested together by checkAndRequestPermission.
     */
    val permissions =
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_photo_album
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        intent?.let {
            contentType = it.getIntExtra("contentType", 0)
            isSelectorqNumber = it.getIntExtra("isSelectorqNumber", 0)
            isagin = it.getIntExtra("isagin", 0)
            (it.getStringExtra("cardType"))?.let { ct->
                cardType = ct
                // For example, "身份证" or either double-sided type gives 2, while a card type not
                // listed keeps the current value of 20.
                maxSelectCount = when(cardType){
                    "卡证(双拼)" -> 2
                    "户口本(双拼)" -> 2
                    "驾驶证" -> 20
                    "银行卡" -> 20
                    "行驶证" -> 20
                    "卡证" -> 20
                    "护照" -> 20
                    "身份证" -> 2
                    "户口本" -> 20
                    else -> maxSelectCount
                }
            }
            // This runs after the card-type mapping, so isagin 1 with isSelectorqNumber 5 gives 5
            // even for "身份证".
            if (isagin != 0) {
                maxSelectCount = isSelectorqNumber
            }
        }
        val ly_top_title = findViewById<View>(R.id.ly_top_title)
        FastStatusBarUtil.setPaddingSmart(this, ly_top_title)
        // The album list is only loaded from the permission callback, so the grid stays empty
        // until that callback reaches the loading branch.
        checkAndRequestPermission()

        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            if (view.id==R.id.iv_choose_state){
                // These content types select a single item: updateSingleItems(i) is called and the
                // count is set to 1 rather than counted, with no limit check.
                if (contentType == 3 || contentType == 4 || contentType == 5 || contentType == 7 || contentType == 8 ){
                    mAdapter.updateSingleItems(i)
                    selectedCount = 1
                }else{
                    // The limit only blocks choosing a new item; unchoosing is always allowed, so
                    // the count can drop back below maxSelectCount.
                    if (selectedCount==maxSelectCount && !paths[i].isChoose && contentType != 4){
                        FastToastUtils.showShort("最多支持选择${maxSelectCount}张")
                    }else{
                        mAdapter.updateItems(i)
                        // The flag is read after updateItems has toggled it, so tapping an already
                        // chosen item lowers the count by one.
                        if (paths[i].isChoose){
                            selectedCount+=1
                        }else{
                            selectedCount-=1
                        }
                    }
                }
                findViewById<TextView>(R.id.tv_selector_number).text = "已选择图片${selectedCount}张"
            }
        }

        FastRxUtils.doubleClick(findViewById<TextView>(R.id.tv_next_step),object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                // With nothing selected, a toast is shown and no copying starts.
                if (selectedCount>0){
                     if (!isLoad) {
                         showView()
                     }
                } else {
                    FastToastUtils.showShort("请选择图片")
                }
            }

        })
    }

    override fun initData() {
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // The permission list is passed to the helper object, and its callback receives one result
        // object that chooses between loading the album and the two dialog modes.
        u42bu42au42du42du42cu42cu42eu42bu42bu42d(this).ЭЪЭЫ(*permissions)
            .ЪЭЬЮЬЬЭЬ(object: u42bu42bu42cu42cu42au42bu42e_2<u42cu42eu42bu42eu42cu42a> {
                override fun accept(permission: u42cu42eu42bu42eu42cu42a) {
                    if (permission.ЫЪЭЭЬЬЮЫЫЭ) {
                        getSystemPhotoList(this@FastPhotoAlbumActivity)
                    } else if (permission.ЮЭЬЭ) {
                        showPermissionDialog(1)
                    } else {
                        showPermissionDialog(2)
                    }
                }
            })
    }

    /**
     * Mode 1 repeats the permission request. Any other mode opens the system details settings
     * screen for this app's package. One dialog is reused, and its listener is replaced on each
     * call, so the latest mode applies.
     */
    private fun showPermissionDialog(mode: Int) {
        if (permissionDialog ==null){
            permissionDialog = PermissionsTipDialog(this)
        }
        permissionDialog!!.setOnSelectButtonListener(object :PermissionsTipDialog.OnSelectQuitListener{
            override fun sure() {
                if (mode==1) {
                    checkAndRequestPermission();
                } else {
                    val localIntent =  Intent( "android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.data = Uri.fromParts("package", this@FastPhotoAlbumActivity.getPackageName(), null);
                    startActivity(localIntent);
                }
            }
        })

        permissionDialog!!.show()
    }

    @SuppressLint("SuspiciousIndentation")
    private fun copySelectedPhotos() {
        // A new list is made so that a second run does not append to copies from an earlier one.
        photos = mutableListOf()
        if (progressDialog ==null){
            progressDialog = ProgressDialog(this)
        }
            progressDialog!!.showDialog(supportFragmentManager)
            // Progress starts at 0 out of selectedCount.
            updateProgress(0)
            var index = 0
            // The loop goes in album order, not tap order, so the paths in photos follow the
            // grid's order.
            for ( i in paths.indices) {
                if (paths[i].isChoose){
                    if (!paths[i].path.isNullOrEmpty() && File(paths[i].path).exists()) {
                        // Each chosen file is copied under a name built from the current time in
                        // milliseconds and its position, so copies made in the same millisecond differ.
                        val saveFile:File = AllFileUtilSup.getSaveFile(this, System.currentTimeMillis().toString() + "_" + i + ".jpg")
                        paths[i].path.copySdcardFile(saveFile.absolutePath)
                        photos.add(saveFile.absolutePath)
                        index++
                        updateProgress(index)
                        // With 3 images chosen, the dialog is dismissed and the preview starts
                        // right after the third copy.
                        if (photos.size == selectedCount){
                            progressDialog?.dismiss()
                            toPreview()
                        }
                    }
                }
            }

    }

    private var isLoad = false
    private fun showView() {
        copySelectedPhotos()
    }

    private fun toPreview() {
        var title = ""
        // Any contentType not listed leaves title empty, so the name is just the date text.
        when(contentType){
            0->{
                title = "文档扫描"

            }
            1->{
                title = "证件扫描"

            }
            2->{
                title = "文字提取"

            }
            3->{
                title = "红酒识别"

            }
            4->{
                title = "试卷分析"

            }
            5->{
                title = "格式转换"

            }
            6->{
                title = "拍照翻译"

            }
            7->{
                title = "车辆合格证识别"

            }
            8->{
                title = "地标识别"

            }
        }
        val dateTime = System.currentTimeMillis()
        val name: String = title + Fast2DateUtils.convertMsToDate1(dateTime)
        // A null cardType becomes empty remarks.
        val remarks: String = if (cardType == null) "" else cardType!!
        val photo: Photo = Photo(photos, title, name, remarks, 0, dateTime)
        val intent = Intent()
        intent.putExtra("photos", photo)
        // The caller receives the Photo under the "photos" extra, with result code 701.
        setResult(701, intent)
        finish()
    }

    private fun updateProgress(index: Int) {
        runOnUiThread(Runnable {
            // Updates are dropped when the dialog is missing or not showing, so updateProgress(0),
            // which runs right after showDialog, has an effect only if the dialog is already
            // showing by the time this Runnable runs.
            if (progressDialog == null || progressDialog?.dialog == null || !progressDialog?.dialog!!.isShowing) {
                return@Runnable
            }
            progressDialog!!.updateProgress(index,selectedCount)
        })
    }

    fun getSystemPhotoList(context: Context){
        // The list is cleared so that loading again does not duplicate entries.
        paths.clear()
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver
        // All columns are queried with no filter or sort order, so the grid follows the cursor's
        // order.
        val cursor = mContentResolver.query(
            mImageUri, null, null, null, null
        )
        // An empty cursor only returns early on the SDK check branch, and errors from parsing the
        // SDK string are ignored. Otherwise a non-null empty cursor falls through, and an empty
        // list is bound.
        if (cursor == null || cursor.count <= 0) {
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        if (cursor == null) {
            return
        }

        while (cursor.moveToNext()) {
            val path = cursor.getString(cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // The suffix is everything after the last dot in the whole path, so "/a.b/c.jpg"
            // gives "jpg".
            val suffix = path.substring(path.lastIndexOf(".") + 1, path.length)
                .lowercase(Locale.getDefault())



            // Only these four suffixes are kept, matched case-insensitively through the lowercase
            // step, and files missing on disk are skipped.
            if (suffix == "jpg" || suffix == "png" || suffix == "jpeg" || suffix == "bmp") {
                val file = File(path)

                if (file.exists()) {
                    val fastPhotoAlbumBean = FastPhotoAlbumBean()
                    fastPhotoAlbumBean.path = path
                    paths.add(fastPhotoAlbumBean)
                }
            }
        }
        cursor.close()

        // The adapter is attached here, after loading, and is given the same paths list that the
        // selection code indexes by position.
        val rv_photo_album = findViewById<RecyclerView>(R.id.rv_photo_album)
        rv_photo_album.adapter = mAdapter
        mAdapter.setNewInstance(paths)
    }

}
