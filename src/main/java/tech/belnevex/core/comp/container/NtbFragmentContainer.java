/*
 * Builds a bottom tab container. It parses the first component's data into an NTBModel, sorts the
 * items by IndexID, creates one PageFragment per item in R.id.ntb_fragment, and gives
 * NavigationLiteView the matching item views. Tab clicks go through selectItem, which either
 * switches the shown fragment or opens an action and restores the previous highlight. fragmentList
 * (by sorted position), fragmentMap and currentIndex are shared state, so viewContainer must run
 * before selectTab, selectItem or onActivityResult. The context must be a FragmentActivity.
 */
package tech.belnevex.core.comp.container;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.CompManage;
import tech.belnevex.core.comp.activity.CompTabActivity;
import tech.belnevex.core.comp.common.MADContainer;
import tech.belnevex.core.comp.common.MADPageContainer;
import tech.belnevex.core.comp.common.PageFragment;
import tech.belnevex.core.comp.interfaces.TabItemClickListener;
import tech.belnevex.core.comp.model.ContainerModel;
import tech.belnevex.core.comp.model.NTBModel;
import tech.belnevex.core.comp.utils.ActionTool;
import tech.belnevex.core.comp.utils.ColorTool;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.ImgTool;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.comp.view.ntb.NTBItemView;
import tech.belnevex.core.comp.view.ntb.NTBItemViewRegistry;
import tech.belnevex.core.comp.view.ntb.NavigationLiteView;
import tech.belnevex.core.comp.view.ntb.OnItemClickListener;
import tech.belnevex.core.utils.MADPLogger;

/**
 * NTB容器类
 */

public class NtbFragmentContainer extends MADContainer {

    private NavigationLiteView navigationView;

    /**
     * Positions match the sorted items that produced a fragment; selectItem indexes it with the
     * navigation index.
     */
    private List<Fragment> fragmentList; //存放需要展示的所有的Fragment

    /**
     * Keyed by each item's getIndex() value, and selectTab looks names up among these keys. A
     * duplicate key overwrites the earlier fragment.
     */
    private Map<String, Fragment> fragmentMap; //存放fragment绑定的pageName
    /**
     * -1 means no tab has been chosen yet. addFragment sets it for an item whose visibility is
     * "visible", otherwise viewContainer falls back to 0.
     */
    int currentIndex = -1;
    private FragmentManager fragmentManager;

    private TabItemClickListener tabItemClickListener;

    @Override
    public View viewContainer(Context context, Object data) {

        MADPLogger.d("NTBFragmentContainer", "viewContainer: context = " + context + ", data = " + data);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.container_ntb, null);

        //获取NTBContainer的各个组件
        navigationView = (NavigationLiteView) view.findViewById(R.id.ntb_horizontal);
        view.findViewById(R.id.tb_relative);
        View tabView = view.findViewById(R.id.tb_view);
        // Throws ClassCastException unless the context is a FragmentActivity.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

        JSONObject jb = JSONObject.parseObject(data.toString());
        ContainerModel containerModel = JSON.toJavaObject(jb, ContainerModel.class);
        // The component list is turned into text and reparsed as a JSONArray; only its first entry
        // is used.
        String str_component = containerModel.getComponentsList().toString(); // data中就只有一个
        JSONArray array = JSONArray.parseArray(str_component);
        if (array != null && array.size() > 0) {
            JSONObject comp = array.getJSONObject(0); //data中仅有一个Component, 直接取第一个进行初始化
            JSONObject dataJson = comp.getJSONObject("data");
            NTBModel ntbModel = (NTBModel) JSON.toJavaObject(dataJson, NTBModel.class);
            fragmentList = new ArrayList<>();
            fragmentMap = new HashMap<>();
            List<NTBModel.NTBItemModel> items = ntbModel.getItems();
            // With no items, the bare inflated view is returned with no fragments and no
            // navigation items.
            if (items == null || items.size() == 0) {  //items is null
                MADPLogger.d("NTBFragmentContainer", "items is null");
                return view;
            }

            List<NTBItemView> ntbItemViewList = new ArrayList<>();

            // 设置tabbar总高度
            int tabHeight = DimenTool.mad2px(ntbModel.getTabHeight());
            DimenTool.setTabbarHeight(tabHeight);
            tabView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));
            if (!TextTool.isEmpty(ntbModel.getBackgroundImage())) { // 设置背景图片
                ImgTool.setViewBg(context, tabView, ntbModel.getBackgroundImage());
            } else { // 设置背景色 (占位的默认色)
                // 0xFFFFFFFF (opaque white) is passed as the default colour.
                tabView.setBackgroundColor(ColorTool.toColorInt(ntbModel.getBackgroundColor(), 0xFFFFFFFF));
            }

            // Sorting first keeps fragment positions, ntbItemViewList and the navigation items in
            // the same order.
            sortItems(items);
            int index = 0;
            for (NTBModel.NTBItemModel item : items) {
                try {
                    //找到 pageContainer
                    MADContainer iContainer = CompManage.getContainer("tabPage");
                    if (iContainer instanceof MADPageContainer) {
                        MADPageContainer pageContainer = (MADPageContainer) iContainer;
                        PageFragment fragment = new PageFragment();
                        // The item view class is looked up by item type and instantiated
                        // reflectively. Reflection failures are rethrown unchecked.
                        NTBItemView ntbItemView = (NTBItemView) NTBItemViewRegistry.find(item.getType()).newInstance();
                        ntbItemViewList.add(ntbItemView);
                        item.addParams(ntbModel); //把NTB中的通用属性放入到Item的parma里面
                        fragment.setMadContext(getMadContext());
                        fragment.setMadContainer(this);
                        String path = null;
                        // The URL is the "__Path" extra combined with the item's src, falling back
                        // to src alone when that is empty. Outside a CompTabActivity the path
                        // stays null.
                        if (context instanceof CompTabActivity) {
                            CompTabActivity activity = (CompTabActivity) context;
                            path = activity.getIntent().getExtras().getString("__Path");
                            path = TextTool.toMADPUrl(path, item.getSrc());
                            if (TextTool.isEmpty(path)) path = TextTool.toMADPUrl(item.getSrc());
                        }
                        fragment.setPageUrl(path);
                        fragment.setPageName(item.getName());
                        fragment.setScrollListener(ntbItemView);
                        // ScrollablePageContainer, for example, answers true here.
                        fragment.setScrollState(pageContainer.getScrollState(context, item.getName()));
                        fragmentList.add(fragment);
                        fragmentMap.put(item.getIndex(), fragment);

                        // Must follow the currentIndex check below being unset, because
                        // addFragment may set currentIndex itself.
                        addFragment(fragmentManager, fragment, index, item.getVisibility());
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InstantiationException e) {
                    throw new RuntimeException(e);
                }
                index++;
            }

            //判断加载到第几个
            if (currentIndex < 0) {
                currentIndex = 0;
                fragmentManager.beginTransaction().show(fragmentList.get(currentIndex)).commit();
            }

            navigationView.setItems(ntbModel.getItems(), currentIndex, ntbItemViewList);
            navigationView.setSelected(true);
            navigationView.setSpaceBackgroundColor(ColorTool.toColorInt(ntbModel.getBackgroundColor()));
            navigationView.setNTBOnClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int index, String data) {
                    //判断是否是显示当前fragment
                    selectItem(index, data);
                }

                @Override
                public void onItemSelected(int index, String data) {

                }
            });
        }
        return view;
    }

    /**
     * 选中某个孩子 组件时触发
     *
     * @param pageName
     */
    public void selectTab(String pageName) {
        // Empty names are ignored. An unknown name maps to null, matches no entry, and leaves
        // index at 0, so the first tab is selected.
        if (TextTool.isEmpty(pageName)) return;
        Fragment iFragment = fragmentMap.get(pageName);
        int index = 0;
        for (int i = 0; i < fragmentList.size(); i++) {
            if (iFragment == fragmentList.get(i)) {
                index = i;
                break;
            }
        }
        navigationView.selectItem(index);
    }


    /**
     * item选择
     *
     * @param index
     * @param data
     */
    private void selectItem(int index, String data) {
        // The clicked item's JSON is parsed into a model. A null result or a parse failure yields
        // an empty model, so the later getters still have an object to work on.
        NTBModel.NTBItemModel ntbItemModel = null;

        try {
            ntbItemModel = (NTBModel.NTBItemModel) JSON.toJavaObject(JSON.parseObject(data), NTBModel.NTBItemModel.class);
            if (ntbItemModel == null) {
                MADPLogger.d("ntbItemModel is null");
                ntbItemModel = new NTBModel.NTBItemModel();
            }
        } catch (Exception e) {
            MADPLogger.d("ntbItemModel error :: " + e.getMessage());
            ntbItemModel = new NTBModel.NTBItemModel();
        }
        MADPLogger.d("ntbItemModel data :: " + ntbItemModel.toString());
        ntbItemModel.getIsLogin();

        // A registered listener decides: true switches fragments, false re-highlights the previous
        // tab.
        if (tabItemClickListener != null) {
            boolean bindResult = tabItemClickListener.onItemClick(index, data);
            if (bindResult) { // 作为tab 切换
                // Hides the current fragment and shows the clicked one in one transaction. index
                // must be a valid position in fragmentList.
                fragmentManager.beginTransaction().hide(fragmentList.get(currentIndex)).show(fragmentList.get(index)).commit();
                currentIndex = index;
            } else { // 依然停留在原来的tabIndex
                navigationView.setCurrentItem(currentIndex);
            }

        } else {
            // 切换跳转容器
            String action = ntbItemModel.getAction();
            MADPLogger.d("ntbItemModel data :: " + ntbItemModel.toString());
            // Without a listener, a "stage" item with a non-empty action opens that action and
            // keeps the current fragment. Every other item switches.
            if ("stage".equals(ntbItemModel.getBindPageType()) && !TextTool.isEmpty(action)) {
                ActionTool.open(action);
                navigationView.setCurrentItem(currentIndex);
            } else {
                fragmentManager.beginTransaction().hide(fragmentList.get(currentIndex)).show(fragmentList.get(index)).commit();
                currentIndex = index;
            }
        }
        // Runs after every click, whether or not the tab changed.
        getCompInstance().refreshComps("CheckTab", null);
    }


    /**
     * 动态加载fragment
     *
     * @param fm         FragmentManager管理器
     * @param fragment   要添加的Fragment
     * @param index      fragment显示的tab位置
     * @param visibility fragment的可见性
     */
    private void addFragment(FragmentManager fm, PageFragment fragment, int index, String visibility) {
        MADPLogger.d("NTBFragmentContainer", "addFragment: fm = " + fm + ", fragment = " + fragment + ", index = " + index + ", visibility = " + visibility);
        // Each fragment goes into the same container id. A "visible" fragment is shown, flagged
        // visible-on-create, and becomes currentIndex; if several are visible, each is shown and
        // the last one wins. Others are added hidden.
        if ("visible".equals(visibility)) {
            currentIndex = index;
            fragment.setVisibleOnCreate(true);
            fm.beginTransaction().add(R.id.ntb_fragment, fragment).show(fragment).commit();
        } else {
            fm.beginTransaction().add(R.id.ntb_fragment, fragment).hide(fragment).commit();
        }
    }

    /**
     * items 排序
     * 按照IndexID的大小排序
     *
     * @param items
     */
    private void sortItems(List<NTBModel.NTBItemModel> items) {
        Collections.sort(items, new Comparator<NTBModel.NTBItemModel>() {
            @Override
            public int compare(NTBModel.NTBItemModel o1, NTBModel.NTBItemModel o2) {
                // Ascending by IndexID. For example, IDs 1 and 3 give -2, so 1 comes first.
                // Collections.sort is stable, so equal IDs keep their JSON order.
                return o1.getIndexID() - o2.getIndexID();
            }
        });
    }

    /**
     * Must be set before tabs are clicked; otherwise selectItem uses its action or switch logic.
     */
    public void setTabItemClickListener(TabItemClickListener tabItemClickListener) {
        this.tabItemClickListener = tabItemClickListener;
    }

    @Override
    public void reLoadData(Object data) {
        if (getContainersList() != null) {
            for (MADContainer iContainer : getContainersList()) {
                if (iContainer != null) {
                    iContainer.getCompInstance().reloadContainer();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every fragment in the map receives the result, whether shown or hidden.
        Set<String> pageNames = fragmentMap.keySet();
        for (String name : pageNames) {
            Fragment iFragment = fragmentMap.get(name);
            if (iFragment != null) {
                iFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
