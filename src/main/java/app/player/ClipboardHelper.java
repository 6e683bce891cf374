/*
 * Lazily creates a single helper whose constructor stores the system clipboard service in a static
 * field; copyText puts plain text labelled "Label" on the clipboard.
 */
package app.player;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

// 剪切板帮助类
public final class ClipboardHelper {
	public static ClipboardHelper instance;
	public static ClipboardManager clipboardManager;
	
	public ClipboardHelper() {
		Context context = SuperPlayerApplication.context;
		clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; copyText relies on the
	 * constructor having set clipboardManager.
	 */
	public static synchronized ClipboardHelper getInstance() {
		if(instance == null) {
			instance = new ClipboardHelper();					
		}		
		
		return instance;
	}
	
	// 拷贝文字
	public final void copyText(String text) {		
		ClipData clipData = ClipData.newPlainText("Label", text);
		clipboardManager.setPrimaryClip(clipData);		
	}
}
