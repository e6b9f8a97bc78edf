/*
 * Deletes the chosen files of the list level the fragment shows, once the delete dialog is
 * confirmed. Top-level files are deleted through the view model. Files inside a folder are removed
 * from the in-memory child list, which is then written back as JSON into the parent records before
 * the top-level record is updated. After each delete it observes the view model's status and, on
 * the matching completion tag, refreshes the adapter and hides the progress dialog.
 */
package com.yk.scan.fasts.ui.mine

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dialog.FastCommonTipDialog

class DeleteConfirmListener(private val listener: DeleteClickListener) : FastCommonTipDialog.OnClickListen {
    /**
     * Indices here address the list getDatas returns, and levels 1 and 2 also apply them to
     * childDatas and childTwoDatas.
     */
    override fun onClickConfrim() {
        var fragment = listener.fragment
        // The shown level's list: the top level, or the open folder's children.
        val datas = fragment.getDatas()
        if (datas!=null&&datas.size>0){
            // Walks from the end, so removing row i leaves every index still to visit, all below
            // i, pointing at the same rows.
            var i = datas.size -1
            // The status the previous delete of this loop was observed on.
            var status: LiveData<String>? = null
            while (i>=0){
                if (datas[i].isChoose){
                    // Chosen folders are skipped and stay in the list.
                    if (!datas[i].isFolder) {
                        // Progress opens only when the chosen file sits at the list's current last
                        // index.
                        if (i==datas.size -1){
                            fragment.showProgressDialog()
                        }
                        if (fragment.level==0){
                            fragment.mViewModel.deleteFile(datas[i],"complate_deleta_fifle")
                            datas.remove(datas[i])

                        }else if (fragment.level==1){
                            var gson= Gson()
                            fragment.childDatas.remove(fragment.childDatas[i])
                            // A folder keeps its children as a JSON array in fileDaoBeans, so the
                            // whole trimmed list is serialized again.
                            fragment.datas[fragment.positon].fileDaoBeans=gson.toJson(fragment.childDatas)
                            fragment.mViewModel.updateFile(fragment.datas[fragment.positon],"complate_udapte_fifle")
                        }else if (fragment.level==2){
                            var gson=Gson()
                            fragment.childTwoDatas.remove(fragment.childTwoDatas[i])
                            // Two levels deep, the inner list goes into its folder, then that
                            // folder's list goes into the top-level record, which is the only
                            // record saved.
                            fragment.childDatas[fragment.childPositon].fileDaoBeans=gson.toJson(fragment.childTwoDatas)
                            fragment.datas[fragment.positon].fileDaoBeans=gson.toJson(fragment.childDatas)
                            fragment.mViewModel.updateFile(fragment.datas[fragment.positon],"complate_udapte_fifle")
                        }
                        // Registered per deleted file on the status its call set up, in place of the
                        // previous file's observer (every delete reports on the latest status); the
                        // first matching status refreshes the list, restores the default bars,
                        // dismisses progress and ends the observer.
                        status?.removeObservers(fragment)
                        status = fragment.mViewModel.status
                        fragment.mViewModel.status.observe(fragment, object : Observer<String> {
                            override fun onChanged(value: String?) {
                                if (value!=null){
                                    if (value.equals("complate_deleta_fifle")||value.equals("complate_udapte_fifle")){
                                        fragment.mViewModel.status.removeObserver(this)
                                        fragment.mAdapter.notifyDataSetChanged()
                                        fragment.view!!.findViewById<LinearLayout>(R.id.ly_top).visibility=View.VISIBLE
                                        fragment.view!!.findViewById<LinearLayout>(R.id.ly_top_file).visibility=View.GONE
                                        fragment.view!!.findViewById<LinearLayout>(R.id.ly_search).visibility=View.GONE
                                        fragment.view!!.findViewById<LinearLayout>(R.id.ly_buttom_action).visibility=View.GONE
                                        fragment.progressDialog?.dismiss()
                                    }
                                }
                            }
                        })
                    }

                }
                --i
            }

        }
    }
}
