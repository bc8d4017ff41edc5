/*
 * Shows a coupon screen: a snap layout holds a top and a bottom page, with a list of current
 * tickets and a list of history tickets. The integer argument "data" picks the kind of ticket, and
 * so which adapters fill the two lists. A list with no backing array shows its empty-state image
 * and text instead of an adapter. The inflated root view is cached and reused across onCreateView
 * calls. When the history list stops scrolling, its listener writes whether it rests at its first
 * row into the static McoySnapPageTicketLayout.isTop flag.
 */
package com.solrolio.caixiangji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.TicketBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.DiscountTicketAdapter;
import com.solrolio.caixiangji.adapter.MakeupTicketAdapter;
import com.solrolio.caixiangji.ui.expandView.ExpandListView;
import com.solrolio.caixiangji.ui.snapticketscrollview.McoySnapPageTicketLayout;
import com.solrolio.caixiangji.ui.snapticketscrollview.McoyTicketBottomPage;
import com.solrolio.caixiangji.ui.snapticketscrollview.McoyTicketTopPage;

import java.util.ArrayList;

public class TicketFragment extends BaseFragment {
	private McoySnapPageTicketLayout mcoySnapPageLayout;
	private McoyTicketTopPage topPage;
	private McoyTicketBottomPage bottomPage;
	
	/**
	 * Current-ticket list; its adapter is chosen by the type argument in init.
	 */
	private ExpandListView ticketList;
	/**
	 * History list; its scroll position also feeds the shared isTop flag in initEvent.
	 */
	private ListView ticketHistoryList;
	// 无优惠券提示页面
	private ImageView ivNone, ivHisNone;
	private TextView tvNone, tvHisNone;
	/**
	 * Each kind has one adapter for the current list and one for history, and only the pair
	 * matching the type argument is ever created.
	 */
	private MakeupTicketAdapter makeupTicketAdapter, historyMakeupTicketAdapter;
	private DiscountTicketAdapter discountTicketAdapter, historyDiscountTicketAdapter;
	/**
	 * A null array means "no tickets": init then shows the empty-state views for that list instead
	 * of attaching an adapter.
	 */
	private ArrayList<TicketBean> makeupTicketArray = null, discountTicketArray = null,
			historyMakeupTicketArray = null, historyDiscountTicketArray = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates the layout and runs initView, init and initEvent in that order,
		// since init and initEvent use the views initView looks up. Later calls detach the cached
		// view from its old parent, because a view can have only one parent and returning it while
		// still attached would fail.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_ticket, null);
			initView();
			init();
			initEvent();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;

	}

	@Override
	protected void initView() {
		// Both page views are inflated with no parent and handed to the snap layout together.
		mcoySnapPageLayout = (McoySnapPageTicketLayout) rootView.findViewById(R.id.flipLayout);
		topPage = new McoyTicketTopPage(getActivity(), getActivity().getLayoutInflater()
				.inflate(R.layout.view_ticket_top_page, null));
		bottomPage = new McoyTicketBottomPage(getActivity(), getActivity().getLayoutInflater()
				.inflate(R.layout.view_ticket_bottom_page, null));
		mcoySnapPageLayout.setSnapPages(topPage, bottomPage);
		ticketList = (ExpandListView) rootView.findViewById(R.id.ticketList);
		ticketHistoryList = (ListView) rootView.findViewById(R.id.ticketHistoryList);

		ivNone = (ImageView) rootView.findViewById(R.id.ivNone);
		tvNone = (TextView) rootView.findViewById(R.id.tvNoe);
		
		ivHisNone = (ImageView) rootView.findViewById(R.id.ivHisNone);
		tvHisNone = (TextView) rootView.findViewById(R.id.tvHisNoe);
		
	}

	@Override
	protected void init() {
		// getArguments() must be non-null here. A missing "data" key reads as 0 and takes the
		// makeup branch. Any value other than 0 or 1 matches no case, so neither list gets an
		// adapter and the empty views keep their layout visibility.
		int type = getArguments().getInt("data");
		switch (type) {
		case 0:
			// 护肤彩妆券
			if (makeupTicketArray != null) {
				// The third argument is false for the current list and true for the history
				// adapter below.
				makeupTicketAdapter = new MakeupTicketAdapter(getActivity(), makeupTicketArray, false);
				ticketList.setAdapter(makeupTicketAdapter);
			} else {
				ivNone.setVisibility(View.VISIBLE);
				tvNone.setVisibility(View.VISIBLE);
			}
			
			if (historyMakeupTicketArray != null) {
				historyMakeupTicketAdapter = new MakeupTicketAdapter(getActivity(), 
					historyMakeupTicketArray, true);
				ticketHistoryList.setAdapter(historyMakeupTicketAdapter);
			} else {
				ivHisNone.setVisibility(View.VISIBLE);
				tvHisNone.setVisibility(View.VISIBLE);
				
			}
			
			break;
		case 1:
			// 优惠券
			if (discountTicketArray != null) {
				ivNone.setVisibility(View.GONE);
				tvNone.setVisibility(View.GONE);
				
				discountTicketAdapter = new DiscountTicketAdapter(getActivity(),
						discountTicketArray);
				ticketList.setAdapter(discountTicketAdapter);
			}else {
				ivNone.setVisibility(View.VISIBLE);
				tvNone.setVisibility(View.VISIBLE);
				
			}
			
			if (historyDiscountTicketArray != null) {
				ivHisNone.setVisibility(View.GONE);
				tvHisNone.setVisibility(View.GONE);
				
				historyDiscountTicketAdapter = new DiscountTicketAdapter(getActivity(),
						historyDiscountTicketArray);
				ticketHistoryList.setAdapter(historyDiscountTicketAdapter);
			}else {
				ivHisNone.setVisibility(View.VISIBLE);
				tvHisNone.setVisibility(View.VISIBLE);
				
			}
			
			break;
		}
	}

	@Override
	protected void initEvent() {
		ticketHistoryList.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only SCROLL_STATE_IDLE is handled, so isTop changes just when a scroll settles,
                // not during a fling.
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                    	// isTop is static, so the last instance to settle sets it for every user.
                    	// For example, stopping with row 0 partly shown gives true, and stopping
                    	// with row 3 at the top gives false.
                    	if (ticketHistoryList.getFirstVisiblePosition() == 0) {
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
	public void onClick(View v) {
	}
	
	/**
	 * Fills a fresh list with ten beans that share one title and validity range. Assigning it
	 * makes makeupTicketArray non-null, which init checks to decide between an adapter and the
	 * empty views.
	 */
	private void simulatedMakeupTicketData(){
		makeupTicketArray = new ArrayList<TicketBean>();
		for (int i = 0; i < 10; i++) {
			TicketBean ticketBean = new TicketBean();
			ticketBean.setTitle("护肤彩妆专区");
			ticketBean.setTime("2016.06.01-2016.07.01");
			makeupTicketArray.add(ticketBean);
		}
	}
	
	private void simulatedHistoryMakeupTicketData(){
		historyMakeupTicketArray = new ArrayList<TicketBean>();
		for (int i = 0; i < 10; i++) {
			TicketBean ticketBean = new TicketBean();
			ticketBean.setTitle("护肤彩妆专区");
			ticketBean.setTime("2016.06.01-2016.07.01");
			historyMakeupTicketArray.add(ticketBean);
		}
	}
	
	
	private void simulatedDiscoutTicketData(){
		discountTicketArray = new ArrayList<TicketBean>();
		for (int i = 0; i < 10; i++) {
			TicketBean ticketBean = new TicketBean();
			ticketBean.setTitle("保罗马克男士机械自动表P3906");
			ticketBean.setTime("2016.06.01-2016.07.01");
			discountTicketArray.add(ticketBean);
		}
	}
	
	private void simulatedHistoryDiscoutTicketData(){
		historyDiscountTicketArray = new ArrayList<TicketBean>();
		for (int i = 0; i < 10; i++) {
			TicketBean ticketBean = new TicketBean();
			ticketBean.setTitle("保罗马克男士机械自动表P3906");
			ticketBean.setTime("2016.06.01-2016.07.01");
			historyDiscountTicketArray.add(ticketBean);
		}
	}
	
}
