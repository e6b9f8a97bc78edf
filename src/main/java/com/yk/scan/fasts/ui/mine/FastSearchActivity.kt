/*
 * Searches the user's saved scan entries by title and lets them open, share, delete or rename the
 * matches. getData loads the whole stored list into datasAll, walks it up to two folder levels
 * deep and collects title matches into datas, which backs the adapter. Nested entries live as JSON
 * text in their parent's fileDaoBeans. Any action on a nested entry finds it by creatTime inside
 * its top-level folder, edits and re-encodes the JSON from the inside out, and saves that
 * top-level folder. Results come back through the view model's status and fileList LiveData, whose
 * observers reload the list and hide the selection bars. onResume reloads every time the screen is
 * shown.
 */
package com.yk.scan.fasts.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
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
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.ui.base.BaseFastVMActivity
import com.yk.scan.fasts.ui.fastscan.AllShareFileScan
import com.yk.scan.fasts.ui.home.FastComplateActivity
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.util.FastToastUtils
import com.yk.scan.fasts.vm.FastCameraViewModel
import com.yk.scan.fasts.vm.queryFileList
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.lang.reflect.Type

/**
 * Implements OnRefreshListener so a pull on sry_content reruns the search. The view model comes
 * from Koin through initVM.
 */
class FastSearchActivity : BaseFastVMActivity<FastCameraViewModel>(), OnRefreshListener {

    /**
     * Built lazily; its first access is setAdapter in initView. Selection flags that the adapter
     * sets through updateItems and updateAllItems are read back from datas, the list handed to it
     * in getData.
     */
    private val mAdapter: FastMineDocumentAdapter by lazy { FastMineDocumentAdapter(this) }

    /**
     * The current search results in display order, so an index here is the adapter position.
     * getData replaces it with a new list on each load, and deletions remove rows from it in
     * place.
     */
    private var datas: MutableList<FileDaoBean> = ArrayList()
    /**
     * The full top-level list from the last load. Nested entries are found only by decoding the
     * fileDaoBeans JSON of its folder entries, and those folder entries are edited in place and
     * then saved.
     */
    private var datasAll: List<FileDaoBean> = ArrayList()
    override  fun initVM(): FastCameraViewModel  = getViewModel()

    override fun setLayoutId(): Int = R.layout.duod_activity_search

    /**
     * Default search term for getData, taken from the launching intent. While it is null or empty,
     * reloads do nothing.
     */
    var keyword: String? = null;
    /**
     * Only wires up views and listeners. The first load happens in onResume, which runs after
     * this.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (intent != null) {
            keyword = intent.getStringExtra("keyword")
        }
        findViewById<SmartRefreshLayout>(R.id.sry_content).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.sry_content).setOnRefreshListener(this)
        val root_view = findViewById<LinearLayout>(R.id.ly_search)
        // Pads the search bar so it clears the status bar.
        FastStatusBarUtil.setPaddingSmart(this, root_view)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            finish()
        }
        // Leaves selection mode: both action bars are hidden and every item's choice flag is
        // cleared.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            mAdapter?.updateAllItems(false)
        }
        // Selects every row, then counts the chosen non-folder rows. With more than one chosen,
        // rename is hidden because it works per entry. For example, three files chosen gives count
        // 3 and hides it. The action bars' visibility is left as it is.
        findViewById<TextView>(R.id.tv_all_selector).setOnClickListener {
            mAdapter?.updateAllItems(true)
            var count = 0;
            for (i in datas.indices) {
                if (datas!![i].isChoose && !datas!![i].isFolder) {
                    count++
                }
            }
            if (count > 1) {
                val tv_rename_btn =  findViewById<TextView>(R.id.tv_rename);
                tv_rename_btn.visibility = View.GONE
            }
        }

        // The keyboard search action searches with the trimmed text as an explicit argument. The
        // keyword field is not changed, so later refreshes and resumes search with the intent's
        // keyword again.
        findViewById<EditText>(R.id.et_search_content).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Returns true only for the search action, which consumes it. Other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (v!!.getText().toString().trim().isNotEmpty()) {
                        getData(v.getText().toString().trim())
                    } else {
                        // A blank query shows a short toast instead of searching.
                        FastToastUtils.showShort("搜索内容不能为空")
                    }

                    return true
                }
                return false
            }
        })

        // Gathers files to share from every chosen row. Each row's images field is a JSON array of
        // paths, and every path becomes a File. For example, two chosen rows holding
        // ["a.jpg","b.jpg"] and ["c.jpg"] give three files. Rows with null or empty images add
        // nothing.
        findViewById<TextView>(R.id.tv_share).setOnClickListener {

            var filelist = ArrayList<File>();
            if (datas!!.size > 0) {
                for (i in datas!!.indices) {
                    if (datas!![i].isChoose) {
                        if (!datas!![i].images.isNullOrEmpty()) {
                            var type: Type =
                                object : TypeToken<List<String?>?>() {}.type
                            val strings: List<String> =
                                Gson().fromJson(datas.get(i).images, type)
                            for (j in strings.indices) {
                                val file =
                                    File(strings.get(j))
                                filelist.add(file)
                            }
                        }
                    }
                }
            }

            // After handing the list over, the selection is cleared and both bars are hidden,
            // whatever the list held.
            AllShareFileScan.openFileByApp(this, filelist);
            mAdapter?.updateAllItems(false)
            findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE;
        }
        // The confirm dialog is created on the first delete and reused. Its listener is set again
        // on every click.
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            if (commonTipDialog == null) {
                commonTipDialog = FastCommonTipDialog(
                    this,
                    "温馨提示",
                    "确定删除该文件吗？",
                    true
                )
            }
            commonTipDialog!!.setConfirmListen(object : FastCommonTipDialog.OnClickListen {

                override fun onClickConfrim() {

                    // Nothing happens on an empty list. Otherwise the progress dialog stays up
                    // until a status observer or the size check after the loop dismisses it.
                    if (datas!!.size > 0) {
                        showProgressDialog()
                        // Size before any removal. The check after the loop compares against it.
                        val count = datas.size
                        // The status the previous deleted entry was observed on.
                        var status: LiveData<String>? = null
                        // Walks backwards so that removeAt(i) only shifts rows that have already
                        // been visited. With rows 0..3 and rows 1 and 3 chosen, removing 3 first
                        // leaves row 1 at index 1.
                        for (i in datas!!.size - 1 downTo 0) {
                            if (datas!![i].isChoose) {
                                if (!datas!![i].images.isNullOrEmpty()) {
                                    if (i == datas.size - 1) {
                                        showProgressDialog()
                                    }
                                    // A top-level entry is its own stored record, so it is deleted
                                    // directly and its row dropped.
                                    if (datas!![i].level == 0) {
                                        mViewModel.deleteFile(datas.get(i), "search_deleta_fifle");
                                        datas.removeAt(i);
                                    } else if (datas!![i].level == 1) {
                                        var isRemoved = false;
                                        val gson = Gson();
                                        val type = object :
                                            TypeToken<MutableList<FileDaoBean>>() {
                                        }.type
                                        for (j in datasAll.indices) {
                                            if (datasAll!!.get(j).isFolder) {
                                                if (!datasAll!!.get(j).fileDaoBeans.isNullOrEmpty()) {
                                                    var childDatas: MutableList<FileDaoBean> =
                                                        gson.fromJson(datasAll!!.get(j).fileDaoBeans, type)
                                                    if (childDatas!!.size > 0) {
                                                        // break ends the scan of this folder's children
                                                        // after the first match. The remaining folders are
                                                        // still checked.
                                                        for (d in childDatas!!.size - 1 downTo 0) {
                                                            // Debug log of the loop indices while matching
                                                            // children.
                                                            android.util.Log.v(
                                                                "测试",
                                                                "childDatas : " + childDatas!!.size + "  d :" + d + "-----datas:" + datas!!.size + "  i" + i );
                                                            if (childDatas!!.get(d).creatTime == datas!!.get(i).creatTime) {
                                                                childDatas.removeAt(d)
                                                                datasAll!!.get(j).fileDaoBeans = gson.toJson(childDatas)
                                                                mViewModel.updateFile(datasAll.get(j), "search_udapte_fifle");
                                                                isRemoved = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The row is dropped only when a stored copy was found and
                                        // removed.
                                        if (isRemoved)
                                        datas.removeAt(i);

                                    } else if (datas!![i].level == 2) {
                                        var isRemoved = false;
                                        val gson = Gson();
                                        val type = object :
                                            TypeToken<MutableList<FileDaoBean>>() {
                                        }.type
                                        for (j in datasAll.indices) {
                                            if (datasAll!!.get(j).isFolder) {
                                                if (!datasAll!!.get(j).fileDaoBeans.isNullOrEmpty()) {
                                                    var childDatas: MutableList<FileDaoBean> =gson.fromJson(datasAll!!.get(j).fileDaoBeans, type)
                                                    if (childDatas!!.size > 0) {
                                                        for (k in childDatas!!.indices) {
                                                            if (childDatas.get(k).isFolder) {
                                                                if (!childDatas.get(k).fileDaoBeans.isNullOrEmpty()) {
                                                                    var datas3: MutableList<FileDaoBean> =
                                                                        gson.fromJson(
                                                                            childDatas.get(k).fileDaoBeans,
                                                                            type
                                                                        )
                                                                    for (r in datas3!!.size - 1 downTo 0) {
                                                                        if (datas3!!.get(r).creatTime ==
                                                                                datas!!.get(i).creatTime
                                                                        ) {
                                                                            datas3.removeAt(r)
                                                                            // Inner list re-encoded into the child folder first,
                                                                            // so the outer encoding that follows carries the
                                                                            // change.
                                                                            childDatas.get(k).fileDaoBeans =
                                                                                gson.toJson(datas3)
                                                                            datasAll!!.get(j).fileDaoBeans =
                                                                                gson.toJson(
                                                                                    childDatas
                                                                                )
                                                                            // The save always goes through the top-level folder,
                                                                            // since that is the only record stored on its own.
                                                                            mViewModel.updateFile(
                                                                                datasAll.get(j),
                                                                                "search_udapte_fifle"
                                                                            );
                                                                            isRemoved = true;
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (isRemoved)
                                        datas.removeAt(i);

                                    }
                                    // For the first non-null status the action bars are hidden and
                                    // the progress dialog is dismissed; the flag and redraw happen
                                    // only for the two delete tags. It replaces the previous
                                    // entry's observer, as every save reports on the latest status.
                                    status?.removeObservers(this@FastSearchActivity)
                                    // Each chosen row that reaches here replaces the observer.
                                    // Only the latest one handles the next status value and then
                                    // removes itself.
                                    status = mViewModel.status
                                    mViewModel.status.observe(this@FastSearchActivity) {
                                        if (it != null) {
                                            mViewModel.status.removeObservers(this@FastSearchActivity)
                                            when(it){
                                                "search_deleta_fifle","search_udapte_fifle"->{
                                                    FastMmkvUtil.set("isrefresh",true)
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                            findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                                                View.GONE;
                                                progressDialog?.dismiss();
                                        }
                                    }
                                }
                            }
                        }
                        // Nothing was deleted or saved, so no status will close the progress.
                        if (datas.size == count) progressDialog?.dismiss()
                    }
                }
            })
            // The texts are set again after showing, because the dialog instance is shared across
            // clicks.
            commonTipDialog!!.show()
            commonTipDialog!!.setType("确定删除该文件吗？")
            commonTipDialog!!.setTitle("温馨提示")
        }
        // Opens the rename dialog for each chosen row with images. Rename is shown only while at
        // most one file is chosen.
        findViewById<TextView>(R.id.tv_rename).setOnClickListener {
            if (datas.size > 0) {
                for (i in datas.indices) {
                    if (datas.get(i).isChoose) {
                        if (!datas.get(i).images.isNullOrEmpty()) {
                            reName(i, "renmae_search_fifle");
                        }
                    }
                }
            }
        }
        // The adapter shows the inflated empty layout whenever datas is empty. The layout is
        // inflated without a parent.
        findViewById<RecyclerView>(R.id.rv_document).setAdapter(mAdapter)

        val emptyview =
            LayoutInflater.from(this).inflate(R.layout.duod_layout_empty, null)
        mAdapter?.setEmptyView(emptyview)
        // The choice icon toggles one row. The chosen non-folder rows are then recounted to set
        // rename and both action bars.
        mAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when (view!!.id) {
                    R.id.iv_choose_state -> {
                        mAdapter?.updateItems(position)
                        var count = 0;
                        for (i in datas.indices) {
                            if (datas!![i].isChoose&&!datas!![i].isFolder) {
                                count++
                            }
                        }
                        // For example, two chosen files give count 2 and hide rename, while one
                        // shows it. A count of 0 hides both bars and leaves selection mode.
                        if (count >= 2) {
                            val tv_rename_btn =  findViewById<TextView>(R.id.tv_rename);
                            tv_rename_btn.visibility = View.GONE
                        } else {
                            val tv_rename_btn =  findViewById<TextView>(R.id.tv_rename);
                            tv_rename_btn.visibility = View.VISIBLE
                        }
                        if (count == 0) {
                            findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                                View.GONE;

                        } else {
                            findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                                View.VISIBLE;
                        }

                    }
                }
            }

        })
        // Types 3, 4 and 6 open FastPreviewPhotoActivity. Every other type opens
        // FastComplateActivity with a record id. Rows without images open nothing.
        mAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(madapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (datas!!.get(position).type != 3 && datas!!.get(position).type != 4 && datas!!.get(
                        position
                    ).type != 6
                ) {
                    if (!datas.get(position).images.isNullOrEmpty()) {
                        // Decodes the images JSON into the path list that Photo carries.
                        var datal: MutableList<String> = ArrayList<String>()
                        var types: Type =
                            object : TypeToken<List<String?>?>() {}.type
                        val strings: List<String> =
                            Gson().fromJson(datas.get(position).images, types)
                        for (i in strings.indices) {
                            datal.add(strings.get(i))
                        }

                        // Stays 0 if no enclosing folder is found.
                        var id = 0
                        // creatTime!! throws if the row has no creation time. The label comes from
                        // getType.
                        var photo = Photo(
                            datal,
                            getType(datas!!.get(position).type),
                            datas.get(position).title,
                            datas.get(position).cardType,
                            datas!!.get(position).level,
                            datas!!.get(position).creatTime!!
                        )
                        // Nested files open with the id of the top-level folder that holds them
                        if (datas!!.get(position).level==0) {
                            // A top-level row opens with its own id.
                            id = datas.get(position).id
                        } else if (datas!!.get(position).level==1) {

                            val gson = Gson();
                            val type = object :
                                TypeToken<MutableList<FileDaoBean>>() {
                            }.type
                            // A first-level row takes the id of the first top-level folder whose
                            // decoded children contain its creatTime.
                            for (i in datasAll.indices) {
                                if (datasAll!!.get(i).isFolder) {
                                    if (!datasAll!!.get(i).fileDaoBeans.isNullOrEmpty()) {
                                        var childDatas: MutableList<FileDaoBean> =
                                            gson.fromJson(datasAll!!.get(i).fileDaoBeans, type)
                                        if (childDatas.size > 0) {
                                            for (d in childDatas.size - 1 downTo 0) {
                                                if (childDatas!!.get(d).creatTime ==
                                                        datas!!.get(position).creatTime
                                                ) {
                                                    id = datasAll.get(i).id
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }


                        } else if (datas!!.get(position).level==2) {
                            val gson = Gson();
                            val type = object :
                                TypeToken<MutableList<FileDaoBean>>() {
                            }.type
                            // A second-level row is matched inside each child folder's JSON. The
                            // id is that of the top-level folder, not of the child folder.
                            for (i in datasAll.indices) {
                                if (datasAll!!.get(i).isFolder) {
                                    if (!datasAll!!.get(i).fileDaoBeans.isNullOrEmpty()) {
                                        var childDatas: MutableList<FileDaoBean> =
                                            gson.fromJson(datasAll!!.get(i).fileDaoBeans, type)
                                        if (childDatas.size > 0) {
                                            for (k in childDatas!!.indices) {
                                                if (childDatas.get(k).isFolder) {
                                                    if (!childDatas.get(k).fileDaoBeans.isNullOrEmpty()) {
                                                        var datas3: MutableList<FileDaoBean> =
                                                            gson.fromJson(
                                                                childDatas.get(k).fileDaoBeans,
                                                                type
                                                            )
                                                        for (r in datas3!!.size - 1 downTo 0) {
                                                            if (datas3!!.get(r).creatTime ==
                                                                    datas!!.get(position).creatTime
                                                            ) {
                                                                id = datasAll.get(i).id
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        this@FastSearchActivity.startActivity(
                            Intent(
                                this@FastSearchActivity,
                                FastComplateActivity::class.java
                            ).putExtra("id", id).putExtra("photos", photo)
                        )
                    }

                } else {
                    // Preview types build the Photo with level fixed at 0, and no id is sent.
                    if (!datas!!.get(position).images.isNullOrEmpty()) {
                        var datal: MutableList<String> = ArrayList<String>()
                        var types: Type =
                            object : TypeToken<List<String?>?>() {}.type
                        val strings: List<String> =
                            Gson().fromJson(datas!!.get(position).images, types)
                        for (i in strings.indices) {
                            datal.add(strings.get(i))
                        }

                        var photo = Photo(
                            datal,
                            getType(datas!!.get(position).type),
                            datas!!.get(position).title,
                            datas!!.get(position).cardType,
                            0,
                            datas!!.get(position).creatTime!!
                        )
                        this@FastSearchActivity.startActivity(
                            Intent(
                                this@FastSearchActivity,
                                FastPreviewPhotoActivity::class.java
                            ).putExtra("photos", photo)
                        )
                    }
                }
                // Any row click also clears the selection and hides both bars, even when nothing
                // was opened.
                mAdapter?.updateAllItems(false)
                findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE;
            }

        })
    }

    /**
     * Maps the numeric type to the category label shown in the next screen. Codes 1 to 8 each have
     * a label; any other value, 0 included, gets the default label.
     */
    private fun getType(type: Int): String {
        var types: String = ""
        when (type) {
            1 -> {
                types = "证件扫描"
            }

            2 -> {
                types = "文字提取"
            }

            3 -> {
                types = "红酒识别"
            }

            4 -> {
                types = "试卷分析"
            }

            5 -> {
                types = "格式转换"
            }

            6 -> {
                types = "拍照翻译"
            }

            7 -> {
                types = "车辆合格证识别"
            }
            8 -> {
                types = "地标识别"
            }

            else -> {
                types = "文档扫描"
            }
        }
        return types
    }


    /**
     * Left empty; loading is done by onResume.
     */
    @SuppressLint("SuspiciousIndentation")
    override fun initData() {

    }

    /**
     * Created on first use and reused, so a single progress dialog instance serves every delete.
     */
    private var progressDialog: ProgressDialog? = null
    private  var commonTipDialog: FastCommonTipDialog? = null

    private   var editContentDialog: FastEditContentDialog? = null
    /**
     * Creates the dialog once and shows it through the fragment manager. The delete status
     * observer or the no-change size check dismisses it.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog =
                ProgressDialog(this, 1)
        }
        progressDialog!!.showDialog(supportFragmentManager)

    }

    /**
     * Renames the row at position. The entry holding that row is located at its real depth, its
     * title and updateTime are set, and the record that stores it is saved.
     */
    private fun reName(position: Int, action: String) {
        if (editContentDialog == null) {
            editContentDialog =
                FastEditContentDialog(this, "重命名", null, datas.get(position).title);
        }
        // The listener is replaced on each call so it captures this position and action; the dialog
        // itself is built only once, with the first title it was given.
        editContentDialog!!.setConfirmListen(object : FastEditContentDialog.OnClickListen {

            override fun onClickConfrim(content: String) {
                // Only this action leaves selection mode first: bars hidden, choices cleared.
                if (action.equals("renmae_search_fifle")) {
                    findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                    mAdapter?.updateAllItems(false)
                }

                // Entry to save: the file itself, or the top-level folder whose stored children changed
                var data: FileDaoBean? = null;
                // At level 0 the row in datas is the same object as in datasAll, since getData
                // adds top-level entries by reference, so editing and saving it directly is
                // enough.
                if (datas.get(position).level == 0) {
                    datas.get(position).title = content;
                    datas.get(position).updateTime = System.currentTimeMillis()
                    data = datas.get(position)
                } else if (datas.get(position).level == 1) {

                    // At level 1 the copy decoded from the folder's JSON is edited. The row object
                    // in datas is untouched until the reload.
                    val gson = Gson();
                    val type = object :
                        TypeToken<MutableList<FileDaoBean>>() {
                    }.type
                    for (i in datasAll.indices) {
                        if (datasAll!!.get(i).isFolder) {
                            if (!datasAll!!.get(i).fileDaoBeans.isNullOrEmpty()) {
                                var childDatas: MutableList<FileDaoBean> =
                                    gson.fromJson(datasAll!!.get(i).fileDaoBeans, type)
                                if (childDatas.size > 0) {
                                    for (d in childDatas.size - 1 downTo 0) {
                                        if (childDatas!!.get(d).creatTime ==
                                                datas!!.get(
                                                    position
                                                ).creatTime
                                        ) {


                                            // Title and updateTime set on the decoded child, then
                                            // re-encoded into its folder, which becomes the record
                                            // to save.
                                            childDatas.get(d).title = content
                                            childDatas.get(d).updateTime =
                                                System.currentTimeMillis()
                                            datasAll.get(i).fileDaoBeans = gson.toJson(childDatas)
                                            data = datasAll.get(i)
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    }


                } else if (datas.get(position).level == 2) {
                    // At level 2 the grandchild is edited, its list re-encoded into the child
                    // folder, and then the child list into the top-level folder.
                    val gson = Gson();
                    val type = object :
                        TypeToken<MutableList<FileDaoBean>>() {
                    }.type
                    for (i in datasAll.indices) {
                        if (datasAll!!.get(i).isFolder) {
                            if (!datasAll!!.get(i).fileDaoBeans.isNullOrEmpty()) {
                                var childDatas: MutableList<FileDaoBean> =
                                    gson.fromJson(datasAll!!.get(i).fileDaoBeans, type)
                                if (childDatas.size > 0) {
                                    for (k in childDatas!!.indices) {
                                        if (childDatas.get(k).isFolder) {
                                            if (!childDatas.get(k).fileDaoBeans.isNullOrEmpty()) {
                                                var datas3: MutableList<FileDaoBean> = gson.fromJson(
                                                    childDatas.get(k).fileDaoBeans,
                                                    type
                                                )
                                                for (r in datas3!!.size - 1 downTo 0) {
                                                    if (datas3!!.get(r).creatTime ==
                                                            datas!!.get(
                                                                position
                                                            ).creatTime
                                                    ) {

                                                        datas3.get(r).title = content
                                                        datas3.get(r).updateTime =
                                                            System.currentTimeMillis()
                                                        childDatas.get(k).fileDaoBeans =
                                                            gson.toJson(datas3)
                                                        datasAll.get(i).fileDaoBeans =
                                                            gson.toJson(
                                                                childDatas
                                                            )
                                                        data = datasAll.get(i)
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }


                }

                // data stays null when no stored copy matches. In that case nothing is saved and
                // no observer is attached.
                if (data != null) {
                    mViewModel.updateFile(data, action);
                    // Once the rename status arrives, the observer removes itself, sets the
                    // isrefresh flag in MMKV and reloads the list.
                    mViewModel.status.observe(this@FastSearchActivity) {
                        if (it != null) {
                            if (it.equals("renmae_search_fifle") || it.equals("renmae_search_fifle")) {
                                mViewModel.status.removeObservers(this@FastSearchActivity)
                                FastMmkvUtil.set("isrefresh",true)
                                // Reloads with the default argument, which is the intent keyword,
                                // not any term typed since.
                                getData()
                                mAdapter?.notifyItemChanged(position)
                            }
                        }
                    }
                }

            }

        })
        // setContent refreshes the reused dialog with this row's title, because the constructor
        // arguments apply only to the first creation.
        editContentDialog!!.show()
        editContentDialog!!.setContent(
            "重命名",
            null,
            datas.get(position).title
        );
    }


    /**
     * Left empty; observers are attached per operation inside the handlers.
     */
    override fun startObserve() {

    }

    /**
     * getData only starts an asynchronous load, so the refresh indicator is finished right away.
     * getData also finishes it when results arrive.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getData()
        findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh();
        findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE;
    }

    /**
     * Reloads on every return to the screen, so changes made in the screens opened from here
     * appear.
     */
    override fun onResume() {
        super.onResume()
        getData();
    }

    // Collects files whose title contains the keyword, searching up to two folder levels deep
    private fun getData(mkeyword: String? = keyword) {
        // With a null or empty term nothing is queried, and the list keeps its previous contents.
        if (!mkeyword.isNullOrEmpty()) {
            // Starts the query. The results arrive later on fileList.
            mViewModel.queryFileList()
            // One observer at a time: the previous load's observer (and its keyword) goes.
            mViewModel.fileList.removeObservers(this)
            // Each emission rebuilds datasAll and datas from scratch. Matching uses
            // String.contains, so it is case-sensitive: "inv" matches "invoice 1" but not
            // "Invoice".
            mViewModel.fileList.observe(this) { it ->
                if (it != null) {
                    datasAll = it;
                    datas =  ArrayList();
                    if (it.size > 0) {
                        val gson = Gson();
                        val type = object :
                            TypeToken<MutableList<FileDaoBean>>() {
                        }.type
                        for (i in it.indices) {
                            var bean = it.get(i)
                            // A top-level non-folder whose title matches is kept. Folders, and
                            // non-matching entries, have their fileDaoBeans searched instead.
                            if (!bean.isFolder && bean.title.contains(mkeyword)) {
                                datas.add(bean)
                            } else {
                                if (!bean?.fileDaoBeans.isNullOrEmpty()) {
                                    // Children are decoded from the JSON text. Matching child
                                    // files are collected; children that are not matching files
                                    // have their own fileDaoBeans searched one level further.
                                    var childDatas: MutableList<FileDaoBean> = gson.fromJson(
                                        bean.fileDaoBeans,
                                        type
                                    )
                                    for (j in childDatas.indices) {
                                        if (!childDatas.get(j).isFolder && childDatas.get(j).title.contains(
                                                mkeyword
                                            )
                                        ) {
                                            datas.add(childDatas.get(j))
                                        } else {
                                            if (!childDatas.get(j)?.fileDaoBeans.isNullOrEmpty()) {
                                                // At this depth any entry whose title matches is
                                                // kept, folders included, and nothing deeper is
                                                // searched.
                                                val childTwoDatas = gson.fromJson<MutableList<FileDaoBean>>(
                                                    childDatas.get(
                                                        j
                                                    ).fileDaoBeans, type
                                                );
                                                for (k in childTwoDatas.indices) {
                                                    if (childTwoDatas.get(k).title.contains(mkeyword)) {
                                                        datas.add(childTwoDatas.get(k))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Only reached when the loaded list is non-empty.
                        findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh();
                    }
                    // The new list goes to the adapter even when empty, which then shows the empty
                    // view.
                    mAdapter?.setNewInstance(datas)
                }
            }

        }
    }
}
