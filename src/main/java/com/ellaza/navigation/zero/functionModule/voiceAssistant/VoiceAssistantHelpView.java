/*
 * Shows a help screen of sample voice commands grouped under four tabs. On construction it
 * inflates its layout into itself, fills four card lists with fixed phrase groups through
 * loadData, and builds the tabs from the parallel tabText and tabImage arrays. Selecting tab i
 * swaps the single adapter's cards to the matching list and scrolls to the top, and only the
 * selected tab shows its text label. The back button hides the view rather than removing it, and
 * resetTab puts the screen back on the first tab.
 */
package com.ellaza.navigation.zero.functionModule.voiceAssistant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.adapter.VoiceAssistantAdapter;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.CommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VoiceAssistantHelpView extends RelativeLayout {

    private TabLayout tl_skillTabs;
    private RecyclerView rv_cardList;
    private ArrayList<ArrayList<String>> adapter1 = new ArrayList<>();
    private ArrayList<String> name = new ArrayList<>();
    private Context context;
    private VoiceAssistantAdapter adapter;
    private CommonTitleBar title_bar;
    /**
     * Each element is a one-entry map from a card heading to its sample phrases, and the list
     * order is the card order on screen.
     */
    private ArrayList<Map<String, ArrayList<String>>> commonSkill = new ArrayList<>();
    private ArrayList<Map<String, ArrayList<String>>> searchSite = new ArrayList<>();
    private ArrayList<Map<String, ArrayList<String>>> queryRoute = new ArrayList<>();
    private ArrayList<Map<String, ArrayList<String>>> navSkill = new ArrayList<>();
    /**
     * tabText and tabImage must keep the same length and order. Index i must also match case i in
     * both tab listener switches and the list chosen there.
     */
    private String[] tabText = {"常用", "找地点", "查路线", "导航中"};
    private int[] tabImage = {R.drawable.commonskill, R.drawable.locationfinding, R.drawable.routeofinvestigation, R.drawable.navigation};

    /**
     * The (Context, AttributeSet) signature lets this view be declared in an XML layout, and all
     * setup happens here.
     */
    public VoiceAssistantHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated layout directly into this RelativeLayout,
        // so the lookups below search the help view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_speech_help_fragment, this);
        tl_skillTabs = rootView.findViewById(R.id.tl_skillTabs);
        rv_cardList = rootView.findViewById(R.id.rv_cardList);
        title_bar = rootView.findViewById(R.id.title_bar);
        // Pads the title bar by the status bar height so that its contents sit below the status
        // bar.
        title_bar.setSpacerHeight(WindowBarHelper.getInstance().getStatusBarHeight());
        title_bar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                // Only hides the view; its tabs, adapter and selected tab survive until it is made
                // visible again.
                VoiceAssistantHelpView.this.setVisibility(GONE);
            }

            @Override
            public void onRightClick() {
            }
        });
        // Hides the selection underline; the selected tab is marked instead by its visible text
        // label.
        tl_skillTabs.setSelectedTabIndicatorHeight(0);
        // The lists must be filled before the adapter is created, because the adapter starts with
        // commonSkill.
        loadData();

        adapter = new VoiceAssistantAdapter(this.context, commonSkill);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        rv_cardList.setLayoutManager(linearLayoutManager);
        rv_cardList.setHasFixedSize(true);
        rv_cardList.setNestedScrollingEnabled(false);
        rv_cardList.setAdapter(adapter);
        // The listener is registered before any tab exists, so any selection TabLayout makes while
        // the tabs are added also passes through onTabSelected.
        tl_skillTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // getCustomView is not null here, because every tab is created with a
                        // custom view in the loop below.
                        tab.getCustomView().findViewById(R.id.tv_tab).setVisibility(View.VISIBLE);
                        // One adapter serves all four tabs: setCards swaps its list, and
                        // notifyDataSetChanged makes it rebind every row.
                        adapter.setCards(commonSkill);
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        tab.getCustomView().findViewById(R.id.tv_tab).setVisibility(View.VISIBLE);
                        adapter.setCards(searchSite);
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        tab.getCustomView().findViewById(R.id.tv_tab).setVisibility(View.VISIBLE);
                        adapter.setCards(queryRoute);
                        adapter.notifyDataSetChanged();
                        break;
                    case 3:
                        tab.getCustomView().findViewById(R.id.tv_tab).setVisibility(View.VISIBLE);
                        adapter.setCards(navSkill);
                        adapter.notifyDataSetChanged();
                        break;
                }
                // Without this, the new list would keep the scroll offset of the previous tab.
                rv_cardList.scrollToPosition(0);
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hides the label of the tab being left, so only the selected tab shows its text.
                switch (tab.getPosition()) {
                    case 0:
                        tab.getCustomView().findViewById(R.id.tv_tab).setVisibility(View.GONE);
                        break;
                    case 1:
                        tab.getCustomView().findViewById(R.id.tv_tab).setVisibility(View.GONE);
                        break;
                    case 2:
                        tab.getCustomView().findViewById(R.id.tv_tab).setVisibility(View.GONE);
                        break;
                    case 3:
                        tab.getCustomView().findViewById(R.id.tv_tab).setVisibility(View.GONE);
                        break;
                }
            }

            // Tapping the current tab again does nothing, leaving the list and its scroll position
            // as they are.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //此处实现tab选项卡：自定义布局，添加图片
        for (int i = 0; i < tabText.length; i++) {
            // The view is inflated with a null parent, and the tab takes it when setCustomView is
            // called below.
            View tabView = View.inflate(this.context, R.layout.view_tab, null);
            TextView tvTitle = (TextView) tabView.findViewById(R.id.tv_tab);
            tvTitle.setText(tabText[i]);
            ImageView imgTabIcon = (ImageView) tabView.findViewById(R.id.iv_tab);
            imgTabIcon.setImageResource(tabImage[i]);
            // Tabs are added in array order, so tab positions 0 to 3 match the tabText indices and
            // the switch cases.
            tl_skillTabs.addTab(tl_skillTabs.newTab().setCustomView(tabView));
        }
    }

    /**
     * Passes the value straight to the title bar, which decides what it means.
     */
    public void setTitleBarText(int from) {
        title_bar.setTitleBarText(from);
    }

    /**
     * Splits only on the full-width comma, so an ASCII comma or a slash stays inside a phrase. For
     * example, "回家/去公司，去东直门" yields two entries, "回家/去公司" and "去东直门". A string with no full-width
     * comma gives a one-element list, as with the wake-up phrase.
     */
    private ArrayList<String> setData(String str) {
        String[] split = str.split("，");
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            arrayList.add(split[i]);
        }
        return arrayList;
    }

    /**
     * Clears all four lists first, so a repeat call replaces the cards instead of appending
     * duplicates. Each card is a new HashMap with a single key, so map ordering never affects what
     * is shown.
     */
    private void loadData() {
        commonSkill.clear();
        searchSite.clear();
        queryRoute.clear();
        navSkill.clear();
        ArrayList<String> name;
        Map<String, ArrayList<String>> arrCommonSkillMap1 = new HashMap<>();
        name = setData("你好小新");
        arrCommonSkillMap1.put("唤醒", name);
        commonSkill.add(arrCommonSkillMap1);

        Map<String, ArrayList<String>> arrCommonSkillMap2 = new HashMap<>();
        name = setData("清华大学，美食，附近的加油站");
        arrCommonSkillMap2.put("找地点", name);
        commonSkill.add(arrCommonSkillMap2);

        Map<String, ArrayList<String>> arrCommonSkillMap3 = new HashMap<>();
        name = setData("回家/去公司，去东直门");
        arrCommonSkillMap3.put("查路线", name);
        commonSkill.add(arrCommonSkillMap3);

        Map<String, ArrayList<String>> arrCommonSkillMap4 = new HashMap<>();
        name = setData("导航回家，导航去清华大学");
        arrCommonSkillMap4.put("导航", name);
        commonSkill.add(arrCommonSkillMap4);

        Map<String, ArrayList<String>> arrSearchSiteMap1 = new HashMap<>();
        name = setData("清华大学，北清路1号");
        arrSearchSiteMap1.put("查地点", name);
        searchSite.add(arrSearchSiteMap1);

        Map<String, ArrayList<String>> arrSearchSiteMap2 = new HashMap<>();
        name = setData("附近的停车场，北京大学附近的美食");
        arrSearchSiteMap2.put("搜周边", name);
        searchSite.add(arrSearchSiteMap2);

        Map<String, ArrayList<String>> arrSearchSiteMap3 = new HashMap<>();
        name = setData("附近的加油站，周围的ATM");
        arrSearchSiteMap3.put("找商家", name);
        searchSite.add(arrSearchSiteMap3);

        Map<String, ArrayList<String>> arrRouteSiteMap1 = new HashMap<>();
        name = setData("回家/去公司，我要回家/我要去公司，上班/下班");
        arrRouteSiteMap1.put("家和公司", name);
        queryRoute.add(arrRouteSiteMap1);

        Map<String, ArrayList<String>> arrRouteSiteMap2 = new HashMap<>();
        name = setData("去东直门，去博物馆");
        arrRouteSiteMap2.put("查路线", name);
        queryRoute.add(arrRouteSiteMap2);

        Map<String, ArrayList<String>> arrRouteSiteMap3 = new HashMap<>();
        name = setData("导航回家，导航去清华大学");
        arrRouteSiteMap3.put("快捷导航", name);
        queryRoute.add(arrRouteSiteMap3);

        Map<String, ArrayList<String>> arrRouteSiteMap4 = new HashMap<>();
        name = setData("去清华大学避让拥堵，走高速去北京，智能推荐");
        arrRouteSiteMap4.put("设置偏好", name);
        queryRoute.add(arrRouteSiteMap4);

        Map<String, ArrayList<String>> arrNaviSiteMap1 = new HashMap<>();
        name = setData("开始导航，结束导航");
        arrNaviSiteMap1.put("导航控制", name);
        navSkill.add(arrNaviSiteMap1);

        Map<String, ArrayList<String>> arrNaviSiteMap2 = new HashMap<>();
        name = setData("还有多久到，还有多远，剩余时间");
        arrNaviSiteMap2.put("查询剩余里程", name);
        navSkill.add(arrNaviSiteMap2);

        Map<String, ArrayList<String>> arrNaviSiteMap3 = new HashMap<>();
        name = setData("调大/小音量，静音/打开声音，查限行");
        arrNaviSiteMap3.put("导航功能", name);
        navSkill.add(arrNaviSiteMap3);

        Map<String, ArrayList<String>> arrNaviSiteMap4 = new HashMap<>();
        name = setData("在桥上/桥下，在主路/辅路，我在高架上/高架下");
        arrNaviSiteMap4.put("主辅路切换", name);
        navSkill.add(arrNaviSiteMap4);

        Map<String, ArrayList<String>> arrNaviSiteMap5 = new HashMap<>();
        name = setData("离服务区还有多远，离收费站还有多久");
        arrNaviSiteMap5.put("服务器查询", name);
        navSkill.add(arrNaviSiteMap5);
    }


    /**
     * Selects the first tab only when another tab is selected, because selecting the current tab
     * again would reach onTabReselected and change nothing. The selection then runs onTabSelected,
     * which shows the common-command cards scrolled to the top. getTabAt(0) relies on the tabs
     * added in initViews.
     */
    public void resetTab() {
        if (tl_skillTabs.getSelectedTabPosition() != 0) {
            tl_skillTabs.getTabAt(0).select();
        }
    }

}
