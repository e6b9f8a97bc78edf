/*
 * Shows one stored scan document as a page list and lets the user add, re-edit, batch-delete,
 * rename, export and share its pages. initView reads the Photo parcel, its level and the record id
 * from the intent. initData then loads the FileDaoBean through the view model and finds this
 * document inside the nested JSON tree (root, child or grandchild) by creatTime. Each edit changes
 * photos.paths and rewrites the matching images or title field. It then re-serializes the parent
 * lists up to the root fileDaoBean and saves it with updateFile. After each save, an observer on
 * mViewModel.status reacts to the tag string passed with that save.
 */
package com.yk.scan.fasts.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yk.scan.fasts.R
import com.yk.scan.fasts.adapter.FastPhotoComplateAdapter
import com.yk.scan.fasts.adapter.FastPhotoComplateChooseAdapter
import com.yk.scan.fasts.bean.FastPhotoAlbumBean
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.FastShareDialog
import com.yk.scan.fasts.dialog.PermissionsTipDialog
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.ext.copySdcardFile
import com.yk.scan.fasts.ui.base.BaseFastVMActivity
import com.yk.scan.fasts.ui.camera.FastCameraNewActivity
import com.yk.scan.fasts.ui.camera.FastPhotoPreviewActivity
import com.yk.scan.fasts.ui.fastscan.AllShareFileScan
import com.yk.scan.fasts.util.FastFileUtils
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.util.FastToastUtils
import com.yk.scan.fasts.vm.FastCameraViewModel

import java.io.File
import java.util.ArrayList

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FastComplateActivity : BaseFastVMActivity<FastCameraViewModel>() {
    /**
     * Page set received from the intent; paths is the list shown by mAdapter and changed in place
     * by add, edit and delete. Most code dereferences it with !!, so the intent is expected to
     * carry it.
     */
    private var photos: Photo? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Copied from the matched record in initData, read by isAdd, and forwarded to the preview and
     * camera screens.
     */
    private var contentType = 0
    /**
     * Record id read from the intent extra "id" (default 0) and passed to queryFile in initData.
     */
    private var fileId = 0
    /**
     * Root record loaded in initData. Every save goes through this object, even when the edited
     * document sits deeper in the tree.
     */
    private var fileDaoBean = FileDaoBean()
    /**
     * Count of ticked pages in batch mode. When it equals paths.size, delete removes the whole
     * document instead of only the ticked pages.
     */
    private var selectedCount = 0
    /**
     * Batch-mode wrappers, one per entry of photos.paths at the moment batch mode was opened, in
     * the same index order. The delete loop relies on that to index both lists with the same u.
     */
    private var paths: MutableList<FastPhotoAlbumBean> = mutableListOf()
    /**
     * Depth of this document in the stored tree: 0 is the root record, 1 is an entry of the root's
     * fileDaoBeans list, 2 is an entry of a child's fileDaoBeans list.
     */
    private var level = 0
    private var cardType: String? = null
    /**
     * Root's fileDaoBeans JSON parsed into a list. childPositon indexes the entry for this
     * document (level 1) or its parent (level 2).
     */
    private var childDatas: MutableList<FileDaoBean> = mutableListOf()
    /**
     * Second-level list parsed from childDatas[childPositon].fileDaoBeans; childTwoPositon indexes
     * this document in it at level 2.
     */
    private var childTwoDatas: MutableList<FileDaoBean> = mutableListOf()
    private var childPositon = 0
    private var childTwoPositon = 0

    /**
     * Grid with tick boxes used only in batch mode; it is filled with the paths wrappers.
     */
    private val adapter: FastPhotoComplateChooseAdapter by lazy {
        FastPhotoComplateChooseAdapter(
            this@FastComplateActivity
        )
    }
    /**
     * Normal page list bound to photos.paths in initView.
     */
    private val mAdapter: FastPhotoComplateAdapter by lazy {
        FastPhotoComplateAdapter(
            this@FastComplateActivity
        )
    }

    /**
     * Type 1 writes all pages into one PDF; type 2 copies each page as a PNG into the gallery; any
     * other type does nothing after the grant. A refusal opens the settings dialog in both
     * branches.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestStoragePermission(type: Int) {
        // Storage permissions are requested each time, so a grant made earlier still runs the
        // export without a prompt.
        val requester = RxPermissions(this)
        // requestEach emits one result per entry of storagePermissions; they are folded into one (the first
        // refusal, else the last grant), so this callback runs once for both storage permissions.
        requester.requestEach(*storagePermissions).reduce { a, b -> if (a.granted) b else a }
            .subscribe(object : io.reactivex.functions.Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) {
                        if (type == 1) {

                            // Target folder is named after the app's display name, under the root
                            // path from FastFileUtils.
                            val filePath =
                                FastFileUtils.getRootPath().path + "/" + resources.getString(
                                    R.string.app_name
                                )

                            // One timestamp-named PDF receives every page, because each imageToPDF
                            // call below is given the same absolutePath.
                            val file = File(
                                filePath,
                                "/" + System.currentTimeMillis() + ".pdf"
                            )

                            for (i in 0 until photos!!.paths!!.size) {
                                AllShareFileScan.imageToPDF(
                                    photos!!.paths!![i],
                                    file.absolutePath
                                )

                                // The toast is checked only after the last page. With 3 paths it
                                // fires at i == 2, and only if the PDF file exists on disk.
                                if (i == photos!!.paths!!.size - 1 && file.exists()) {
                                    FastToastUtils.showShort("保存本地成功")
                                }
                            }
                        } else if (type == 2) {
                            val filePath =
                                FastFileUtils.getRootPath().path + "/" + resources.getString(
                                    R.string.app_name
                                )
                            for (i in 0 until photos!!.paths!!.size) {
                                // mkdirs runs before the first copy, so the copy has a folder to
                                // write into.
                                if (!File(filePath).exists()) {
                                    File(filePath).mkdirs() //新建文件夹
                                }
                                // Each copy is named from the current millisecond, so page order
                                // follows the time each copy is made.
                                val file = File(filePath, System.currentTimeMillis().toString() + ".png")
                                copySdcardFile(
                                    photos!!.paths!![i],
                                    file.absolutePath
                                )
                                // The copy is registered in MediaStore by its DATA path with a PNG
                                // MIME type, then announced to the media scanner. A null return
                                // from insert throws at the !!.
                                val values = ContentValues()
                                values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                                contentResolver
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                                sendBroadcast(
                                    Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.parse("file://" + file.absolutePath)
                                    )
                                )
                            }
                            // Shown once after all pages are copied, not once per page.
                            FastToastUtils.showShort("保存成功")
                        }
                    } else {
                        // Both branches show the same dialog, whether or not Android would still
                        // show the system prompt again.
                        if (permission.shouldShowRequestPermissionRationale) {
                            showWarningDialog()
                        } else {
                            //用户选择了拒绝并不再提醒
                            showWarningDialog()
                        }
                    }
                }
            })
    }

    /**
     * Returns whether the add button should show. Example: contentType 0 with 19 pages gives true;
     * contentType 1 with cardType "护照" and 19 pages gives true; contentType 1 with any cardType
     * outside the five listed, including null, gives false; any other contentType gives false.
     */
    private fun isAdd(): Boolean {
        if (contentType == 0) {
            if (photos!!.paths!!.size < 20) {
                return true
            }
        } else if (contentType == 1) {
            when (cardType) {
                "卡证", "护照", "户口本", "银行卡", "驾驶证" -> if (photos!!.paths!!.size < 20) {
                    return true
                }
                else -> return false
            }
        }
        return false
    }

    /**
     * Returns the screen from batch mode to normal mode: back arrow and title come back, the
     * bottom bar shows, and the selection grid is hidden. selectedCount and paths are not reset
     * here; entering batch mode rebuilds them.
     */
    private fun showOld() {
        findViewById<TextView>(R.id.tv_left).text = ""
        findViewById<TextView>(R.id.tv_left).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = photos!!.title


        findViewById<TextView>(R.id.tv_right).text = "批量"
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        findViewById<ViewGroup>(R.id.ry_photo_choose).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rly_photo).visibility = View.VISIBLE
    }

    /**
     * A single ProgressDialog is created on first use and reused for every later load or save.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) progressDialog =
            ProgressDialog(this@FastComplateActivity, 1)
        progressDialog!!.showDialog(supportFragmentManager)
    }

    private var permissionDialog: PermissionsTipDialog? = null

    /**
     * The dialog is created once and its listener is set again on every call. Confirming opens
     * this app's system settings page with request code 799, which onActivityResult does not
     * check.
     */
    private fun showWarningDialog() {
        if (permissionDialog == null) permissionDialog =
            PermissionsTipDialog(this@FastComplateActivity)
        permissionDialog!!.setOnSelectButtonListener(object :
            PermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                permissionDialog!!.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                //下面这种方案是直接跳转到当前应用的设置界面。
                intent.data = Uri.fromParts("package", packageName, null)
                startActivityForResult(intent, 799)
            }
        })
        permissionDialog!!.show()
    }

    /**
     * Saves stringList as this document's images JSON at its level, then re-serializes each parent
     * list so only the root record is written. Level 2 example: childTwoDatas[j].images gets the
     * new JSON, childDatas[i].fileDaoBeans gets JSON of childTwoDatas, and
     * fileDaoBean.fileDaoBeans gets JSON of childDatas. If an index is out of range, nothing is
     * saved.
     */
    private fun updateDaoImage(stringList: List<String?>) {
        if (level == 0) {
            val gson = Gson()
            val json = gson.toJson(stringList)
            fileDaoBean.images = json
            updateImagesAction(fileDaoBean)
        } else if (level == 1) {
            if (childDatas.size > childPositon) {
                val gson = Gson()
                val json = gson.toJson(stringList)
                childDatas[childPositon].images = json
                val child = gson.toJson(childDatas)
                fileDaoBean.fileDaoBeans = child
                updateImagesAction(fileDaoBean)
            }
        } else if (level == 2) {
            if (childTwoDatas.size > childTwoPositon) {
                if (childDatas.size > childPositon) {
                    val gson = Gson()
                    val json = gson.toJson(stringList)
                    childTwoDatas[childTwoPositon].images = json
                    val child = gson.toJson(childTwoDatas)
                    childDatas[childPositon].fileDaoBeans = child //追踪二级的子标签数据

                    val childss = gson.toJson(childDatas)
                    fileDaoBean.fileDaoBeans = childss
                    updateImagesAction(fileDaoBean)
                }
            }
        }
    }

    /**
     * The tag passed to updateFile is the value the observer waits for on status. On a match it
     * sets the MMKV "isrefresh" flag, closes the progress dialog and refreshes the selection grid.
     * Every call adds one more observer to status for this activity.
     */
    private fun updateImagesAction(fileDaoBean: FileDaoBean?) {
        mViewModel!!.updateFile(fileDaoBean, "complate_update_images")
        mViewModel.status
            .observe(this@FastComplateActivity) { s ->
                if (s == "complate_update_images") {
                    FastMmkvUtil.set("isrefresh", true)
                    if (progressDialog != null) {
                        progressDialog!!.dismiss()
                    }
                    adapter.notifyDataSetChanged()
                }
            }
    }

    /**
     * Renames the document at its level using the same write-up-the-tree path as updateDaoImage.
     * photos.title and the header change only after status emits "complate_update_name", so a save
     * that never reports back leaves the old name on screen.
     */
    private fun updateNameDao(content: String) {
        if (level == 0) {
            fileDaoBean.title = content
            mViewModel!!.updateFile(fileDaoBean, "complate_update_name")
            mViewModel.status
                .observe(this@FastComplateActivity) { s ->
                    if (s == "complate_update_name") {
                        FastMmkvUtil.set("isrefresh", true)
                        photos!!.title = content
                        findViewById<TextView>(R.id.tv_title).text = content
                    }
                }

        } else if (level == 1) {
            if (childDatas.size > childPositon) {
                // Only the child entry's title changes here; the root's own title is left as it
                // was.
                childDatas[childPositon].title = content
                val gson = Gson()
                val json = gson.toJson(childDatas)
                fileDaoBean.fileDaoBeans = json
                mViewModel!!.updateFile(fileDaoBean, "complate_update_name")
                mViewModel.status
                    .observe(this@FastComplateActivity) { s ->
                        if (s == "complate_update_name") {
                            FastMmkvUtil.set("isrefresh", true)
                            photos!!.title = content
                            findViewById<TextView>(R.id.tv_title).text = content
                        }
                    }
            }
        } else if (level == 2) {
            if (childTwoDatas.size > childTwoPositon) {
                if (childDatas.size > childPositon) {
                    // The grandchild's title is set, then both enclosing lists are re-serialized
                    // so the change reaches the root record.
                    childTwoDatas[childTwoPositon].title = content
                    val gson = Gson()

                    childDatas[childPositon].fileDaoBeans = gson.toJson(childTwoDatas) //追踪二级的子标签数据

                    val json = gson.toJson(childDatas)
                    fileDaoBean.fileDaoBeans = json

                    mViewModel!!.updateFile(fileDaoBean, "complate_update_name")
                    mViewModel.status
                        .observe(this@FastComplateActivity) { s ->
                            if (s == "complate_update_name") {
                                FastMmkvUtil.set("isrefresh", true)
                                photos!!.title = content
                                findViewById<TextView>(R.id.tv_title).text = content
                            }
                        }
                }
            }
        }

    }

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_scan_complate
    }

    override fun initVM(): FastCameraViewModel {
       return getViewModel(FastCameraViewModel::class)
    }


    /**
     * Sets up the header, binds the page list from the intent, and wires every button. The data it
     * reads here (photos, level, fileId) must be in place before initData's query result is
     * processed.
     */
    override fun initView(savedInstanceState: Bundle?) {

        // Pads the top bar for the status bar height.
        FastStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))

        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_home_back)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_right).text = "批量"
        val photoRecyclerView: RecyclerView =
            findViewById<RecyclerView>(R.id.ry_photo)
        photoRecyclerView.adapter = mAdapter

        val intent = intent
        if (intent != null) {
            // photos stays null if the extra is missing. Later handlers dereference it with !!,
            // except delete, which returns early.
            photos = intent.getParcelableExtra("photos")
            fileId = intent.getIntExtra("id", 0)
            if (photos != null) {
                level = photos!!.level
                findViewById<TextView>(R.id.tv_title).text = photos!!.title
                // The list is only bound when there is at least one page; an empty or null paths
                // leaves mAdapter empty.
                if (photos!!.paths != null && photos!!.paths!!.size > 0) {
                    mAdapter.setNewInstance(photos!!.paths)
                }
            }
        }

        // The right button has two roles, chosen by its current label. "批量" switches to batch mode
        // and relabels the button "全选"; any other label means select-all.
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            val text = findViewById<TextView>(R.id.tv_right).text.toString()
            if (text.trim() == "批量") {
                findViewById<ViewGroup>(R.id.ry_photo_choose).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rly_photo).visibility = View.GONE
                findViewById<TextView>(R.id.tv_left).text = "取消"
                findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).text = "已选择" + "0" + "项"
                findViewById<TextView>(R.id.tv_right).text = "全选"
                findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
                findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                val choose_mRecyclerView: RecyclerView =
                    findViewById<View>(R.id.ry_photo_choose) as RecyclerView
                choose_mRecyclerView.adapter = adapter
                selectedCount = 0

                // A fresh list is built on each entry so its indices match photos.paths as it is
                // now, after any earlier deletes or adds.
                paths = mutableListOf()

                photos!!.paths?.let { photoPaths ->
                    for (i in photoPaths.indices) {
                        val albumBean = FastPhotoAlbumBean()
                        albumBean.path = photoPaths[i]
                        albumBean.isChoose = false
                        albumBean.isShowChoose = false
                        paths.add(albumBean)
                    }
                }
                adapter.setNewInstance(paths)
                // After updateItems toggles row i, the count follows the isChoose value read back
                // from paths[i]. For example, ticking two rows and unticking one leaves 1.
                adapter.setOnItemChildClickListener { madapter, view, i ->
                    when (view.id) {
                        R.id.iv_choose_state -> {
                            adapter.updateItems(i)
                            if (paths[i].isChoose) selectedCount++ else selectedCount--
                            findViewById<TextView>(R.id.tv_title).text =
                                "已选择图片" + selectedCount + "张"
                        }
                    }
                }
            } else {
                // Select-all sets the count to paths.size, so the next delete takes the
                // remove-everything branch.
                selectedCount = paths.size
                findViewById<TextView>(R.id.tv_title).text =
                    "已选择" + selectedCount + "" + "项"
                adapter.updateAllItems(true)
            }
        }

        // Cancel only restores the normal layout; the ticks in paths are left as they are.
        findViewById<TextView>(R.id.tv_left).setOnClickListener { showOld() }

        val tv_delete = findViewById<TextView>(R.id.tv_delete)
        FastRxUtils.doubleClick(tv_delete, object : FastRxUtils.OnEvent {
            override fun onEventClick() {

                // Nothing is deleted when no page set was received.
                if (photos == null) return
                // All pages selected: the document itself is removed. Level 0 deletes the record
                // only when its creatTime equals the page set's, then closes the screen; otherwise
                // nothing happens at level 0. Levels 1 and 2 remove the entry from its parent
                // list, save the root, and close the screen.
                if (selectedCount == paths.size) {

                    if (level == 0) {
                        // A null creatTime on the record skips the delete at level 0.
                        if (fileDaoBean.creatTime != null && fileDaoBean.creatTime!! == photos!!.creatTime) {
                            mViewModel!!.deleteFile(
                                fileDaoBean,
                                "delete_all"
                            )
                            mViewModel.status.observe(this@FastComplateActivity) { s ->
                                if (s == "delete_all") {
                                    FastMmkvUtil.set("isrefresh", true)
                                    finish()
                                }
                            }
                            return
                        }
                    }

                    if (level == 1) {
                        if (childDatas.size > childPositon) {
                            childDatas.removeAt(childPositon)
                            val gson = Gson()
                            val json = gson.toJson(childDatas)
                            fileDaoBean.fileDaoBeans = json
                            mViewModel!!.updateFile(fileDaoBean, "delete_iamge")
                            mViewModel.status.observe(
                                this@FastComplateActivity
                            ) { s ->
                                if (s == "delete_iamge") {
                                    FastMmkvUtil.set("isrefresh", true)
                                    finish()
                                }
                            }


                        }
                    } else if (level == 2) {
                        if (childTwoDatas.size > childTwoPositon) {
                            val gson = Gson()
                            childTwoDatas.removeAt(childTwoPositon)
                            // The shortened second-level list is written back into its parent
                            // child entry before the root list is serialized.
                            childDatas[childPositon].fileDaoBeans = gson.toJson(childTwoDatas) //追踪二级的子标签数据

                            val json = gson.toJson(childDatas)
                            fileDaoBean.fileDaoBeans = json
                            mViewModel!!.updateFile(fileDaoBean, "delete_iamge")
                            mViewModel.status.observe(
                                this@FastComplateActivity
                            ) { s ->
                                if (s == "delete_iamge") {
                                    FastMmkvUtil.set("isrefresh", true)
                                    finish()
                                }
                            }
                        }
                    }


                } else {

                    // Partial delete: each ticked path is removed from both the stored images list
                    // and photos.paths, then the record at this level is rewritten. Only the
                    // in-memory objects change in this branch; the save happens after the level
                    // chain.
                    if (level == 0) {
                        if (!TextUtils.isEmpty(fileDaoBean.images)) {
                            val listType = object : TypeToken<List<String?>?>() {}.type
                            val gson = Gson()
                            val images: MutableList<String?> = gson.fromJson(
                                fileDaoBean.images, listType
                            )
                            // Both loops run from the end so removeAt does not shift indices not
                            // yet visited. Example: paths [a,b,c] with b ticked. u=2 is skipped,
                            // u=1 removes b from images and photos.paths, and u=0 is skipped.
                            for (u in photos!!.paths!!.size - 1 downTo 0) {
                                if (paths[u].isChoose) {
                                    for (i in images.size - 1 downTo 0) {
                                        if (paths[u].path!! == images[i]) {
                                            images.removeAt(i)
                                            photos!!.paths!!.removeAt(u)
                                        }
                                    }
                                }
                            }
                            val json = gson.toJson(images)
                            fileDaoBean.images = json
                        }
                    } else if (level == 1) {
                        if (childDatas.size > childPositon) {
                            // An empty images field at this level leaves both lists untouched,
                            // though the save below still runs.
                            if (!TextUtils.isEmpty(childDatas[childPositon].images)) {

                                val listType = object : TypeToken<List<String?>?>() {}.type
                                val gson = Gson()
                                val images: MutableList<String?> =
                                    gson.fromJson(
                                        childDatas[childPositon].images,
                                        listType
                                    )
                                for (u in photos!!.paths!!.size - 1 downTo 0) {
                                    if (paths[u].isChoose) {
                                        for (i in images.size - 1 downTo 0) {
                                            if (paths[u].path!! == images[i]) {
                                                images.removeAt(i)
                                                photos!!.paths!!.removeAt(u)
                                            }
                                        }
                                    }
                                }
                                val json = gson.toJson(images)
                                childDatas[childPositon].images = json
                                val childss = gson.toJson(childDatas)
                                fileDaoBean.fileDaoBeans = childss
                            }
                        }
                    } else if (level == 2) {
                        if (childTwoDatas.size > childTwoPositon) {

                            if (!TextUtils.isEmpty(childTwoDatas[childTwoPositon].images)) {
                                val listType = object : TypeToken<List<String?>?>() {}.type
                                val gson = Gson()
                                val images: MutableList<String?> =
                                    gson.fromJson(
                                        childTwoDatas[childTwoPositon].images,
                                        listType
                                    )
                                for (u in photos!!.paths!!.size - 1 downTo 0) {
                                    if (paths[u].isChoose) {
                                        for (i in images.size - 1 downTo 0) {
                                            if (paths[u].path!! == images[i]) {
                                                images.removeAt(i)
                                                photos!!.paths!!.removeAt(u)
                                            }
                                        }
                                    }
                                }
                                val json = gson.toJson(images)
                                childTwoDatas[childTwoPositon].images = json
                                childDatas[childPositon].fileDaoBeans =
                                    gson.toJson(childTwoDatas) //追踪二级的子标签数据

                                val childss = gson.toJson(childDatas)
                                fileDaoBean.fileDaoBeans = childss
                            }
                        }
                    }

                    // This runs for every level of a partial delete, so the root record is saved
                    // even when no list was changed. On success the screen returns to normal mode
                    // and the page list refreshes.
                    mViewModel!!.updateFile(fileDaoBean, "delete_iamge")
                    mViewModel.status.observe(
                        this@FastComplateActivity
                    ) { s ->
                        if (s == "delete_iamge") {
                            FastMmkvUtil.set("isrefresh", true)
                            showOld()
                            mAdapter.notifyDataSetChanged()
                        }
                    }

                }
            }

        })
        // Opens the preview in edit mode with the current pages and card settings. The result
        // comes back as request 1008 with result 1009.
        val tv_edit = findViewById<TextView>(R.id.tv_edit)
        FastRxUtils.doubleClick(tv_edit, object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                startActivityForResult(
                    Intent(
                        this@FastComplateActivity,
                        FastPhotoPreviewActivity::class.java
                    ).putExtra("photos", photos)
                        .putExtra("contentType", contentType)
                        .putExtra("cardType", cardType)
                        .putExtra("isEdit", true),
                    1008
                )
            }
        })
        val tv_add = findViewById<TextView>(R.id.tv_add)
        FastRxUtils.doubleClick(tv_add, object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                // At most 20 pages. isSelectorqNumber passes the remaining room; for example, 15
                // pages allow 5 more. The result comes back as request 600 with result 601.
                if (photos!!.paths!!.size < 20) {
                    startActivityForResult(
                        Intent(this@FastComplateActivity, FastCameraNewActivity::class.java)
                            .putExtra("contentType", contentType)
                            .putExtra("isagin", 2)
                            .putExtra("isSelectorqNumber", 20 - photos!!.paths!!.size)
                            .putExtra("cardType", cardType),
                        600
                    )
                } else
                    FastToastUtils.showShort("当前已有20张图片，不可继续添加")
            }
        })
        // A new share dialog is built on each tap. Its callback maps positions 0 and 1 to the two
        // export types, 2 to sharing, and 3 to a rename with the entered text.
        val tv_share = findViewById<TextView>(R.id.tv_share)
        FastRxUtils.doubleClick(tv_share, object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                val title: String = photos!!.title
                shareDialog = FastShareDialog(this@FastComplateActivity, title)
                shareDialog!!.showDialog(supportFragmentManager)
                shareDialog!!.setOnSelectSaveListener(object : FastShareDialog.OnSelectSaveListener {
                    override fun save(position: Int, content: String) {
                        when (position) {
                            0 -> checkAndRequestStoragePermission(1)
                            1 -> checkAndRequestStoragePermission(2)
                            2 //分享
                            -> if (photos!!.paths!!.size == 1) {
                                AllShareFileScan.openFileByApp(
                                    this@FastComplateActivity,
                                    File(photos!!.paths!![0])
                                )
                            } else {
                                val list: MutableList<File> = ArrayList()
                                for (p in photos!!.paths!!.indices) list.add(File(photos!!.paths!![p]))
                                AllShareFileScan.openFileByApp(this@FastComplateActivity, list)
                            }
                            3 -> updateNameDao(content)
                        }
                    }
                })
            }
        })
    }

    private var shareDialog: FastShareDialog? = null
    /**
     * Any exception thrown while handling the result is caught and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            //添加
            if (requestCode == 600 && resultCode == 601 && data != null) {
                val resultPhoto: Photo? = data.getParcelableExtra("photos")

                // New pages are appended after the existing ones, and the full list is then saved
                // with a progress dialog open until status reports back.
                photos!!.paths!!.addAll(resultPhoto!!.paths!!)
                mAdapter.notifyDataSetChanged()

                if (photos != null) {
                    showProgressDialog()
                    val stringList: MutableList<String?> = mutableListOf()
                    for (i in photos!!.paths!!.indices) {
                        stringList.add(photos!!.paths!![i])
                    }
                    updateDaoImage(stringList)
                    // The add button is hidden only when the total is exactly 20 after the append.
                    if (stringList.size == 20) {
                        findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                    }
                }
            }

            //编辑
            if (requestCode == 1008 && resultCode == 1009 && data != null) {
                val resultPhoto: Photo? = data.getParcelableExtra("photos")
                // The edited result replaces the whole list. setNewInstance rebinds the adapter
                // because photos.paths is now a different list object.
                photos!!.paths = mutableListOf()

                photos!!.paths!!.addAll(resultPhoto!!.paths!!)
                mAdapter.setNewInstance(photos!!.paths)

                if (photos != null) {
                    showProgressDialog()
                    val stringList: MutableList<String?> = mutableListOf()
                    for (i in photos!!.paths!!.indices) {
                        stringList.add(photos!!.paths!![i])
                    }
                    updateDaoImage(stringList)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Loads the record and locates this document in it. A null result means the record no longer
     * exists: a toast is shown and the screen closes.
     */
    override fun initData() {
        showProgressDialog()
        mViewModel!!.queryFile(fileId)
        mViewModel!!.fileBean.observe(this@FastComplateActivity) { bean ->
            if (bean != null) {
                fileDaoBean = bean
                if (level == 0) {
                    // At level 0 the card settings come straight from the root record.
                    contentType = bean.type
                    cardType = bean.cardType
                } else if (level == 1) {
                    val listType =
                        object : TypeToken<List<FileDaoBean?>?>() {}.type
                    val gson = Gson()
                    // An empty fileDaoBeans leaves childDatas empty, so no entry matches and the
                    // save and delete paths skip their level-1 work.
                    childDatas = if (!TextUtils.isEmpty(bean.fileDaoBeans)) {
                        gson.fromJson(
                            fileDaoBean.fileDaoBeans,
                            listType
                        )
                    } else {
                        mutableListOf()
                    }
                    if (childDatas.size > 0) {
                        for (i in childDatas.indices) {
                            // Matching is by creatTime against the page set. If nothing matches,
                            // childPositon stays 0 and contentType and cardType keep their earlier
                            // values.
                            if (childDatas[i].creatTime != null && childDatas[i].creatTime == photos!!.creatTime) {
                                childPositon = i
                                contentType = childDatas[i].type
                                cardType = childDatas[i].cardType
                                break
                            }
                        }
                    }

                } else if (level == 2) {
                    val gson = Gson()
                    val listType = object : TypeToken<List<FileDaoBean?>?>() {}.type

                    childDatas = if (!TextUtils.isEmpty(bean.fileDaoBeans)) {
                        gson.fromJson(
                            fileDaoBean.fileDaoBeans,
                            listType
                        )
                    } else {
                        mutableListOf()
                    }
                    // Every child's fileDaoBeans is parsed in turn into childTwoDatas until the
                    // second-level entry is found by creatTime. Both positions, contentType and
                    // cardType come from the match.
                    if (childDatas.size > 0) {
                        outer@ for (i in childDatas.indices) {
                            if (!TextUtils.isEmpty(childDatas[i].fileDaoBeans)) {
                                childTwoDatas = gson.fromJson(
                                    childDatas[i].fileDaoBeans,
                                    listType
                                )
                            }
                            if (childTwoDatas.size > 0) {
                                for (j in childTwoDatas.indices) {
                                    if (childTwoDatas[j].creatTime != null && childTwoDatas[j].creatTime == photos!!.creatTime) {
                                        childPositon = i
                                        childTwoPositon = j
                                        contentType = childTwoDatas[j].type
                                        cardType = childTwoDatas[j].cardType
                                        break@outer
                                    }
                                }
                            }
                        }
                    }
                }

                // Evaluated only after contentType and cardType are settled for this level,
                // because isAdd depends on both.
                if (isAdd()) {
                    findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                }
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }

            } else {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                FastToastUtils.showShort("当前文件已被删除")
                finish()
            }
        }
    }

    /**
     * Left empty because each action registers its own status observer when it runs.
     */
    override fun startObserve() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Spread into requestEach, so both permissions are requested together and their results are
     * folded into one.
     */
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
}
