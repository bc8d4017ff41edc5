/*
 * Comment tab for one product. It reads the product id from the arguments, posts it to the comment
 * endpoint and fills a list from the reply. The ListView's adapter and the response callback share
 * one ArrayList: the callback appends rows to it and then calls notifyDataSetChanged. It also
 * writes two static flags in McoySnapPageLayout. isTop comes from the list's scroll position, and
 * isCommentEmpty comes from whether any comments loaded; it is cleared on stop and recomputed on
 * start.
 */
package com.solrolio.caixiangji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.CommentBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.ProductCommentAdapter;
import com.solrolio.caixiangji.ui.snapscrollview.McoySnapPageLayout;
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

public class ProductCommentFragment extends BaseFragment {


  private ArrayList<CommentBean> commentArray;
  private ProductCommentAdapter commentAdapter;
  private ListView commentList;
  private TextView empty_tv;
  private String productId;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflation and setup run only the first time. A reused rootView is detached from its previous
    // parent before it is returned again.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_product_comment, null);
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

  @Override public void onResume() {
    super.onResume();
  }

  @Override protected void initView() {
    //绑定listview
    commentList = (ListView) rootView.findViewById(R.id.scroll);
    empty_tv = (TextView) rootView.findViewById(R.id.empty_tv);
  }

  @Override protected void init() {
    // The arguments must carry the product id under the key "id" before the fragment is shown,
    // since they are read directly here.
    productId = getArguments().getString("id");

    //数据集合
    commentArray = new ArrayList<>();
    //获取评论

    getCommentList(productId);
    // The request is asynchronous, so the adapter is created over the still-empty list. Rows
    // appear once the callback adds to commentArray and notifies the adapter.
    commentAdapter = new ProductCommentAdapter(getContext(), commentArray);
    //加载适配器
    commentList.setAdapter(commentAdapter);
  }

  @Override protected void initEvent() {
    commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
          case SCROLL_STATE_IDLE:

            // isTop is set true only when row 0 is the first visible item at the moment scrolling
            // stops. Fling and touch scrolling leave the flag untouched.
            if (commentList.getFirstVisiblePosition() == 0) {
              McoySnapPageLayout.isTop = true;
            } else {
              McoySnapPageLayout.isTop = false;
            }

            break;

          case SCROLL_STATE_FLING:

            break;

          case SCROLL_STATE_TOUCH_SCROLL:

            break;

        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

      }
    });
  }

  @Override public void onClick(View v) {
  }

  /**
   * 获取商品评论数据
   */
  private void getCommentList(String productId) {
    HttpRequestUtil requestUtil = new HttpRequestUtil();
    // The product id goes out under the key keyid, and the map returned by encrypt is what gets
    // posted.
    requestUtil.set("keyid", productId);
    HashMap<String, String> param = requestUtil.encrypt();
    OkHttpClientManager.postAsyn(Server.SITE_GOODS_GET_COMMENT, param, new OkHttpClientManager.ResultCallback<String>() {
      @Override public void onError(Request request, Exception e) {
        boolean isNetAlive = NetWorkUtil.getActiveNetwork(getActivity()) != null;
        // Without an active network the empty text view is shown; any other failure only shows a
        // toast.
        if (isNetAlive == false) {
          empty_tv.setVisibility(View.VISIBLE);
        } else {
          showShortToast("加载失败");
        }
      }

      @Override public void onResponse(String response) {
        Logger.e(response);
        HttpResultUtil resultUtil = new HttpResultUtil(response);
        int code = resultUtil.getCode();
        // Non-success codes change nothing on screen.
        if (code == Server.RESPONSE_SUCCESS) {
          JSONArray commentListArray = resultUtil.getJSONArrayByKey("commentlist");
          if (commentListArray != null) {
            // Each array entry becomes a CommentBean built from its nickname, createtime and
            // content fields.
            for (int i = 0; i < commentListArray.length(); i++) {
              JSONObject jo = commentListArray.optJSONObject(i);
              CommentBean commentBean = new CommentBean();
              commentBean.setName(jo.optString("nickname"));
              commentBean.setTime(jo.optString("createtime"));
              commentBean.setComment(jo.optString("content"));
              commentArray.add(commentBean);
            }
          }
          // Rows are only appended, never cleared, so this checks the whole list. With zero
          // comments the flag is raised and the empty text shows the no-comments message.
          if (commentArray.size() == 0) {
            McoySnapPageLayout.isCommentEmpty = true;
            empty_tv.setVisibility(View.VISIBLE);
            empty_tv.setText(R.string.product_comment_none);
          } else {
            McoySnapPageLayout.isCommentEmpty = false;
          }
          //更新listview
          commentAdapter.notifyDataSetChanged();
        }
      }
    });
  }

  @Override public void onStop() {
    super.onStop();
    // Cleared whenever the fragment stops, so the flag holds only while this tab is started.
    McoySnapPageLayout.isCommentEmpty = false;
  }

  /**
   * Set again on every start from the comments already loaded, true while there are none.
   */
  @Override public void onStart() {
    super.onStart();
    McoySnapPageLayout.isCommentEmpty = commentArray.size() == 0;
  }
}
