/*
 * Lists saved scan records in a pull-to-refresh list that can be browsed up to three levels deep:
 * level 0 is the top list, and levels 1 and 2 are folders. The top-level records come from the
 * view model's fileList LiveData, which startObserve sorts newest-first into datas. The folder
 * levels are not queried; they are parsed from the opened folder's fileDaoBeans JSON string into
 * childDatas and childTwoDatas. getDatas picks the list for the current level and aliases it into
 * oldDatas, and nearly every handler indexes through it, so level must be updated before getDatas
 * or sortData is called. toOne resets navigation and re-queries, and it runs on every onResume and
 * after a search is launched.
 */
package com.yk.scan.fasts.ui.mine

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yk.scan.fasts.R
import com.yk.scan.fasts.adapter.FastMineDocumentAdapter
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.FastCommonTipDialog
import com.yk.scan.fasts.dialog.FastEditContentDialog
import com.yk.scan.fasts.dialog.FastMoreFoldDialog
import com.yk.scan.fasts.dialog.FastSortDialog
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.ext.showSoftInput
import com.yk.scan.fasts.ui.base.BaseFastVMFragment
import com.yk.scan.fasts.ui.fastscan.AllShareFileScan
import com.yk.scan.fasts.ui.home.FastComplateActivity
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.util.FastToastUtils
import com.yk.scan.fasts.vm.FastCameraViewModel
import com.yk.scan.fasts.vm.queryFileList
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.lang.reflect.Type

/**
 * As the OnRefreshListener, the fragment receives the SmartRefreshLayout pull gesture in
 * onRefresh.
 */
class FastMineDocumentFragment : BaseFastVMFragment<FastCameraViewModel>(),
    OnRefreshListener {

    /**
     * Built on first access, which must happen after the fragment is attached because
     * requireActivity throws otherwise.
     */
    val mAdapter by lazy {
        FastMineDocumentAdapter( requireActivity())
    }

    /**
     * Index in datas of the folder opened from level 0. It is also read at deeper levels to pick
     * the id sent to the result screen.
     */
    var positon: Int = 0//记录第二层文件夹下标
    var isRefresh = false
    /**
     * Values 0–5 select the order used in sortData. onRefresh resets it to 0, which matches the
     * newest-first order the observer applies.
     */
    var sortType: Int = 0 //排序方式
    /**
     * Only 0, 1 and 2 are used; the value decides which list getDatas returns.
     */
    var level: Int = 0 //文件夹层级
    /**
     * Set only when a row is tapped at level 1; a tap at level 2 leaves both indexes unchanged.
     */
    var childPositon: Int = 0//记录第三层文件夹下标
    var childDatas = mutableListOf<FileDaoBean>()    // 二级文件夹
    var childTwoDatas = mutableListOf<FileDaoBean>() // 三级文件夹
    /**
     * Replaced by the LiveData value on each delivery and then sorted in place, so it is the same
     * object the view model emitted.
     */
    internal var datas = mutableListOf<FileDaoBean>() //第一层级数据
    /**
     * Not a copy: it points at whichever level list getDatas chose last, so sorting it or changing
     * its items changes that list.
     */
    private var oldDatas = mutableListOf<FileDaoBean>()     //同侪数据
    /**
     * The dialogs below are created on first use and then reused.
     */
    var editContentDialog: FastEditContentDialog? = null
    var sortDialog: FastSortDialog? = null
    var isInvertSord = true
    var progressDialog: ProgressDialog? = null
    var moreFoldDialog: FastMoreFoldDialog? = null

    var commonTipDialog: FastCommonTipDialog? = null



    @SuppressLint("MissingInflatedId")
    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).setOnRefreshListener(this)
        FastStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.ly_top))
        FastStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.ly_top_file))
        FastStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.ly_search))

//文件夹管理
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            mAdapter.updateAllItems(false)
        }
//文件夹管理
        requireView().findViewById<TextView>(R.id.tv_all_selector).setOnClickListener {
            // After every row is marked, only non-folder rows are counted. For example, 3
            // documents and 1 folder give count 3, so rename is hidden because it acts on one
            // item.
            mAdapter.updateAllItems(true)
            var count = 0
            for (i in getDatas().indices) {
                if (getDatas()[i].isChoose && !getDatas()[i].isFolder)
                    count++
            }
            if (count > 1) {
                //大于1个隐藏重命名
                requireView().findViewById<TextView>(R.id.tv_rename).visibility = View.GONE
            }
        }
//文件夹管理
        requireView().findViewById<TextView>(R.id.tv_back_level).setOnClickListener {
            // Steps one level up: 2 goes to 1 and 1 goes to 0, and at level 0 nothing changes. The
            // back arrow is hidden once level 0 is reached.
            if (level == 2) {
                level = 1
                requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE
            } else if (level == 1) {
                level = 0
                requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE
            }
            if (level == 0)
                requireView().findViewById<TextView>(R.id.tv_back_level).visibility =
                    View.GONE
            // Any selection or search bar left open from the child level is closed before the
            // parent list is shown.
            if (requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                    View.GONE
            }
            if (requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            }
            if (requireView().findViewById<LinearLayout>(R.id.ly_search).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
            }
            if (requireView().findViewById<LinearLayout>(R.id.ly_top).visibility == View.GONE) {
                requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            }

            // The adapter still holds the child list, so the parent list is re-sorted and then
            // bound with setNewInstance, not just notified.
            sortData()
            mAdapter.setNewInstance(getDatas())
        }
        // Opens search mode: shows the keyboard, clears any earlier query and swaps the top bar
        // for the search bar.
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_search).showSoftInput()
            requireView().findViewById<EditText>(R.id.et_search_content).setText("")
            requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            // Called only to point oldDatas at the current level's list; the returned list is not
            // used.
            getDatas()
            mAdapter.notifyDataSetChanged()
        }
        requireView().findViewById<EditText>(R.id.et_search_content)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    v: TextView,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {
                    // Only the keyboard's search action is handled and consumed (true); other
                    // actions return false so default handling continues.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                        if (v.text.toString().trim().isNotEmpty()) {
                            // The search screen is started with request code 300.
                            startActivityForResult(
                                Intent(
                                    requireActivity(),
                                    FastSearchActivity::class.java
                                ).putExtra(
                                    "keyword",
                                    v.text.toString().trim()
                                ),
                                300
                            )
                            // The list is reset to the top level straight away, and onResume calls
                            // toOne again when the search screen returns.
                            toOne()
                        } else {
                            // A blank or whitespace-only query shows this toast instead of opening
                            // search.
                            FastToastUtils.showShort("搜索内容不能为空")
                        }

                        return true
                    }
                    return false
                }

            })

        //文件夹管理
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener {
            // Every chosen row contributes the files named in its images JSON array of path
            // strings. A chosen folder adds only its own images field, not its children's. The
            // share sheet is opened even when no files were collected.
            val files = arrayListOf<File>()
            if (getDatas().size > 0) {
                for (i in getDatas().indices) {
                    if (getDatas()[i].isChoose) {
                        if (!getDatas()[i].images.isNullOrEmpty()) {
                            val type =
                                object : TypeToken<MutableList<String>>() {}.type

                            val imagePaths = Gson().fromJson<MutableList<String>>(
                                getDatas()[i].images,
                                type
                            )
                            for (index in imagePaths.indices) {
                                files.add(File(imagePaths[index]))
                            }
                        }
                    }
                }
            }
            AllShareFileScan.openFileByApp(requireActivity(), files)
            requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                View.GONE
            // After sharing, the screen leaves selection mode the same way tv_cancel does.
            mAdapter.updateAllItems(false)
        }
        //文件夹管理
        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener(DeleteClickListener(this))
//文件夹管理
        requireView().findViewById<TextView>(R.id.tv_rename).setOnClickListener {
            // Each chosen row calls reName. The dialog and its confirm listener are shared, so
            // when several rows are chosen the dialog ends up bound to the last chosen index.
            if (getDatas().size > 0) {
                for (i in getDatas().indices) {
                    if (getDatas()[i].isChoose) {
                        reName(i, "renmae_fifle")
                    }
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_document).adapter = mAdapter
        // Inflated without a parent and shown by the adapter whenever the bound list is empty.
        val view = LayoutInflater.from(requireActivity()).inflate(R.layout.duod_layout_empty, null)
        mAdapter.setEmptyView(view)
        mAdapter.setOnItemChildClickListener(FastMineDocumentItemChildClick(this))
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                madapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The type check runs before the folder check. Any row whose type is 3–8 goes
                // straight to the preview screen, even if it is a folder.
                if (getDatas()[position].type == 3 ||
                    getDatas()[position].type == 4 ||
                    getDatas()[position].type == 6 ||
                    getDatas()[position].type == 5 ||
                    getDatas()[position].type == 7 ||
                    getDatas()[position].type == 8
                ) {
                    if (!getDatas()[position].images.isNullOrEmpty()) {
                        // json 转list
                        val imagePaths: MutableList<Any> = mutableListOf()
                        val type: Type =
                            object : TypeToken<MutableList<String>>() {}.type

                        // The images field is a JSON array of path strings. Its items are copied
                        // into the MutableList<Any> that is passed to Photo.
                        val images = Gson().fromJson<MutableList<String>>(getDatas()[position].images, type)
                        images.forEach {
                            imagePaths.add(it)
                        }
                        val photo = Photo(
                            imagePaths,
                            getType(getDatas()[position].type),
                            getDatas()[position].title,
                            getDatas()[position].cardType,
                            level,
                           getDatas()[position].creatTime!!
                        )
                        startActivity(
                            Intent(
                                requireActivity(),
                                FastPreviewPhotoActivity::class.java
                            ).putExtra("photos", photo)
                        )
                    }
                } else if (getDatas().size > position) {
                    // Clears any select-all state before navigating or opening a record.
                    mAdapter.updateAllItems(false)//关闭selectAll
                    if (level == 0) {
                        positon = position
                    } else if (level == 1) {
                        childPositon = position
                    }

                    if (getDatas()[position].isFolder) {
                        //文件夹点击
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility =
                            View.VISIBLE
                        // Opening a folder from level 0 parses that folder's fileDaoBeans JSON
                        // into childDatas; a null or empty field gives an empty list. positon was
                        // just set to position, so both index the same row.
                        if (level == 0) {
                            requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility =
                                View.VISIBLE
                            if (getDatas()[position].isFolder) {
                                val type =
                                    object : TypeToken<MutableList<FileDaoBean>>() {}.type
                                if (getDatas()[positon].fileDaoBeans.isNullOrEmpty())
                                    childDatas = mutableListOf()
                                else
                                    childDatas =
                                        Gson().fromJson<MutableList<FileDaoBean>>(
                                            getDatas()[positon].fileDaoBeans,
                                            type
                                        )
                            }

                            level = 1
                            sortData()
                            mAdapter.setNewInstance(getDatas())
                        } else if (level == 1) {
                            requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility =
                                View.GONE
                            if (getDatas()[position].isFolder) {
                                val type =
                                    object : TypeToken<MutableList<FileDaoBean>>() {}.type
                                if (getDatas()[position].fileDaoBeans.isNullOrEmpty())
                                    childTwoDatas = mutableListOf()
                                else
                                    childTwoDatas =
                                        Gson().fromJson<MutableList<FileDaoBean>>(
                                            getDatas()[position].fileDaoBeans,
                                            type
                                        )
                            }


                            level = 2
                        }
                        // getDatas reads the level that was just updated, so this sorts and binds
                        // the newly opened list. From level 0 the sort and bind run twice.
                        sortData()
                        mAdapter.setNewInstance(getDatas())
                    } else {
                        //跳转到结果页面
                        // json 转list
                        if (!getDatas()[position].images.isNullOrEmpty()){
                            val imagePaths: MutableList<Any> = mutableListOf()
                            val type: Type =
                                object : TypeToken<MutableList<String>>() {}.type

                            val images = Gson().fromJson<MutableList<String>>(getDatas()[position].images, type)
                            images.forEach {
                                imagePaths.add(it)
                            }
                            //文件夹点击文档
                            val photo = Photo(
                                imagePaths,
                                getType(getDatas()[position].type),
                                getDatas()[position].title,
                                getDatas()[position].cardType,
                                level,
                                getDatas()[position].creatTime!!
                            )

                            // At level 0 this sends the tapped record's id. Deeper down it sends
                            // the id of the top-level folder at positon: inside the folder at
                            // index 2, any document sends datas[2].id.
                            val id =  if (level == 0) datas[position].id else datas[positon].id

                            startActivity(
                                Intent(
                                    requireActivity(),
                                    FastComplateActivity::class.java
                                ).putExtra("id", id)
                                    .putExtra("photos",photo)
                            )
                        }

                    }
                    // Every handled non-preview tap also closes the selection and search bars and
                    // restores the normal top bar.
                    requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ly_top).visibility =
                        View.VISIBLE
                }
            }
        })
        //排序
        FastRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_sort), FastMineDocumentSortEvent(this))
        //添加文件夹/删除文件夹
        requireView().findViewById<ImageView>(R.id.iv_add_fold).setOnClickListener(DocumentFolderClickListener(this))

    }

    override fun initData() {
        //请求数据

        getData()
    }


    /**
     * Exceptions thrown synchronously by the query are swallowed. Results arrive only through the
     * fileList observer, which is also the only place that stops the refresh spinner.
     */
    private fun getData() {
            try {
                mViewModel?.queryFileList()
            } catch (_: Exception) {
            }
    }

    /**
     * Resets navigation to the top level before querying. datas is emptied first and bound to the
     * adapter, so until the observer delivers new data the list shown and getDatas() are empty.
     */
    private fun toOne() {

        // Navigation indexes and level lists are cleared so that no stale folder data remains once
        // level is back at 0.
        isRefresh = true
        //返回第一层级
        childDatas = mutableListOf()//二级文件夹
        childTwoDatas = mutableListOf()    //三级文件夹
        level = 0
        positon = 0
        childPositon = 0
        oldDatas = mutableListOf()     //同侪数据
        datas = mutableListOf()
        mAdapter.setNewInstance(datas)
        requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.tv_back_level).visibility =
            View.GONE
        // Adding folders is allowed again because the view is back at the top level.
        requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE

        getData()


    }



    /**
     * Only level 0 can be reloaded from the query. Folder levels are parsed from their parent's
     * JSON, so at those levels the spinner is just stopped.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        sortType = 0
        // At a folder level sortType is reset to 0 without re-sorting, so the visible order stays
        // as it was until the next sortData call.
        if (level == 0) {
            getData()
        }else {
            requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
        }
        requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =
            View.GONE
    }


    /**
     * Returning from any screen (preview, result or search) lands on the top level with a fresh
     * query, which discards the folder the user was in.
     */
    override fun onResume() {
        super.onResume()
        toOne()

    }


    /**
     * A null delivery is ignored, so the refresh spinner keeps running until a non-null list
     * arrives.
     */
    override fun startObserve() {
        mViewModel.fileList.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
                datas = it
                // An ascending creatTime sort followed by reverse gives newest-first. For example,
                // creatTime 5, 9, 7 becomes 9, 7, 5, and records with equal times end up in
                // reverse of their original order.
                datas.sortWith(compareBy { it.creatTime })
                datas.reverse()
                // datas, oldDatas and the adapter's list are now the same object, which matches
                // what getDatas returns at level 0.
                oldDatas = datas
                mAdapter.setNewInstance(oldDatas)

                mAdapter.updateAllItems(false)
            }
        })
    }

    /**
     * This layout must contain every view id looked up in initView and the handlers.
     */
    override fun setLayoutResId(): Int = R.layout.duod_fragment_mine_document

    /**
     * The view model comes from Koin.
     */
    override fun initVM(): FastCameraViewModel {
        return getViewModel()
    }

    /**
     * Maps a record's type code to the label passed to Photo. Codes 1–8 have their own labels, and
     * any other code, including 0, gets the default document-scan label.
     */
    private fun getType(apiType: Int): String {
        var type = "文档扫描"
        when (apiType) {
            1 -> type = "证件扫描"
            2 -> type = "文字提取"
            3 -> type = "红酒识别"
            4 -> type = "试卷分析"
            5 -> type = "格式转换"
            6 -> type = "拍照翻译"
            7 -> type = "车辆合格证识别"
            8->type ="地标识别"

        }
        return type
    }

    /**
     * Returns the level's list itself, so callers that sort it or change its rows change datas,
     * childDatas or childTwoDatas directly. A level outside 0–2 returns whatever oldDatas held
     * last.
     */
    fun getDatas(): MutableList<FileDaoBean> {
        when (level) {
            0 -> oldDatas = datas
            1 -> oldDatas = childDatas
            2 -> oldDatas = childTwoDatas
        }
        return oldDatas
    }

    /**
     * Sorts the current level's list in place and then refreshes the adapter: 0/1 creatTime
     * descending/ascending, 2/3 title descending/ascending, 4/5 updateTime ascending/descending.
     */
    fun sortData() {
        when (sortType) {
            0 -> {
                // compareBy puts null values before non-null ones, so in the reversed orders (0,
                // 2, 5) records with a null key end up last.
                getDatas().sortWith(compareBy { it.creatTime })
                getDatas().reverse()
            }
            1 -> getDatas().sortWith(compareBy { it.creatTime })
            2 -> {
                getDatas().sortWith(compareBy { it.title })
                getDatas().reverse()
            }
            3 -> getDatas().sortWith(compareBy { it.title })
            4 -> getDatas().sortWith(compareBy { it.updateTime })
            5 -> {
                getDatas().sortWith(compareBy { it.updateTime })
                getDatas().reverse()
            }
        }
        // This only notifies the adapter. A caller that changed level must also call
        // setNewInstance, as the back and folder handlers do, or the adapter keeps showing the old
        // list.
        mAdapter.notifyDataSetChanged()
    }


    /**
     * position indexes getDatas() at the current level. The dialog is built once with the first
     * item's title. Each later call swaps in a new ReNameListener carrying action and position,
     * and refreshes the content after show.
     */
    fun reName(position: Int, action: String) {
        if (editContentDialog == null)
            editContentDialog =FastEditContentDialog(
                requireActivity(),
                "重命名", mContent = getDatas()[position].title
            )

        editContentDialog!!.setConfirmListen(ReNameListener(this, action, position))
        editContentDialog!!.show()
        editContentDialog!!.setContent("重命名", mContent = getDatas()[position].title)
    }

     /**
      * The progress dialog is created once with the argument 1 and shown through this fragment's
      * childFragmentManager.
      */
     fun showProgressDialog() {
        if (progressDialog == null)
            progressDialog = ProgressDialog(requireActivity(), 1)
        progressDialog!!.showDialog(childFragmentManager)
    }

}
