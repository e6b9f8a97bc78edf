// Stand-in for recycler.adapter.module.base.core.ModuleDefinition, the list-adapter base of the adapters
// (FastChoosePictureAdapter, FastCardTypeAdapter, FastMineDocumentAdapter, FastFolderAdapter). Hands on to the
// served BaseRecyclerViewAdapterHelper 3.0.14 BaseQuickAdapter, adding the getData() form its callers use.
package recycler.adapter.module.base.core

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class ModuleDefinition<T, VH : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId) {
    /** The adapter's rows. */
    @JvmName("getRows")
    fun getData(): MutableList<T> = data

    /** Shows the rows of a read-only list (the camera's card types). */
    @JvmName("setNewInstanceOf")
    fun setNewInstance(list: List<T>?) = setNewInstance(list?.toMutableList())
}
