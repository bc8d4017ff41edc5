/*
 * Shows a paged, pull-to-refresh list of shared-purchase products. init sets up the XRefreshView,
 * fires the page-1 request and binds ShareBuyAdapter to productList. Each response appends parsed
 * ShareBuyBean entries to that same list and notifies the adapter. Refresh clears the list and
 * reloads page 1, while load-more raises loadNum and requests the next page, taking the counter
 * back on an empty or failed page. Row taps open the detail screen, and the share button inside a
 * row (tvShareListener) leads to sharing, login or product detail depending on the item's share
 * and buy days.
 */
package com.solrolio.caixiangji.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.ShareBuyBean;
import com.solrolio.caixiangji.Inerface.OnShareBuyListener;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.activity.LoginActivity;
import com.solrolio.caixiangji.activity.MainActivity;
import com.solrolio.caixiangji.activity.ProductDetailActivity;
import com.solrolio.caixiangji.activity.ShareActivity;
import com.solrolio.caixiangji.activity.ShareBuyDetailActivity;
import com.solrolio.caixiangji.adapter.ShareBuyAdapter;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareBuyFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnShareBuyListener {

	private ListView lvProduct;
	private XRefreshView refreshLayout;

	// 商品列表数据
	private ArrayList<ShareBuyBean> productList;
	//分享列表适配器
	private ShareBuyAdapter shareAdapter;
	/**
	 * Shown when the list is still empty after a load. When a request fails with no active network
	 * it also shows the pull-to-refresh hint.
	 */
	private TextView empty_tv;

	//记录加载页数，重新刷新时将加载页数重置为1
	private int loadNum = 1;

	/**
	 * Builds the view tree only once and reuses rootView afterwards. A reused view is first
	 * removed from its old parent, because Android refuses to add a View that already has a
	 * parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_sharebuy, null);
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
		lvProduct = (ListView) rootView.findViewById(R.id.lvProduct);
		refreshLayout = (XRefreshView) rootView.findViewById(R.id.refreshLayout);
		empty_tv=(TextView) rootView.findViewById(R.id.empty_tv);
	}

	@Override
	protected void init() {
		// The adapter below wraps this exact list object, so later responses add to it in place
		// rather than replacing it.
		productList = new ArrayList<ShareBuyBean>();
		// 允许上拉加载更多
		refreshLayout.setPullLoadEnable(true);
		// 刷新完成后头部停留时间
		refreshLayout.setPinnedTime(1000);
		refreshLayout.setAutoLoadMore(true);
		//设置自定义头部和底部
		refreshLayout.setCustomHeaderView(new RefreshHeader(getActivity()));
		refreshLayout.setMoveForHorizontal(true);
		refreshLayout.setCustomFooterView(new RefreshFooter(getActivity()));
		// Passes refresh true, so a failed first load leaves loadNum at 1 instead of lowering it
		// to 0.
		getActivelistInfo(true,true,1);
		//设置商品列表适配器
		shareAdapter = new ShareBuyAdapter(getContext(), productList, tvShareListener);
		lvProduct.setAdapter(shareAdapter);
	}

	@Override
	protected void initEvent() {
		lvProduct.setOnItemClickListener(this);
		refreshLayout.setXRefreshViewListener(new xRefreshListener());
		// Registers with MainActivity so it can call back into onShareBuyListener.
		MainActivity.setOnShareBuyListener(this);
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
	 * Requests one page of shares. isInit marks the first load from init, refresh is true for
	 * page-1 loads so an empty or failed result leaves loadNum alone, and pagenoInt is sent as
	 * pageno.
	 */
	private void getActivelistInfo(final boolean isInit,final boolean refresh,int pagenoInt) {
		HttpRequestUtil http = new HttpRequestUtil();
		MyInfoBean myInfo=MyInfoBean.getMyInfoBean();
		// Logged-in users send their account id as aid, and guests send "0".
		boolean isLogin=myInfo.isLogin();
		if(isLogin){
			http.set("aid", MyInfoBean.getInstance().getAccoutid());
		}else{
			http.set("aid", "0");
		}
		http.set("pageno", String.valueOf(pagenoInt));



		HashMap<String, String> params = http.encrypt();
		OkHttpClientManager.postAsyn(Server.SITE_ACTIVITY_SHARE, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// Only a load-more (refresh false) rolls back the page it had already counted. For
				// example, loadNum 3 fails and becomes 2, so the next scroll asks for page 3
				// again.
				if(refresh==false){
					loadNum=loadNum-1;
				}
				// With no active network the empty view shows the pull-to-refresh hint instead of
				// a toast, whether or not the list already has items.
				if(NetWorkUtil.getActiveNetwork(getActivity()) == null){
					empty_tv.setText(R.string.fragment_pull_refresh);
					empty_tv.setVisibility(View.VISIBLE);
				}else{
					showShortToast("加载失败");
				}

			}

			@Override
			public void onResponse(String response) {
				Logger.e(response);
				HttpResultUtil httpResult = new HttpResultUtil(response);
				int code = httpResult.getCode();
				if (code == Server.RESPONSE_SUCCESS) {
					JSONArray shareArray = httpResult.getJSONArrayByKey("activeShares");
					// A non-empty page is appended to the existing items, so load-more pages
					// accumulate behind page 1.
					if(shareArray.length()!=0){
						for (int i = 0; i < shareArray.length(); i++) {
							JSONObject shareObject = shareArray.optJSONObject(i);
							ShareBuyBean shareBuyBean = new ShareBuyBean();
							shareBuyBean.setShareStatus(shareObject.optInt("sharestatus"));
							shareBuyBean.setId(shareObject.optString("goodsid"));
							shareBuyBean.setName(shareObject.optString("goodsname"));
							shareBuyBean.setContent(shareObject.optString("content"));
							shareBuyBean.setDescription(shareObject.optString("description"));
							shareBuyBean.setBuyday(shareObject.optString("buyday"));
							shareBuyBean.setShareday(shareObject.optString("shareday"));
							shareBuyBean.setSharenum(shareObject.optString("sharenum"));
							shareBuyBean.setNum1(shareObject.optString("num1"));
							shareBuyBean.setNum2(shareObject.optString("num2"));
							shareBuyBean.setNum3(shareObject.optString("num3"));
							shareBuyBean.setPrice1(shareObject.optString("price1"));
							shareBuyBean.setPrice2(shareObject.optString("price2"));
							shareBuyBean.setPrice3(shareObject.optString("price3"));
							shareBuyBean.setOriginal(shareObject.optString("marketprice"));
							// saleprice is parsed into a double, while marketprice stays the raw
							// string from the response.
							shareBuyBean.setPrice(Double.parseDouble(shareObject.optString("saleprice")));
							shareBuyBean.setImage(shareObject.optString("iconurl"));
							shareBuyBean.setShareurl(shareObject.optString("url"));
							shareBuyBean.setActiveid(shareObject.optString("activeid"));
							shareBuyBean.setActivitytype(shareObject.optString("activitytype"));
							productList.add(shareBuyBean);
						}
						empty_tv.setVisibility(View.GONE);
					}else{
						// An empty page only reveals the empty view when nothing has been loaded
						// at all. An empty later page just keeps the rows already shown.
						if(productList.size()==0){
							empty_tv.setVisibility(View.VISIBLE);
						}
						if(refresh==false){
							loadNum=loadNum-1;
						}
					}
					// Responses are posted to the main thread, so even the first one arrives after
					// init has created shareAdapter, which wraps the same productList.
					shareAdapter.notifyDataSetChanged();
				} else {
					// A non-success code is handled like an empty page: load-more rolls back its
					// count, the empty view appears only for an empty list, and the server's
					// message is toasted.
					if(refresh==false){
						loadNum=loadNum-1;
					}
					if(productList.size()==0){
						empty_tv.setVisibility(View.VISIBLE);
					}
					showShortToast(httpResult.getMsg());
				}
				// Ends the header animation for successful and server-error responses alike.
				refreshLayout.stopRefresh();
			}
		});
	}


	/**
	 * Click handler for the share button inside each row. The row's position is read from the
	 * view's tag.
	 */
	private View.OnClickListener tvShareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 判断网络状态是否可用
			boolean isNetAvailable = NetWorkUtil.getActiveNetwork(getActivity()) != null;
			if (isNetAvailable) {
				// The tag is parsed as an int and stored in the position field before the item is
				// looked up in productList.
				position = Integer.parseInt(v.getTag().toString());
				ShareBuyBean shareBuyBean = productList.get(position);
				MyInfoBean myInfoBean = MyInfoBean.getMyInfoBean();
				boolean isLogin = myInfoBean.isLogin();
				// shareday is checked before buyday. An item with shareday 2 opens sharing even if
				// buyday is also positive. When both are 0 or less, nothing happens.
				if(Integer.parseInt(shareBuyBean.getShareday())>0){
					if (isLogin) {
						Bundle bundle = new Bundle();
						bundle.putInt("activityType",2);
						bundle.putSerializable("sharebuy",shareBuyBean);
						// Request code 1 marks the share screen and 0 marks login.
						// onActivityResult only passes both codes on to the superclass.
						startActivityForResult(ShareActivity.class, bundle, 1);
					} else {
						startActivityForResult(LoginActivity.class, null, 0);
					}
				}else if(Integer.parseInt(shareBuyBean.getBuyday())>0){
					if (isLogin) {

						// In the buy branch, status 1 opens product detail by goods id and status
						// 0 shows a toast. Any other status does nothing.
						if(shareBuyBean.getShareStatus()==1){
							Intent intent=new Intent(getActivity(),ProductDetailActivity.class);
							intent.putExtra("id", shareBuyBean.getId());
							startActivity(intent);
						}else if(shareBuyBean.getShareStatus()==0){
							Toast.makeText(getActivity(), R.string.share_not,Toast.LENGTH_SHORT).show();
						}


					} else {
						startActivityForResult(LoginActivity.class, null, 0);
					}
				}

			} else {
				showShortToast(R.string.toast_net_null);
			}
		}
	};

	//实现回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Last share-button position, written by tvShareListener.
	 */
	private int position;



	/**
	 * 刷新加载更多接口
	 */
	private class xRefreshListener implements XRefreshView.XRefreshViewListener {

		@Override
		public void onRefresh() {
			// Work is delayed by Config.SWIPE_REFRESH_DELAY. It then empties the list and the
			// adapter and sets loadNum back to 1 before asking for page 1 again with refresh true.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					productList.clear();
					shareAdapter.notifyDataSetChanged();
					refreshLayout.stopRefresh();
					loadNum=1;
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
			// stopLoadMore runs before the request. The new rows are shown later by the response's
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
	 * 分享商品列表item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


		// 判断网络状态是否可用
		boolean isNetAvailable = NetWorkUtil.getActiveNetwork(getActivity()) != null;
		if (isNetAvailable) {
			// A ListView without header views uses the click position directly as the productList
			// index.
			ShareBuyBean shareBuyBean = productList.get(position);

			Bundle bundle = new Bundle();
			bundle.putInt("activityType",2);
			bundle.putSerializable("sharebuy",shareBuyBean);
			startActivity(ShareBuyDetailActivity.class, bundle);
		} else {
			showShortToast(R.string.toast_net_null);
		}


	}

	/**
	 * Callback fired through the MainActivity registration. It has no body here.
	 */
	@Override
	public void onShareBuyListener() {

	}



}
