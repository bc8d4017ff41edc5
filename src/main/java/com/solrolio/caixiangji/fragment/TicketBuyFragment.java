/*
 * Shows a grid of ticket-purchase products below a banner header, both loaded from the server.
 * init configures the XRefreshView, requests the banner and the first product page, and binds
 * TicketBuyAdapter to productList, which later responses add to. Refresh reloads the banner and
 * page 1 after clearing the list. Load-more raises loadNum and requests the next page, rolling
 * back on empty or failed pages. Grid taps open product detail, and banner taps open the ad screen
 * with the banner's action URL.
 */
package com.solrolio.caixiangji.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.andview.refreshview.XRefreshView;
import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.TicketBuyBean;
import com.solrolio.caixiangji.Inerface.OnTicketBuyListener;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.activity.AdsActivity;
import com.solrolio.caixiangji.activity.MainActivity;
import com.solrolio.caixiangji.activity.ProductDetailActivity;
import com.solrolio.caixiangji.adapter.TicketBuyAdapter;
import com.solrolio.caixiangji.ui.expandView.HeaderGridView;
import com.solrolio.caixiangji.ui.mageIndicatorView.AutoPlayManager;
import com.solrolio.caixiangji.ui.mageIndicatorView.ImageIndicatorView;
import com.solrolio.caixiangji.ui.refreshLayout.RefreshFooter;
import com.solrolio.caixiangji.ui.refreshLayout.RefreshHeader;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketBuyFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, OnTicketBuyListener {

	/**
	 * HeaderGridView lets the banner scroll as part of the grid. The header is added in initView
	 * before the adapter is set in init.
	 */
	private HeaderGridView gvProduct;
	private XRefreshView refreshLayout;
	private ImageIndicatorView topView;


	// 商品列表数据
	private ArrayList<TicketBuyBean> productList;
	//商品列表适配器
	private TicketBuyAdapter ticketAdapter;
	//记录加载页数，重新刷新时将加载页数重置为1
	private int loadNum = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates and initialises only on the first call. Later calls detach the cached rootView
		// from its old parent so it can be attached again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_ticketbuy, null);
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
		gvProduct = (HeaderGridView) rootView.findViewById(R.id.gvProduct);
		refreshLayout = (XRefreshView) rootView.findViewById(R.id.refreshLayout);
		// The banner layout is added as the grid header, and topView is found inside it instead of
		// in rootView.
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_ticketbuy_head, null);
		gvProduct.addHeaderView(headView);
		topView = (ImageIndicatorView) headView.findViewById(R.id.topView);
	}

	@Override
	protected void init() {
		productList = new ArrayList<TicketBuyBean>();
		// 允许上拉加载更多
		refreshLayout.setPullLoadEnable(true);
		// 刷新完成后头部停留时间
		refreshLayout.setPinnedTime(1000);
		refreshLayout.setAutoLoadMore(true);
		//设置自定义头部和底部
		refreshLayout.setCustomHeaderView(new RefreshHeader(getActivity()));
		refreshLayout.setMoveForHorizontal(true);
		refreshLayout.setCustomFooterView(new RefreshFooter(getActivity()));
		//获取首页广告
		getIndexInfo("4");
		//获取商品列表
		getActivelistInfo(true,true,1);
		//设置商品列表适配器
		ticketAdapter = new TicketBuyAdapter(getContext(), productList);
		// The adapter shares productList with the response handlers, so they only need to call
		// notifyDataSetChanged.
		gvProduct.setAdapter(ticketAdapter);
	}

	@Override
	protected void initEvent() {
		gvProduct.setOnItemClickListener(this);
		refreshLayout.setXRefreshViewListener(new xRefreshListener());
		MainActivity.setOnTicketBuyListener(this);
	}

	@Override
	public void onClick(View v) {
		// 判断网络状态是否可用
		boolean isNetAvailable = NetWorkUtil.getActiveNetwork(getActivity()) != null;
		if (isNetAvailable) {
			switch (v.getId()) {

			default:
				break;
			}
		} else {
			showShortToast(R.string.toast_net_null);
		}
	}

	/**
	 * 获取首页广告
	 *
	 * @param keyid 广告位标识
	 */
	private void getIndexInfo(final String keyid) {
		// Loads banner images for the given key. On success with at least one image, it fills
		// topView and starts automatic cycling. An empty list leaves the banner unchanged.
		HttpRequestUtil http = new HttpRequestUtil();
		http.set("keyid", keyid);
		HashMap<String, String> params = http.encrypt();
		OkHttpClientManager.postAsyn(Server.SITE_GET_POSTER, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				NetWorkUtil.errorToast(getActivity());
			}

			@Override
			public void onResponse(String response) {
				Logger.e(response);
				HttpResultUtil httpResult = new HttpResultUtil(response);
				int code = httpResult.getCode();
				if (code == Server.RESPONSE_SUCCESS) {
					JSONArray picArray = httpResult.getJSONArrayByKey("imgList");
					List<String> imgList = new ArrayList<String>();
					List<String> actionurlList = new ArrayList<String>();
					// imgList and actionurlList are filled in the same order, so banner index i
					// maps to action URL i when OnAdsItemClick looks it up.
					if(picArray.length()!=0){
						for (int i = 0; i < picArray.length(); i++) {
							JSONObject picObject = picArray.optJSONObject(i);
							imgList.add(picObject.optString("imgurl"));
							actionurlList.add(picObject.optString("actionurl"));
						}
						topView.setupLayoutByUrl(imgList);
						topView.setIndicateStyle(0);
						topView.show();
						topView.setOnItemClickListener(new OnAdsItemClick(actionurlList));
						// A new AutoPlayManager is created for each successful banner response. It
						// repeats Config.IMAGE_REPEAT_TIMES times with the configured start delay
						// and interval.
						AutoPlayManager autoPlayManager = new AutoPlayManager(topView);
						autoPlayManager.setBroadcastEnable(true);
						autoPlayManager.setBroadcastTimes(Config.IMAGE_REPEAT_TIMES);/* 循环次数 */
						autoPlayManager.setBroadcastTimeInterval(Config.IMAGE_START, Config.IMAGE_INTERVAL);
						autoPlayManager.loop();
					}

				} else {
					showShortToast(httpResult.getMsg());
				}
			}
		});
	}

	/**
	 * pagenoInt is sent as pageno. refresh is true for page-1 loads so an empty or failed result
	 * leaves loadNum unchanged, and isInit marks the first load from init.
	 */
	private void getActivelistInfo(final boolean isInit,final boolean refresh,int pagenoInt) {
		// Sends only pageno. Unlike the share list, no account id is included.
		HttpRequestUtil http = new HttpRequestUtil();
		http.set("pageno", String.valueOf(pagenoInt));
		HashMap<String, String> params = http.encrypt();
		OkHttpClientManager.postAsyn(Server.SITE_ACTIVITY_TICKET, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// Only load-more (refresh false) undoes its page count. A failed refresh keeps
				// loadNum at 1.
				if(refresh==false){
					loadNum=loadNum-1;
				}
				NetWorkUtil.errorToast(getActivity());
			}

			@Override
			public void onResponse(String response) {
				Logger.e(response);
				HttpResultUtil httpResult = new HttpResultUtil(response);
				int code = httpResult.getCode();
				if (code == Server.RESPONSE_SUCCESS) {
					JSONArray ticketArray = httpResult.getJSONArrayByKey("activeGoodsList");
					if(ticketArray.length()!=0){
						for (int i = 0; i < ticketArray.length(); i++) {
							JSONObject ticketObject = ticketArray.optJSONObject(i);
							TicketBuyBean ticketBuyBean = new TicketBuyBean();

							ticketBuyBean.setActiveid(ticketObject.optString("activeid"));
							ticketBuyBean.setId(ticketObject.optString("goodsid"));
							ticketBuyBean.setName(ticketObject.optString("goodsname"));
							// optDouble gives NaN when saleprice is missing or not numeric.
							ticketBuyBean.setPrice(ticketObject.optDouble("saleprice"));
							ticketBuyBean.setImage(ticketObject.optString("iconurl"));
							productList.add(ticketBuyBean);
						}

					}else{
						// An empty page adds nothing. For load-more it moves loadNum back, so the
						// same page number is requested on the next scroll.
						if(refresh==false){
							loadNum=loadNum-1;
						}
					}
					// Responses are posted to the main thread, so even the first one arrives after
					// init has created ticketAdapter, which wraps the same productList.
					ticketAdapter.notifyDataSetChanged();
				} else {
					// A non-success code rolls back load-more in the same way and toasts the
					// server's message.
					if(refresh==false){
						loadNum=loadNum-1;
					}
					showShortToast(httpResult.getMsg());
				}
				// The header stop runs for success and server-error responses. The error callback
				// above does not reach this line.
				refreshLayout.stopRefresh();
			}
		});
	}


	/**
	 * 刷新加载更多接口
	 */
	private class xRefreshListener implements XRefreshView.XRefreshViewListener {

		@Override
		public void onRefresh() {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// After SWIPE_REFRESH_DELAY it clears the grid and resets loadNum to 1, then
					// reloads both the banner and the first product page.
					productList.clear();
					ticketAdapter.notifyDataSetChanged();
					refreshLayout.stopRefresh();
					loadNum=1;
					getIndexInfo("4");
					getActivelistInfo(false,true,1);
				}
			}, Config.SWIPE_REFRESH_DELAY);
		}

		@Override
		public void onHeaderMove(double headerMovePercent, int offsetY) {

		}

		@Override
		public void onRelease(float direction) {

		}

		@Override
		public void onLoadMore(boolean isSilence) {
			// The footer is stopped at once. New rows appear when the response calls
			// notifyDataSetChanged.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayout.stopLoadMore();
					// The counter advances before the request; an empty or failed page undoes this
					// in the response handler.
					loadNum+=1;
					getActivelistInfo(false,false,loadNum);
				}
			}, Config.SWIPE_REFRESH_DELAY);
		}
	}


	/**
	 * 商品列表item点击事件，位置需减去头部占用的两格
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 判断网络状态是否可用
		boolean isNetAvailable = NetWorkUtil.getActiveNetwork(getActivity()) != null;
		if (isNetAvailable) {
			// Example: grid position 2 maps to productList index 0, and position 5 maps to index
			// 3.
			String goodsId = productList.get((position-2)).getId();
			Bundle bundle = new Bundle();
			bundle.putString("id", goodsId);
			startActivity(ProductDetailActivity.class, bundle);
		} else {
			showShortToast(R.string.toast_net_null);
		}
	}

	/**
	 * 广告点击效果
	 */
	private class OnAdsItemClick implements ImageIndicatorView.OnItemClickListener {
		/**
		 * Holds the action URLs in banner order. The constructor replaces the default empty list
		 * with the list passed in.
		 */
		List<String> actionurlList = new ArrayList<String>();

		public OnAdsItemClick(List<String> actionurlList) {
			this.actionurlList = actionurlList;
		}

		@Override
		public void OnItemClick(View view, final int position) {
			// Entries whose action URL text is "null" open nothing. Any other value is passed to
			// AdsActivity as "data".
			if (!actionurlList.get(position).equals("null")) {
				Bundle bundle = new Bundle();
				bundle.putString("data", actionurlList.get(position));
				startActivity(AdsActivity.class, bundle);
			}
		}
	}


	/**
	 * Callback registered through MainActivity in initEvent. Its body is empty.
	 */
	@Override
	public void onTicketBuyListener() {

	}




}
