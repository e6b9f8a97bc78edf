/*
 * Lets the user pick an image from the device's media store and returns a copy of it to the
 * caller. initView asks for the storage permissions, and once they are granted getSystemPhotoList
 * fills paths with jpg, png, jpeg and bmp files that exist on disk, then hands them to the
 * adapter. Taps on an item's choose icon toggle its selection through the adapter and adjust
 * selectedCount, which is capped at maxSelectCount. The next-step button copies the chosen files
 * to new .jpg files and returns a path as the "photos" extra with result code 701. Refused
 * permissions show PermissionsTipDialog, which either asks again or opens the app's settings page.
 */
package com.yk.scan.fasts.ui.translate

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
import com.yk.scan.fasts.adapter.FastChoosePictureAdapter
import com.yk.scan.fasts.bean.FastPhotoAlbumBean
import com.yk.scan.fasts.dialog.PermissionsTipDialog
import com.yk.scan.fasts.ui.base.BaseFastActivity
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.util.FastToastUtils
import com.yk.scan.fasts.util.FileUtilFast

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale

import u42du42du42du42au42du42eu42eu42cu42du42e.u42cu42eu42bu42eu42cu42a.u42au42eu42eu42bu42du42eu42b.u42bu42bu42cu42cu42au42bu42e_2
import u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42cu42eu42bu42eu42cu42a.u42eu42bu42au42du42eu42a_2
import u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42eu42bu42bu42du42eu42au42au42c.u42cu42eu42bu42eu42cu42a.u42bu42au42du42du42cu42cu42eu42bu42bu42d
import u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42eu42bu42bu42du42eu42au42au42c.u42cu42eu42bu42eu42cu42a.u42cu42eu42bu42eu42cu42a

class FastPhotoAlbumActivity : BaseFastActivity() {
    /**
     * Created on first use in showPermissionDialog and reused after that.
     */
    private var permissionDialog // 权限提示弹窗
            : PermissionsTipDialog? = null

    /**
     * 相册数据
     */
    private var paths: MutableList<FastPhotoAlbumBean> = mutableListOf()

    /**
     * 选择的图片数量
     */
    private var selectedCount = 0

    private val mAdapter: FastChoosePictureAdapter by lazy {
        FastChoosePictureAdapter(this)
    }
    /**
     * Absolute paths of the copies made by the latest copySelectedPhotos run.
     */
    private var photos: MutableList<String> = mutableListOf()

    /**
     * 最多可选择的图片数量
     */
    private var maxSelectCount =  20
    /**
     * Both storage permissions are requested together in checkAndRequestPermission.
     */
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE

    )

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_photo_album
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Overrides the field default of 20, so only one image can be selected.
        maxSelectCount = 1
        FastStatusBarUtil.setPaddingSmart(this, findViewById(R.id.ly_top_title))
        val immersionBar = u42eu42bu42au42du42eu42a_2.ЮЭЪЬЪЮЪЫЫ(this)
        immersionBar.ЮЪЮЭЬЪЫЬЭ(false)
        immersionBar.ЮЪЮЫЬЫЭ()
        // The list stays empty until this request reports a grant, which triggers
        // getSystemPhotoList.
        checkAndRequestPermission()
        mAdapter.setOnItemChildClickListener(u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42eu42du42cu42d.u42cu42eu42bu42eu42cu42a.u42cu42eu42bu42eu42cu42a.u42cu42eu42bu42eu42cu42a.u42bu42cu42bu42b.u42bu42au42du42du42cu42cu42eu42bu42bu42d { adapter, view, position ->
            if (view.id == R.id.iv_choose_state) {
                //已达到最大选择数量且当前图片未选中时，不能再选择
                if (selectedCount == maxSelectCount && !paths[position].isChoose) {
                    // Refuses a new pick only when the cap is reached; tapping an already chosen
                    // item still falls through and deselects it.
                    FastToastUtils.showShort("最多支持选择"+maxSelectCount+"张")
                } else {
                    // The count follows the item's isChoose as read after updateItems. For
                    // example, with a cap of 1 and nothing chosen, selecting an item makes
                    // isChoose true and selectedCount 1.
                    mAdapter.updateItems(position)
                    if (paths[position].isChoose) {
                        selectedCount++
                    } else {
                        selectedCount--
                    }
                }
                // The label is refreshed after every tap on the icon, including refused ones.
                findViewById<TextView>(R.id.tv_selector_number).setText("已选择图片" + selectedCount + "张")
            }
        })
        FastRxUtils.doubleClick(findViewById<TextView>(R.id.tv_next_step), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                if(selectedCount>0) {
                    copySelectedPhotos()
                }else{
                    FastToastUtils.showShort("请选择图片")
                }
            }
        })

    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        u42bu42au42du42du42cu42cu42eu42bu42bu42d(this)
            .ЭЪЭЫ(*permissions) //权限
            .ЪЭЬЮЬЬЭЬ(object : u42bu42bu42cu42cu42au42bu42e_2<u42cu42eu42bu42eu42cu42a?> {
                override fun accept(permission: u42cu42eu42bu42eu42cu42a?) {
                    // A grant loads the photos. The next flag leads to dialog type 1, which
                    // requests again; any other outcome gives type 2.
                    if (permission!!.ЫЪЭЭЬЬЮЫЫЭ) {
                        getSystemPhotoList(this@FastPhotoAlbumActivity)
                    } else if (permission!!.ЮЭЬЭ) {
                        showPermissionDialog(1)
                    } else {
                        showPermissionDialog(2)
                    }
                }
            })
    }

    /**
     * The listener is set again on each call, so sure() acts on the type of the latest call.
     */
    private fun showPermissionDialog(type: Int) {
        if (null == permissionDialog) {
            permissionDialog = PermissionsTipDialog(this)
        }
        permissionDialog!!.setOnSelectButtonListener(object : PermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (type == 1) checkAndRequestPermission() else {
                    //获取应用详情页面intent
                    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    // The package URI built from packageName makes the settings screen show this
                    // app.
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                }
            }
        })
        permissionDialog!!.show()
    }

    @SuppressLint("SuspiciousIndentation")
    private fun copySelectedPhotos() {
        // Reset so that pressing next again does not add to the earlier copies.
        photos = mutableListOf()
        for (i in paths.indices) {
            if (paths[i].isChoose) {
                if (!paths[i].path.isNullOrEmpty()) {
                    val file = File(paths[i].path)
                    if (file.exists()) {
                        // Each copy is named after the current time in milliseconds.
                        val copyFile = FileUtilFast.getSaveFile(this, System.currentTimeMillis().toString() + ".jpg")
                        copySdcardFile(paths[i].path, copyFile.absolutePath)
                        photos.add(copyFile.absolutePath)
                       // A result is sent once the number of copies reaches selectedCount. With a
                       // cap of 1, that happens on the first copy.
                       if(photos.size == selectedCount){
                           toPreview(copyFile.absolutePath)
                       }
                    }
                }
            }
        }
    }

    private fun toPreview(path:String){
        val intent = Intent()
        intent.putExtra("photos", path)
        // The extra carries the path of the last copy made.
        setResult(701, intent)
        finish()
    }

    /**
     * Copies the file in chunks of 1024 bytes. It returns 0 on success and -1 on any exception,
     * and this class ignores the value.
     */
    fun copySdcardFile(fromFile: String?, toFile: String?): Int {
        return try {
            val input = FileInputStream(fromFile)
            val output = FileOutputStream(toFile)
            val buffer = ByteArray(1024)
            var count: Int
            // read returns -1 at end of file, which ends the loop.
            while (input.read(buffer).also { count = it } > 0) {
                output.write(buffer, 0, count)
            }
            input.close()
            output.close()
            0
        } catch (ex: Exception) {
            -1
        }
    }

    /**
     * 获取本地所有的图片
     */
    fun getSystemPhotoList(context: Context) {
        // Cleared so that a repeated load after a new grant does not duplicate entries.
        paths.clear()
        val mImageUri =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver
        val mCursor = mContentResolver.query(mImageUri, null, null, null, null)
        // A missing or empty cursor returns early only when the SDK number is below 14. A parse
        // failure is swallowed, and the loop below then finds nothing to read.
        if (mCursor == null || mCursor.count < 1) {
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    mCursor?.close()
                    return
                }
            } catch (t: Exception) {
            }
        }
        while (mCursor != null && mCursor.moveToNext()) {
            // 获取图片的路径
            val path = mCursor.getString(
                mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            )
            // Takes the text after the last dot and lowercases it, so "/a/IMG.JPG" gives "jpg".
            val suffix = path.substring(
                path.lastIndexOf(".") + 1,
                path.length
            ).lowercase(Locale.getDefault())
            if (suffix == "jpg" || suffix == "png"
                || suffix == "jpeg" || suffix == "bmp"
            ) {
                val file = File(path)
                // Entries whose file no longer exists are skipped.
                if (file.exists()) {
                    val bean = FastPhotoAlbumBean()
                    bean.path = path
                    paths.add(bean)
                }
            }
        }
        mCursor?.close()
        // The adapter is attached only after loading, so the list appears once permission is
        // granted.
        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = mAdapter
        mAdapter.setNewInstance(paths)
    }

    /**
     * Left empty because all setup happens in initView.
     */
    override fun initData() {

    }
}
