/*
 * Shows three pages of RecentFileFragment in a ViewPager, with a TabLayout of custom icon-and-text
 * tabs. It also takes content handed to the activity. When the launching intent carries a URI,
 * onResume turns it into a file path. If the application's launchState is 1, it saves the path as
 * "last_file" and opens MainActivity. Otherwise it broadcasts the path under "FileListAction". In
 * both cases the activity then finishes. The FinishReceiver registered in onCreate listens for
 * that same action, so an open instance closes when a path is sent, and onDestroy unregisters it.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.listeners.FinishRecentFileClickListener;
import app.listeners.RecentFileTabClickListener;
import app.listeners.RecentFileTabSelectedListener;
import app.player.PlayDataManager;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import per.goweii.actionbarex.ActionBarEx;

public class RecentFileActivity extends base.BaseActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Raw list of page fragments that FilePagerAdapter keeps by reference, so the order of this
     * list is the page order.
     */
    public ArrayList files = new ArrayList();
    /**
     * Set in onCreate; onDestroy unregisters only when this is non-null.
     */
    public RecentFileActivity.FinishReceiver receiver = null;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_recent_file);

        tabLayout = (TabLayout) findViewById(R.id.tlFileList);
        viewPager = (ViewPager) findViewById(R.id.vpFileList);
        ActionBarEx abc = (ActionBarEx) findViewById(R.id.file_content_abc);
        TextView title = (TextView) abc.getView(R.id.abc_common_title);

        title.setText("最近与收藏");
        android.view.View view = abc.getView(R.id.btn_menu_quit);
        view.setOnClickListener(new FinishRecentFileClickListener(this));
        // 隐藏右上角更多按钮
        findViewById(R.id.btn_menu_more).setVisibility(View.GONE);

        // Titles come from fixed positions of the shared text table. The size of this list drives
        // both the fragment loop and the tab loop, so each title needs a matching icon in images.
        List listDataList = new ArrayList();
        listDataList.add(app.constants.Constants.texts[54]);
        listDataList.add(app.constants.Constants.texts[55]);
        listDataList.add(app.constants.Constants.texts[56]);

        for (int i = 0; i < listDataList.size(); i++) {
            // Fragments get 1-based indexes, so the first page is RecentFileFragment(1) and the
            // third is RecentFileFragment(3).
            files.add(new RecentFileFragment(i + 1));
        }

        FilePagerAdapter filePagerAdapter = new FilePagerAdapter(getSupportFragmentManager(), files, listDataList);
        viewPager.setAdapter(filePagerAdapter);
        // setupWithViewPager builds one tab per adapter page with its page title, which is why
        // getTabAt in the loop below finds a tab for each index.
        tabLayout.setupWithViewPager(viewPager);

        // Icons are matched to titles by position. A title without an icon here would throw
        // ArrayIndexOutOfBoundsException.
        int[] images = {
                R.mipmap.recent_file,
                R.mipmap.like_file,
                R.mipmap.mark_file
        };
        // Set a custom view on each tab of the TabLayout
        for (int i = 0; i < listDataList.size(); i++) {
            int index = i;
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Inflate the custom tab layout
            View customTabView = LayoutInflater.from(this).inflate(R.layout.common_tab_item_list, null);
            TextView textView = customTabView.findViewById(R.id.text_desc);
            if (textView != null) {
                textView.setText((String) listDataList.get(index));
            }
            ImageView imageView = customTabView.findViewById(R.id.pic_desc);
            if (imageView != null) {
                imageView.setImageResource(images[index]);
                // Setting a click listener makes the icon clickable, so clicks on it go to
                // RecentFileTabClickListener together with this tab.
                imageView.setOnClickListener(new RecentFileTabClickListener(this, tab));
            }
            // Set the custom tab view to the tab
            tab.setCustomView(customTabView);
        }

        // The listener is added before the selection calls so they reach it. Clearing the
        // selection first makes choosing tab 0 a real selection change rather than a reselect of
        // the tab already chosen by setup.
        tabLayout.addOnTabSelectedListener(new RecentFileTabSelectedListener(this));
        tabLayout.selectTab(null, true);
        tabLayout.selectTab(tabLayout.getTabAt(0), true);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FileListAction");

        receiver = new RecentFileActivity.FinishReceiver();
        // On API 33 and up the receiver is registered as not exported, so only broadcasts from
        // this app arrive; onResume scopes its own broadcast to this package.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The launching intent is read on every resume; an intent without a URI leaves the
        // activity showing the tabs.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Uri pathUri = intent.getData();
        // The intent's data URI is used first, and EXTRA_STREAM only when there is no data.
        if (pathUri == null) {
            pathUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        Log.d("12345", "onResume in recent action:" + action + " type: " + type + " url: " + pathUri);

        if (pathUri != null) {
            Cursor cursor = managedQuery(pathUri,
                    new String[]{MediaStore.Audio.Media.DATA},
                    null, null, null);
            String path = null;

            if (cursor == null) {
                path = pathUri.getPath();
            } else {
                // A missing column makes getColumnIndexOrThrow throw, and an empty cursor makes
                // getString throw. Both are caught here and leave path null, which leads to the
                // failure toast.
                try {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                    cursor.moveToFirst();

                    path = cursor.getString(column_index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            File file = null;
            if (path != null && path.length() > 0) {
                file = new File(path);
            }
            if (file != null) {
                // launchState 1 stores the path and starts MainActivity. Any other state sends it
                // in a package-scoped broadcast instead.
                if (SuperPlayerApplication.instance.launchState == 1) {
                    PlayDataManager.getInstance().setLastPlayValue(
                            "last_file",
                            file.getPath());
                    Intent mainIntent = new Intent();
                    mainIntent.setClass(this, MainActivity.class);
                    this.startActivity(mainIntent);
                } else {
                    Intent mFileIntent = new Intent("FileListAction");
                    mFileIntent.setPackage(getPackageName());
                    mFileIntent.putExtra("file_path", file.getPath());
                    this.sendBroadcast(mFileIntent);
                }
                // Finishing after either branch keeps a later resume from handling the same intent
                // again.
                this.finish();
            } else {
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * pages and titles are indexed in parallel, but getCount uses only pages, so titles must be at
     * least as long as pages.
     */
    public static final class FilePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public List<androidx.fragment.app.Fragment> pages;
        public List<String> titles;

        public FilePagerAdapter(androidx.fragment.app.FragmentManager fragmentManager, List pages, List titles) {
            super(fragmentManager);
            this.pages = pages;
            this.titles = titles;
        }

        @Override
        public final int getCount() {
            return pages.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public final androidx.fragment.app.Fragment getItem(int position) {
            return pages.get(position);
        }
    }

    public final class FinishReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Repeats the filter's only action; the match ends the enclosing activity.
            if (intent.getAction().equals("FileListAction")) {
                RecentFileActivity.this.finish();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters only what onCreate registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
