/*
 * Shows an update prompt built from a JSON response. The response's "result" object supplies the
 * version, the description, the download url and whether the update is forced. A forced update
 * removes every way to dismiss the dialog except exiting the app. The confirm button gets its real
 * handler only once the dialog is shown.
 */
package tech.belnevex.core.comp.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.comp.common.MADSingleComponent;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.utils.MADPLogger;

/**
 * 检查更新 - 提示框
 */
public class UpdateComponent extends MADSingleComponent {

    @Override
    public void onCreate(final Context context, final ViewGroup container, Object data) {
        MADPLogger.d("UpdateComponent", "UpdateComponent.onCreate: context = " + context + ", data = " + data);
        // Empty data or unparsable JSON shows no dialog.
        if (TextTool.isEmpty(data)) return;
        JSONObject json = JSONObject.parseObject(data.toString());
        if (json == null) return;
        JSONObject result = json.getJSONObject("result");
        // Only an explicit true counts as forced, so a missing or null "isUpdate" gives a normal,
        // cancellable prompt.
        final boolean forceUpdate = Boolean.TRUE.equals(result.getBoolean("isUpdate"));
        final String url = result.getString("url");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("检测到新版本:" + result.getString("versionNew"));
        builder.setMessage(result.getString("desc"));
        if (forceUpdate) {
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 退出应用
                    AppManagerDelegate.getInstance().exitApp();
                }
            });
            // Together with setCanceledOnTouchOutside, this blocks the back key and outside taps,
            // so the user must confirm or exit.
            builder.setCancelable(false);
        } else {
            builder.setNegativeButton("取消", null);
        }
        // 确定按钮的点击事件在显示时再设置
        builder.setPositiveButton("确定", null);
        final AlertDialog dialog = builder.create();
        // 点击对话框外部(outside_dialog)，不隐藏 dialog
        dialog.setCanceledOnTouchOutside(false);
        // 这样就可以覆盖掉系统默认的点击事件
        dialog.setOnShowListener(new UpdateDialogShowListener(this, dialog, url));
        dialog.show();
    }
}
