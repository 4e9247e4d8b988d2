/*
 * Shows a confirmation dialog asking whether to exit the app: confirming calls the app manager's
 * exitApp, and cancelling only dismisses the dialog.
 */
package tech.belnevex.core.comp.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.comp.common.MADSingleComponent;

/**
 * 退出应用弹窗
 */
public class ExitDialogComponent extends MADSingleComponent {

	@Override
	public void onCreate(Context context, ViewGroup parent,
			Object templateJSON) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("是否退出应用");
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppManagerDelegate.getInstance().exitApp();
			}
		});
		builder.setNegativeButton("取消", null);

		AlertDialog alertDialog = builder.create();
		// With both flags off, neither the back key nor a touch outside closes the dialog, so the
		// user must press one of the two buttons.
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
	
}
