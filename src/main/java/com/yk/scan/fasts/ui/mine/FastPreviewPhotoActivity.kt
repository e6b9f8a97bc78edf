/*
 * Displays one photo full screen: initView reads a Photo parcelable from the launching intent
 * under the key "photos" and loads its first path into the content image with Glide. The back
 * button closes the screen, and the Koin view model is obtained but no data loading or observing
 * is done.
 */
package com.yk.scan.fasts.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.ui.base.BaseFastVMActivity
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.vm.FastCameraViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FastPreviewPhotoActivity : BaseFastVMActivity<FastCameraViewModel>() {

    var photos: Photo? = null

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        FastStatusBarUtil.setPaddingSmart(this, rlTop)
        intent?.let {
            photos = it.getParcelableExtra<Photo>("photos")
        }
        photos?.let {
            // Only the first path is shown; paths must be non-null and non-empty here, or the !!
            // or the index access throws.
            Glide.with(this).load(it.paths!![0]).into(findViewById<ImageView>(R.id.iv_translation_content))
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }

    override fun startObserve() {

    }

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_preview_photo
    }

    override fun initVM(): FastCameraViewModel {
        return getViewModel()
    }
}
