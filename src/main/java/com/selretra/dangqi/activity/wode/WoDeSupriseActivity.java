/*
 * Shows the current user's surprises in a three-page ViewPager, one pull-to-refresh list per page,
 * keyed by the state strings "0", "1" and "2". The string field type holds the selected page and
 * routes the shared scroll, click and receiver callbacks to the right list, adapter and paging
 * counters. asyncFindSuprises posts a paged request and, on a zero result code, appends the page
 * to that tab's list, saves the list through SupriseDao and redraws it with updateAdapterTabN.
 * Page switches and onResume use the in-memory list or the SupriseDao cache first. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, updates items in the page-0
 * list.
 */
package com.selretra.dangqi.activity.wode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonWindowActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.MyPagerAdapter;
import com.selretra.dangqi.adapter.WodeSupriseAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.SupriseDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.model.Suprise;
import com.selretra.dangqi.paramater.suprise.PageFindMySupriseReq;
import com.selretra.dangqi.paramater.suprise.PageFindMySupriseRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 我的惊喜
 */
public class WoDeSupriseActivity extends CommonWindowActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, ViewPager.OnPageChangeListener {
    
    /**
     * One pull-to-refresh wrapper per page; refresh1 is on page 0, refresh2 on page 1, refresh3 on
     * page 2.
     */
    private PullToRefreshListView refresh1, refresh2, refresh3;
    
    /**
     * Inner ListViews of the refresh wrappers; each gets an adapter and this activity as its
     * scroll listener in initView.
     */
    private ListView list_view1, list_view2, list_view3;
    
    /**
     * Every request asks for this many rows, and onScrollStateChanged only loads more once at
     * least this many rows are listed.
     */
    private int pageSize = 15;
    /**
     * Position just past the last visible row, set in onScroll; for example, first visible 5 and
     * 10 visible gives 15.
     */
    private int lastItem = 0;
    
    /**
     * All three adapters start with mode 0; updateAdapterTabN sets the flag "0", "1" or "2" before
     * each redraw.
     */
    private WodeSupriseAdapter adapter1, adapter2, adapter3;
    /**
     * In-memory rows for page 0; the receiver edits this list and onResume may replace it with
     * rows read from SupriseDao.
     */
    private List<Suprise> wsyList = new ArrayList<Suprise>();
    private List<Suprise> ysyList = new ArrayList<Suprise>();
    private List<Suprise> ygqList = new ArrayList<Suprise>();
    
    /**
     * First visible row of each page, kept by onScroll so a redraw can scroll back to it after
     * setAdapter.
     */
    private int selectionWsy = 0, selectionYsy = 0, selectionYgq = 0;
    
    // 各页签是否还有更多数据可加载
    private boolean isLoad = true, isLoadWsy = true, isLoadYsy = true, isLoadYgq = true;
    
    /**
     * pageIndexWsy, pageIndexYsy and pageIndexYgq hold the next page to request for each tab;
     * pageIndex and isLoad are scratch copies for the current tab, filled in onScrollStateChanged.
     */
    private int pageIndex = 1, pageIndexWsy = 1, pageIndexYsy = 1, pageIndexYgq = 1;
    
    private ViewPager viewpager;
    
    private LinearLayout tabLayout1, tabLayout2, tabLayout3;
    private LayoutInflater inflater;
    private List<View> views;
    private MyPagerAdapter myPagerAdapter;
    
    private TextView wsyLine, ysyLine, ygqLine;
    
    /**
     * Selected page as a string, "0", "1" or "2"; onPageSelected sets it from the page index.
     */
    private String type;
    
    /**
     * Actions handled by supriseReceiver; all three are added before registration in onCreate.
     */
    private IntentFilter supriseFilter = new IntentFilter();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // popIndex and the later baseLoad and titleTxt fields are not declared here and are used
        // by the base class helpers.
        setContentView(R.layout.activity_wodeset_suprise);
        popIndex = (RelativeLayout) findViewById(R.id.popindex);
        
        inflater = LayoutInflater.from(this);
        
        // Starts on page 0 to match the ViewPager's first page, so onResume and the scroll
        // callbacks use the page-0 list.
        type = "0";
        
        supriseFilter.addAction(Constants.SEND_SUPRISE_MESSAGE_ACTION);
        supriseFilter.addAction(Constants.CONFIG_SUPRISE_ACTION);
        supriseFilter.addAction(Constants.FINISH_SUPRISE_ACTION);
        // The receiver stays registered until onDestroy, so broadcasts also update the page-0 list
        // while the activity is paused.
        registerReceiver(supriseReceiver, supriseFilter);
        
        // Views must exist before initView, which wires adapters to them and starts the first
        // request.
        findViewById();
        initView();
        
    }
    
    @Override
    protected void findViewById() {
        baseLoad = (LinearLayout) findViewById(R.id.base_load);
        // Sets up the base class empty-state view (baseLoadNull) that updateAdapterTabN later uses
        // as the empty view of an empty list.
        initBaseDataNull();
        
        // The three page layouts are inflated without a parent; the ViewPager adopts them through
        // MyPagerAdapter in initView.
        tabLayout1 = (LinearLayout) inflater.inflate(R.layout.tab_wodeset_suprise_wsy, null);
        tabLayout2 = (LinearLayout) inflater.inflate(R.layout.tab_wodeset_suprise_ysy, null);
        tabLayout3 = (LinearLayout) inflater.inflate(R.layout.tab_wodeset_suprise_ygq, null);
        
        titleTxt = (TextView) findViewById(R.id.base_title);
        
        viewpager = (ViewPager) findViewById(R.id.s_viewpager);
        
        wsyLine = (TextView) findViewById(R.id.wsy_line);
        ysyLine = (TextView) findViewById(R.id.ysy_line);
        ygqLine = (TextView) findViewById(R.id.ygq_line);
        
        refresh1 = (PullToRefreshListView) tabLayout1.findViewById(R.id.tab_suprise_wsy_lv);
        // The inner ListView receives the adapter and listeners; the wrapper only draws and ends
        // the pull gesture.
        list_view1 = refresh1.getRefreshableView();
        // 集成下拉刷新模块
        refresh1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            
            // Without a network the pull indicator is stopped at once, because no request would
            // reach onFinish to stop it. Otherwise page 1 of state "0" is requested with isClear
            // true.
            @Override
            public void onRefresh() {
                
                if (!NetworkUtil.isNetworkAvailable(WoDeSupriseActivity.this)) {
                    refresh1.onRefreshComplete();
                    BasicDialog.showToast(WoDeSupriseActivity.this,
                            "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                } else {
                    asyncFindSuprises(true, 1, "0");
                }
            }
        });
        
        refresh2 = (PullToRefreshListView) tabLayout2.findViewById(R.id.tab_suprise_ysy_lv);
        list_view2 = refresh2.getRefreshableView();
        // 集成下拉刷新模块
        refresh2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            
            // Same offline check as page 0, but reloads state "1".
            @Override
            public void onRefresh() {
                
                if (!NetworkUtil.isNetworkAvailable(WoDeSupriseActivity.this)) {
                    refresh2.onRefreshComplete();
                    BasicDialog.showToast(WoDeSupriseActivity.this,
                            "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                } else {
                    asyncFindSuprises(true, 1, "1");
                }
            }
        });
        
        refresh3 = (PullToRefreshListView) tabLayout3.findViewById(R.id.tab_suprise_ygq_lv);
        list_view3 = refresh3.getRefreshableView();
        // 集成下拉刷新模块
        refresh3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            
            // Same offline check as page 0, but reloads state "2".
            @Override
            public void onRefresh() {
                
                if (!NetworkUtil.isNetworkAvailable(WoDeSupriseActivity.this)) {
                    refresh3.onRefreshComplete();
                    BasicDialog.showToast(WoDeSupriseActivity.this,
                            "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                } else {
                    asyncFindSuprises(true, 1, "2");
                }
            }
        });
        
    }
    
    @Override
    protected void initView() {
        // The title text is a Unicode-escaped string literal.
        titleTxt.setText("\u6211\u7684\u60ca\u559c");
        
        // Only page 0 gets an item click listener; pages 1 and 2 only report scrolling.
        list_view1.setOnItemClickListener(this);
        list_view1.setOnScrollListener(this);
        adapter1 = new WodeSupriseAdapter(this, wsyList, 0);
        list_view1.setAdapter(adapter1);
        
        list_view2.setOnScrollListener(this);
        adapter2 = new WodeSupriseAdapter(this, ysyList, 0);
        list_view2.setAdapter(adapter2);
        
        list_view3.setOnScrollListener(this);
        adapter3 = new WodeSupriseAdapter(this, ygqList, 0);
        list_view3.setAdapter(adapter3);
        
        // List order is page order: index 0 is tabLayout1, so onPageSelected(index) maps straight
        // to the "0", "1" and "2" state strings.
        views = new ArrayList<View>();
        views.add(tabLayout1);
        views.add(tabLayout2);
        views.add(tabLayout3);
        
        myPagerAdapter = new MyPagerAdapter(views);
        viewpager.setAdapter(myPagerAdapter);
        viewpager.setOnPageChangeListener(this);
        
        // isClear is true, so the full-screen loading view stays hidden; onResume, which runs
        // after onCreate, first shows rows cached for state "0" while this request is pending.
        asyncFindSuprises(true, 1, "0");
        
    }
    
    /**
     * Reloads the current tab from the SupriseDao cache each time the activity comes back, and
     * replaces that tab's in-memory list with the result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        if ("0".equals(type)) {
            wsyList = SupriseDao.findAllByState(type);
            updateAdapterTab1(wsyList);
            
        } else if ("1".equals(type)) {
            ysyList = SupriseDao.findAllByState(type);
            updateAdapterTab2(ysyList);
            
        } else {
            ygqList = SupriseDao.findAllByState(type);
            updateAdapterTab3(ygqList);
        }
        
    }
    
    /**
     * Stops a pull indicator on page 0 that may still be showing when the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        refresh1.onRefreshComplete();
    }
    
    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in onCreate.
        if (supriseReceiver != null) {
            unregisterReceiver(supriseReceiver);
        }
        super.onDestroy();
    }
    
    /**
     * Clears all three underline views, then highlights the selected one; any index other than 0
     * or 1 highlights the third.
     */
    private void changeLineBgColor(int index) {
        wsyLine.setBackgroundResource(0);
        ysyLine.setBackgroundResource(0);
        ygqLine.setBackgroundResource(0);
        
        if (index == 0) {
            wsyLine.setBackgroundResource(R.drawable.line_qh);
        } else if (index == 1) {
            ysyLine.setBackgroundResource(R.drawable.line_qh);
        } else {
            ygqLine.setBackgroundResource(R.drawable.line_qh);
        }
    }
    
    /**
     * 异步更新list数据
     * 
     * @param isClear 是否清空数据 下拉刷新isClear=true 加载更多isClear=false
     * @param page 第几页数据
     * @param type 页签类型
     */
    private void asyncFindSuprises(final boolean isClear, final int page, final String type) {
        
        // Only a first-page load that is not a pull refresh, as started by isLoadServer, shows the
        // full-screen loading view; pull refreshes rely on their own indicator. onFinish hides it
        // again in every case.
        if (page == 1 && isClear == false) {
            baseLoad.setVisibility(View.VISIBLE);
        }
        
        // The parameter type shadows the field, so the request and every callback below use the
        // tab this call was made for, even if the user switches pages before the response arrives.
        PageFindMySupriseReq req = new PageFindMySupriseReq();
        req.setUserNo(util.getUserNo());
        req.setPageIndex(page);
        req.setPageSize(pageSize);
        req.setState(type);
        
        // Results arrive through onSuccess or onFailure; onFinish runs after either.
        HttpAsyncUtil.postJsonStr(WoDeSupriseActivity.this,
                HttpApi.SUPRISE_LIST, GsonUtil.beanTojsonStr(req),
                Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
                    
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        
                        // The JSON body maps onto PageFindMySupriseRes; a code of 0 is the only
                        // case that changes any list.
                        PageFindMySupriseRes res = GsonUtil.jsonStrToBean(content, PageFindMySupriseRes.class);

                        // With a non-zero code the lists, paging counters and cache stay
                        // unchanged; onFinish still stops the indicators.
                        if (res.getCode() == 0) {
                        	
                        	// A refresh or any page-1 load replaces the tab's rows instead of
                        	// appending, and resets its next page to 1.
                        	if(isClear == true || page == 1){
                        		if("0".equals(type)){
                        			wsyList.clear();
                        			pageIndexWsy = 1;
                        		}else if("1".equals(type)){
                        			ysyList.clear();
                        			pageIndexYsy = 1;
                        		}else{
                        			ygqList.clear();
                        			pageIndexYgq = 1;
                        		}
                        	}
                            
                            // When ps is null, the else branch redraws the tab; after a page-1
                            // load that tab is now empty because it was cleared above.
                            if (res.getPs() != null) {
                                List<Suprise> list = res.getPs().getItems();
                                
                                if ("0".equals(type)) {
                                   
                                    // The cache call runs even when the returned page is empty;
                                    // saving only follows when rows arrived.
                                    SupriseDao.deleteByStateArr();

                                    // An empty page leaves isLoadWsy and pageIndexWsy as they
                                    // were, and the list is not saved.
                                    if(!BaseUtil.isEmptyList(list)){
                                    	wsyList.addAll(list);
                                    	// More pages exist while the server total exceeds the rows
                                    	// held. Example: total 40, pages of 15: after page 1 size
                                    	// is 15, so pageIndexWsy becomes 2. After page 3 size is
                                    	// 40, so isLoadWsy becomes false.
                                    	if(res.getPs().getTotalCount() > wsyList.size()){
                                    		pageIndexWsy = page + 1;
                                    		isLoadWsy = true;
                                    	}else{
                                    		isLoadWsy = false;
                                    	}
                                    	// The whole accumulated list is saved, not just the new
                                    	// page.
                                    	SupriseDao.saveSuprises(wsyList);
                                    }
                                    
                                    // Redraws even when the page was empty, so a cleared list
                                    // shows the empty-state view.
                                    updateAdapterTab1(wsyList);
                                    
                                } else if ("1".equals(type)) {
                                    // 第二页 已使用 数据
                                    
                                    SupriseDao.deleteByState("3");
                                    
                                    // Same append and paging rule as page 0, using ysyList and
                                    // pageIndexYsy.
                                    if(!BaseUtil.isEmptyList(list)){
                                    	ysyList.addAll(list);
                                    	if(res.getPs().getTotalCount() > ysyList.size()){
                                    		pageIndexYsy = page + 1;
                                    		isLoadYsy = true;
                                    	}else{
                                    		isLoadYsy = false;
                                    	}
                                    	SupriseDao.saveSuprises(ysyList);
                                    }
                                    
                                    // Redraws page 1 from the full ysyList, including after an
                                    // empty page.
                                    updateAdapterTab2(ysyList);
                                } else {
                                    // 第三页 已过期 数据
                                    
                                    SupriseDao.deleteByState("4");

                                    // Same append and paging rule as page 0, using ygqList and
                                    // pageIndexYgq.
                                    if(!BaseUtil.isEmptyList(list)){
                                    	ygqList.addAll(list);
                                    	
                                    	if(res.getPs().getTotalCount() > ygqList.size()){
                                    		pageIndexYgq = page + 1;
                                    		isLoadYgq = true;
                                    	}else{
                                    		isLoadYgq = false;
                                    	}
                                    	SupriseDao.saveSuprises(ygqList);
                                    }
                                    
                                    // Redraws page 2 from the full ygqList, including after an
                                    // empty page.
                                    updateAdapterTab3(ygqList);
                                }
                                
                            } else {
                                // No page block in the response: redraw the requested tab from its
                                // current list.
                                if("0".equals(type)){
                                        updateAdapterTab1(wsyList);
                                }else if ("1".equals(type)) {
                                        updateAdapterTab2(ysyList);
                                    } else {
                                        updateAdapterTab3(ygqList);
                                    
                                       } 
                                }
                        }
                    }
                    
                    // Network or HTTP failure only shows a toast; lists, paging counters and cache
                    // keep their previous values.
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        
                        BasicDialog.showToast(WoDeSupriseActivity.this, "\u7f51\u7edc\u51fa\u9519\u5566");
                    }
                    
                    // Runs after success or failure, so the pull indicator of the requested tab
                    // and the full-screen loading view are always cleared.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        
                        if("0".equals(type)){
                        	refresh1.onRefreshComplete();
                        }else if("1".equals(type)) {
                        	refresh2.onRefreshComplete();
                        }else if("2".equals(type)) {
                        	refresh3.onRefreshComplete();
                        }
                        
                        baseLoad.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 查找出当前店铺的惊喜 排在前面
     * @param list
     * @return 当前店铺的惊喜数量
     */
    public int findCurrentShopSuprise(List<Suprise> list){
        // count and sort both rise once per match, so matching items get sort values 1, 2, 3 in
        // list order. With no current shop, or an empty list, nothing is changed and 0 is
        // returned.
        int count = 0;
        int sort = 0;
        if(MyApplication.shopIndex!=null){
            String shopNo = MyApplication.shopIndex.getShopNo();
            if(!BaseUtil.isEmptyList(list)){
                for(Suprise s : list){
                    if(shopNo.equals(s.getShopNo())){
                        sort++;
                        s.setSort(sort);
                        count++;
                    }
                }
                
                // Only sorts when at least one item matches; unmatched items keep whatever getSort
                // returns.
                if(count > 0){
                    sort(list);
                }
            }
        }
        return count;
    }
    
    /**
     * 排序 降序排列
     * @param list
     */
    public void sort(List<Suprise> list) {
        // Compares the decimal text of each sort value with the operands swapped, so order is
        // descending by text. Values 1, 2 and 3 come out as 3, 2, 1, and the item numbered last
        // comes first. Collections.sort is stable, so equal values keep their order.
        Collections.sort(list, new Comparator<Suprise>() {
            @Override
            public int compare(Suprise s1, Suprise s2) {
                return ("" + s2.getSort()).compareTo("" + s1.getSort());
            }
        });
    }
    
    /**
     * Reorders the list and counts current-shop items in findCurrentShopSuprise, hands both to the
     * adapter, then resets the adapter and scrolls back to the row saved in selectionWsy. An empty
     * list installs baseLoadNull as the empty view. The null check skips all of this before
     * findViewById has run.
     */
    public void updateAdapterTab1(List<Suprise> list){
        if (list_view1 != null) {
            adapter1.setFlag("0");
            adapter1.adapterUpdata(list,findCurrentShopSuprise(list));
            list_view1.setAdapter(adapter1);
            list_view1.setSelection(selectionWsy);
            adapter1.notifyDataSetChanged();
            
            if(BaseUtil.isEmptyList(list)){
                visiableBaseDataNull(R.drawable.data_null_suprise, "\u5c1a\u65e0\u60ca\u559c", false, "");
                list_view1.setEmptyView(baseLoadNull);
            }
            
        }
    }
    
    /**
     * Same redraw as updateAdapterTab1 for page 1, with flag "1" and the row saved in
     * selectionYsy.
     */
    public void updateAdapterTab2(List<Suprise> list){
        if (list_view2 != null) {
            adapter2.setFlag("1");
            adapter2.adapterUpdata(list,findCurrentShopSuprise(list));
            list_view2.setAdapter(adapter2);
            list_view2.setSelection(selectionYsy);
            adapter2.notifyDataSetChanged();
            
            if(BaseUtil.isEmptyList(list)){
                visiableBaseDataNull(R.drawable.data_null_suprise, "\u5c1a\u65e0\u60ca\u559c", false, "");
                list_view2.setEmptyView(baseLoadNull);
            }
        }
    }
    
    /**
     * Same redraw as updateAdapterTab1 for page 2, with flag "2" and the row saved in
     * selectionYgq.
     */
    public void updateAdapterTab3(List<Suprise> list){
        if (list_view3 != null) {
            adapter3.setFlag("2");
            adapter3.adapterUpdata(list,findCurrentShopSuprise(list));
            list_view3.setAdapter(adapter3);
            list_view3.setSelection(selectionYgq);
            adapter3.notifyDataSetChanged();
            
            if(BaseUtil.isEmptyList(list)){
                visiableBaseDataNull(R.drawable.data_null_suprise, "\u5c1a\u65e0\u60ca\u559c", false, "");
                list_view3.setEmptyView(baseLoadNull);
            }
        }
    }

    /**
     * Only the top-left button is handled; it closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_btn:
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Moves the pager with animation; the tab change itself happens in onPageSelected.
     */
    public void onClickWeiShiyong(View v) {
        viewpager.setCurrentItem(0, true);
    }
    
    public void onClickYiShiyong(View v) {
        viewpager.setCurrentItem(1, true);
    }
    
    public void onClickYiGuoqi(View v) {
        viewpager.setCurrentItem(2, true);
    }
    
    /**
     * position is used directly as an index into wsyList. The item's own state picks the action:
     * "0" opens the SaoDuihuan window, "1" and "2" open the Sao window, "3" and "4" show a toast,
     * and any other state does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        if ("0".equals(type)) {
            if (!BaseUtil.isEmptyList(wsyList)) {
                Suprise s = wsyList.get(position);
                if("0".equals(s.getState())){
                    openSupriseSaoDuihuanWindow(s);
                }else if ("1".equals(s.getState())) {
                    openSupriseSaoWindow(s);
                } else if ("2".equals(s.getState())) {
                    openSupriseSaoWindow(s);
                } else if ("3".equals(s.getState())) {
                	BasicDialog.showToast(WoDeSupriseActivity.this, "\u5df2\u5151\u6362");
                } else if ("4".equals(s.getState())) {
                	BasicDialog.showToast(WoDeSupriseActivity.this, "\u5df2\u5931\u6548");
                }
            }
        }
    }
    
    /**
     * All three lists share this listener, so the first visible row is stored under the current
     * type, not under the list that sent the event.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        lastItem = firstVisibleItem + visibleItemCount;
        if ("0".equals(type)) {
            selectionWsy = firstVisibleItem;
        } else if ("1".equals(type)) {
            selectionYsy = firstVisibleItem;
        } else {
            selectionYgq = firstVisibleItem;
        }
    }
    
    /**
     * Loads the next page only when scrolling stops at the bottom of the current tab. The tab must
     * still have more rows, lastItem must equal the adapter's row count, and at least pageSize
     * rows must be listed. Example: 15 rows, first visible 5 and 10 visible gives lastItem 15,
     * which requests pageIndex 2 with isClear false.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                
                // Copies the current tab's flags into the shared isLoad and pageIndex so one test
                // serves all three tabs.
                WodeSupriseAdapter currentAdapter;
                if ("0".equals(type)) {
                    isLoad = isLoadWsy;
                    pageIndex = pageIndexWsy;
                    currentAdapter = adapter1;
                } else if ("1".equals(type)) {
                    isLoad = isLoadYsy;
                    pageIndex = pageIndexYsy;
                    currentAdapter = adapter2;
                } else {
                    isLoad = isLoadYgq;
                    pageIndex = pageIndexYgq;
                    currentAdapter = adapter3;
                }
                
                if (isLoad && lastItem == currentAdapter.getCount() && lastItem >= pageSize) {
                    asyncFindSuprises(false, pageIndex, type);
                }
                
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    
    /**
     * Highlights the tab underline, switches type to the new index (index 2 gives "2"), and fills
     * that page from memory, cache or server.
     */
    @Override
    public void onPageSelected(int index) {
        changeLineBgColor(index);
        type = "" + index;
        
        if ("0".equals(type)) {
            isLoadServer(wsyList,type);
        } else if ("1".equals(type)) {
            isLoadServer(ysyList,type);
        } else {
            isLoadServer(ygqList,type);
        }
    }
    
    /**
     * 切换page时 优先用内存或本地缓存的数据更新列表
     * 都没有数据时 从服务器加载
     */
    public void isLoadServer(List<Suprise> list,String loadType){
        // The lookup and the branches below read the field type, which onPageSelected has already
        // set to the selected page, not the loadType parameter.
        if(BaseUtil.isEmptyList(list)){
            list = SupriseDao.findAllByState(type);
        }
        
        // A non-empty list from memory or cache is drawn without a request; only when both are
        // empty is page 1 requested, which shows the full-screen loading view.
        if (!BaseUtil.isEmptyList(list)) {
            if ("0".equals(type)) {
                updateAdapterTab1(list);
            } else if ("1".equals(type)) {
                updateAdapterTab2(list);
            } else {
                updateAdapterTab3(list);
            }
        } else {
            asyncFindSuprises(false, 1, type);
        }
    }
    
    /**
     * Every action reads the surprise number from the "no" extra and only acts when wsyList has
     * rows. The cache update and redraw sit inside that check, so an empty page-0 list ignores the
     * broadcast.
     */
    private BroadcastReceiver supriseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                String no = "";
                // Marks the matching page-0 item as state "1" in memory and in SupriseDao, then
                // redraws page 0; the loop stops at the first match.
                if (intent.getAction().equals(Constants.SEND_SUPRISE_MESSAGE_ACTION)){
                     no = intent.getStringExtra("no");
                     
                    
                     if(!BaseUtil.isEmptyList(wsyList)){
                         for(Suprise v : wsyList){
                             if(no.equals(v.getNo())){
                                 v.setState("1");
                                 break;
                             }
                         }
                         
                         SupriseDao.updateSupriseState(no, "1");
                         updateAdapterTab1(wsyList);
                     }
                     
                     
                } else if (intent.getAction().equals(Constants.CONFIG_SUPRISE_ACTION)){
                    // Same update as the first action, but sets state "2".
                    no = intent.getStringExtra("no");
                    
                    if(!BaseUtil.isEmptyList(wsyList)){
                        for(Suprise v : wsyList){
                            if(no.equals(v.getNo())){
                                v.setState("2");
                                break;
                            }
                        }
                        
                        SupriseDao.updateSupriseState(no, "2");
                        updateAdapterTab1(wsyList);
                    }
                }else if (intent.getAction().equals(Constants.FINISH_SUPRISE_ACTION)){
                    no = intent.getStringExtra("no");
                    
                    // Removes the first matching item through the iterator, which avoids changing
                    // the list while a for-each loop reads it. Then it closes both pop windows,
                    // shows a centred toast, stores state "3" for that number and redraws page 0.
                    if(!BaseUtil.isEmptyList(wsyList)){
                        for(Iterator<Suprise> it = wsyList.iterator(); it.hasNext();){
                            Suprise s = it.next();
                            if(no.equals(s.getNo())){
                                it.remove();
                                break;
                            }
                        }
                        
                        //清理所有弹出框
                        closeSupriseSaoWindow();
                        closeSupriseSaoDuihuanWindow();
                        
                        BasicDialog.showCenterToast(WoDeSupriseActivity.this, "\u5151\u6362\u6210\u529f");
                        
                        SupriseDao.updateSupriseState(no, "3");
                        updateAdapterTab1(wsyList);
                    }
                }
        }
    };
}
