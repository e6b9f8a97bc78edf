/*
 * Shows the star entries from FastStarTools in a three-column grid and stores the user's pick in
 * MMKV, then closes. When the user taps an entry, its 1-based position is saved under
 * star_position, so any screen that reads that key sees the choice.
 */
package com.yk.scan.fasts.ui.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.scan.fasts.R
import com.yk.scan.fasts.adapter.FastStarSelectAdapter
import com.yk.scan.fasts.ui.constellation.FastStarBean
import com.yk.scan.fasts.ui.base.BaseFastActivity
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.util.FastStarTools
import com.yk.scan.fasts.util.FastStatusBarUtil

class FastStarSelectActivity : BaseFastActivity() {
    override fun setLayoutId(): Int {
        return R.layout.duod_activity_star_select
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Set each time this screen opens, before any choice is made, so it stays true even when
        // the user backs out without picking.
        FastMmkvUtil.set("isFirstHome", true)

        FastStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top));
        FastStatusBarUtil.darkMode(this, true);

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        val mAdapter: BaseQuickAdapter<FastStarBean, BaseViewHolder> = FastStarSelectAdapter()

         mAdapter.setOnItemClickListener(object  : OnItemClickListener { override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position:Int) {
                // The position is stored 1-based: the first cell (position 0) is saved as 1 and
                // the twelfth as 12, so this listener never writes 0.
                FastMmkvUtil.set("star_position", position + 1)
                adapter.notifyDataSetChanged()
                finish()
            }
        })

        // Three columns that scroll vertically, so entries fill the rows left to right.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);

        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // setNewInstance replaces the adapter's data with this list, and the already-attached
        // RecyclerView then shows it.
        mAdapter.setNewInstance(FastStarTools.getList())

    }

    override fun initData() {
    }

}
