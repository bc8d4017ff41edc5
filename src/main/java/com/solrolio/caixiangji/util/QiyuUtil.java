/*
 * Opens the customer-service chat through the Unicorn SDK. If the service is unavailable, it shows
 * a dialog instead. The dialog tells the user to retry when offline, or offers to open
 * SettingActivity to bind an AppKey when online.
 */
package com.solrolio.caixiangji.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.solrolio.caixiangji.activity.SettingActivity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;

public class QiyuUtil {
    /**
     * 联系客服
     * @param uri       来源uri
     * @param title     会话的发起页说明
     * @param productDetail     商品描述
     */
    public static void consultService(final Context context, String uri, String title, ProductDetail productDetail) {
        if (!Unicorn.isServiceAvailable()) {//判断坐席是否可用
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            // Network state decides the dialog's wording. Only the online case gets a button
            // leading to SettingActivity.
            if (!NetWorkUtil.isNetWorkConnected(context)) {//判断网络是否可用
                dialog.setMessage("网络状况不佳，请重试");
                dialog.setPositiveButton("确定", null);
            } else {//引导去绑定
                dialog.setMessage("未成功绑定 AppKey 无法联系客服");
                dialog.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The enclosing final context starts the activity, so the dialog's own
                        // parameter is not needed here.
                        Intent intent = new Intent(context, SettingActivity.class);
                        context.startActivity(intent);
                    }
                });
                dialog.setNegativeButton("取消", null);
            }
            dialog.show();
        } else {
            // The third ConsultSource argument is passed as null, and the product detail is
            // attached afterwards so it goes along with the session.
            ConsultSource source = new ConsultSource(uri, title, null);
            source.productDetail = productDetail;
            Unicorn.openServiceActivity(context, "嗨购客服", source);
        }
    }
}
