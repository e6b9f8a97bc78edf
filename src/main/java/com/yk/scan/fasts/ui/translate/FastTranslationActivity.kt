/*
 * Shows a photo passed in by intent, compresses it, sends it with source and target language codes
 * through the view model, and displays the returned Base64 image in place of the photo. initView
 * reads the extras, loads the photo with Glide and calls startTranslation. That method compresses
 * with Luban, gets a string from AllOcrUtil.initOcr, then calls getTranslation with multipart
 * fields and the image part. startObserve decodes a success into pasteImg and decodedByte, or
 * clears both on error; those two fields gate saving and image toggling. save writes the bitmap,
 * inserts a file record and closes with result 996.
 */
package com.yk.scan.fasts.ui.translate

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import com.yk.scan.fasts.bean.TranslationResponse
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.dialog.FastCommonTipDialog
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.ext.saveBitmap
import com.yk.scan.fasts.ui.base.BaseFastVMActivity
import com.yk.scan.fasts.ui.fastscans.AllOcrUtil
import com.yk.scan.fasts.util.Fast2DateUtils
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.util.FastRxUtils.OnEvent
import com.yk.scan.fasts.util.FastRxUtils.doubleClick
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.util.FastToastUtils
import com.yk.scan.fasts.util.FileUtilFast
import com.yk.scan.fasts.view.ZMAutoScannerView
import com.yk.scan.fasts.vm.FastCameraViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.androidx.viewmodel.ext.android.getViewModel
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42cu42eu42bu42eu42cu42a.u42eu42bu42au42du42eu42a_2

class FastTranslationActivity : BaseFastVMActivity<FastCameraViewModel>() {


    /**
     * Path or URI string from the "photos" extra; when it is null no image is loaded and no
     * translation is started.
     */
    private var photos:String?=null
    private var from ="auto"
    private var to ="en"
    private var fromTxt ="自动检测"
    private var toTxt ="英语"
    /**
     * 1 while the translated bitmap is shown, 0 while the original photo is shown; downTime picks
     * its hint text from it.
     */
    private var type =1
    /**
     * Countdown that hides the switch hint; it is disposed before a new one starts and in
     * onDestroy.
     */
    private var progressDisposable: Disposable?=null
    private var translationDialog:FastTranslationDialog ?= null
    private var commonTipDialog: FastCommonTipDialog? = null
    private var noTextTipDialog: FastCommonTipDialog? = null
    /**
     * Base64 text of the translated image; it is set to empty after an error so the save and
     * toggle checks fail.
     */
    private var pasteImg:String? = null
    private var decodedByte: Bitmap? = null
    /**
     * save runs from the save button only while this is false.
     */
    private var isLoad = false

    private var progressDialog: ProgressDialog? = null
    override fun startObserve() {
        mViewModel.getTranslation().observe(this, object :
            Observer<TranslationResponse?> {
            override fun onChanged(translationResponse: TranslationResponse?) {
                // The !! throws if the LiveData ever delivers null; an empty pasteImg leaves the
                // screen in its in-progress state.
                pasteImg = translationResponse!!.pasteImg
                if(!pasteImg.isNullOrEmpty()){
                    findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
                    findViewById<ZMAutoScannerView>(R.id.scanner_view).visibility = View.GONE
                    FastToastUtils.showShort("翻译成功")
                    val decodedString: ByteArray = Base64.decode(pasteImg, Base64.DEFAULT)
                    // decodeByteArray returns null for bytes that are not an image, in which case
                    // decodedByte stays null and save and toggle remain blocked.
                    decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                    findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(decodedByte)
                    progressDisposable?.dispose()
                    // The translated image is now on screen, so type becomes 1 and the hint offers
                    // switching to the original.
                    downTime(1)
                }
            }
        })
        mViewModel.tanslationsError.observe(this, object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                // Only a true value resets the screen; a null value throws at the !!.
                if(b!!){
                    decodedByte = null
                    pasteImg = ""
                    findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_save).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
                    findViewById<ZMAutoScannerView>(R.id.scanner_view).visibility = View.GONE
                    showTip()
                }
            }
        })
    }
    override fun initView(savedInstanceState: Bundle?) {
        FastStatusBarUtil.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.rl_top))
        u42eu42bu42au42du42eu42a_2.ЮЭЪЬЪЮЪЫЫ(this).run {
            ЮЪЮЭЬЪЫЬЭ(false)
            ЮЪЮЫЬЫЭ()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showBackTip()
            }

        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showBackTip()
            }

        })
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showBackTip()
            }

        })

        intent?.let {
            photos = it.getStringExtra("photos")
            // toString on a missing extra yields the text "null", so the default values are
            // replaced even when the caller omits an extra.
            from = it.getStringExtra("from").toString()
            to = it.getStringExtra("to").toString()
            fromTxt = it.getStringExtra("fromTxt").toString()
            toTxt = it.getStringExtra("toTxt").toString()
            findViewById<TextView>(R.id.tv_form).text = fromTxt
            findViewById<TextView>(R.id.tv_to).text = toTxt
        }
        photos?.let {
            Glide.with(this)
                .load(it)
                .into(findViewById<ImageView>(R.id.iv_translation_content))
            // Called only inside this let, because startTranslation dereferences photos with !!.
            startTranslation()
        }
        val tvAginShoot = findViewById<TextView>(R.id.tv_agin_shoot)
        doubleClick(tvAginShoot, object : OnEvent {
            override fun onEventClick() {
                // The dialog is created once and is the same instance showBackTip uses, so the
                // listener, title and text are set again on every click.
                if (commonTipDialog == null) commonTipDialog =
                    FastCommonTipDialog(
                        this@FastTranslationActivity,
                        "重拍替换",
                        "重拍替换将删除当前图片，确定重拍吗？"
                    )
                commonTipDialog!!.confirmListen = object : FastCommonTipDialog.OnClickListen {
                    override fun onClickConfrim() {
                        finish()
                    }
                }
                commonTipDialog!!.show()
                // Title and text are applied after show because the shared dialog may last have
                // been configured by showBackTip.
                commonTipDialog!!.setTitle("重拍替换")
                commonTipDialog!!.setType("重拍替换将删除当前图片，确定重拍吗？")

            }
        })
        val tvsave = findViewById<TextView>(R.id.tv_save)
        doubleClick(tvsave, object : OnEvent {
            override fun onEventClick() {
                // Saving needs a finished translation; otherwise the no-text tip is shown, whose
                // confirm closes the screen.
                if(!pasteImg.isNullOrEmpty()&& decodedByte!=null){
                    if(!isLoad){
                        save()
                    }
                }else{
                    showTip()
                }
            }
        })
        val ivTranslationContent = findViewById<ImageView>(R.id.iv_translation_content)
        doubleClick(ivTranslationContent, object : OnEvent {
            override fun onEventClick() {
                if(!pasteImg.isNullOrEmpty()&& decodedByte!=null){
                    // Example: with type 1 the original photo is reloaded and type becomes 0, so
                    // downTime(0) shows the hint for switching back to the translation.
                    if (type==1){
                        photos?.let {
                            Glide.with(this@FastTranslationActivity)
                                .load(it)
                                .into(findViewById<ImageView>(R.id.iv_translation_content))
                        }
                        type = 0

                    }else{
                        findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(decodedByte)
                        type = 1
                    }
                    // The previous countdown is disposed so its completion cannot hide the new
                    // hint early.
                    progressDisposable?.dispose()
                    downTime(type)
                }

            }
        })
        val ly_translation = findViewById<RelativeLayout>(R.id.ly_translation)
        doubleClick(ly_translation, object : OnEvent {
            override fun onEventClick() {
                // The dialog is reused; its listener is replaced each time it opens.
                if (translationDialog == null) translationDialog =
                    FastTranslationDialog(this@FastTranslationActivity)
                translationDialog!!.showDialog(supportFragmentManager)
                translationDialog!!.setOnSelectButtonListener(object :
                    FastTranslationDialog.OnSelectContentListener {
                    override fun sure(mfrom:String,mto:String,mfromTxt:String,mtoTxt:String) {
                        from =mfrom
                        to =mto
                        fromTxt =mfromTxt
                        toTxt =mtoTxt
                        findViewById<TextView>(R.id.tv_form).text = fromTxt
                        findViewById<TextView>(R.id.tv_to).text = toTxt
                        // Re-runs the whole compress and request path on the same photos value
                        // with the newly chosen languages.
                        startTranslation()
                    }

                })

            }
        })


    }

    /**
     * Stores the shown image type, shows the matching hint, then hides it when the countdown
     * completes.
     */
    private fun downTime(type:Int){
        this.type=type
        val tv_qh = findViewById<TextView>(R.id.tv_qh)
        tv_qh.visibility = View.VISIBLE
        if (this.type==1){
            findViewById<TextView>(R.id.tv_qh).text ="点击图片切换原图"
        }else{
            findViewById<TextView>(R.id.tv_qh).text ="点击图片切换译图"
        }
        // intervalRange(0, 4, 0, 1, SECONDS) emits 0 to 3 at 0, 1, 2 and 3 seconds and then
        // completes, so the hint disappears about three seconds after it appears.
        progressDisposable = Observable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(object : Consumer<Long?> {
                override fun accept(aLong: Long?) {
                }
            })
            .doOnComplete(object : Action {
                override fun run() {
                    findViewById<TextView>(R.id.tv_qh).visibility = View.GONE
                }
            })
            .subscribe()
    }
    /**
     * 保存文件
     */
    private fun save() {
        if (progressDialog == null) progressDialog = ProgressDialog(this, 1)
        progressDialog!!.showDialog(supportFragmentManager)
        // The file name is the current time in milliseconds plus ".png".
        val saveFile = FileUtilFast.getSaveFile(this, "" + System.currentTimeMillis() + ".png")
        // saveBitmap reports success as a Boolean; on false the dialog is closed and a failure
        // toast is shown instead of inserting a record.
        if (decodedByte!!.saveBitmap(saveFile)) {
            val currentTimeMillis = System.currentTimeMillis()
            val fileDaoBean = FileDaoBean()
            fileDaoBean.isFolder = false
            fileDaoBean.title =
                "拍照翻译" + Fast2DateUtils.convertMsToDate1(currentTimeMillis)
            fileDaoBean.creatTime = currentTimeMillis
            fileDaoBean.level = 0
            fileDaoBean.type = 6
            var imgPath = ArrayList<String>()
            imgPath.add(saveFile.absolutePath)
            // The images field holds a JSON array containing the one saved path.
            fileDaoBean.images = Gson().toJson(imgPath)
            // The tag passed here is what the status observer below waits for, so only this
            // insert's completion closes the screen.
            mViewModel.insertFile(fileDaoBean, "translation_save_insert")
            mViewModel.status.observe(
                this,
                Observer { status ->
                    if (status == "translation_save_insert") {
                        progressDialog?.dismiss()
                        // Sets the "isrefresh" flag in the key-value store and returns result code
                        // 996 to the caller before finishing.
                        FastMmkvUtil.set("isrefresh",true)
                        val intent = Intent()
                        setResult(996,intent)
                        finish()
                    }
                })


        } else {
            progressDialog?.dismiss()
            FastToastUtils.showShort("保存失败")
        }
    }

    /**
     * Confirming finishes the activity; cancelling leaves the screen as it is.
     */
    private fun showBackTip() {
        if (commonTipDialog == null) commonTipDialog =
            FastCommonTipDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        commonTipDialog!!.confirmListen = object : FastCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        }
        commonTipDialog!!.show()
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setType("返回将放弃已拍摄页面，确认返回吗？")
    }

    /**
     * Uses its own dialog instance, built once with a fourth argument of false; confirming
     * finishes the activity.
     */
    private fun showTip() {
        if (noTextTipDialog == null) noTextTipDialog =
            FastCommonTipDialog(this, "", "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确", false)
        noTextTipDialog!!.show()
        noTextTipDialog!!.confirmListen = object : FastCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        }
    }

    /**
     * Back presses go through the same confirmation as the close and back icons instead of
     * finishing at once.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    override fun setLayoutId()= R.layout.duod_activity_translation

    override fun initData() {


    }

    override fun initVM(): FastCameraViewModel {
        return getViewModel(FastCameraViewModel::class)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its completion does not touch views after the activity is
        // destroyed.
        progressDisposable?.dispose()


    }
    /**
     * Puts the screen in its in-progress state, then compresses photos with Luban, where
     * ignoreBy(100) leaves files under 100 KB uncompressed. Requires photos to be non-null, since
     * it uses photos!!. A compression error is reported the same way as a failed translation.
     */
    internal fun startTranslation(){
        findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
        findViewById<TextView>(R.id.tv_save).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        findViewById<ZMAutoScannerView>(R.id.scanner_view).text = ""
        findViewById<ZMAutoScannerView>(R.id.scanner_view).visibility = View.VISIBLE
        Luban.with(this)
            .load(photos!!)
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(file: File) {


                    // The string delivered to onResult is passed as the first argument of
                    // getTranslation. If it is empty no request is sent; an error from either
                    // callback goes the way of a failed translation.
                    AllOcrUtil.initOcr(this@FastTranslationActivity,object : AllOcrUtil.TokenListener {
                        override fun onResult(result: String?) {
                            // Each form field is sent as a text body: the two language codes, "3"
                            // for v and "1" for paste.
                            val map: MutableMap<String, RequestBody> = HashMap()
                            map["from"] = getMutil(from)
                            map["to"] = getMutil(to)
                            map["v"] = getMutil("3")
                            map["paste"] = getMutil("1")
                            if (!result.isNullOrEmpty()) {
                                mViewModel.getTranslation(result,map, getMultPart(file,"image"))

                            }
                        }
                        override fun onError(error: String?) {
                            mViewModel.tanslationsError.postValue(true)
                        }
                    })

                }

                override fun onError(e: Throwable) {
                    mViewModel.tanslationsError.postValue(true)
                }
            }).launch()
    }
    /**
     * Wraps a file as a form-data part under the given field name, keeping the file's own name as
     * the file name.
     */
    fun getMultPart(file: File,params:String): MultipartBody.Part{
        val requestFile = file.asRequestBody("File".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData(params, file.name, requestFile)
    }
    /**
     * Turns a plain string into a request body for the multipart field map.
     */
    fun getMutil(obj:String):RequestBody{
        return obj.toRequestBody("multipart/form-data".toMediaTypeOrNull())
    }
}
