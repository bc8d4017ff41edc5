/*
 * Shows a grid of today's promotional goods below a header carousel of posters, with
 * pull-to-refresh and automatic load-more. Two async posts fill the screen: one sets up the
 * carousel, the other appends goods to productList. loadNum tracks which page of goods was last
 * requested. A Timer ticks every second on its own thread and sends a message to a Handler on the
 * main thread. That handler counts each product's remaining time down by 1000 ms. The view is
 * cached across onCreateView calls, and the timer is cancelled only in onDestroy.
 */
package com.solrolio.caixiangji.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.andview.refreshview.XRefreshView;
import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.TodayBuyBean;
import com.solrolio.caixiangji.Inerface.OnTodayBuyListener;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.activity.AdsActivity;
import com.solrolio.caixiangji.activity.MainActivity;
import com.solrolio.caixiangji.activity.ProductDetailActivity;
import com.solrolio.caixiangji.adapter.TodayBuyAdapter;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayBuyFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, OnTodayBuyListener{
	/**
	 * The last page requested. It is raised before each load-more and lowered again when that page
	 * returns no goods or fails.
	 */
	private int loadNum = 1;
	/**
	 * Has a header view, so grid positions are offset from productList indices (see onItemClick).
	 */
	private HeaderGridView gvProduct;
	private TodayBuyAdapter todayAdapter;
	/**
	 * Changed by response callbacks, the countdown handler and the refresh listener, all of which
	 * run on the main thread.
	 */
	private ArrayList<TodayBuyBean> productList;
	private ImageIndicatorView topView;
	/**
	 * Created in init during onCreateView, so it handles messages on the main thread while the
	 * Timer fires on a background thread.
	 */
	private DownTimerHandler downHandler;
	private Timer timer;
	private XRefreshView refreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Same reuse pattern as the other fragments: inflate and initialise once, and on later
		// calls only detach the cached view from its previous parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_todaybuy, null);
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
		// 下拉刷新
		refreshLayout = (XRefreshView) rootView
				.findViewById(R.id.refreshLayout);
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_todaybuy_head, null);
		// The header is added here, before init sets the adapter.
		gvProduct.addHeaderView(headView);
		topView = (ImageIndicatorView) headView.findViewById(R.id.topView);
	}

	@Override
	protected void init() {
		// 显示商品列表数据
		productList = new ArrayList<>();
		// 定时器
		timer = new Timer();
		downHandler = new DownTimerHandler();
		// 允许上拉加载
		refreshLayout.setPullLoadEnable(true);
		// 设置刷新完成后的停留时间
		refreshLayout.setPinnedTime(1000);
		// 设置自动加载更多
		refreshLayout.setAutoLoadMore(true);
		// 自定义header
		refreshLayout.setCustomHeaderView(new RefreshHeader(getActivity()));
		// 其他的control是否受左右的滑动控制上下刷新
		refreshLayout.setMoveForHorizontal(true);
		// 自定义footerView
		refreshLayout.setCustomFooterView(new RefreshFooter(getActivity()));
		// 接口请求
		getIndexInfo("1");
		// The response is posted to the main thread, so it arrives after the adapter below is set
		// and notifies it.
		getActivelistInfo(true, true, 1);

		// Created after both requests are sent. Their responses call notifyDataSetChanged on it
		// once data arrives.
		todayAdapter = new TodayBuyAdapter(getContext(), productList);
		gvProduct.setAdapter(todayAdapter);
		// 运行定时器
		timer.schedule(new TimeTask(), 1000, 1000);
	}

	@Override
	protected void initEvent() {
		gvProduct.setOnItemClickListener(this);
		// 设置下来刷新监听
		refreshLayout.setXRefreshViewListener(new xRefreshListener());
		//设置活动接口
		MainActivity.setOnTodayBuyListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			if (NetWorkUtil.getActiveNetwork(getActivity()) != null) {

			} else {
				showShortToast(R.string.toast_net_null);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (NetWorkUtil.getActiveNetwork(getActivity()) != null) {
			// Subtracts 2 to skip the positions taken by the header row. For example, position 2
			// maps to productList index 0.
			String goodId = productList.get(position - 2).getId();
			Bundle bundle = new Bundle();
			bundle.putString("id", goodId);
			startActivity(ProductDetailActivity.class, bundle);

		} else {
			showShortToast(R.string.toast_net_null);
		}
	}

	/**
	 * 获取轮播的数据
	 */
	private void getIndexInfo(String keyId) {
		HttpRequestUtil request = new HttpRequestUtil();
		// Both callers pass "1". The parameters go through request.encrypt() before being posted.
		request.set("keyid", keyId);
		HashMap<String, String> params = request.encrypt();
		OkHttpClientManager.postAsyn(Server.SITE_GET_POSTER,
				params, new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						NetWorkUtil.errorToast(getActivity());
					}

					@Override
					public void onResponse(String response) {
						Logger.e(response);
						HttpResultUtil result = new HttpResultUtil(response);
						int code = result.getCode();
						if (code == Server.RESPONSE_SUCCESS) {
							JSONArray picArray = result
									.getJSONArrayByKey("imgList");
							List<String> images = new ArrayList<>();
							List<String> actionurls = new ArrayList<>();
							// An empty imgList leaves the carousel untouched, so earlier posters
							// stay after a refresh that returns none.
							if (picArray.length() != 0) {
								for (int i = 0; i < picArray.length(); i++) {
									JSONObject imageObject = picArray
											.optJSONObject(i);
									images.add(imageObject.optString("imgurl"));
									actionurls.add(imageObject
											.optString("actionurl"));
								}
								// images and actionurls are filled in the same loop, so a carousel
								// position indexes its action URL directly.
								topView.setupLayoutByUrl(images);
								topView.setIndicateStyle(0);
								topView.show();
								topView.setOnItemClickListener(new OnAdsItemClick(
										actionurls));
								// 自动轮播
								AutoPlayManager autoPlayManager = new AutoPlayManager(
										topView);
								autoPlayManager.setBroadcastEnable(true);
								autoPlayManager.setBroadcastTimes(Config.IMAGE_REPEAT_TIMES);/* 循环多少次 */
								autoPlayManager.setBroadcastTimeInterval(
										Config.IMAGE_START, Config.IMAGE_INTERVAL);
								autoPlayManager.loop();/* 开始轮播 */
							}
						} else {
							showShortToast(result.getMsg());
						}
					}
				});
	}

	/**
	 * 获取活动商品列表
	 */
	private void getActivelistInfo(final boolean isInit,
			final boolean refresh, int page) {
		HttpRequestUtil request = new HttpRequestUtil();
		// The page number is sent as text, for example "3" for the third load-more page.
		request.set("pageno", String.valueOf(page));
		HashMap<String, String> params = request.encrypt();
		OkHttpClientManager.postAsyn(Server.SITE_ACTIVITY_TODAY, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						// A failed load-more steps the counter back, as an empty page does.
						if (!refresh) {
							loadNum--;
						}
						NetWorkUtil.errorToast(getActivity());
					}

					@Override
					public void onResponse(String response) {
						Logger.e(response);
						HttpResultUtil result = new HttpResultUtil(response);
						int code = result.getCode();
						if (code == Server.RESPONSE_SUCCESS) {
							JSONArray activeGoodsList = result
									.getJSONArrayByKey("activeGoodsList");
							// On load-more, an empty page rolls the counter back. For example,
							// loadNum 3 with no goods returns to 2, so the next load-more asks for
							// page 3 again.
							if (activeGoodsList.length() != 0) {
								for (int i = 0; i < activeGoodsList.length(); i++) {
									JSONObject limitObject = activeGoodsList
											.optJSONObject(i);
									TodayBuyBean bean = new TodayBuyBean();
									bean.setActiveid(limitObject
											.optString("activeid"));
									bean.setId(limitObject.optString("goodsid"));
									bean.setName(limitObject
											.optString("goodsname"));
									bean.setPrice(limitObject
											.optDouble("saleprice"));
									bean.setOriginal(limitObject
											.optString("marketprice"));
									bean.setImage(limitObject
											.optString("iconurl"));
									// endtime arrives in seconds and is stored in milliseconds, so
									// 3600 becomes 3600000. The countdown handler subtracts from
									// this value.
									bean.setEndTime(limitObject.optLong("endtime") * 1000);
									bean.setSalenum(limitObject
											.optString("sumsalecount"));
									// Goods are appended, so load-more pages accumulate. Only
									// onRefresh clears the list before requesting page 1.
									productList.add(bean);
								}
							} else {
								if (!refresh) {
									loadNum--;
								}
							}
							todayAdapter.notifyDataSetChanged();
						} else {
							if (!refresh) {
								loadNum--;
							}
							showShortToast(result.getMsg());
						}
						// Called after any parsed response, whether or not the server reported
						// success.
						refreshLayout.stopRefresh();
					}
				});
	}

	/**
	 * 上下刷新监听
	 */
	private class xRefreshListener implements XRefreshView.XRefreshViewListener {

		@Override
		public void onRefresh() {
			// Waits 2000 ms, then clears the list and starts over from page 1, so the response
			// repopulates it from empty.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 清空列表数据
					productList.clear();
					todayAdapter.notifyDataSetChanged();
					loadNum = 1;
					// 停止刷新
					refreshLayout.stopRefresh();
					// 刷新轮播的数据
					getIndexInfo("1");
					// 刷新活动接口
					getActivelistInfo(false, true, 1);
				}
			}, Config.SWIPE_REFRESH_DELAY);
		}

		// 加载更多
		@Override
		public void onLoadMore(boolean isSilence) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 停止加载
					refreshLayout.stopLoadMore();
					// Raised before the request. The response lowers it back if the page is empty
					// or fails.
					loadNum++;
					// 加载下一页活动商品
					getActivelistInfo(false, false, loadNum);
				}
			}, Config.SWIPE_REFRESH_DELAY);
		}

		@Override
		public void onRelease(float direction) {
		}

		@Override
		public void onHeaderMove(double offset, int offsetY) {
		}

	}

	/**
	 * 轮播图点击事件
	 */
	private class OnAdsItemClick implements ImageIndicatorView.OnItemClickListener {
		List<String> actionurls = new ArrayList<>();

		public OnAdsItemClick(List<String> actionurls) {
			this.actionurls = actionurls;
		}

		@Override
		public void OnItemClick(View view, int position) {
			// Skips entries whose action URL is the literal text "null", which optString returns
			// for a JSON null value.
			if (!actionurls.get(position).equals("null")) {
				Bundle bundle = new Bundle();
				bundle.putString("data", actionurls.get(position));
				startActivity(AdsActivity.class, bundle);
			}
		}
	}

	/**
	 * 定时处理器，每秒将各商品的剩余时间减少1秒
	 */
	private class DownTimerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled, which is the value TimeTask sends.
			if (msg.what == 1) {

				// A product is decremented only while the result stays non-negative. For example,
				// 500 ms would become -500, so it stays at 500. notifyDataSetChanged runs once for
				// each product updated in a tick.
				for (int i = 0; i < productList.size(); i++) {
					long localTime = productList.get(i).getEndTime() - 1000;
					if (localTime >= 0) {
						productList.get(i).setEndTime(localTime);
						todayAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	}

	/**
	 * 定时任务
	 * 
	 */
	private class TimeTask extends TimerTask {
		@Override
		public void run() {
			// 利用Handler将UI更新转移到主线程中执行
			Message message = Message.obtain();
			// Must match the what value the handler checks, or the tick is ignored.
			message.what = 1;
			downHandler.sendMessage(message);
		}
	}

	/**
	 * Left empty, so registering with MainActivity has no effect here.
	 */
	@Override
	public void onTodayBuyListener() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The countdown runs as long as the fragment, whose view is kept and reused.
		timer.cancel();
	}

}
