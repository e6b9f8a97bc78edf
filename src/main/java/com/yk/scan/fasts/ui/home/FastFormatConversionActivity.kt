/*
 * Screen that takes a scanned photo from the launching intent, lets the user rename it and choose
 * an output image format, and converts it through Baidu BOS. When the convert button passes its
 * network, format and name checks, convertImage uploads the first image path with BosClient on a
 * worker thread. Once the upload reports completion, it fetches the same object through a URL with
 * an image/format processing parameter and downloads the result with Glide. Worker threads update
 * the progress dialog through runOnUiThread helpers, and the single progressDisposable field holds
 * whichever RxJava timer is current. On success the downloaded file replaces the first path in
 * photos, which is handed to FastScanSaveActivity before this screen finishes.
 */
package com.yk.scan.fasts.ui.home

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidubce.BceClientException
import com.baidubce.auth.DefaultBceCredentials
import com.baidubce.services.bos.BosClient
import com.baidubce.services.bos.BosClientConfiguration
import com.baidubce.services.bos.callback.BosProgressCallback
import com.baidubce.services.bos.model.ObjectMetadata
import com.baidubce.services.bos.model.PutObjectRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.yk.scan.fasts.R
import com.yk.scan.fasts.apiFast.outsideUrl
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.FastEditContentDialog
import com.yk.scan.fasts.dialog.FastSelectionFormatDialog
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.ui.base.BaseFastVMActivity
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.util.FastToastUtils
import com.yk.scan.fasts.util.isInternetAvailable
import com.yk.scan.fasts.vm.FastCameraViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.util.concurrent.TimeUnit

class FastFormatConversionActivity : BaseFastVMActivity<FastCameraViewModel>() {

    /**
     * Filled from the "name" extra; the shown code never reads it again, because the rename flow
     * works on the et_name view and photos.title instead.
     */
    private var name: String? = null
    /**
     * Target format, set only by the format dialog and required before conversion starts. It
     * becomes the suffix after "f_" in the processing URL, so "png" yields
     * "...?x-bce-process=image/format,f_png".
     */
    private var format: String? = null
    /**
     * Format passed in by the caller; it is shown in tv_format and given to the format dialog when
     * that dialog is first built.
     */
    private var sourceFormat: String? = null
    /**
     * Gate checked before starting a conversion; the shown code only reads it.
     */
    private var isLoad = false

    /**
     * Photo received as a Parcelable extra. Its first path is displayed and uploaded, the rename
     * dialog updates its title, and a successful conversion overwrites that first path.
     */
    private var photos: Photo? = null
    private var selectionFormatDialog: FastSelectionFormatDialog? = null
    private var editContentDialog: FastEditContentDialog? = null

    private var progressDialog: ProgressDialog? = null

    /**
     * Holds one timer at a time: first the upload ticker, then the post-upload timer that replaces
     * it. Each assignment first disposes the previous timer, and onDestroy disposes whichever one
     * is current.
     */
    private var progressDisposable: Disposable? = null
    override fun setLayoutId(): Int {
        return R.layout.duod_activity_format_conversion
    }

    /**
     * Reads the intent extras, shows the first image and the source format, and wires the back
     * button, the name row, the format row and the convert button.
     */
    override fun initView(savedInstanceState: Bundle?) {

        val topLayout = findViewById<RelativeLayout>(R.id.rl_top)
        FastStatusBarUtil.setPaddingSmart(this, topLayout)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // The extras are read under the keys "photos", "name" and "format"; any that are absent
        // stay null.
        val intent = this.intent
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
            name = intent.getStringExtra("name")
            sourceFormat = intent.getStringExtra("format")
        }
        if (photos != null) {
            // Assumes paths is non-null and has at least one entry, because index 0 is read with
            // !!.
            Glide.with(this).load(photos!!.paths!![0]).into(findViewById<ImageView>(R.id.iv_translation_content))
        }
        if (sourceFormat != null) {
            findViewById<TextView>(R.id.tv_format).text = sourceFormat
        }

        // Rename handler registered through FastRxUtils.doubleClick; the dialog is created on the
        // first click and reused afterwards.
        FastRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ly_name), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                if (editContentDialog == null) {
                    editContentDialog = FastEditContentDialog(this@FastFormatConversionActivity, "文件名", "重命名", "")
                }
                // The listener is replaced on every click. A non-empty result updates both the
                // visible name and photos.title, so a photos extra is required here; empty input
                // only shows a toast.
                editContentDialog!!.setConfirmListen(object : FastEditContentDialog.OnClickListen {
                    override fun onClickConfrim(content: String) {
                        if (content.isNotEmpty()) {
                            findViewById<TextView>(R.id.et_name).text = content
                            photos!!.title = content
                        } else {
                            FastToastUtils.showShort("文件名不能为空")
                        }
                    }

                })
                editContentDialog!!.show()
                if (editContentDialog != null) {
                    // Runs after show so the reused dialog is refilled with the currently
                    // displayed, trimmed name instead of the text left from a previous edit.
                    editContentDialog!!.setContent(
                        "文件名",
                        "重命名",
                        findViewById<TextView>(R.id.et_name).text.toString().trim()
                    )
                }
            }
        })
        FastRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ly_format), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                if (selectionFormatDialog == null) {
                    // Built once with the sourceFormat known at the first click; later clicks
                    // reuse the same dialog instance.
                    selectionFormatDialog = FastSelectionFormatDialog(this@FastFormatConversionActivity, sourceFormat)
                }
                selectionFormatDialog!!.setConfirmListen(object : FastSelectionFormatDialog.OnClickListen {
                    override fun onClickConfrim(content: String) {
                        // An empty selection leaves both format and et_format unchanged.
                        if (content.isNotEmpty()) {
                            format = content
                            findViewById<TextView>(R.id.et_format).text = content
                        }
                    }

                })
                selectionFormatDialog!!.show()
            }
        })
        FastRxUtils.doubleClick(findViewById<TextView>(R.id.tv_conversion), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                // Checks run in a fixed order, network first, then the chosen format, then the
                // name, and each failure shows its own toast and stops.
                if (!isInternetAvailable()) {
                    FastToastUtils.showShort("当前网络不可用")
                    return
                }
                if (format.isNullOrEmpty()) {
                    FastToastUtils.showShort("请选择输出格式")
                    return
                }
                // Trimmed before the check, so a name made only of spaces counts as empty.
                val newName = findViewById<TextView>(R.id.et_name).text.toString().trim()
                if (newName.isEmpty()) {
                    FastToastUtils.showShort("请输入文件名")
                    return
                }

                if (!isLoad) {
                    showView()
                }
            }
        })

    }


    /**
     * Delegates directly to convertImage.
     */
    private fun showView() {
        convertImage()
    }
    /**
     * Posted to the UI thread because it is also called from the upload and download worker
     * threads. Passing true adds the failure toast after dismissing the dialog.
     */
    private fun dismssProgressDialog(isShowTip: Boolean) {
        runOnUiThread(object : Runnable {
            override fun run() {

                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                if (isShowTip) {
                    FastToastUtils.showShort("转换失败，请重试")
                }
            }
        })
    }

    /**
     * Posted to the UI thread for the same reason; it does nothing if the dialog has not been
     * created yet.
     */
    private fun showProgressDialog(currentSize: Int, totalSize: Int) {
        runOnUiThread(object : Runnable {
            override fun run() {
                if (progressDialog != null) {
                    progressDialog!!.updateProgress(currentSize, totalSize)
                }
            }
        })
    }

    // Uploads the first image to BOS, then downloads it again converted to the chosen format
    private fun convertImage() {
        // The dialog is created once and reused on later conversions.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this, 3)
        }
        progressDialog!!.showDialog(supportFragmentManager)

        // Starts the bar at 0 of 1 until real upload sizes are known.
        showProgressDialog(0, 1)
        val AK: String = "YOUR_BCE_ACCESS_KEY_ID"
        val SK: String = "YOUR_BCE_SECRET_ACCESS_KEY"
        val config = BosClientConfiguration()
        config.credentials = DefaultBceCredentials(AK, SK)
        config.endpoint = outsideUrl("https://fsh.bcebos.com")
        // Socket and connection timeouts are both 10 seconds.
        config.socketTimeoutInMillis = 10 * 1000
        config.connectionTimeoutInMillis = 10 * 1000
        val client = BosClient(config)

        // Network work runs on a new thread because Android rejects network calls on the main
        // thread, and putObject blocks.
        Thread(object : Runnable {
            override fun run() {

                val currentTimeMillis = System.currentTimeMillis()
                // The object key is the current millisecond time, a slash, then the full local
                // path. For example, time 12345 and path /sdcard/a.jpg give "12345//sdcard/a.jpg".
                val objectName: String = currentTimeMillis.toString() + "/" + photos!!.paths!![0]
                val file = File(photos!!.paths!![0])
                val request = PutObjectRequest("ntyy-pro", objectName, file)
                val metadata = ObjectMetadata()
                request.objectMetadata = metadata
                request.setProgressCallback(object : BosProgressCallback<PutObjectRequest>() {
                    override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
                        // Only completion is handled; partial progress reports are ignored.
                        if (currentSize >= totalSize) {
                            // A third of the total marks the upload as finished; with totalSize
                            // 3000 the bar shows 1000 of 3000.
                            showProgressDialog(currentSize.toInt() / 3, totalSize.toInt())
                            // The presigned URL is valid for 1800 seconds, but the code only logs
                            // its path and tests it for emptiness. The actual fetch uses
                            // formatUrl, built separately.
                            val url = client.generatePresignedUrl("ntyy-pro", objectName, 1800)
                            Log.v("formatUrl", url.path)
                            if (url.toString().isNotEmpty()) {
                                // Stops the upload ticker started below so its toast and its
                                // Action no longer fire before the post-upload timer takes its
                                // place.
                                progressDisposable?.dispose()
                                // Waits a few seconds before fetching the converted image
                                progressDisposable = Observable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
                                    .ЫЬЫЫ(AndroidSchedulers.mainThread())
                                    .ЮЬЭЬЪЬЬЪЫЪ {
                                    }
                                    .ЮЭЮЭ(object : Action {
                                        // Builds the format URL and, unless the activity has been
                                        // destroyed, starts the download on another thread.
                                        override fun run() {
                                            // Moves the bar to half; with totalSize 3000 it shows
                                            // 1500.
                                            showProgressDialog(currentSize.toInt() / 2, totalSize.toInt())
                                            // BOS image processing returns the object in the requested format
                                            val formatUrl =
                                                outsideUrl("https://fsh.bcebos.com/v1/ntyy-pro/" + objectName + "?x-bce-process=image/format,f_" + format)
                                            if (!isDestroyed) {
                                                // A separate thread is needed because submit().get()
                                                // blocks until Glide finishes.
                                                Thread(object : Runnable {
                                                    override fun run() {
                                                        try {
                                                            // Reads the uploaded object and closes the stream at
                                                            // once. Any BceClientException raised here goes to
                                                            // the catch below and shows the failure toast.
                                                            client.getObject("ntyy-pro", objectName).close()
                                                            // Downloads formatUrl into a File; get() waits for
                                                            // the result and throws ExecutionException when the
                                                            // load fails.
                                                            Glide.with(this@FastFormatConversionActivity)
                                                                .downloadOnly()
                                                                .load(formatUrl).listener(object : RequestListener<File?> {
                                                                    override fun onLoadFailed(
                                                                        e: GlideException?,
                                                                        model: Any?,
                                                                        target: Target<File?>,
                                                                        isFirstResource: Boolean
                                                                    ): Boolean {
                                                                        // Dismisses the dialog with the failure toast and
                                                                        // tears down Glide requests tied to this activity.
                                                                        dismssProgressDialog(true)
                                                                        Glide.with(this@FastFormatConversionActivity)
                                                                            .onDestroy()
                                                                        // Returning false leaves the failure unhandled, so
                                                                        // the blocked get() above throws ExecutionException.
                                                                        return false
                                                                    }

                                                                    override fun onResourceReady(
                                                                        resource: File?,
                                                                        model: Any?,
                                                                        target: Target<File?>,
                                                                        dataSource: DataSource,
                                                                        isFirstResource: Boolean
                                                                    ): Boolean {
                                                                        // Shows the full bar, then dismisses the dialog
                                                                        // without a toast.
                                                                        showProgressDialog(currentSize.toInt(), totalSize.toInt())
                                                                        dismssProgressDialog(false)
                                                                        // Navigation happens only when the file exists;
                                                                        // otherwise the dialog closes and the screen stays
                                                                        // open with no message.
                                                                        if (resource != null && resource.exists()) {
                                                                            // Replaces the original path with the downloaded
                                                                            // file, so FastScanSaveActivity receives the
                                                                            // converted image.
                                                                            photos!!.paths!![0] = resource.absolutePath
                                                                            val intent =
                                                                                Intent(
                                                                                    this@FastFormatConversionActivity,
                                                                                    FastScanSaveActivity::class.java
                                                                                ).putExtra(
                                                                                    "photos",
                                                                                    photos
                                                                                ).putExtra("contentType", 5)
                                                                            // Starts the save screen with contentType 5 and then
                                                                            // finishes this one.
                                                                            startActivity(intent)
                                                                            finish()
                                                                            Glide.with(this@FastFormatConversionActivity)
                                                                                .onDestroy()
                                                                        }
                                                                        return false
                                                                    }

                                                                }).submit().get()
                                                        } catch (e: BceClientException) {
                                                            dismssProgressDialog(true)
                                                        } catch (e: java.util.concurrent.ExecutionException) {
                                                            // A failed download: onLoadFailed has reported it.
                                                        }
                                                    }
                                                }).start()
                                            }
                                        }
                                    }).subscribe()
                            } else {
                                dismssProgressDialog(true)
                            }
                        }
                    }
                }.withData(request))
                // The ticker starts before putObject because putObject blocks this thread for the
                // length of the upload.
                try {
                    progressDisposable?.dispose()
                    // Keeps the user informed while the upload is running
                    progressDisposable = Observable.intervalRange(0, 20, 0, 1, TimeUnit.SECONDS)
                        .ЫЬЫЫ(AndroidSchedulers.mainThread())
                        .ЮЬЭЬЪЬЬЪЫЪ {
                            // The counter starts at 0 and increases once a second, so this toast
                            // appears once, about ten seconds into the upload.
                            if (it == 10L) {
                                FastToastUtils.showShort("正在努力转换中，请稍后")
                            }
                        }
                        .ЮЭЮЭ(object : Action {
                            override fun run() {
                                // Disposes whatever progressDisposable holds when this Action
                                // runs.
                                progressDisposable?.dispose()
                            }
                        }).subscribe()
                    // The progress callback above fires while this call is running.
                    client.putObject(request)


                } catch (e: BceClientException) {
                    // Only BceClientException is turned into the failure toast here; the upload
                    // ticker stops with it.
                    progressDisposable?.dispose()
                    dismssProgressDialog(true)
                }
            }
        }).start()
    }

    override fun startObserve() {

    }

    /**
     * Disposing here stops the timer currently held, but a download thread that has already
     * started keeps running.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressDisposable?.dispose()
    }

    override fun initData() {

    }

    /**
     * Resolves the view model through Koin with no qualifier and no parameters.
     */
    override fun initVM(): FastCameraViewModel {
        return getViewModel(FastCameraViewModel::class, null, null)
    }


}
