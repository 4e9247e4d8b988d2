/*
 * Builds a fixed-width dialog that shows either a scrollable message with a row of caller-made
 * buttons or a progress bar capped at 100. Callers configure it through chained setters and
 * addButton before showing it. onCreate inflates the layout, and initViews reads those settings
 * once to decide which views are visible. In progress mode the message and buttons are hidden and
 * the optional listener is attached to the bar.
 */
package tech.belnevex.core.gray;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tech.belnevex.core.R;

public class GrayProgressDialog extends Dialog{
    private TextView titleView,messageView;
    private View lineView;
    /**
     * Default title, used unless setDialogTitle replaces it; an empty or null title hides the
     * title view.
     */
    private String title="版本更新";
    private String message;
    private boolean progressMode = false;
    private MADPNumberProgressBar.OnProgressBarListener progressListener;
    private ArrayList<View> buttonViews=new ArrayList<>();
    private LinearLayout versionMessageLayout;
    private LinearLayout buttonGroup;
    private MADPNumberProgressBar progressBar;

    public GrayProgressDialog(Context context) {
        super(context, R.style.MAD_HorizontalProgressDialog);
    }

    /**
     * Runs only from onCreate, so setters and addButton called after the first show do not change
     * the layout; only setProgress acts on live views.
     */
    private void initViews(){
        versionMessageLayout=findViewById(R.id.ll_version_message);
        buttonGroup=findViewById(R.id.ll_btn_group);
        titleView=findViewById(R.id.tv_title);
        messageView=findViewById(R.id.tv_version_message);
        // Caps the message at half the screen height, e.g. a 1920 px screen gives 960 px, and
        // longer text scrolls inside the view.
        messageView.setMaxHeight((int)(this.getContext().getResources().getDisplayMetrics().heightPixels*0.5));
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageView.setVerticalScrollBarEnabled(false);
        progressBar=findViewById(R.id.progress);
        progressBar.setMax(100);
        lineView=findViewById(R.id.view_line);
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(message)){
            messageView.setText(message);
            versionMessageLayout.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
        }else{
            messageView.setVisibility(View.GONE);
        }
        // Progress mode wins over a message: the versionMessageLayout made visible above for a
        // message is hidden again here.
        if(progressMode){
            buttonGroup.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            versionMessageLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if(progressListener!=null) {
                progressBar.setOnProgressBarListener(progressListener);
            }
        }else{
            versionMessageLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            // Buttons and dividers enter the group in the order addButton queued them.
            for(int i=0;i<buttonViews.size();i++) {
                buttonGroup.addView(buttonViews.get(i));
            }
            buttonGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void cancel() {
        // Empties only the queue of pending button views; views already placed in buttonGroup by
        // initViews stay there.
        if(buttonViews!=null){
            if(buttonViews.size()!=0){
                buttonViews.clear();
            }
        }
        super.cancel();
    }

    public GrayProgressDialog setDialogTitle(String text){
        this.title=text;
        return this;
    }


    @Override
    public void dismiss() {
        if(buttonViews!=null){
            if(buttonViews.size()!=0){
                buttonViews.clear();
            }
        }
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        Window dialogWindow = getWindow();
        int width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 85 percent of the screen, e.g. a 1080 px screen gives 918 px, while the height
        // follows the content.
        lp.width=(int)(width*0.85);//宽度
        dialogWindow.setAttributes(lp);
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.madp_gray_dialog);
        // These calls come after super.onCreate, so back press and outside touches cannot cancel
        // the dialog, whatever callers set before showing it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Queues a weight-1 button so all buttons share the row evenly, plus a 1 dp divider after it
     * unless last is true. Pass last only for the final button to avoid a trailing divider. The
     * button only appears if this is called before the first show.
     */
    public GrayProgressDialog addButton(Context context,String buttonText,boolean last,View.OnClickListener listener){
        Button button=new Button(context);
        LinearLayout.LayoutParams buttonLayoutParams=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.weight=1;
        int padding=dp2px(context,13);
        button.setPadding(padding,padding,padding,padding);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setText(buttonText);
        button.setTextColor(Color.parseColor("#369dbc"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        button.setLayoutParams(buttonLayoutParams);
        if(listener!=null) {
            button.setOnClickListener(listener);
        }
        buttonViews.add(button);
        if(!last) {
            View view = new View(context);
            view.setBackgroundColor(Color.parseColor("#e4e2e2"));
            LinearLayout.LayoutParams lineLayoutParams=new LinearLayout.LayoutParams(dp2px(context,1), ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(lineLayoutParams);
            buttonViews.add(view);
        }
        return this;
    }

    public GrayProgressDialog setProgressMode(boolean progressMode){
        this.progressMode=progressMode;
        return this;
    }

    public GrayProgressDialog setMessage(String message){
        this.message=message;
        return this;
    }

    /**
     * progressBar is assigned only in initViews, so calling this before the dialog is shown throws
     * NullPointerException.
     */
    public void setProgress(int progress){
        progressBar.setProgress(progress);
    }


    public GrayProgressDialog setProgressListener(MADPNumberProgressBar.OnProgressBarListener listener){
        this.progressListener=listener;
        return this;
    }

    /**
     * Scales by the display density and truncates toward zero, e.g. 13 dp at density 2.75 gives
     * 35.75, which is returned as 35.
     */
    public static int dp2px(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }
}
