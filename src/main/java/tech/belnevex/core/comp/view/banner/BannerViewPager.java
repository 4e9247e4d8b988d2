/*
 * Builds a banner pager with 40 dp of padding on each side, sized from the banner model, plus a
 * separate row for indicator dots laid over the bottom edge. setView inflates the banner layout,
 * sizes the pager and adds both views to this layout. It is private, so only code within this
 * class can start it.
 */
package tech.belnevex.core.comp.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.model.BannerModel;
import tech.belnevex.core.comp.utils.DimenTool;

public class BannerViewPager extends RelativeLayout {
    private View bannerView;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    private int currentPage = 0;
    private BannerAdapter adapter = null;

    private Context context;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (adapter != null) {
                    adapter.scrollToNext();
                } else
                    viewPager.setCurrentItem(currentPage);
            }

        };

        this.context = context;
    }


    private void setView(BannerModel banner) {
        // 获取屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // 根据banner尺寸比例，合成适合的banner样式
        int w = DimenTool.getSize(Integer.valueOf(banner.getWidth()));
        int h = DimenTool.getSize(Integer.valueOf(banner.getHeight()));
        // vpH is the banner height scaled to the screen width; it only sets the dot row height, at
        // 15% of vpH, while the pager itself gets height h.
        int vpH = width * h / w;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        bannerView = layoutInflater.inflate(R.layout.comp_banner_item_layout, null);
        viewPager = bannerView.findViewById(R.id.viewPager);
        indicatorLayout = bannerView.findViewById(R.id.lineIndicator);
        // ViewPager measures its pages inside its padding, so each page is 80 dp narrower than the
        // pager.
        viewPager.setPadding(DimenTool.dp2px(40), 0, DimenTool.dp2px(40), 0);
        //设置viewPager的宽高
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, h);
        viewPager.setLayoutParams(lp);

        // Replaces the row found in the inflated layout with a new LinearLayout added straight to
        // this RelativeLayout, so ALIGN_PARENT_BOTTOM applies within this view.
        indicatorLayout = new LinearLayout(context);
        LayoutParams indicatorLP = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (vpH * 0.15));
        indicatorLP.addRule(ALIGN_PARENT_BOTTOM);
        indicatorLP.setMargins(0, 0, 0, dp2px(8));
        indicatorLayout.setLayoutParams(indicatorLP);
        indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Adding the dot row after the banner makes it draw on top.
        addView(bannerView);
        addView(indicatorLayout);

    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 2.5 is 7.5, plus 0.5 gives 8. It uses this
     * view's context, while the padding above goes through DimenTool.dp2px.
     */
    public int dp2px(int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
