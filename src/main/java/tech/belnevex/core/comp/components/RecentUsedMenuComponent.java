/*
 * Renders a menu section as a paged icon grid inside one RecyclerView item. All the work happens
 * once, in onCreateViewHolder: the template JSON is parsed into a MenuModel, and fillMenuLayout
 * validates rows and columns, then adds a PageGridView and a PageIndicator to the holder's parent
 * layout. It sorts the menu entries and attaches a PageGridViewAdapter, which sizes and fills each
 * cell and opens the cell's action on tap. The bind, recycle and detach callbacks do nothing, so
 * the content stays as it was built at creation.
 */
package tech.belnevex.core.comp.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.common.MADComponent;
import tech.belnevex.core.comp.model.MenuModel;
import tech.belnevex.core.comp.utils.ActionTool;
import tech.belnevex.core.comp.utils.ColorTool;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.ImgTool;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.comp.view.PageGridView;
import tech.belnevex.core.comp.view.PageIndicator;
import tech.belnevex.core.utils.MADPLogger;

public class RecentUsedMenuComponent extends MADComponent {

    /**
     * Taken from the parent view on each onCreateViewHolder call before the layout is inflated and
     * filled.
     */
    private Context context;

    private String logTag = RecentUsedMenuComponent.class.getName();

    /**
     * Holds only the parent LinearLayout that fillMenuLayout clears and then refills with the grid
     * and the indicator.
     */
    public class RecentUsedViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout parentLayout;

        public RecentUsedViewHolder(View v){
            super(v);
            parentLayout = (LinearLayout) v.findViewById(R.id.ll_parent_recentused);
        }

        public LinearLayout getParentLayout() {
            return parentLayout;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, Object templateJSON) {

        //最近使用的布局
        context = parent.getContext();
        // Inflated without a parent, so the root's own layout attributes are not applied at this
        // point.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.comp_menu_view_layout, null, false);
        RecyclerView.ViewHolder holder = new RecentUsedViewHolder(layoutView);
        // String.valueOf lets the template arrive either as a JSON object or as its text form.
        MenuModel model = JSONObject.parseObject(String.valueOf(templateJSON), MenuModel.class);

        //填充布局
        try {
            // Any exception while building is only printed, so a bad template still returns a
            // holder, possibly with a partly filled or empty parent layout.
            fillMenuLayout(context,model,holder.getLayoutPosition(),holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object templateJSON) {

    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }
    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean isRefreshed(List<Object> models, int index) {
        return false;
    }

    /**
     * Caches one grid cell's container, icon and title views for the paging adapter.
     */
    public static class PageGridViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public LinearLayout containerLayout;

        public PageGridViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.tv_title);
            iconView = (ImageView) v.findViewById(R.id.icon);
            containerLayout = (LinearLayout) v.findViewById(R.id.ll_parent);
        }

    }

    /**
     * Supplies the menu entries to PageGridView and also handles taps on them, so one instance
     * serves as both adapter and click listener.
     */
    public class PageGridViewAdapter extends PageGridView.PagingAdapter<PageGridViewHolder> implements PageGridView.OnItemClickListener {

        private List<MenuModel.MenuListDTO> menuList;

        private Context context;

        private MenuModel model;

        private final MenuModel.MenuDetailDTO menuDetail;

        /**
         * Time of the last accepted tap in milliseconds; it starts at 0, so the first tap is
         * always accepted.
         */
        private long lastClickTime;

        // 设置的图片的默认宽高
        private final int itemImgWidth;


        private final int itemImgHeight;


        /**
         * Constructor
         *
         * @param n    列数
         */
        public PageGridViewAdapter(Context context, int n, MenuModel model) {
            this.context = context;
            this.menuList = model.getMenuList();
            this.model = model;

            // Assumes the model has a menu detail, since its image sizes are read right away for
            // the fallback values.
            menuDetail = model.getMenuDetail();

            itemImgHeight = DimenTool.getSize(menuDetail.getImgHeight());
            itemImgWidth = DimenTool.getSize(menuDetail.getImgWidth());
        }

        @Override
        public PageGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.comp_menu_item_layout, parent, false);
            return new PageGridViewHolder(v);
        }

        @Override
        public List getData() {
            // Returns the same list that binding and clicks index, so the grid and the adapter
            // agree on positions.
            return menuList;
        }

        @Override
        public Object getEmpty() {
            // Returns a new blank entry on each call rather than a shared instance.
            return new MenuModel.MenuListDTO();
        }

        @Override
        public void onBindViewHolder(PageGridViewHolder holder, int position) {

            // A null entry skips all sizing and content and only makes the icon and title visible.
            if(menuList.get(position)!=null) {

            //根据模版内容动态调整item大小
            ViewGroup.LayoutParams lp = holder.containerLayout.getLayoutParams();
            // Each cell gets an equal share of the template box, using integer division before
            // conversion; for example, width 750 and 4 columns give getSize(187).
            lp.width = DimenTool.getSize(model.getWidth() / model.getColumns());
            lp.height = DimenTool.getSize(model.getHeight() / model.getRows());
            holder.containerLayout.setLayoutParams(lp);

            if (TextUtils.isEmpty(menuList.get(position).getImg())) {
                holder.iconView.setVisibility(View.INVISIBLE);
            } else {
                ViewGroup.LayoutParams lp2 = holder.iconView.getLayoutParams();


                // A missing entry value or 0 means "not set" and falls back to the template default.
                if (menuList.get(position).getImgHeight() == null || menuList.get(position).getImgHeight() == 0) {
                    lp2.height = itemImgHeight;
                } else {
                    lp2.height = DimenTool.mad2px(menuList.get(position).getImgHeight());
                }

                if (menuList.get(position).getImgWidth() == null || menuList.get(position).getImgWidth() == 0) {
                    lp2.width = itemImgWidth;
                } else {
                    lp2.width = DimenTool.mad2px(menuList.get(position).getImgWidth());
                }

                holder.iconView.setLayoutParams(lp2);

                ImgTool.setImageBg(context, holder.iconView, menuList.get(position).getImg());
                holder.iconView.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(menuList.get(position).getTitle())) {
                holder.titleView.setText(menuList.get(position).getTitle());

                // A missing font size or 0 falls back to the template font size.
                if (menuList.get(position).getFontSize() == null || menuList.get(position).getFontSize() == 0) {
                    // The template font size is converted through its string form, while an
                    // entry's own size is passed directly.
                    holder.titleView.setTextSize(DimenTool.mad2sp(String.valueOf(menuDetail.getFontSize())));
                } else {
                    holder.titleView.setTextSize(DimenTool.mad2sp(menuList.get(position).getFontSize()));
                }

                // An entry color that is not a valid color string falls back to the template's
                // font color.
                if (TextTool.isColorString(menuList.get(position).getFontColor())) {
                    holder.titleView.setTextColor(ColorTool.toColorInt(menuList.get(position).getFontColor()));
                } else {
                    holder.titleView.setTextColor(ColorTool.toColorInt(menuDetail.getFontColor()));
                }

                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.INVISIBLE);
            }
            }else{
                holder.iconView.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return menuList.size();
        }

        @Override
        public void onItemClick(PageGridView parent, int position) {
            // A tap within one second of the previous accepted tap is ignored entirely.
            if (!isRapidClick()) {
                MenuModel.MenuListDTO menu = menuList.get(position);
                if (menuList.get(position) == null) {
                    return;
                }

                String action = menu.getAction();
                // An entry without an action only logs its title and opens nothing.
                if (TextUtils.isEmpty(action)) {
                    MADPLogger.d("Action is null for menu :: " + menu.getTitle());
                    return;
                }

                 ActionTool.open(action);

            }
        }

        /**
         * If the last accepted tap was at 5000 ms, a tap at 5600 is rapid and leaves lastClickTime
         * unchanged, while a tap at 6200 is accepted and becomes the new reference. A zero or
         * negative difference counts as accepted. Being synchronized makes the read, compare and
         * write a single step.
         */
        public synchronized boolean isRapidClick() {
            long curClickTime = Calendar.getInstance().getTimeInMillis();
            long timeD = curClickTime - lastClickTime;
            if ((timeD) > 0 && (timeD) < 1000) {
                return true;
            }
            lastClickTime = curClickTime;
            return false;
        }
    }

    // 填充菜单布局
    private void fillMenuLayout(Context context,MenuModel menuTemplateEntity,int position,RecyclerView.ViewHolder holder) throws Exception {

        // Missing or empty menu data returns before the holder layout is touched.
        if (menuTemplateEntity == null || menuTemplateEntity.getMenuList() == null || menuTemplateEntity.getMenuList().size() == 0) {

            MADPLogger.d(logTag, "列表菜单楼层:List数据为空");

            return;

        }

        RecentUsedViewHolder recentUsedViewHolder = (RecentUsedViewHolder) holder;

        // Clearing happens before the row and column checks, so a template that fails those checks
        // leaves an empty parent layout.
        recentUsedViewHolder.getParentLayout().removeAllViews();

        if (menuTemplateEntity.getRows() == null) {
            MADPLogger.d(logTag, "列表菜单楼层:行字段为空");
            return;
        }
        if (menuTemplateEntity.getColumns() == null) {
            MADPLogger.d(logTag, "列表菜单楼层:列字段为空");
            return;
        }

        int rows = menuTemplateEntity.getRows();
        int columns = menuTemplateEntity.getColumns();

        // Negative counts are rejected here, and zero is caught by the product check below; for
        // example, 2 rows by 0 columns gives n = 0.
        if (rows < 0 || columns < 0) {
            MADPLogger.d(logTag, "列表菜单楼层:行或者列字段值小于0");
            return;
        }
        int n = rows * columns;

        if (n == 0) {
            MADPLogger.d(logTag, "列表菜单楼层:行或者列字段值为0");
            return;
        }

        // 检查颜色字符串
        if (!TextTool.isColorString(menuTemplateEntity.getBackgroundColor())) {
            // A missing or invalid background color is replaced on the model itself with a
            // transparent value, which the later background steps then read.
            menuTemplateEntity.setBackgroundColor("#00FFFFFF");
        }

        PageGridView pageGridView = new PageGridView(context);

        Integer menuWidth = menuTemplateEntity.getWidth();
        int width = DimenTool.getSize(menuWidth);

        int height = DimenTool.getSize(menuTemplateEntity.getHeight());

        RecyclerView.LayoutParams rl = new RecyclerView.LayoutParams(width, height);

        // 宽度小于750时左右居中
        if (menuWidth < 750) {
            // A menu narrower than 750 is centered by splitting the remainder between both sides;
            // a width of 690 gives getSize(60)/2 as each margin.
            rl.leftMargin = DimenTool.getSize(750 - menuWidth)/2;
            rl.rightMargin = DimenTool.getSize(750 - menuWidth)/2;
        }
        pageGridView.setLayoutParams(rl);

        recentUsedViewHolder.getParentLayout().addView(pageGridView);


        PageIndicator pageIndicator = new PageIndicator(context);

        // The indicator strip is full width and 15dp tall, converted to pixels with the display
        // density.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()));
        pageIndicator.setLayoutParams(llp);
        pageIndicator.setGravity(Gravity.CENTER);

        recentUsedViewHolder.getParentLayout().addView(pageIndicator);

        List<MenuModel.MenuListDTO> data = menuTemplateEntity.getMenuList();

        // The page count is rounded up: 10 entries with 2 rows and 4 columns give 10/8 = 1, plus 1
        // for the remainder of 2, so 2 pages.
        int pageSize = data.size() % n;
        int page = data.size() / n;
        if (pageSize != 0) {
            page += 1;
        }

        // The entries are sorted in place by MenuListDTO's natural order before the adapter takes
        // the list, so the cells appear in that order; the page count above does not depend on
        // order.
        Collections.sort(menuTemplateEntity.getMenuList());

        PageGridViewAdapter pageGridViewAdapter = new PageGridViewAdapter(context, columns, menuTemplateEntity);


        // A transparent rectangle whose size is set below and which is handed to initConfig
        // together with the rows and columns.
        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setShape(GradientDrawable.RECTANGLE);   // rect is default
        if (TextTool.isColorString(menuTemplateEntity.getBackgroundColor())) {
            recentUsedViewHolder.getParentLayout().setBackgroundColor(ColorTool.toColorInt(menuTemplateEntity.getBackgroundColor()));
        }
        gDrawable.setColor(Color.TRANSPARENT);

        if (!TextUtils.isEmpty(menuTemplateEntity.getBackgroundImage())) {
            ImgTool.setViewBg(context, recentUsedViewHolder.getParentLayout(), menuTemplateEntity.getBackgroundImage());
        }
        // The width is half of each column's space left after its image: with width 750, image
        // width 100 and 4 columns, (750 - 400) / 4 = 87, giving getSize(87) / 2. The height is the
        // template image height.
        gDrawable.setSize(DimenTool.getSize((menuTemplateEntity.getWidth() - menuTemplateEntity.getMenuDetail().getImgWidth() * menuTemplateEntity.getColumns()) / menuTemplateEntity.getColumns()) / 2, DimenTool.getSize(menuTemplateEntity.getMenuDetail().getImgHeight()));


        // The indicator matches the menu background color, or uses the common background color
        // resource when that value is not a color string.
        if (TextTool.isColorString(menuTemplateEntity.getBackgroundColor())) {
            pageIndicator.setBackgroundColor(ColorTool.toColorInt(menuTemplateEntity.getBackgroundColor()));
        } else {
            pageIndicator.setBackgroundColor(context.getResources().getColor(R.color.common_bg_color));
        }

        pageGridView.initConfig(rows, columns, gDrawable);
        pageGridView.setAdapter(pageGridViewAdapter);
        pageGridView.setOnItemClickListener(pageGridViewAdapter);

        // The indicator is attached and shown only when the entries fill more than one page.
        if (page > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
            pageGridView.setPageIndicator(pageIndicator);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }
}
