/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the "IntentExtraUrlType" extra,
 * with a matching title and a close button in the action bar.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import per.goweii.actionbarex.ActionBarEx;

import app.listeners.BlankWebViewClient;
import app.listeners.CloseBrowserClickListener;
import base.BaseActivity;

public class WebBrowser extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        Intent it = getIntent();
        // A missing extra defaults to 1. Values 1, 2 and 3 load the agreement, privacy and help
        // assets with JavaScript enabled; any other value loads nothing and leaves the title
        // empty.
        int type = it.getIntExtra("IntentExtraUrlType", 1);
        WebView content = (WebView) findViewById(R.id.web_view);
        String title = "";
        if (type == 1) {
            title = "用户协议";
            content.getSettings().setJavaScriptEnabled(true);
            content.loadUrl("file:///android_asset/agreement.html");
        } else if (type == 2) {
            title = "隐私政策";
            content.getSettings().setJavaScriptEnabled(true);
            content.loadUrl("file:///android_asset/privacy.html");
        }else if (type == 3 ){
            title = "功能介绍";
            content.getSettings().setJavaScriptEnabled(true);
            content.loadUrl("file:///android_asset/help.html");
        }
        //导航栏
        ActionBarEx abc = findViewById(R.id.title_content_abc);
        TextView tvTitle = (TextView) abc.getView(R.id.abc_common_title);
        tvTitle.setText(title);
        // setTextSize(float) takes scaled pixels, so the title is 18 sp.
        tvTitle.setTextSize(18);

        abc.getView(R.id.btn_menu_quit).setOnClickListener(new CloseBrowserClickListener(this));
        View rightMenu = (View) findViewById(R.id.btn_menu_more);
        if(null!=rightMenu){
            // INVISIBLE hides the right menu button but keeps its space in the bar.
            rightMenu.setVisibility(View.INVISIBLE);
        }

        content.setWebViewClient(new BlankWebViewClient());
    }
}
