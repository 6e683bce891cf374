/*
 * Shows online resources as tabs of groups, with each group's files listed in a RecyclerView.
 * onCreate sets up the title, the tip button and the adapter, then posts the uid to
 * "/getOnlineFile" with OnlineFileResponseCallback. UiHandler runs on the main looper. Message 1
 * builds one tab per entry in groups and shows group 0; message 2 switches the tip panel to its
 * error state. showGroup copies a group's items into the adapter. openFileDetail sends the user to
 * login or to the detail screen, depending on the stored user name, and onResume requests
 * "/getDownScore" only when a user name is stored.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.AppUtils;
import app.player.FileListActivity;
import app.player.PlayDataManager;
import app.player.ReportApi;
import app.listeners.OnlineFileCountCallback;
import app.listeners.OnlineFileResponseCallback;
import app.listeners.OnlineFileTabListener;
import app.listeners.SelectTabClickListener;
import app.listeners.ShowTipDialogClickListener;

public class OnlineFileActivity extends FileListActivity implements OnlineFileAdapter.AdapterListener
{
	public static final int zero = 0;
    /**
     * Bound to the main looper, so handleMessage touches views on the UI thread whichever thread
     * sends the message.
     */
    public static final class UiHandler extends Handler {
    	public OnlineFileActivity activity;
    	
    	public UiHandler(OnlineFileActivity activity) {
    		super(Looper.getMainLooper());
    		this.activity = activity;
    	}

		@Override
		public final void handleMessage(Message msg) {
			// 在这里处理好msg的值，就可以更改界面上的内容了。
			switch (msg.what) {
			case 1: {
				// With no groups, nothing changes and the tips panel stays visible.
				if (activity.groups == null || activity.groups.size() == 0)
					break;
				
				activity.findViewById(R.id.panel_online_file_tips).setVisibility(View.GONE);
				activity.findViewById(R.id.tl_online_file).setVisibility(View.VISIBLE);
				// set text and icons
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				map.put("movie", R.mipmap.movie);
				map.put("new_concept", R.mipmap.mp3);
				map.put("IELTS", R.mipmap.album);
				
				activity.tabLayout = (TabLayout)activity.findViewById(R.id.tl_online_file);
				for (OnlineFileGroup group : activity.groups) {
					TabLayout.Tab tTab = activity.tabLayout.newTab();
					View view = LayoutInflater.from(activity).inflate(R.layout.online_item_list, null);
					TextView text = (TextView) view.findViewById(R.id.online_text_desc);
					if (text != null) {
						text.setText(group.groupName);
					}
					
					// pick the tab icon: bundled, cached or downloaded
					ImageView iconView = (ImageView) view.findViewById(R.id.online_pic_desc);
					if (iconView != null) {
						iconView.setOnClickListener(new SelectTabClickListener(activity, tTab));
						// Example: groupId "movie" with a URL containing "_default_" gets
						// R.mipmap.movie. A default URL with an id not in the map falls through to
						// the cache-or-download path.
						boolean isDefault = (group.groupPicUrl != null && (group.groupPicUrl.length() > 0) 
								&& (group.groupPicUrl.contains("_default_")));
						if (isDefault && map.containsKey(group.groupId)) {
							iconView.setImageResource(map.get(group.groupId));
						} else {
							// Each group's icon is cached by id as
							// download/online/pic/<groupId>.jpg under the directory returned by
							// createExternalDirectories.
							String iconFile = AppUtils.createExternalDirectories("download/online/pic")+"/"+group.groupId+".jpg";
							File file = new File(iconFile);
							if (file.exists()) {
								try {
									// decodeFile returns null for an unreadable image, which
									// clears the icon. Exceptions are only printed.
									iconView.setImageBitmap(BitmapFactory.decodeFile(iconFile));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (group.groupPicUrl != null && (group.groupPicUrl.length() > 0))  {
								// check file URL
								iconView.setTag(group.groupPicUrl);
								// Until this thread, given the URL, the cache path and the view,
								// has run, the icon stays as inflated. The view carries the URL as
								// its tag.
								new OnlineFileAdapter.ImageDownloadThread(group.groupPicUrl, iconFile, activity, iconView).start();
							}
						}
					}
					
					tTab.setCustomView(view);
					// Tabs are added unselected. A single explicit selection follows once all tabs
					// exist.
					activity.tabLayout.addTab(tTab, false);
				}
				
				//处理标签选择事件
				activity.tabLayout.addOnTabSelectedListener(new OnlineFileTabListener(activity));
				// The listener is already registered, so it sees this selection too. showGroup(0)
				// then fills the list directly.
				activity.tabLayout.selectTab(activity.tabLayout.getTabAt(0), true);
				
				activity.showGroup(0);
				break;
			}
			case 2: {
				// Error state: the spinner is hidden, the tip text is replaced and the error image
				// is shown.
				ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.pb_online_file_tips);
				if (progressBar != null) {
					progressBar.setVisibility(ProgressBar.GONE);
				}
				TextView textView = (TextView) activity.findViewById(R.id.tv_online_file_tips);
				if (textView != null) {
					textView.setText("\u52a0\u8f7d\u51fa\u9519");
				}
				ImageView imageView = (ImageView) activity.findViewById(R.id.img_online_file_tips);
				if (imageView != null) {
					imageView.setVisibility(View.VISIBLE);
				}
				break;
			}
			default:
				break;
			}
		}
    }
    
    public OnlineFileAdapter adapter;
    public TabLayout tabLayout;
    public UiHandler uiHandler = new UiHandler(this);
    public int currentTab = 0;
    public String userId;
    public ArrayList<OnlineFileGroup> groups;
    
    // Used for storage grouping files
    public static final class OnlineFileGroup {
    	public static final class OnlineFileItem {
    		public String itemId;
    		public String itemPicUrl;
    		public String itemTitle;
    		public String itemFileUrl;
    	}

		public String groupId;
		public String groupName;
		public String groupPicUrl;
		public ArrayList<OnlineFileItem> items;
    }
    
	// fill the list with the files of the given group
	public final void showGroup(int index) {
		// Clearing comes first, so an index past the end leaves an empty list. For example, with 3
		// groups, index 3 shows nothing.
		adapter.files.clear();
		adapter.notifyDataSetChanged();
		if (index >= groups.size())
			return;
		OnlineFileGroup group = groups.get(index);
        if (group.items != null && group.items.size() > 0) {
        	for (int i = 0;i < group.items.size(); i++) {
        		// Maps fields onto the adapter item: title becomes the name, itemId the key, the
        		// picture URL goes to description and the file URL to path.
        		OnlineFileAdapter.OnlineFileItem item = new OnlineFileAdapter.OnlineFileItem(group.items.get(i).itemTitle, this);
        		item.key = group.items.get(i).itemId;
        		item.description = group.items.get(i).itemPicUrl;
        		item.path = group.items.get(i).itemFileUrl;
        		adapter.files.add(item);
        	}
        }
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.activity_online_file);

		// update title bar
		titleViewId = R.id.online_file_abc;
		title = "\u5728\u7ebf\u8d44\u6e90";
		setupActionBar();

		// The same id goes into both the file-list request and the score request.
		userId = AppUtils.getUniqueId();

        // add tip dialog
        View tipView = findViewById(R.id.tv_menu_more);
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setOnClickListener(new ShowTipDialogClickListener(this));
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_online_file_detail);
        //实例化适配器
        adapter = new OnlineFileAdapter();
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置适配器
        recyclerView.setAdapter(adapter);
        //设置事件监听
        adapter.listener = this;


		// request the online file list
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

		// The body is {"uid": userId}. The reply is handled asynchronously by
		// OnlineFileResponseCallback.
		ReportApi.postAsync("/getOnlineFile", jsonObject.toString(), new OnlineFileResponseCallback(this));
    }

	public final void openFileDetail(View itemView, int index) {
		Intent intent = new Intent();
		// An empty stored user name sends the user to LoginActivity without extras. Otherwise the
		// selected file's name and id go to the detail screen.
		if (PlayDataManager.getInstance().getLastPlayString("last_user_name").length() == 0) {
			Toast.makeText(instance, "请先登录", Toast.LENGTH_SHORT).show();
			intent.setClass(this, LoginActivity.class);
		} else {
			intent.setClass(this, OnlineFileDetailActivity.class);
			// index refers to adapter.files, so it must point into the group currently shown.
			String name = adapter.files.get(index).name;
			String id = adapter.files.get(index).key;
			intent.putExtra("OnlineFileName", name);
			intent.putExtra("OnlineFileId", id);
		}
		startActivity(intent);
	}
	
	@Override  
    public final void onResume() {
        super.onResume();
        
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", userId);
	        String userName = PlayDataManager.getInstance().getLastPlayString("last_user_name");
	        // Without a stored user name, onResume returns before any request, so the score is
	        // never requested anonymously.
	        if (userName.length() > 0)
	        	jsonObject.put("userName", userName);
			else
				return;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

        // reg callback
        ReportApi.postAsync("/getDownScore", jsonObject.toString(), new OnlineFileCountCallback(this));
	}

}
