/*
 * Shows a centred 280 by 270 dp dialog whose title, content and two button labels are set through
 * chained setters before it is shown. onCreate reads these fields once, and only non-empty values
 * replace the layout's own texts. The content gets a red colour span over characters 27 to 32.
 * Button taps go to the DialogClickListener's ok() or cancle(), and neither tap dismisses the
 * dialog, so the listener has to close it.
 */
package com.melvitix.iap.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.tech.madp.R;

public class SuitableAgingDialog extends Dialog {
    private Context mContext;

    private String title;
    private String content;
    private String cancle;
    private String ok;


    /**
     * May stay null, and then both buttons do nothing when tapped.
     */
    private DialogClickListener clickListener;

    public void setClickListener(DialogClickListener l) {
        this.clickListener = l;
    }

    public interface DialogClickListener {

        void ok();

        void cancle();
    }

    public SuitableAgingDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.mContext = context;
    }

    /**
     * This is an overload taking String, not Dialog's setTitle. It only stores the text for
     * initView and does not change the window title.
     */
    public SuitableAgingDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SuitableAgingDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public SuitableAgingDialog setCancle(String cancle) {
        this.cancle = cancle;
        return this;
    }

    public SuitableAgingDialog setOk(String ok) {
        this.ok = ok;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_suitable_aging);
        Window window = getWindow();
        // 去掉Dialog顶部和底部的空白
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();

        // A fixed size: 280 and 270 dp are converted to pixels for the current screen density.
        lp.width = AndroidUtil.dp2px(mContext, 280f);
        lp.height = AndroidUtil.dp2px(mContext, 270f);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.getDecorView().setFocusable(true);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        initView();
    }


    private void initView() {
        TextView tvTitle = (TextView) findViewById(com.elsario.base.R.id.tv_title);
        TextView tvContentView = (TextView) findViewById(R.id.tv_content);
        TextView tvSwitch = (TextView) findViewById(R.id.tv_switch);
        TextView tvDontSwitch = (TextView) findViewById(R.id.tv_dont_switch);

        // An empty or null title leaves the layout's default text in place; the same rule holds
        // for content and both labels.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            SpannableString text = new SpannableString(content);
            // Colours characters 27 through 31; content must be at least 32 characters long, or
            // setSpan throws IndexOutOfBoundsException (for example with a 20-character text).
            text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(com.elsario.base.R.color.zyxf_red)), 27, 32, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvContentView.setText(text);
        }

        if (!TextUtils.isEmpty(ok)) {
            tvSwitch.setText(ok);
        }
        if (!TextUtils.isEmpty(cancle)) {
            tvDontSwitch.setText(cancle);
        }
        // Only forwards the tap; dismissing is left to the listener.
        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.ok();
                }
            }
        });
        tvDontSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.cancle();
                }
            }
        });
    }
}
