/*
 * Takes the first image of a Photo passed in the intent, sends it for stretch restoration, shows
 * the result and lets the user rename the stored copy. Tapping the right-hand label while it reads
 * the next-step text opens the progress dialog and calls startTensile. startTensile compresses the
 * image with Luban, gets a token through AllOcrUtil, and passes the Base64 image to the view
 * model. startObserve handles the reply: an empty image shows the failure tip; otherwise it saves
 * the PNG, switches the screen with toComplate and inserts a FileDaoBean. After that the same
 * label reads rename, and confirming a non-empty name updates that bean and the title.
 */
package com.yk.scan.fasts.ui.home

import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.FastCommonTipDialog
import com.yk.scan.fasts.dialog.FastEditContentDialog
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.ui.base.BaseFastVMActivity
import com.yk.scan.fasts.ui.fastscan.AllFileUtilSup
import com.yk.scan.fasts.ui.fastscans.AllOcrUtil as AllOcrUtilSup
import com.yk.scan.fasts.util.FastFileUtils
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.vm.FastCameraViewModel
import java.io.File
import java.util.HashMap
import org.koin.androidx.viewmodel.ext.android.getViewModel
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class FastTensileActivity : BaseFastVMActivity<FastCameraViewModel>() {

    /**
     * Read from the "photos" extra in initView; later uses dereference it with !! and take
     * paths[0].
     */
    private var photos: Photo? = null
    private var progressDialog: ProgressDialog ?= null
    var isLoad = false
    /**
     * Assigned only in startObserve after a restored image is saved. The rename branch uses it,
     * and that branch becomes reachable in the same callback, when toComplate changes the label.
     */
    private var photoDaoBean: FileDaoBean ?= null
    var commonTipDialog: FastCommonTipDialog ?= null
    private var editContentDialog: FastEditContentDialog ?= null

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_tensile;
    }

    /**
     * The dialog is built once and reused, and its confirm listener is set again on each call.
     * Confirming closes the activity, so a failed restore ends the screen.
     */
    private fun showTip(){
        if (commonTipDialog == null) {
            commonTipDialog = FastCommonTipDialog(
                this,"",
                "图片恢复失败",
                false
            )
        }
        commonTipDialog!!.show()

        commonTipDialog!!.setConfirmListen(object : FastCommonTipDialog.OnClickListen{
            override fun onClickConfrim() {
                finish()
            }
        })
    }

    // Compresses the first image, then fetches an OCR token and submits the image for stretch restoration
    fun startTensile() {

        // ignoreBy(100) makes Luban pass files under 100 KB through uncompressed. onSuccess gets
        // the file to use in either case.
        Luban.with(this)
            .load(photos!!.paths!![0])
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File) {
                    // The token is requested only after compression succeeds, so the bytes encoded
                    // below come from the compressed file, not the original path.
                    AllOcrUtilSup.initOcr(
                        this@FastTensileActivity,
                        null,
                        object : AllOcrUtilSup.TokenListener {
                            override fun onResult(result: String?) {
                                try {
                                    // NO_WRAP keeps the Base64 text on one line with no line
                                    // breaks. That single line is the value placed under the
                                    // "image" key of the request map.
                                    val base64 = Base64.encode(
                                        FastFileUtils.readFileByBytes(
                                            file.path
                                        ), Base64.NO_WRAP
                                    )
                                    val content = String(base64)

                                    val map = HashMap<String, String>()
                                    map["image"] = content

                                    // A null or empty token skips the request, so stretchRestore
                                    // gets no call and the failure is reported instead.
                                    if (!result.isNullOrEmpty()) {
                                    mViewModel.stretchRestore(result, map)
                                    } else {
                                        // This calls the listener's own onError, so a missing
                                        // token dismisses the dialog and shows the tip the same
                                        // way a token error does.
                                        onError(result)
                                    }

                                } catch (e: Exception) {
                                    // If reading or encoding throws, the dialog is dismissed but
                                    // no tip is shown, and the screen stays open.
                                    e.printStackTrace()
                                    progressDialog?.dismiss()
                                }
                            }

                            override fun onError(error: String?) {
                                // Posted to the UI thread so the dialog and tip are changed there,
                                // whichever thread reports the error.
                                runOnUiThread {
                                    progressDialog?.dismiss()
                                    showTip()
                                }
                            }

                        })
                }

                // A compression failure ends like a token failure: the dialog is dismissed and the
                // tip is shown.
                override fun onError(e: Throwable) {
                    progressDialog?.dismiss()
                    showTip()
                }

                override fun onStart() {

                }
            })
            .launch()

    }

    override fun initView(savedInstanceState: Bundle?) {

        FastStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top));

        intent?.let {
            // Without the extra, photos stays null and no preview is loaded.
            photos = it.getParcelableExtra("photos")
        }

        if (photos != null) {
            Glide.with(this)
                .load(photos!!.paths!![0])
                .into(findViewById<ImageView>(R.id.iv_tensile_content))
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The flag is set to true on each back tap, just before the activity closes.
                FastMmkvUtil.set("isFirst", true)
                finish()
            }
        })

        findViewById<TextView>(R.id.tv_title).text = "图像恢复"

        findViewById<TextView>(R.id.tv_right).text = "下一步"

        // The label's current text picks the branch. The same button first starts the restore, and
        // after toComplate relabels it, opens the rename dialog.
        FastRxUtils.doubleClick(findViewById<TextView>(R.id.tv_right),object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                val content = findViewById<TextView>(R.id.tv_right).text.toString()
                if (content.trim() == "下一步") {
                    if (progressDialog == null) {
                        progressDialog =
                            ProgressDialog(
                                this@FastTensileActivity,
                                2
                            )
                    }
                    progressDialog!!.showDialog(supportFragmentManager)
                    progressDialog!!.updateProgress(0, 2)
                    startTensile()
                }else{
                    val content = findViewById<TextView>(R.id.tv_right).text.toString()
                    if (content.trim() == "重命名") {
                        // The dialog is created once, with the title shown when rename is first
                        // opened. Later taps reuse that same dialog.
                        if (editContentDialog ==null){
                            editContentDialog= FastEditContentDialog(this@FastTensileActivity,"重命名",findViewById<TextView>(R.id.tv_title).text.trim().toString(),photos!!.title);
                        }
                        editContentDialog!!.setConfirmListen(object : FastEditContentDialog.OnClickListen{
                            override fun onClickConfrim(content: String) {
                                // An empty name is ignored, so the bean and the title stay as they
                                // were.
                                if (content.isNotEmpty()){
                                    photoDaoBean!!.title=content;
                                    // The tag passed here is what the status observer below
                                    // matches. Only on that match does it set isrefresh and show
                                    // the new title.
                                    mViewModel.updateFile(photoDaoBean!!, "update_tensile_insert");
                                    mViewModel.status.observe(this@FastTensileActivity, object : Observer<String>{
                                        override fun onChanged(s: String) {
                                            if (s.equals("update_tensile_insert")){
                                                FastMmkvUtil.set("isrefresh",true)
                                                findViewById<TextView>(R.id.tv_title).text=content;
                                            }
                                        }
                                    })
                                }
                            }
                        })
                        editContentDialog?.show()
                    }
                }

            }
        })
    }

    override fun initData() {
    }

    /**
     * Switches the screen to its finished state: the label becomes rename, the back icon changes,
     * the title shows the photo's title and the preview loads the saved file path.
     */
    private fun toComplate(image:String) {
        findViewById<TextView>(R.id.tv_right).text="重命名"
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_home_back)
        findViewById<TextView>(R.id.tv_title).text = photos!!.title
        Glide.with(this)
            .load(image)
            .into(findViewById<ImageView>(R.id.iv_tensile_content))
    }

    override fun startObserve() {

        mViewModel.gXStretchRestoreData.observe(this, Observer{
            progressDialog?.dismiss()
            // A null or empty image from the service counts as a failed restore.
            if (it.image.isNullOrEmpty()) {
                showTip()
            } else {
                // The restored picture is kept as a PNG and stored as a document, which the rename
                // then updates.
                val file = AllFileUtilSup.getSaveFile(this, "${System.currentTimeMillis()}.png")
                file.writeBytes(Base64.decode(it.image, Base64.DEFAULT))
                toComplate(file.absolutePath)
                val bean = FileDaoBean()
                bean.title = photos!!.title
                bean.creatTime = System.currentTimeMillis()
                // images holds a JSON array with the single saved path, such as ["/dir/a.png"].
                bean.images = Gson().toJson(listOf(file.absolutePath))
                photoDaoBean = bean
                mViewModel.insertFile(bean, "tensile_insert")
                // The id from the insert is copied into bean, which is the same object as
                // photoDaoBean, so a later rename updates the row just inserted.
                mViewModel.id.observe(this) { id -> bean.id = id.toInt() }
            }
        })
    }

    override fun initVM(): FastCameraViewModel {
        return getViewModel(FastCameraViewModel::class);
    }

}
