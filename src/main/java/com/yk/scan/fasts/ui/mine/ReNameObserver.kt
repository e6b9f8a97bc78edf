package com.yk.scan.fasts.ui.mine

import androidx.lifecycle.Observer

class ReNameObserver(private val listener: ReNameListener) : Observer<String> {
    override fun onChanged(value: String?) {
        // Reacts only to the two rename statuses that ReNameListener passes to updateFile, then
        // redraws that row and stops observing.
        if (value != null && (value.equals("renmae_fifle") || value.equals("renmae_fold"))) {
            var fragment = listener.fragment
            fragment.mViewModel.status.removeObserver(this)
            fragment.progressDialog?.dismiss()
            fragment.mAdapter.notifyItemChanged(listener.position)
        }
    }
}
