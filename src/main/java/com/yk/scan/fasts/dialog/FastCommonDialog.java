/*
 * A DialogFragment base. onCreateView inflates getLayoutId without attaching it, onViewCreated
 * passes the view to viewCreated, and onStart sizes and places the window from gravity. showDialog
 * and dismiss use getFragmentManager to tell whether the fragment is added, so a repeated show or
 * a dismiss before showing does nothing.
 */
package com.yk.scan.fasts.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's DialogFragments: inflates getLayoutId(), hands the view to viewCreated and
 * shows the window full width at the bottom (or, with another gravity, as wide as its content).
 * Written in Java so that subclasses may take viewCreated's view as View or View?.
 */
public abstract class FastCommonDialog extends DialogFragment {

    /**
     * Read in onStart, so a change takes effect at the next start of the dialog.
     */
    protected int gravity = Gravity.BOTTOM;

    public abstract int getLayoutId();

    public void viewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment adds the view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated(view, savedInstanceState);
    }

    /**
     * The dialog's view; subclasses read it once the view exists (viewCreated and later).
     */
    @NonNull
    @Override
    public View getView() {
        // Narrowed to @NonNull for Kotlin callers, although super still returns null before
        // onCreateView and after the view is destroyed.
        return super.getView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment has no dialog, and the window is then left alone.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setLayout(gravity == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(gravity);
        }
    }

    /**
     * Shows the dialog unless it is shown already or the state is saved.
     */
    public void showDialog(FragmentManager manager) {
        // The fragment manager is non-null once the fragment is added, so a second call returns.
        // After the state is saved, show's commit would throw, so that case returns too.
        if (getFragmentManager() != null || manager.isStateSaved()) {
            return;
        }
        // The subclass's simple name is the fragment tag.
        show(manager, getClass().getSimpleName());
    }

    public void show(FragmentManager manager) {
        showDialog(manager);
    }

    /**
     * Closes the dialog if it is shown; a dialog that was never shown is left alone.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            // Allows state loss, so a dismiss after onSaveInstanceState does not throw.
            dismissAllowingStateLoss();
        }
    }
}
