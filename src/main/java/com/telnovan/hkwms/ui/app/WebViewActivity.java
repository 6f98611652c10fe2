/*
 * Shows a fixed web page in a WebView with JavaScript enabled, and any link the page follows stays
 * in the same view. Back steps through the view's history and closes the screen once no history is
 * left. onDestroy detaches the view and destroys it.
 */
package com.telnovan.hkwms.ui.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovan.hkwms.R;
import com.telnovan.hkwms.ui.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    TextView titlename;
    LinearLayout ll_manager_rule;
    WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去页面标题

        setContentView(R.layout.activity_webview);
        titlename = (TextView) findViewById(R.id.bottom_tv_tittle);
        ll_manager_rule = (LinearLayout) findViewById(R.id.ll_manager_rule);
        webView = (WebView) findViewById(R.id.wv_manager_rule);
        webView.getSettings().setJavaScriptEnabled(true);//打开js

        webView.loadUrl("http://203.0.113.10:8081/sales/orderinfo.html");
        titlename.setText("月月");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);  //在加载的网页中跳转
                return true;  //返回true

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it either goes back one page or finishes the screen. Other keys
        // get default handling.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            if(webView.canGoBack()){
                webView.goBack();
                return true;
            }else {
                this.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        // The view is removed from its parent before it is destroyed, and both happen before
        // super.onDestroy.
        ll_manager_rule.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }
}
