// Stand-in for the dialog library's OnViewClickListener: click on a dialog button.
package com.jieli.jl_dialog.interfaces;

import android.support.v4.app.DialogFragment;
import android.view.View;

public interface OnViewClickListener {
    void onClick(View v, DialogFragment dialogFragment);
}
