/*
 * Shows a modal banner ad dialog built from the template data. The JSON is converted to a
 * BannerModel and fed to an AdvertisementViewPager, whose item taps open the tapped item's action
 * URL. The dialog window is then sized from the model's width and height. Auto-scroll runs only
 * while the banner has more than one image, and the close button both dismisses the dialog and
 * stops scrolling under that same condition. When the model is null, nothing is shown.
 */
package tech.belnevex.core.comp.components;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.common.MADSingleComponent;
import tech.belnevex.core.comp.model.BannerModel;
import tech.belnevex.core.comp.utils.ADUtils;
import tech.belnevex.core.comp.utils.ActionTool;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.view.banner.AdvertisementViewPager;
import tech.belnevex.core.utils.MADPLogger;

/**
 * 首页弹窗广告
 */
public class AdDialogComponent extends MADSingleComponent {

    @Override
    public void onCreate(Context context, ViewGroup parent, Object templateJSON) {

        MADPLogger.d("ADDialogComponent", "ADDialogComponent.onCreate: context = " + context + ", data = " + templateJSON);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialogTheme);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.comp_ad_dialog, null);

        final AlertDialog dialog = builder.create();
        // Touches outside the dialog do not dismiss it. Cancelable is left at its default, so the
        // back key can still close it, as can the close button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(dialogView);
        AdvertisementViewPager adPager = (AdvertisementViewPager) dialogView.findViewById(R.id.ad_home_dialog);
        ImageView closeButton = (ImageView) dialogView.findViewById(R.id.ad_home_close);

        BannerModel bannerModel = ADUtils.toBannerModel(templateJSON);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uses the same condition under which auto-scroll was started, so scrolling is
                // stopped only when it was actually running.
                if (bannerModel.getImages() != null && bannerModel.getImages().size() > 1) {
                    adPager.stopAutoScroll();
                }
            }
        });

        // 图片item点击时执行业务
        if (null != bannerModel) {
            adPager.setData(bannerModel, new AdvertisementViewPager.OnActionClickListener() {
                @Override
                public void onAction(String actionUrl) {
                    ActionTool.open(actionUrl);
                }
            });

            if (bannerModel.getImages() != null && bannerModel.getImages().size() > 1) {
                adPager.startAutoScroll();
            }

            int dialogWidth = DimenTool.mad2px(bannerModel.getWidth());
            // The window is as wide as the pager and 100dp taller than it, leaving room for the
            // rest of the dialog layout; for example, a pager of 600 by 400 px gets a window of
            // 600 by 400 px plus 100dp.
            int dialogHeight = DimenTool.mad2px(bannerModel.getHeight()) + DimenTool.dp2px(100.0F);

            // The pager's existing params are changed in place, and the cast requires its parent
            // in the layout to be a LinearLayout.
            LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) adPager.getLayoutParams();
            margin.height = DimenTool.mad2px(bannerModel.getHeight());
            margin.width = DimenTool.mad2px(bannerModel.getWidth());

            //这行代码必须放在dialog.setLayout之前
            dialog.show();
            // Sizing the window after show keeps the window setup that show performs from
            // replacing these dimensions.
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }
}
