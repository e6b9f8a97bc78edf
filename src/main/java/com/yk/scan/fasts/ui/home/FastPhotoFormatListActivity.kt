/*
 * Lists the device's jpg, png, jpeg and bmp images so that one can be chosen for format
 * conversion. initView sets up the list and starts checkAndRequestPermission. When storage access
 * is granted, getSystemPhotoList fills paths from the MediaStore and hands it to the adapter. When
 * access is refused, showPermissionDialog offers either to ask again or to open the app's settings
 * page. Tapping a row calls toPreview, which uses the tapped position as an index into paths, so
 * paths and the adapter's data must stay in the same order.
 */
package com.yk.scan.fasts.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tbruyelle.rxpermissions2.RxPermissions
import com.yk.scan.fasts.R
import com.yk.scan.fasts.adapter.FastPhotoFormatAdapter
import com.yk.scan.fasts.bean.FastPhotoAlbumBean
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.PermissionsTipDialog
import com.yk.scan.fasts.ui.base.BaseFastActivity
import com.yk.scan.fasts.util.FastDateUtils
import com.yk.scan.fasts.util.FastStatusBarUtil

import java.io.File

/**
 * 格式转换
 */
class FastPhotoFormatListActivity : BaseFastActivity() {
    /**
     * Created on first use and then reused, so repeated refusals show the same dialog instance.
     */
    var permissionDialog: PermissionsTipDialog? = null
    /**
     * Filled only by getSystemPhotoList and read by toPreview by position.
     */
    var paths: MutableList<FastPhotoAlbumBean> = mutableListOf()

    /**
     * Lazy, so it is built on first access from initView or getSystemPhotoList.
     */
    private val mAdapter by lazy { FastPhotoFormatAdapter(this) }

    /**
     * 自定义_是否需要去读取文件的权限
     */
    val permissions = arrayOf(
        // 允许程序读写外部设备中的内容
        "android.permission.WRITE_EXTERNAL_STORAGE",
        // 允许程序从外部设备读取信息
        "android.permission.READ_EXTERNAL_STORAGE"
    )

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_photo_album
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv_photo_album).setBackgroundColor(resources.getColor(R.color.color_FFFFFF))
        val view = findViewById<View>(R.id.ly_top_title)
        FastStatusBarUtil.setPaddingSmart(this, view)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val rvPhotoAlbum = findViewById<RecyclerView>(R.id.rv_photo_album)
        rvPhotoAlbum.layoutManager=LinearLayoutManager(this)
        // Runs before the click listener is attached; the gallery load happens in the subscribe
        // callback.
        checkAndRequestPermission()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            toPreview(position)
        }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // requestEach emits once per permission in permissions; they are folded into one (the first
        // refusal, else the last grant), so the gallery is loaded or the dialog shown once.
        RxPermissions(this)
            .requestEach(*permissions).reduce { a, b -> if (a.granted) b else a }
            .subscribe { permission ->
                if (permission.granted) {
                    getSystemPhotoList(this)
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showPermissionDialog(1)
                } else {
                    //拒绝权限申请，且不再提示
                    showPermissionDialog(2)
                }
            }
    }

    /**
     * type 1 means the permission can still be asked again; any other value sends the user to the
     * system settings page for this package.
     */
    private fun showPermissionDialog(type: Int) {
        if (permissionDialog == null) {
            permissionDialog = PermissionsTipDialog(this)
        }
        // The listener is replaced on every call, so the type of the most recent refusal decides
        // what the button does.
        permissionDialog!!.setOnSelectButtonListener(object : PermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (type == 1) {
                    checkAndRequestPermission()
                } else {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivity(intent)
                }
            }
        })
        permissionDialog!!.show()
    }


    /**
     * Builds a one-image Photo from the tapped row and forwards it, with the row's format and
     * name, to FastFormatConversionActivity.
     */
    private fun toPreview(position: Int) {
        val photoPaths = mutableListOf<String>()
        val path = paths[position].path
        photoPaths.add(path!!)
        // One timestamp serves as both the stored time and the date text in the label, so the two
        // always match.
        val recordDate = System.currentTimeMillis()
        val photos = Photo(
            photoPaths, "格式转换", "格式转换" + FastDateUtils.convertMsToDate1(recordDate), "", 0, recordDate
        )
        startActivity(Intent(this, FastFormatConversionActivity::class.java).putExtra("photos", photos)
            .putExtra("format",paths[position].format).putExtra("name",paths[position].name))
        // Closes the list, so leaving the conversion screen does not return here.
        finish()
    }

    fun getSystemPhotoList(context: Context) {
        // Cleared first so a repeated call, after the permission is asked again, does not duplicate
        // entries.
        paths.clear()
        val contentResolver = context.contentResolver
        // Only the external image collection is queried, with no projection, filter or sort order.
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        //扫描图片
        val mCursor = contentResolver.query(uri, null, null, null, null)
        //找不到媒体
        if (mCursor == null || mCursor.count <= 0) {
            try {
                val SDK_INT = Integer.parseInt(Build.VERSION.SDK)
                // No gallery answer (null) or an old system: nothing to list.
                if (mCursor == null || SDK_INT < 14) {
                    mCursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        // If the cursor is non-null but empty on a newer system, the loop does not run and an
        // empty list is still attached below.
        while (mCursor!!.moveToNext()) {
            val path = mCursor.getString(
                mCursor.getColumnIndexOrThrow(
                    MediaStore.Images.Media.DATA
                )
            )
            // Everything after the last dot of the whole path, for example "/x.y/a.jpg" gives
            // "jpg"; it is compared in lowercase, so "A.JPG" also passes.
            val format = path.substring(path.lastIndexOf(".") + 1, path.length)
            // Example: "/a/b.JPEG" passes and "/a/b.gif" is skipped; a path with no dot gives
            // lastIndexOf -1, so format becomes the whole path and is rejected.
            if (format.lowercase() == "jpg" || format.lowercase() == "png" || format.lowercase() == "jpeg" || format.lowercase() == "bmp") {
                val file = File(path)
                // Rows whose file no longer exists on disk are dropped.
                if (file.exists()) {
                    val fastPhotoAlbumBean = FastPhotoAlbumBean()
                    fastPhotoAlbumBean.path = path
                    fastPhotoAlbumBean.name = file.name
                    if(file.name.indexOf(".")!=-1){
                        // Same last-dot rule on the file name: "a.b.png" gives "png"; a name
                        // without a dot gets an empty format.
                        fastPhotoAlbumBean.format = file.name.substring(file.name.lastIndexOf(".") + 1, file.name.length)
                    }else{
                        fastPhotoAlbumBean.format = ""
                    }
                    paths.add(fastPhotoAlbumBean)
                }
            }
        }
        mCursor.close()
        // The adapter is attached only after a successful load, so the list has no adapter until
        // permission is granted.
        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = mAdapter
        // The same paths list is handed to the adapter, which keeps positions aligned with
        // toPreview's lookups.
        mAdapter.setNewInstance(paths)
    }
}
