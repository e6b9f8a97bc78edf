/*
 * Handles confirmation of the new-folder name dialog. At level 0 it inserts a top-level folder row
 * through the view model and adds it to the fragment's list once the database id arrives. At level
 * 1 it adds the folder to the open folder's child list, stores that list as JSON on the parent and
 * updates the parent row. Both branches attach a one-shot LiveData observer that removes itself
 * and refreshes the adapter, and isInvertSord decides whether the new item goes at the end or the
 * front.
 */
package com.yk.scan.fasts.ui.mine

import android.annotation.SuppressLint
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.dialog.FastEditContentDialog

@SuppressLint("NotifyDataSetChanged")
class FastMineDocumentCreateConfirmListener(
    val createListener: DocumentFolderClickListener
) : FastEditContentDialog.OnClickListen {

    @SuppressLint("SuspiciousIndentation")
    override fun onClickConfrim(content: String) {
        //创建文件夹
        if (createListener.fragment.level == 0) {
            val folderBean = FileDaoBean()
            folderBean.isFolder = true
            folderBean.title = content
            folderBean.creatTime = System.currentTimeMillis()
            folderBean.level = 0

            // id keeps the last insert's value: this observer waits for a new one and then stops.
            val oldId = createListener.fragment.mViewModel.id.value
            createListener.fragment?.mViewModel?.insertFile(folderBean, "complate_insert_flod")

            // LiveData hands its current value to a new active observer straight away, so the
            // first call usually brings back oldId, which the check below skips.
            createListener.fragment?.mViewModel?.id?.observe(createListener.fragment,
                object : Observer<Long> {
                    override fun onChanged(t: Long?) {
                        if (t == oldId) return
                        createListener.fragment.mViewModel.id.removeObserver(this)
                        // The Long id is narrowed to Int.
                        folderBean.id = t?.toInt()!!
                        // With isInvertSord true the list runs newest first, so the new folder
                        // goes to index 0; otherwise it is appended.
                        if (!createListener.fragment!!.isInvertSord) {
                            createListener.fragment?.datas?.add(folderBean)
                        } else {
                            createListener.fragment?.datas?.add(0, folderBean)
                        }

                        createListener.fragment.mAdapter.notifyDataSetChanged()
                    }

                })
        } else if (createListener.fragment.level == 1) {
            val bean = FileDaoBean()
            bean.isFolder = true
            bean.title = content
            bean.creatTime = System.currentTimeMillis()
            bean.level = 1

            // The child folder is placed at the same end as at level 0, before anything is saved.
            if (!createListener.fragment.isInvertSord) {
                createListener.fragment?.childDatas?.add(bean)
            } else {
                createListener.fragment?.childDatas?.add(0, bean)
            }

            // Children are not stored as rows of their own: the whole childDatas list is written
            // as a JSON string into fileDaoBeans of the parent at index positon in datas.
            val gson = Gson()

            (createListener.fragment?.datas?.get(createListener.fragment.positon) as FileDaoBean).fileDaoBeans =
                gson.toJson(createListener.fragment.childDatas)

            createListener.fragment?.mViewModel?.updateFile(
                createListener.fragment?.datas?.get(createListener.fragment.positon) as FileDaoBean,
                "complate_update_fold"
            )
            // The observer waits for the "complate_update_fold" tag passed to updateFile above;
            // any other status leaves it attached.
            createListener.fragment?.mViewModel?.status?.observe(
                createListener.fragment,
                object : Observer<String>{
                    override fun onChanged(t: String?) {
                        if (t.equals("complate_update_fold")) {
                            createListener.fragment.mViewModel.status.removeObserver(this)
                            createListener.fragment.mAdapter.notifyDataSetChanged()
                        }
                    }

                })
        }
    }
}
