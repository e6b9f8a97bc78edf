// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout, not served; the served
// 2.0.5 kernel is built on the old support library and cannot inflate or attach with androidx content), used by
// account/FastAccountFragment and the documents tab: a layout around one content view. Pulling the content down
// from its top past the header height starts a refresh, pulling it up from its end past the footer height starts a
// load-more; each runs until finishRefresh()/finishLoadMore().
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.math.abs

open class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {

    private var enableRefresh = true
    private var enableLoadMore = false
    private var autoLoadMore = true
    private var headerHeightDp = 100f
    private var footerHeightDp = 60f
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var refreshing = false
    private var loading = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    /** 1 while the content is pulled down, -1 while pulled up, 0 otherwise. */
    private var dragging = 0

    private val content: View? get() = if (childCount > 0) getChildAt(0) else null

    fun setEnableRefresh(enabled: Boolean): RefreshLayout = apply { enableRefresh = enabled }

    fun setEnableLoadMore(enabled: Boolean): RefreshLayout = apply { enableLoadMore = enabled }

    fun setOnRefreshListener(listener: OnRefreshListener): RefreshLayout = apply { refreshListener = listener }

    /** As in 1.x, setting a load-more listener turns load-more on. */
    fun setOnLoadMoreListener(listener: OnLoadMoreListener): RefreshLayout = apply {
        loadMoreListener = listener
        enableLoadMore = true
    }

    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener): RefreshLayout = apply {
        refreshListener = listener
        setOnLoadMoreListener(listener)
    }

    override fun finishRefresh(): RefreshLayout = apply { refreshing = false }

    override fun finishLoadMore(): RefreshLayout = apply { loading = false }

    /** Whether reaching the end of the list loads more by itself. */
    fun ЬЮЫЮЬЪ(enabled: Boolean): RefreshLayout = apply { autoLoadMore = enabled }

    /** Header height in dp: how far the content must be pulled down to refresh. */
    fun ЭЫЭЭ(heightDp: Float): RefreshLayout = apply { headerHeightDp = heightDp }

    /** Footer height in dp: how far the content must be pulled up to load more. */
    fun ЬЪЮЫЪ(heightDp: Float): RefreshLayout = apply { footerHeightDp = heightDp }

    private fun idle() = !refreshing && !loading

    private fun canPullDown() = enableRefresh && refreshListener != null && idle() &&
        content.let { it == null || !it.isShown || !it.canScrollVertically(-1) }

    private fun canPullUp() = enableLoadMore && loadMoreListener != null && idle() &&
        content.let { it == null || !it.isShown || !it.canScrollVertically(1) }

    private fun startLoadMore() {
        loading = true
        loadMoreListener?.onLoadMore(this)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child === content) {
            child.setOnScrollChangeListener { v, _, _, _, _ ->
                if (autoLoadMore && canPullUp() && v.canScrollVertically(-1)) startLoadMore()
            }
        }
    }

    private fun startDrag(dy: Float): Boolean {
        if (abs(dy) <= touchSlop) return false
        dragging = if (dy > 0 && canPullDown()) 1 else if (dy < 0 && canPullUp()) -1 else 0
        return dragging != 0
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = 0
            }
            MotionEvent.ACTION_MOVE -> if (dragging == 0) return startDrag(ev.y - downY)
        }
        return dragging != 0
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val dy = ev.y - downY
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = 0
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging == 0) startDrag(dy)
                // No header or footer view is drawn: the content alone follows half the pull and
                // springs back on release, unlike SmartRefreshLayout, which keeps its header or
                // footer open until finishRefresh() or finishLoadMore().
                if (dragging == 1) content?.translationY = maxOf(dy, 0f) / 2
                if (dragging == -1) content?.translationY = minOf(dy, 0f) / 2
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val pulled = abs(content?.translationY ?: dy / 2)
                content?.translationY = 0f
                val density = resources.displayMetrics.density
                if (ev.actionMasked == MotionEvent.ACTION_UP) {
                    if (dragging == 1 && headerHeightDp > 0 && pulled >= headerHeightDp * density) {
                        refreshing = true
                        refreshListener?.onRefresh(this)
                    } else if (dragging == -1 && footerHeightDp > 0 && pulled >= footerHeightDp * density) {
                        startLoadMore()
                    }
                }
                dragging = 0
            }
        }
        return true
    }
}
