/*
 * Modal loading dialog that shows a MADPCircleView. onCreate inflates the layout, stops back-press
 * and outside-touch cancelling, and finds the spinner. cancel and dismiss hide the spinner before
 * closing, so its self-invalidating draw loop no longer draws.
 */
package tech.belnevex.core.resindex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import tech.belnevex.core.R;

public class ResourceIndexingDialog extends Dialog {

    /**
     * Null until onCreate runs, which is why cancel and dismiss check it.
     */
    MADPCircleView loadingView;

    public ResourceIndexingDialog(Context context) {
        super(context, R.style.MAD_ResouurceIndexingProgressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.madp_resindexing_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initLoadingView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initLoadingView(){
        // The cast expects R.id.loadingView in the layout to be a MADPCircleView; if the id is
        // missing, findViewById gives null and the later checks skip it.
        loadingView = (MADPCircleView) this.findViewById(R.id.loadingView);
    }

    @Override
    public void cancel() {
        if(loadingView!=null){
            loadingView.setVisibility(View.GONE);
        }
        super.cancel();
    }

    @Override
    public void dismiss() {
        if(loadingView!=null){
            loadingView.setVisibility(View.GONE);
        }
        super.dismiss();
    }
}
