/*
 * Lets the user search goods by keyword. init requests the hot keywords and fills topList from
 * searchArray. Tapping a keyword copies it into etSearch and searches; pressing Enter searches
 * with the trimmed text of etSearch. searchOnline replaces resultArray with the returned goods and
 * shows the result grid, which afterTextChanged hides again once the box is empty. Both lists are
 * shared with their adapters and redrawn through notifyDataSetChanged.
 */
package com.solrolio.caixiangji.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.ProductBean;
import com.solrolio.caixiangji.Bean.SearchBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.SearchAdapter;
import com.solrolio.caixiangji.adapter.SearchResultAdapter;
import com.solrolio.caixiangji.util.ActivityStackUtil;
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

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView tvCancel;
    private ListView topList;
    private EditText etSearch;
    private GridView gvResult;

    private SearchAdapter searchAdapter;
    private SearchResultAdapter resultAdapter;
    /**
     * Filled once from the hot-keyword response; positions in topList are indexes into it.
     */
    private ArrayList<SearchBean> searchArray;
    /**
     * Replaced as a whole by each successful search.
     */
    private ArrayList<ProductBean> resultArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackUtil.getInstance().addActivity(this);

        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search);

        tvCancel = (TextView) findViewById(R.id.tvCancel);
        topList = (ListView) findViewById(R.id.topList);
        etSearch = (EditText) findViewById(R.id.etSearch);
        gvResult = (GridView) findViewById(R.id.gvResult);
    }

    @Override
    protected void init() {
        searchArray = new ArrayList<>();
        resultArray = new ArrayList<>();

        // 获取热搜关键字
        getKeywordList();

        // 初始化关键词适配器
        searchAdapter = new SearchAdapter(this, searchArray);
        topList.setAdapter(searchAdapter);

        // 初始化搜索结果适配器
        resultAdapter = new SearchResultAdapter(this, resultArray);
        gvResult.setAdapter(resultAdapter);
    }

    @Override
    protected void initEvent() {
        tvCancel.setOnClickListener(this);
        etSearch.setOnKeyListener(keyListener);
        topList.setOnItemClickListener(this);
        etSearch.addTextChangedListener(etSearchWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;
        }
    }

    // 按关键词搜索商品
    private void searchOnline(String keyword) {
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("keyword", keyword);
        HashMap<String, String> params = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_SEARCH_KEYWORD, params, new
                OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        NetWorkUtil.errorToast(SearchActivity.this);
                    }

                    @Override
                    public void onResponse(String response) {
                        HttpResultUtil result = new HttpResultUtil(response);
                        int code = result.getCode();
                        if (code == Server.RESPONSE_SUCCESS) {
                            JSONArray array = result.getJSONArrayByKey("goodslist");
                            // Cleared first, so results replace the previous search rather than
                            // pile up.
                            resultArray.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                ProductBean product = new ProductBean();
                                product.setName(object.optString("goodsname"));
                                product.setImage(object.optString("iconurl"));
                                product.setId(object.optString("goodsid"));
                                resultArray.add(product);
                            }
                            resultAdapter.notifyDataSetChanged();
                            gvResult.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    // 初始化热搜关键词
    private void getKeywordList() {
        HttpRequestUtil request = new HttpRequestUtil();
        // The value is the four-character text "null", not a null reference.
        request.set("param", "null");
        HashMap<String, String> params = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_SEARCH_TOP, params, new
                OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        NetWorkUtil.errorToast(SearchActivity.this);
                    }

                    @Override
                    public void onResponse(String response) {
                        Logger.d(response);
                        HttpResultUtil result = new HttpResultUtil(response);
                        int code = result.getCode();
                        if (code == Server.RESPONSE_SUCCESS) {
                            JSONArray array = result.getJSONArrayByKey("search");
                            // getKeywordList runs only from init, so entries are appended without
                            // clearing; each bean stores its position i.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                SearchBean search = new SearchBean();
                                search.setIndex(i);
                                search.setKeyword(object.optString("keyword"));

                                searchArray.add(search);
                            }

                            searchAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    // 关键字列表单击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // topList has no header, so position indexes searchArray directly.
        String keyword = searchArray.get(position).getKeyword();
        etSearch.setText(keyword);
        // Puts the cursor after the inserted keyword.
        etSearch.setSelection(keyword.length());

        // A tap searches at once; pressing Enter is not needed.
        searchOnline(keyword);
    }

    private TextWatcher etSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 为空时，隐藏搜索结果
            if (s == null || s.length() == 0) {
                gvResult.setVisibility(View.GONE);
            }
        }
    };

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            // A key press delivers both ACTION_DOWN and ACTION_UP, and checking ACTION_DOWN runs
            // one search per Enter press. Returning true consumes that event; every other key
            // returns false and reaches the EditText as usual.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before searching.
                if (imm.isActive()){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                //获取输入框中内容
                String keyword = etSearch.getText().toString().trim();
                searchOnline(keyword);
                handled = true;
            }
            return handled;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
