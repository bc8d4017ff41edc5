/*
 * Shows the user's type 1 cards in two lists: cards still usable go in the expandable list on the
 * top page of a snap-paging layout, and used or expired cards go in the list on the bottom page.
 * On the first onCreateView it inflates the layout, finds the widgets, shows a loading indicator
 * and starts an async POST for the card list. Later calls reuse the cached root view. The response
 * callback turns each card into a TicketBean and sorts it by status and expstatus. For each list
 * it then sets an adapter or shows that list's empty-state image and text. Tapping a usable card
 * opens the store ticket screen with that card, and scroll stops on the history list update the
 * layout's static top flag.
 */
package com.solrolio.caixiangji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.TicketBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.activity.StoreTicketActivity;
import com.solrolio.caixiangji.adapter.DiscountTicketAdapter;
import com.solrolio.caixiangji.ui.expandView.ExpandListView;
import com.solrolio.caixiangji.ui.snapdiscountticketscrollview.McoyDiscountTicketBottomPage;
import com.solrolio.caixiangji.ui.snapdiscountticketscrollview.McoyDiscountTicketTopPage;
import com.solrolio.caixiangji.ui.snapdiscountticketscrollview.McoySnapPageDiscountTicketLayout;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountTicketFragment extends BaseFragment {

    private ExpandListView lvTicket;//可使用代金券
    private ListView lvTicketHistory;//已过期，已使用代金券
    private DiscountTicketAdapter discountTicketAdapter;
    private DiscountTicketAdapter htyDiscountTicketAdapter;
    private ArrayList<TicketBean> ticketList;//网络请求到的代金券列表
    private ArrayList<TicketBean> htyTicketList;//网络请求到的 已使用，已过期代金券列表
    /**
     * Holds the top and bottom pages, which are inflated from view_ticket_top_page and
     * view_ticket_bottom_page and linked in initView.
     */
    private McoySnapPageDiscountTicketLayout mcoySnapPageLayout;
    private McoyDiscountTicketTopPage topPage;
    private McoyDiscountTicketBottomPage bottomPage;
    /**
     * Counts every card in the response, of any type, whose status or expstatus is 0. It is
     * checked before the usable list's adapter is set.
     */
    private int flagOne = 0;//可使用标记
    /**
     * Counts every card in the response, of any type, whose status or expstatus is 1. It is
     * checked before the history list's adapter is set.
     */
    private int flagTwo = 0;//已使用，已过期标记
    private ImageView ivNone;//可使用代金券 未获得图片
    private TextView tvNone;//可使用代金券 未获得文字
    private ImageView ivHisNone;//已使用，已过期代金券 未获得图片
    private TextView tvHisNone;//已使用，已过期代金券 未获得文字

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept on the fragment, so inflation, setup and the network request run
        // only while rootView is still null. Later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discount_ticket, null);
            initView(inflater);
            init();
            initEvent();
        } else {
            // A reused root view can still be attached to its old container. Android allows a view
            // only one parent, so it is detached here before it is returned to be added again.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        initVLoading();
        mcoySnapPageLayout = (McoySnapPageDiscountTicketLayout) rootView.findViewById(R.id.flipLayout);
        topPage = new McoyDiscountTicketTopPage(getActivity(), getActivity().getLayoutInflater().inflate(R.layout.view_ticket_top_page, null));
        bottomPage = new McoyDiscountTicketBottomPage(getActivity(), getActivity().getLayoutInflater().inflate(R.layout.view_ticket_bottom_page, null));
        mcoySnapPageLayout.setSnapPages(topPage, bottomPage);
        lvTicket = (ExpandListView) rootView.findViewById(R.id.lvTicket);
        lvTicketHistory = (ListView) rootView.findViewById(R.id.lvTicketHistory);
        ivNone = (ImageView) rootView.findViewById(R.id.ivNone);
        tvNone = (TextView) rootView.findViewById(R.id.tvNoe);
        ivHisNone = (ImageView) rootView.findViewById(R.id.ivHisNone);
        tvHisNone = (TextView) rootView.findViewById(R.id.tvHisNoe);
        // The loading indicator stays up until the request callback dismisses it, on success,
        // error or a non-success code.
        showVLoading();
    }

    @Override
    protected void init() {
        // Both lists exist before the request starts, so the callback can append to them.
        ticketList = new ArrayList<>();
        htyTicketList = new ArrayList<>();
        getTicketList();
    }

    @Override
    protected void initEvent() {
        // Only the usable list takes clicks. Its positions index ticketList, the same list its
        // adapter is built from.
        lvTicket.setOnItemClickListener(itemViewListener);//代金券列表点击事件
        lvTicketHistory.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (lvTicketHistory.getFirstVisiblePosition() == 0) {
                            // This static flag is shared with McoySnapPageDiscountTicketLayout. It
                            // is updated only when scrolling stops, and is true when the first
                            // list row is the first visible one.
                            McoySnapPageDiscountTicketLayout.isTop = true;//listview滑到顶端
                        } else {
                            McoySnapPageDiscountTicketLayout.isTop = false;
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the tracing hooks run here; the click itself does nothing.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 代金券列表Item点击监听
     */
    private AdapterView.OnItemClickListener itemViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            // The position maps straight into ticketList because lvTicket's adapter was built from
            // that list.
            TicketBean storeBean = ticketList.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", storeBean);
            // The selected card is passed serialized under the key "data".
            startActivity(StoreTicketActivity.class, bundle);
            NBSEventTraceEngine.onItemClickExit();
        }
    };

    /**
     * 网络请求获取代金券列表
     */
    private void getTicketList() {
        // The request carries the account id from the shared MyInfoBean, and encrypt() turns it
        // into the form parameters that are posted.
        MyInfoBean myInfo = MyInfoBean.getMyInfoBean();
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("aid", myInfo.getAccoutid());
        HashMap<String, String> params = request.encrypt();
        String url = Server.PROJECT + "system/cardlist.do";
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network failure the user gets a toast and loading is hidden. Neither list
                // nor any empty-state view is shown.
                NetWorkUtil.errorToast(getActivity());
                dismissVLoading();
            }

            @Override
            public void onResponse(String resultStr) {
                Logger.e(resultStr);
                HttpResultUtil resultUtil = new HttpResultUtil(resultStr);
                int code = resultUtil.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    JSONArray jsonArray = resultUtil.getJSONArrayByKey("cards");
                    if (jsonArray.length() > 0 && !jsonArray.equals("null")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // Only type 1 cards become beans. Cards of other types are left out of
                            // both lists but are still counted by the two flags below.
                            if (jsonObject.optInt("type") == 1) {
                                TicketBean ticketBean = new TicketBean();
                                ticketBean.setTicketid(jsonObject.optInt("id"));
                                ticketBean.setCardid(jsonObject.optString("cardid"));
                                ticketBean.setImgurl(jsonObject.optString("imgurl"));
                                ticketBean.setName(jsonObject.optString("name"));
                                ticketBean.setDiscount(jsonObject.optDouble("discount"));
                                ticketBean.setStarttime(jsonObject.optString("starttime"));
                                ticketBean.setEndtime(jsonObject.optString("endtime"));
                                ticketBean.setType(jsonObject.optInt("type"));
                                ticketBean.setStatus(jsonObject.optInt("status"));
                                ticketBean.setExpstatus(jsonObject.optInt("expstatus"));
                                // Only a card with both fields 0 counts as usable. For example,
                                // status 0 with expstatus 0 goes to ticketList, while status 1
                                // with expstatus 0, or status 0 with expstatus 1, goes to
                                // htyTicketList.
                                if (jsonObject.optInt("status") == 0 && jsonObject.optInt("expstatus") == 0) {
                                    ticketList.add(ticketBean);
                                } else {
                                    htyTicketList.add(ticketBean);
                                }
                            }
                            // The counts do not depend on type. For example, a card with status 1
                            // and expstatus 0 adds one to both flagOne and flagTwo.
                            if (jsonObject.optInt("status") == 0 || jsonObject.optInt("expstatus") == 0) {
                                flagOne++;
                            }
                            if (jsonObject.optInt("status") == 1 || jsonObject.optInt("expstatus") == 1) {
                                flagTwo++;
                            }
                        }
                    }
                    // Loading is hidden before either list is filled or its empty state is shown.
                    dismissVLoading();
                    // The usable list gets an adapter only when it has entries and flagOne is
                    // nonzero. Otherwise the "none" image and text become visible in its place.
                    if (ticketList != null && ticketList.size() > 0) {
                        if (flagOne != 0) {
                            discountTicketAdapter = new DiscountTicketAdapter(getActivity(), ticketList);
                            lvTicket.setAdapter(discountTicketAdapter);
                        } else {
                            ivNone.setVisibility(View.VISIBLE);
                            tvNone.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivNone.setVisibility(View.VISIBLE);
                        tvNone.setVisibility(View.VISIBLE);
                    }

                    // The history list follows the same rule, using htyTicketList and flagTwo,
                    // with its own empty-state image and text.
                    if (htyTicketList != null && htyTicketList.size() > 0) {
                        if (flagTwo != 0) {
                            htyDiscountTicketAdapter = new DiscountTicketAdapter(getActivity(), htyTicketList);
                            lvTicketHistory.setAdapter(htyDiscountTicketAdapter);
                        } else {
                            ivHisNone.setVisibility(View.VISIBLE);
                            tvHisNone.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivHisNone.setVisibility(View.VISIBLE);
                        tvHisNone.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-success response code shows the server's message as a toast and leaves
                    // both lists and their empty states hidden.
                    dismissVLoading();
                    showShortToast(resultUtil.getMsg());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is named by the fragment_ticket string and is paired with the onPageEnd call in
        // onPause, so each visible period is reported as one page view.
        MobclickAgent.onPageStart(getString(R.string.fragment_ticket));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.fragment_ticket));
    }
}
