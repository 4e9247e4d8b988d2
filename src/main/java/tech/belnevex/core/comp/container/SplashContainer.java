/*
 * Shows a splash view whose image, colors, title and countdown come from JSON data, and moves the
 * MAD context on to the next page when the splash closes. DimenTool.isMaxRatio decides whether the
 * max or the min image URL is used.
 */
package tech.belnevex.core.comp.container;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.comp.common.MADContainer;
import tech.belnevex.core.comp.model.SplashModel;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.view.splash.SplashView;
import tech.belnevex.core.utils.MADPLogger;

public class SplashContainer extends MADContainer {

    @Override
    public View viewContainer(Context context, Object data) {
        MADPLogger.d("SplashContainer", "viewContainer: madcontext = " + getMadContext());
        System.out.println("context = " + context + ", data = " + data);

        // A new view is built on every call, with nothing cached between calls.
        SplashModel model = JSONObject.toJavaObject(JSONObject.parseObject(data.toString()), SplashModel.class);
        SplashView splashView = new SplashView(context);
        if (DimenTool.isMaxRatio()) {
            splashView.setImageUrl(model.getMaxImgUrl());
        } else {
            splashView.setImageUrl(model.getMinImgUrl());
        }
        splashView.setOutLineColor(model.getBorderColor());
        splashView.setInCircleColor(model.getColorStr());
        splashView.setText(model.getTitle());
        // The model time is multiplied by 1000 before it is set, so a time of 3 is passed as 3000.
        splashView.setTime(model.getTime() * 1000);
        splashView.setCloseListener(new SplashView.CloseListener() {
            @Override
            public void onClose() {
                // Closing with no MAD context attached does nothing.
                if (getMadContext() != null) {
                    getMadContext().next();
                }
            }
        });
        splashView.setImgClickLicenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return splashView;
    }

}
