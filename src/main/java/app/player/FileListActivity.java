/*
 * Base activity for file-list screens. onCreate registers a receiver that finishes the activity
 * when a "FileListAction" broadcast arrives, and onDestroy unregisters it. setupActionBar fills
 * the title bar from titleViewId and title, so subclasses must set both fields and inflate their
 * layout before calling it.
 */
package app.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.R;

import per.goweii.actionbarex.ActionBarEx;
import base.BaseActivity;

public class FileListActivity extends BaseActivity {

	/**
	 * 接收关闭Activity广播
	 */
	public static final class FinishReceiver extends BroadcastReceiver {
		public Activity activity = null;

		public FinishReceiver(Activity activity) {
			this.activity = activity;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("FileListAction")) {
				activity.finish();
			}
		}	
	}
	
	public int titleViewId;	
	public String title;
	
	public FileListActivity instance;
	public FinishReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		this.instance = this;
		
		// 注册关闭当前Activity的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("FileListAction");		
		this.receiver = new FinishReceiver(this);
		// Each live instance registers its own receiver, so one "FileListAction" broadcast closes
		// all of them.
		registerReceiver(this.receiver, filter);
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		if(this.receiver != null) {
			unregisterReceiver(this.receiver);
		}
	}

	// 设置标题的显示
	public final void setupActionBar() {
		// titleViewId must name an ActionBarEx in the current layout.
		ActionBarEx actionBarEx = (ActionBarEx) findViewById(this.titleViewId);

		TextView title = (TextView)actionBarEx.getView(R.id.abc_common_title);
		title.setText(this.title);

		View btnMenuEx = findViewById(R.id.btn_menu_more);
		// The more-menu button is optional and hidden when present; the quit button must exist and
		// finishes this activity.
		if(btnMenuEx != null) {
			btnMenuEx.setVisibility(View.GONE);
		}
		final View btnQuit = actionBarEx.getView(R.id.btn_menu_quit);
		btnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {

				FileListActivity.this.finish();
			}
		});
	}
}
