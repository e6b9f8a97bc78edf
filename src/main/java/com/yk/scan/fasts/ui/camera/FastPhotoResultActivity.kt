package com.yk.scan.fasts.ui.camera

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.yk.scan.fasts.R
import com.yk.scan.fasts.bean.LocationIdentyResponse
import com.yk.scan.fasts.ui.base.BaseFastActivity
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil

/**
 * The recognition result (request 777): typeResult 0 wine (redWineResult), 1 business licence
 * (businessLicenseResult), 2 vehicle certificate (carQualityResult), 3 landmark (locationResult),
 * with the picture under image. Saving answers 778, leaving 779.
 */
class FastPhotoResultActivity : BaseFastActivity() {

    override fun setLayoutId(): Int = R.layout.duod_activity_photo_result

    override fun initView(savedInstanceState: Bundle?) {
        FastStatusBarUtil.setPaddingSmart(this, findViewById(R.id.ly_top_title))
        val type = intent.getIntExtra("typeResult", 0)
        val fields: Map<*, *>? = when (type) {
            0 -> intent.getSerializableExtra("redWineResult") as? Map<*, *>
            1 -> intent.getSerializableExtra("businessLicenseResult") as? Map<*, *>
            2 -> intent.getSerializableExtra("carQualityResult") as? Map<*, *>
            else -> (intent.getSerializableExtra("locationResult") as? LocationIdentyResponse)?.result
        }
        findViewById<TextView>(R.id.tv_title).text = when (type) {
            0 -> "红酒识别"
            1 -> "营业执照识别"
            2 -> "车辆合格证识别"
            else -> "地标识别"
        }
        // A field is either plain text or, for the business licence, an object whose words hold it.
        findViewById<TextView>(R.id.tv_result).text = fields.orEmpty()
            .map { (name, value) -> name to ((value as? Map<*, *>)?.get("words") ?: value) }
            .filter { it.second?.toString()?.isNotEmpty() == true }
            .joinToString("\n") { "${it.first}：${it.second}" }
            .ifEmpty { "无识别结果" }
        val image = intent.getStringExtra("image")
        val ivResult = findViewById<ImageView>(R.id.iv_result)
        if (image.isNullOrEmpty()) {
            ivResult.visibility = View.GONE
        } else {
            Glide.with(this).load(image).into(ivResult)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        FastRxUtils.doubleClick(findViewById(R.id.tv_result_save)) {
            setResult(778)
            finish()
        }
        FastRxUtils.doubleClick(findViewById(R.id.tv_result_discard)) {
            setResult(779)
            finish()
        }
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        setResult(779)
        finish()
    }
}
