/*
 * Shows a captured multi-page scan, read as a Photo from the launching intent. The user can rename
 * it, pick a destination folder, copy its pages to the gallery, share them as images or as a
 * generated PDF, or finish by storing it as a FileDaoBean. Picking a folder in
 * FastFileButtomDialog fills the shared fields datas, level, positon, childPositon, childDatasAll
 * and childTwoDatasAll. toComplate reads those fields to choose between inserting a root record
 * and rewriting the JSON child list of an existing folder record. Either way it ends in
 * insertFile(bean) or updateFile, which call the view model and then attach toNext's observers;
 * those dismiss the progress dialog and, once isComplate is set, leave the screen.
 */
package com.yk.scan.fasts.ui.home

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.FastCommonTipDialog
import com.yk.scan.fasts.dialog.FastEditContentDialog
import com.yk.scan.fasts.dialog.FastFileButtomDialog
import com.yk.scan.fasts.dialog.PermissionsTipDialog
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.ext.copySdcardFile
import com.yk.scan.fasts.ui.base.BaseFastVMActivity
import com.yk.scan.fasts.ui.fastscan.AllShareFileScan
import com.yk.scan.fasts.util.FastFileUtils
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.util.FastToastUtils
import com.yk.scan.fasts.vm.FastCameraViewModel
import java.io.File
import java.lang.reflect.Type
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FastScanSaveActivity : BaseFastVMActivity<FastCameraViewModel>() {

    private var commonTipDialog: FastCommonTipDialog? = null
    private var permissionDialog:PermissionsTipDialog? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * The scan being saved. Many handlers dereference it and its paths with !!, so the screen
     * expects a "photos" extra whose paths list is non-empty.
     */
    private var photos: Photo? = null
    private var cardType: String? = null
    /**
     * Copied into the type of every saved bean; the value 5 makes the save observers finish
     * without opening FastComplateActivity.
     */
    private var contentType: Int = 0
    private var fileButtomDialog: FastFileButtomDialog? = null
    /**
     * Passed on as the "id" extra. The insert observer overwrites it with the new row id; for
     * updates it keeps the id handed over by the folder dialog.
     */
    private var fileId:Int = 0
    private var isLoad = false
    /**
     * Top-level list from the folder dialog. While it is empty, toComplate inserts a root record
     * whatever level holds.
     */
    private var datas: MutableList<FileDaoBean> = mutableListOf()
    /**
     * 0 means the root, 1 a folder at datas[positon], and 2 a subfolder at childPositon among that
     * folder's child folders.
     */
    private var level = 0
    private var positon = 0
    private var childPositon = 0
    private var isComplate = false
    private var editContentDialog: FastEditContentDialog? = null

    /**
     * At level 2, holds only the folder entries decoded from datas[positon].fileDaoBeans, so
     * childPositon counts folders, not all children.
     */
    var childDatas: MutableList<FileDaoBean> = mutableListOf()
    /**
     * When non-null, level 1 serialises this list as the folder's children in place of childDatas.
     */
    var childDatasAll: MutableList<FileDaoBean>? = mutableListOf()
    var childTwoDatasAll: MutableList<FileDaoBean> = mutableListOf()

    /**
     * Passed to RxPermissions.requestEach as raw permission strings.
     */
    val storagePermissions = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    )


    override fun initVM(): FastCameraViewModel =
        getViewModel(FastCameraViewModel::class, null, null)

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_scan_save
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        FastStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_home_back)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            showBackTip()
        }
        val intent = intent

        if (intent != null) {
            // When an extra is missing, photos stays null, contentType falls back to 0 and
            // cardType stays null.
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType",0)
            cardType = intent.getStringExtra("cardType")
            photos?.let {
                findViewById<TextView>(R.id.tv_title).text = it.title
                // The first page serves as the thumbnail, and the counter shows how many pages
                // there are.
                Glide.with(this).load(it.paths!![0]).into(findViewById<ImageView>(R.id.iv_photo))
                findViewById<TextView>(R.id.tv_photo_number).text = "${it.paths!!.size}"
            }
        }



        findViewById<TextView>(R.id.tv_title).setOnClickListener {
            // The dialog is built once, so the title it starts with is the one current at the
            // first tap. The listener is replaced on every tap, and empty input leaves the title
            // unchanged.
            if (editContentDialog == null) {
                editContentDialog = FastEditContentDialog(
                    this, "重命名", "重命名", photos!!.title)
            }
            editContentDialog!!.setConfirmListen(object : FastEditContentDialog.OnClickListen {
                override fun onClickConfrim(content: String) {
                    if (content.isNotEmpty()) {
                        findViewById<TextView>(R.id.tv_title).text = content
                        photos?.title = content
                    }
                }
            })
            editContentDialog!!.show()
        }

        findViewById<TextView>(R.id.tv_save_index).setOnClickListener {
            // A new bottom dialog is built on each tap. Its save callback copies the whole
            // selection into the activity fields that toComplate later reads.
            fileButtomDialog =
                FastFileButtomDialog(
                    this, mViewModel!!
                )
            fileButtomDialog!!.showNow(supportFragmentManager, "fileButtomDialog")
            fileButtomDialog!!.setOnSelectSaveListener(object :
                FastFileButtomDialog.OnSelectSaveListener {
                override fun save(
                    id: Int, mdatas: MutableList<FileDaoBean>,
                    mlevel: Int, mpositon: Int, mchildPositon: Int, mchildDatasAll: MutableList<FileDaoBean>,
                    mchildTwoDatasAll: MutableList<FileDaoBean>
                ) {

                    fileId = id
                    datas = mdatas
                    level = mlevel
                    positon = mpositon
                    childPositon = mchildPositon
                    childDatasAll = mchildDatasAll
                    childTwoDatasAll = mchildTwoDatasAll
                    if (level == 0) {

                        findViewById<TextView>(R.id.tv_save_index).text = "文档首页"
                    } else if (level == 1) {

                        findViewById<TextView>(R.id.tv_save_index).text = datas[positon].title.toString()

                    } else {

                        // Decodes the parent folder's JSON children and keeps only folders before
                        // indexing with childPositon. For example, children [file A, folder B,
                        // folder C] with childPositon 1 give childDatas [B, C], and the label
                        // shows C. With empty JSON, the label and childDatas are left as they
                        // were.
                        if (!datas[positon].fileDaoBeans.isNullOrEmpty()) {

                            val type: Type = object : TypeToken<List<FileDaoBean?>?>() {}.type
                            val gson = Gson()

                            val list: MutableList<FileDaoBean> = gson.fromJson(
                                datas[positon].fileDaoBeans, type
                            ) as MutableList<FileDaoBean>

                            childDatas.clear()
                            if (list.size > 0) {

                                for (i in list.indices) {

                                    if (list[i].isFolder) {
                                        childDatas.add(list[i])
                                    }
                                }
                            }

                            findViewById<TextView>(R.id.tv_save_index).text = childDatas[childPositon].title.toString()
                        }
                    }
                }

            })
        }


        FastRxUtils.doubleClick(findViewById(R.id.tv_save_album), object : FastRxUtils.OnEvent {
            override fun onEventClick() {

                // saveAlbum runs only when the folded permission result is granted and type is 1.
                checkAndRequestStoragePermission(1)


            }
        })


        FastRxUtils.doubleClick(findViewById(R.id.tv_share_photo), object : FastRxUtils.OnEvent {
            override fun onEventClick() {

                photos?.let {
                    // One page is shared through the single-File overload; several pages go
                    // through the list overload in path order.
                    if(it.paths!!.size == 1){
                        AllShareFileScan.openFileByApp(this@FastScanSaveActivity, File(it.paths!![0]))
                    }else{

                        var listFls  = mutableListOf<File>()

                        for(index in 0 until it.paths!!.size){

                            listFls.add(File(it.paths!![index]))
                        }
                        AllShareFileScan.openFileByApp(this@FastScanSaveActivity, listFls)

                    }
                }

            }
        })


        FastRxUtils.doubleClick(findViewById(R.id.tv_share_pdf), object : FastRxUtils.OnEvent {
            override fun onEventClick() {

                photos?.let {


                    // The PDF name comes from the current time in milliseconds, under the
                    // app-named folder in the root path. Every page is passed to imageToPDF with
                    // that same target path.
                    val rootPath = FastFileUtils.getRootPath()
                    val path = rootPath.path + "/" + resources.getString(R.string.app_name)
                    val file = File(path + "/" + System.currentTimeMillis() + ".pdf")

                    if (progressDialog == null) {
                        progressDialog =
                            ProgressDialog(this@FastScanSaveActivity)
                    }
                    progressDialog!!.showDialog(supportFragmentManager)

                    var index = 0

                    updateProgress(index)

                    for(i in 0 until it.paths!!.size){

                        index++

                        updateProgress(index)

                        AllShareFileScan.imageToPDF(it.paths!![i], file.getAbsolutePath())
                    }

                    // After the loop, index equals the page count, so the dialog is dismissed. The
                    // PDF is opened only if the file exists.
                    if (index == it.paths!!.size) {

                        if (progressDialog != null) {
                            progressDialog!!.dismiss()
                        }
                        if (file.exists()) {
                            AllShareFileScan.openPdfByApp(this@FastScanSaveActivity, file)
                        }
                    }

                }
            }
        })




        FastRxUtils.doubleClick(findViewById(R.id.tv_complate), object : FastRxUtils.OnEvent {
            @SuppressLint("SuspiciousIndentation")
            override fun onEventClick() {


                    // Saving starts through showView, which calls toComplate, unless isLoad is
                    // set.
                    if (!isLoad) {
                        showView()
                    }




            }
        })


    }

    /**
     * requestEach emits one result for each permission in storagePermissions; they are folded into one (the first
     * refusal, else the last grant), so the callback runs once. A denial shows the settings prompt
     * whether or not a rationale is expected.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestStoragePermission( type:Int) {

        val permissionRequester = RxPermissions(this)
        permissionRequester.requestEach(
            *storagePermissions
        ).reduce { a, b -> if (a.granted) b else a }.subscribe {
            if (it.granted) {
               if(type == 1){
                   saveAlbum()
               }
            } else {
                if (it.shouldShowRequestPermissionRationale) {
                    showWarningDialog()
                } else {
                   showWarningDialog()
                }
            }
        }





    }





    private fun showView() {

        toComplate()

    }

    override fun onBackPressed() {

        showBackTip()


    }

    override fun onDestroy() {
        super.onDestroy()




    }

    override fun startObserve() {


    }

    /**
     * Builds a root-level record. bean and photos get the same creatTime and level 0, and images
     * is a JSON array of the page paths. Progress moves one step per page: three pages report 1/3,
     * 2/3, then 3/3.
     */
    private fun insertFile() {
        val bean = FileDaoBean()
        bean.isFolder = false
        bean.title = photos!!.title
        bean.creatTime = System.currentTimeMillis()
        photos!!.creatTime = bean.creatTime!!
        photos!!.level = 0
        bean.level = 0
        bean.type = contentType
        bean.cardType = cardType ?: ""

        val imagePaths = mutableListOf<String>()
        for (index in 0 until photos!!.paths!!.size) {
            imagePaths.add(photos!!.paths!![index])

            updateProgress(index + 1)
        }

        var gson = Gson()
        bean.images = gson.toJson(imagePaths)
        // Hands the bean to the one-argument overload, which calls the view model's insertFile and
        // then attaches the observers.
        insertFile(bean)
    }

    /**
     * Each page is copied to a new .png file in the app-named folder, which is created if it is
     * missing. The file is registered in MediaStore through its DATA path, and a media-scanner
     * broadcast follows. The toast appears after the last page.
     */
    private fun saveAlbum() {
        if (photos != null) {




            val rootPath = FastFileUtils.getRootPath()
            val path = rootPath.path + "/" + resources.getString(R.string.app_name)
            var index = 0

            updateProgress(index)

            for (i in 0 until photos!!.paths!!.size) {

                index++

                updateProgress(index)

                if (!File(path).exists()) {
                    File(path).mkdirs()
                }
                val file = File(path, System.currentTimeMillis().toString() + ".png")
                copySdcardFile(photos!!.paths!![i], file.absolutePath)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                )!!

                //通知相册更新相册
         sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.absolutePath)))

            }


            FastToastUtils.showShort("保存成功")
        }
    }


    /**
     * The dialog is reused. Confirming finishes the activity without storing anything, so the
     * captured pages are abandoned.
     */
    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog = FastCommonTipDialog(
                this,
                "提示",
                "返回将放弃已拍摄页面，确认返回吗？"
            )
        }
        commonTipDialog!!.setConfirmListen(object : FastCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
        commonTipDialog!!.show()
        commonTipDialog!!.setType("返回将放弃已拍摄页面，确认返回吗？")

    }

    /**
     * Confirming closes the dialog and opens this app's details page in system settings with
     * request code 799.
     */
    private fun showWarningDialog() {
        if (permissionDialog == null) {
            permissionDialog = PermissionsTipDialog(this)

        }
        permissionDialog!!.setOnSelectButtonListener(object : PermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {

                permissionDialog!!.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivityForResult(intent, 799)
            }

        })
        permissionDialog!!.show()

    }



    /**
     * Shows the progress dialog and starts at zero pages, then stores the scan at the destination
     * the folder dialog last reported.
     */
    private fun toComplate() {
        if (progressDialog == null) {
            progressDialog =
                ProgressDialog(this@FastScanSaveActivity)
        }
        progressDialog!!.showDialog(supportFragmentManager)

        updateProgress(0)

        // Set before the insert or update is issued: the observers in toNext navigate away only
        // when this flag is true, and the result may reach them as soon as they observe.
        isComplate = true

        // An empty datas means no folder was chosen, so the scan goes to the root. Otherwise level
        // decides where the bean lands.
        if (datas.size > 0) {
            when (level) {
                0 -> {
                    insertFile()
                }

                // The new bean is appended to both childDatas and childDatasAll. The folder's
                // fileDaoBeans becomes childDatasAll as JSON, or childDatas when that list is
                // null, and the folder record is then updated.
                1 -> {
                    val bean = FileDaoBean()
                    bean.isFolder = false
                    bean.title = photos!!.title
                    bean.creatTime = System.currentTimeMillis()
                    photos!!.creatTime = bean.creatTime!!
                    bean.level = 1
                    photos!!.level = 1
                    bean.type = contentType
                    bean.cardType = cardType ?: ""

                    val imagePaths = mutableListOf<String>()
                    for (index in 0 until photos!!.paths!!.size) {
                        imagePaths.add(photos!!.paths!![index])

                        updateProgress(index + 1)
                    }

                    var gson = Gson()
                    bean.images = gson.toJson(imagePaths)

                    childDatas!!.add(bean)

                    childDatasAll?.add(bean)

                    datas[positon].fileDaoBeans = gson.toJson(childDatasAll ?: childDatas)

                    updateFile(datas[positon])
                }

                // The bean is added to the JSON children of the subfolder
                // childDatas[childPositon]. The non-folder items of childDatasAll are then
                // appended to childDatas, and that combined list becomes the parent folder's JSON.
                // For example, folders [B, C] plus file A give [B, C with new bean, A].
                2 -> {
                    val bean = FileDaoBean()
                    bean.isFolder = false
                    bean.title = photos!!.title
                    bean.creatTime = System.currentTimeMillis()
                    photos!!.creatTime = bean.creatTime!!
                    bean.level = 2
                    photos!!.level = 2
                    bean.type = contentType
                    bean.cardType = cardType ?: ""

                    val imagePaths = mutableListOf<String>()
                    for (index in 0 until photos!!.paths!!.size) {
                        imagePaths.add(photos!!.paths!![index])

                        updateProgress(index + 1)
                    }

                    var gson = Gson()
                    bean.images = gson.toJson(imagePaths)

                    var type: Type = object : TypeToken<MutableList<FileDaoBean?>?>() {}.type
                    val gson2 = Gson()

                    // A null or empty child JSON starts a fresh list, so the first file saved into
                    // a subfolder still succeeds.
                    val list:  MutableList<FileDaoBean> = if (!childDatas[childPositon].fileDaoBeans.isNullOrEmpty()) {
                        gson2.fromJson(
                            childDatas[childPositon].fileDaoBeans, type
                        ) as MutableList<FileDaoBean>
                    } else {
                        mutableListOf()
                    }

                    list.add(bean)
                    childDatas[childPositon].fileDaoBeans = gson2.toJson(list)

                    if (childDatasAll != null && childDatasAll!!.size > 0) {
                        for (i in 0 until childDatasAll!!.size) {

                            if (!childDatasAll!![i].isFolder) {
                                childDatas!!.add(childDatasAll!![i])
                            }
                        }
                    }

                    datas[positon].fileDaoBeans = gson.toJson(childDatas)
                    updateFile(datas[positon])
                }
            }
        } else {
            insertFile()
        }

    }




    /**
     * Posts to the UI thread, so loops can call it from any thread. It updates only while the
     * dialog is showing, and the total is always the page count, so callers pass pages done, from
     * 0 up to size.
     */
    private fun updateProgress(progress: Int) {
        runOnUiThread(Runnable {
            if (progressDialog != null) {
                if (progressDialog!!.dialog != null) {
                    if (progressDialog!!.dialog!!.isShowing) {
                        progressDialog!!.updateProgress(progress, photos!!.paths!!.size)
                    }
                }
            }
        })
    }



    /**
     * Observes the view model's status or id LiveData. event selects which observer acts:
     * "save_update" for folder updates and "save_id_insert" for root inserts. Both set the
     * "isrefresh" flag and close the progress dialog.
     */
    private fun toNext(event: String) {
        // Each observer acts only for its own event string, so an insert ignores status changes
        // and an update ignores id changes.
        mViewModel.status.observe(this,
         object : Observer<String> {

                override fun onChanged(t: String?) {

                    if (event == "save_update") {

                        FastMmkvUtil.set("isrefresh", true)

                        if (progressDialog != null) {
                            progressDialog!!.dismiss()
                        }

                        // Leaves only after toComplate has set isComplate; contentType 5 finishes
                        // without opening FastComplateActivity.
                        if (isComplate) {
                            if(contentType != 5){
                                startActivity(Intent(this@FastScanSaveActivity, FastComplateActivity::class.java).putExtra("id",fileId).putExtra("photos",photos))

                            }


                            finish()
                        }
                    }
                }
            })



        mViewModel.id.observe(this,
         object : Observer<Long> {

                override fun onChanged(t: Long?) {

                    if (event == "save_id_insert") {

                        // The !! means this branch needs a non-null row id; it is narrowed to Int
                        // for the "id" extra.
                        fileId = t!!.toInt()
                       FastMmkvUtil.set("isrefresh", true)

                        if (progressDialog != null) {
                            progressDialog!!.dismiss()
                        }

                        if (isComplate) {
                            if(contentType != 5){
                                startActivity(Intent(this@FastScanSaveActivity, FastComplateActivity::class.java).putExtra("id",fileId).putExtra("photos",photos))

                            }


                            finish()
                        }
                    }
                }
            })

    }

    private fun insertFile(bean: FileDaoBean) {
        // The view model call is made before toNext attaches its observers; the LiveData delivers
        // the result to them once they observe.
        mViewModel!!.insertFile(bean, "save_id_insert")
        toNext("save_id_insert")
    }

    private fun updateFile(bean: FileDaoBean) {
        // Same order as insertFile: the update is requested first, then toNext watches status for
        // the "save_update" result.
        mViewModel!!.updateFile(bean, "save_update")
        toNext("save_update")
    }




}
