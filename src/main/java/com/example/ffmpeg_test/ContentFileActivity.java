/*
 * Hosts the local-file browser: four FileListFragment pages in a ViewPager, bound to a TabLayout
 * whose tabs get custom views with an icon and a label. The pager adapter records the page on
 * screen in the static currentPage. The more-menu sends broadcasts that carry that page index. The
 * menu is built once and then reused, so its check-mark labels persist between openings. A
 * FinishReceiver closes the screen on a FileListAction broadcast and is unregistered in onDestroy.
 */
package com.example.ffmpeg_test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;
import app.constants.Constants;
import app.listeners.ContentFileTabClickListener;
import app.listeners.ContentFileTabSelectedListener;
import app.player.PlayDataManager;
import app.popup.BaseMenuPopup;
import app.popup.FindMenu;
import per.goweii.actionbarex.ActionBarEx;

public class ContentFileActivity extends BaseActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FinishReceiver finishReceiver;
    /**
     * Raw list of the page fragments, handed to FilePagerAdapter, which indexes it by page
     * position.
     */
    public ArrayList fragments = new ArrayList(); // 存放fragment的集合
    /**
     * Static so the static FilePagerAdapter can write it; it is -1 until the pager first sets a
     * primary page.
     */
    public static int currentPage = -1;
    public FindMenu moreMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_file);

        tabLayout = findViewById(R.id.tlFileList);
        viewPager = findViewById(R.id.vpFileList);
        ArrayList tabNames = new ArrayList<String>();
        tabNames.add(Constants.STRINGS[40]);
        tabNames.add(Constants.STRINGS[41]);
        tabNames.add(Constants.STRINGS[42]);
        tabNames.add(Constants.STRINGS[43]);
        for (int i = 0; i < tabNames.size(); i++) {
            // Only the first tab is added as selected, because getTabCount() is 0 only on the
            // first pass.
            tabLayout.addTab(tabLayout.newTab().setText((CharSequence) tabNames.get(i)), tabLayout.getTabCount() == 0);
        }
        for (int i = 0; i < tabNames.size(); i++) {
            // Fragments are built with the arguments 1 to 4, one per tab, in tab order.
            fragments.add(new FileListFragment(i+1));
        }
        // 标签页
        FilePagerAdapter viewPagerAdapter = new FilePagerAdapter(getSupportFragmentManager(), fragments,
                tabNames);
        // 设置ViewPager适配器
        viewPager.setAdapter(viewPagerAdapter);
        // 将TabLayout与ViewPager绑定在一起
        tabLayout.setupWithViewPager(viewPager);

        // 要换的图片
        int[] pics = {R.mipmap.icon_file, R.mipmap.folder, R.mipmap.album, R.mipmap.author};
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so custom views are
        // attached only after it, by fetching each tab by index.
        for (int i = 0; i < tabNames.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Inflated with a null parent, hence the suppressed lint warning; setCustomView then
            // places the view in the tab.
            @SuppressLint("InflateParams") View tabView = LayoutInflater.from(this).inflate(R.layout.common_tab_item_list, null);
            TextView textView = tabView.findViewById(R.id.text_desc);
            if (textView != null)
                textView.setText((CharSequence) tabNames.get(i));
            ImageView picView = tabView.findViewById(R.id.pic_desc);
            if (picView != null) {
                // pics is indexed like tabNames, so both arrays need four entries; a tap on the
                // icon goes to ContentFileTabClickListener together with its tab.
                picView.setImageResource(pics[i]);
                picView.setOnClickListener(new ContentFileTabClickListener(this, tab));
            }
            tab.setCustomView(tabView);
        }
        tabLayout.addOnTabSelectedListener(new ContentFileTabSelectedListener(this));
        // 先取消选中，再选中第一个标签
        tabLayout.selectTab(null, true);
        // Clearing the selection first makes selecting tab 0 a real change, so the listener added
        // above receives onTabSelected rather than onTabReselected for the first tab, which is
        // already selected.
        tabLayout.selectTab(tabLayout.getTabAt(0), true);
        // 设置ViewPager的最大缓存页面数
        viewPager.setOffscreenPageLimit(0);

        // 标记文件类型
        PlayDataManager.getInstance().setLastPlayValue("last_show_file_type", "0");

        ActionBarEx actionBar = findViewById(R.id.file_content_abc);
        TextView title = (TextView) actionBar.getView(R.id.abc_common_title);
        title.setText("本地文件");
        actionBar.getView(R.id.btn_menu_quit).setOnClickListener(v -> {
            ContentFileActivity.this.finish();
        });
        actionBar.getView(R.id.btn_menu_more).setOnClickListener(v -> {
            // The popup is created on the first click only; later clicks reuse it, so labels
            // renamed below keep their last state.
            if (moreMenu == null) {
                BaseMenuPopup.Callback callback = new BaseMenuPopup.Callback() {
                    @Override
                    public void onItemLongClick(int pos) {
                        if (pos == 0) {
                            // 筛选文件
                            Intent intent = new Intent("SearchFileFilter");
                            // currentPage tells the receivers which of the four pages the filter
                            // is for.
                            intent.putExtra("intent_extra_content_pos", currentPage);
                            ContentFileActivity.this.sendBroadcast(intent);
                        } else if (pos == 1) {
                            // 增加本地扫描文件夹
                            Intent intent = new Intent();
                            intent.setClass(ContentFileActivity.this, SelectScanFolderActivity.class);
                            ContentFileActivity.this.startActivity(intent);
                        } else if (pos == 2) {
                            // Positions 2 to 4 form a single-choice group: the chosen entry gets a
                            // √ and the other two lose it, e.g. picking position 3 relabels 2, 3
                            // and 4 as audio, video √ and all.
                            moreMenu.renameItem(pos, "只看音频文件 √");
                            moreMenu.renameItem(pos + 1, "只看视频文件");
                            moreMenu.renameItem(pos  + 2, "全部文件");

                            Intent intent = new Intent("OnlyShowFilterFile");
                            // FileTypeFilter values follow the menu labels: 1 for audio only, 2
                            // for video only, 0 for all files.
                            intent.putExtra("FileTypeFilter", 1);
                            intent.putExtra("intent_extra_content_pos", currentPage);
                            ContentFileActivity.this.sendBroadcast(intent);
                        } else if (pos == 3) {
                            moreMenu.renameItem(pos - 1, "只看音频文件");
                            moreMenu.renameItem(pos, "只看视频文件 √");
                            moreMenu.renameItem(pos +1 , "全部文件");

                            Intent intent = new Intent("OnlyShowFilterFile");
                            intent.putExtra("FileTypeFilter", 2);
                            intent.putExtra("intent_extra_content_pos", currentPage);
                            ContentFileActivity.this.sendBroadcast(intent);
                        } else if (pos == 4) {
                            moreMenu.renameItem(pos - 2, "只看音频文件");
                            moreMenu.renameItem(pos - 1, "只看视频文件");
                            moreMenu.renameItem(pos, "全部文件 √");

                            Intent intent = new Intent("OnlyShowFilterFile");
                            intent.putExtra("FileTypeFilter", 0);
                            intent.putExtra("intent_extra_content_pos", currentPage);
                            ContentFileActivity.this.sendBroadcast(intent);
                        }
                        moreMenu.dismiss();
                    }

                    @Override
                    public void onItemClick(int pos) {

                    }
                };
                moreMenu = new FindMenu(ContentFileActivity.this, callback);
            }
            // Height is 45.5 dp per menu item, e.g. 5 items give 227.5 dp, and width is fixed at
            // 160 dp.
            moreMenu.setSizeDp(160, 45.5f * moreMenu.getItemCount());
            moreMenu.showAsDropDown(v);
        });
        final IntentFilter filter = new IntentFilter();
        filter.addAction("FileListAction");
        finishReceiver = new FinishReceiver(this);
        registerReceiver(finishReceiver, filter);
    }

    /**
     * Serves fragments that are built up front rather than created on demand, and getItem returns
     * fragments.get(position).
     */
    public static final class FilePagerAdapter extends FragmentPagerAdapter {

        // Fragment数组
        public List<Fragment> fragments;
        // 标题数组
        public List<String> titles;

        /**
         * Takes raw Lists and keeps the references themselves, so later changes to the activity's
         * lists show up here.
         */
        public FilePagerAdapter(FragmentManager fm, List fragments, List titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (currentPage != position) {
                currentPage = position;
            }
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call at the end of onCreate.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    /**
     * Static, so it reaches the activity through a field; the constructor casts to
     * ContentFileActivity, so any other Activity passed in fails there.
     */
    public static final class FinishReceiver extends BroadcastReceiver {
        public ContentFileActivity activity;

        public FinishReceiver(Activity activity) {
            this.activity = (ContentFileActivity) activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FileListAction")) {
                activity.finish();
            }
        }
    }
}
