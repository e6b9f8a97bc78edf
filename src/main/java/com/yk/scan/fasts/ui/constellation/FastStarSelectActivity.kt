/*
 * Shows a three-column grid of star entries from FastStarTools and stores the tapped entry in MMKV
 * under "star_position", one-based, before closing. The adapter reads the same key back to show
 * the selection mark on the matching cell.
 */
package com.yk.scan.fasts.ui.constellation

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yk.scan.fasts.R
import com.yk.scan.fasts.ui.base.BaseFastActivity
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.util.FastStatusBarUtil

class FastStarSelectActivity : BaseFastActivity() {
    private var mStarSelectAdapter: FastStarSelectAdapter? = null
    /**
     * Refreshes the grid so the selection mark follows the new MMKV value, then closes the screen.
     */
    private fun onStarSelected() {
        mStarSelectAdapter!!.notifyDataSetChanged()
        finish()
    }

    override fun setLayoutId(): Int {
        return R.layout.hc_activity_star_select
    }

    override fun initView(savedInstanceState: Bundle?) {
        FastStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        FastStatusBarUtil.darkMode(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        mStarSelectAdapter = FastStarSelectAdapter()
        // The position is saved one-based: tapping the first cell (position 0) stores 1, and the
        // adapter subtracts 1 before comparing.
        mStarSelectAdapter!!.setOnItemClickListener { adapter, view, position ->
            FastMmkvUtil.set("star_position",position + 1)
            onStarSelected()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)//布局
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mStarSelectAdapter//适配器
        mStarSelectAdapter!!.setNewInstance(FastStarTools.getList())


    }

    /**
     * Nothing is loaded here, because the list is filled in initView.
     */
    override fun initData() {

    }


}
