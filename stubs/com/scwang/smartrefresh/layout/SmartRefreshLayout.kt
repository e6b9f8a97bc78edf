// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout, not served), used by
// account/FastAccountFragment and the documents tab. Hands on to the served SmartRefreshLayout 2.0.5
// (io.github.scwang90 refresh-layout-kernel, package com.scwang.smart.refresh.layout), with the classic header and
// footer as the defaults that 1.x brought along.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout

open class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.scwang.smart.refresh.layout.SmartRefreshLayout(context, attrs) {

    /** Whether reaching the end of the list loads more by itself. */
    fun ЬЮЫЮЬЪ(enabled: Boolean): RefreshLayout = setEnableAutoLoadMore(enabled)

    /** Header height in dp. */
    fun ЭЫЭЭ(heightDp: Float): RefreshLayout = setHeaderHeight(heightDp)

    /** Footer height in dp. */
    fun ЬЪЮЫЪ(heightDp: Float): RefreshLayout = setFooterHeight(heightDp)

    companion object {
        init {
            setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
            setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
        }
    }
}
