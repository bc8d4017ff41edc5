/*
 * Loads the signed-in account's cards and shows the type-2 ones on two snap pages: a current list
 * and a history list. onCreateView builds the view only once; initView finds the views, init
 * creates the two lists and starts an asynchronous POST, and initEvent attaches the listeners. The
 * response callback sorts each card into one of the lists and counts status flags. It then either
 * sets an adapter or shows the "none" image and text for each list. Scrolling the history list
 * sets a static top flag on the snap layout, and onResume and onPause report page start and end to
 * analytics.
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
import com.solrolio.caixiangji.adapter.MakeupTicketAdapter;
import com.solrolio.caixiangji.ui.expandView.ExpandListView;
import com.solrolio.caixiangji.ui.snapticketscrollview.McoySnapPageTicketLayout;
import com.solrolio.caixiangji.ui.snapticketscrollview.McoyTicketBottomPage;
import com.solrolio.caixiangji.ui.snapticketscrollview.McoyTicketTopPage;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeupTicketFragment extends BaseFragment {

    private McoySnapPageTicketLayout mcoySnapPageLayout;

    private McoyTicketTopPage topPage;
    private McoyTicketBottomPage bottomPage;

    private ExpandListView lvTicket;
    private ListView lvTicketHistory;

    private MakeupTicketAdapter makeupTicketAdapter;
    private MakeupTicketAdapter htyMakeupTicketAdapter;
    private ArrayList<TicketBean> ticketList;
    private ArrayList<TicketBean> htyTicketList;
    private ImageView ivNone;
    private TextView tvNone;
    private ImageView ivHisNone;
    private TextView tvHisNone;

    /**
     * flagOne counts cards with status 0 or expstatus 0, and flagTwo counts cards with status 1 or
     * expstatus 1, across the whole response. Neither counter is ever reset.
     */
    private int flagOne = 0;
    private int flagTwo = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept by the fragment, so the views are set up and the request is sent only
        // the first time; later calls reuse the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ticket, null);

            // initView must run before init, because the response callback writes to the list and
            // empty-state views that it finds.
            initView(inflater);

            init();

            initEvent();
        } else {
            /** 缓存的rootView需要判断是否已经被加过parent，
             * 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。 */
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    protected void initView(LayoutInflater inflater) {
        initVLoading();

        mcoySnapPageLayout = (McoySnapPageTicketLayout) rootView.findViewById(R.id.flipLayout);

        // Both pages are inflated with no parent; they are attached only through setSnapPages
        // below.
        topPage = new McoyTicketTopPage(getActivity(), getActivity().getLayoutInflater().inflate(R.layout.view_ticket_top_page, null));
        bottomPage = new McoyTicketBottomPage(getActivity(), getActivity().getLayoutInflater().inflate(R.layout.view_ticket_bottom_page, null));

        mcoySnapPageLayout.setSnapPages(topPage, bottomPage);

        lvTicket = (ExpandListView) rootView.findViewById(R.id.lvTicket);
        lvTicketHistory = (ListView) rootView.findViewById(R.id.lvTicketHistory);

        ivNone = (ImageView) rootView.findViewById(R.id.ivNone);
        tvNone = (TextView) rootView.findViewById(R.id.tvNoe);
        ivHisNone = (ImageView) rootView.findViewById(R.id.ivHisNone);
        tvHisNone = (TextView) rootView.findViewById(R.id.tvHisNoe);

        // The loading indicator stays up until the request finishes. It is dismissed on the error,
        // success and non-success paths.
        showVLoading();
    }

    protected void init() {
        ticketList = new ArrayList<>();
        htyTicketList = new ArrayList<>();

        getTicketList();
    }

    private AdapterView.OnItemClickListener itemViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes ticketList directly, the same list that backs the adapter set on
            // lvTicket.
            TicketBean bean = ticketList.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", bean);
        }
    };

    protected void initEvent() {
        lvTicket.setOnItemClickListener(itemViewListener);
        lvTicketHistory.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // On idle, a first visible position of 0 means the first history row is at
                        // least partly on screen. The result is written to the layout's static
                        // isTop field, which every McoySnapPageTicketLayout shares.
                        if (lvTicketHistory.getFirstVisiblePosition() == 0) {
                            McoySnapPageTicketLayout.isTop = true;
                        } else {
                            McoySnapPageTicketLayout.isTop = false;
                        }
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

    }

    private void getTicketList() {
        MyInfoBean myInfoBean = MyInfoBean.getMyInfoBean();
        HttpRequestUtil requestUtil = new HttpRequestUtil();
        // The only parameter is the account id, which encrypt() turns into the map that is posted.
        requestUtil.set("aid", myInfoBean.getAccoutid());
        final HashMap<String, String> param = requestUtil.encrypt();
        OkHttpClientManager.postAsyn(Server.PROJECT + "system/cardlist.do", param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On network failure the lists stay empty, and no "none" views are shown.
                NetWorkUtil.errorToast(getActivity());
                dismissVLoading();
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    JSONArray jrcards = result.getJSONArrayByKey("cards");
                    if (jrcards.length() > 0 && !jrcards.equals(JSONObject.NULL)) {
                        for (int i = 0; i < jrcards.length(); i++) {
                            JSONObject jocard = jrcards.optJSONObject(i);
                            // Only type-2 cards become beans. Each bean copies the card's fields,
                            // with opt defaults used for missing keys.
                            if (jocard.optInt("type") == 2) {
                                TicketBean bean = new TicketBean();
                                bean.setTicketid(jocard.optInt("id"));
                                bean.setCardid(jocard.optString("cardid"));
                                bean.setImgurl(jocard.optString("imgurl"));
                                bean.setName(jocard.optString("name"));
                                bean.setLeastcost(jocard.optDouble("leastcost"));
                                bean.setReducecost(jocard.optDouble("reducecost"));
                                bean.setStarttime(jocard.optString("starttime"));
                                bean.setEndtime(jocard.optString("endtime"));
                                bean.setType(jocard.optInt("type"));
                                bean.setStatus(jocard.optInt("status"));
                                bean.setExpstatus(jocard.optInt("expstatus"));
                                // A card is current only when both values are 0. For example,
                                // status 0 with expstatus 1 goes to history.
                                if (jocard.optInt("status") == 0 && jocard.optInt("expstatus") == 0) {
                                    ticketList.add(bean);
                                } else {
                                    htyTicketList.add(bean);
                                }

                            }
                            // These counters run for every card in the array, not only type 2. A
                            // type-1 card with status 0 still raises flagOne, and a card with
                            // status 0 and expstatus 1 raises both counters.
                            if (jocard.optInt("status") == 0 || jocard.optInt("expstatus") == 0) {
                                flagOne++;
                            }
                            if (jocard.optInt("status") == 1 || jocard.optInt("expstatus") == 1) {
                                flagTwo++;
                            }
                        }
                    }
                    dismissVLoading();
                    // Both lists are created in init, so they are never null here.
                    if (null != ticketList && ticketList.size() > 0) {
                        // Every card in ticketList has status 0, so flagOne is at least 1 whenever
                        // the list is non-empty.
                        if (flagOne != 0) {
                            makeupTicketAdapter = new MakeupTicketAdapter(getActivity(), ticketList, false);
                            lvTicket.setAdapter(makeupTicketAdapter);
                        } else {
                            ivNone.setVisibility(View.VISIBLE);
                            tvNone.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivNone.setVisibility(View.VISIBLE);
                        tvNone.setVisibility(View.VISIBLE);
                    }
                    if (null != htyTicketList && htyTicketList.size() > 0) {
                        // A history card only needs status or expstatus other than 0, so status 2
                        // with expstatus 2 lands in the history list without raising flagTwo. If
                        // no card raised flagTwo, the history empty-state is shown even though
                        // entries exist.
                        if (flagTwo != 0) {
                            htyMakeupTicketAdapter = new MakeupTicketAdapter(getActivity(), htyTicketList, true);
                            lvTicketHistory.setAdapter(htyMakeupTicketAdapter);
                        } else {
                            ivHisNone.setVisibility(View.VISIBLE);
                            tvHisNone.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivHisNone.setVisibility(View.VISIBLE);
                        tvHisNone.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-success code shows the server's message. Neither list gets an adapter
                    // or an empty-state view.
                    dismissVLoading();
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name comes from a string resource and matches the onPageEnd call in onPause, so
        // each start is paired with an end.
        MobclickAgent.onPageStart(getString(R.string.fragment_ticket));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.fragment_ticket));
    }

}
