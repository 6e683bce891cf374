/*
 * Handles uncaught exceptions. For a non-null throwable it shows a toast on a separate thread and
 * collects the app version, a device ID, Build fields, the last user name and the API level, plus
 * the stack trace, into text. It saves that text as a crash log under superplayer/crash when
 * external storage is mounted, sends it to /reportBug, waits three seconds and kills the process.
 * The context field must be assigned before a crash arrives, since the package lookup and the
 * toast both use it.
 */
package app.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// 异常捕获类
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
		
	public static CrashHandler instance = new CrashHandler();
	public Thread.UncaughtExceptionHandler defaultHandler;
	public HashMap deviceInfo = new HashMap();
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	public Context context;
	
	public final void uncaughtException(Thread thread, Throwable throwable) {

		boolean hasErr = (throwable != null);
        
        // 在新线程中弹出提示
        if(hasErr) {
            // The toast gets its own thread and Looper, so it can appear even when the crashing
            // thread is the main thread.
            new ToastThread(this).start();
        }
        
		// 上传错误到服务器端
		if(hasErr) {
            
            try {
				// HashMap get uniqueId
				String uniqueId = AppUtils.getUniqueId();
				deviceInfo.put("UniquePseudoID", uniqueId);			
				PackageInfo pi = null;
				PackageManager pm = context.getPackageManager();
				String packageName = context.getPackageName();
				pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				if(pi != null) {
					String versionName = pi.versionName == null ? "null" : pi.versionName;
					String versionCode = pi.versionCode + "";
					deviceInfo.put("versionName", versionName);
					deviceInfo.put("versionCode", versionCode);
				}	
            } catch(PackageManager.NameNotFoundException e) {
				e.printStackTrace();
            }
            
			// Each declared Build field is read by reflection, logged and stored under its own
			// name.
			Field[] fields = Build.class.getDeclaredFields();
            for(Field field : fields) {
				try {
					field.setAccessible(true);
					deviceInfo.put(field.getName(), field.get("").toString());
					Log.d("CrashHandler", field.getName() + ":" + field.get(""));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
				   e.printStackTrace();
				}
			}
            
			// 构建字符串
			StringBuffer buffer = new StringBuffer();

			// get device info
			String key, value;
            Iterator iter = deviceInfo.entrySet().iterator();
            while(iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                key = (String)entry.getKey();
                value = (String)entry.getValue();
                buffer.append(key + "=" + value + "\n");
            }
			
			try {
				// get userName
				String userName = PlayDataManager.getInstance().getLastPlayString("last_user_name");
				buffer.append("userName=" + userName + "\n");
                int version = android.os.Build.VERSION.SDK_INT;
                buffer.append("api=" + version + "\n");

			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			// 获取堆栈信息，并存储在文件里
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			Throwable cause = throwable;		
			// Prints the throwable and then each cause in turn; the do-while needs a non-null
			// start, which hasErr guarantees.
			do {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			} while(cause != null);
			printWriter.close();
			
			buffer.append(writer.toString());
			
			// 错误文件实时故存储，并上传到服务器端
			long currentTime = System.currentTimeMillis();
			// Adding epoch milliseconds to the formatted time keeps two crashes in the same second
			// from sharing a file name.
			String fileName = "crash-" + dateFormat.format(new Date()) + "-"  + currentTime + ".log";
			
			// 检查外部存储设备状态
			boolean hasExternalStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);		
			if(hasExternalStorage) {
				
				try {					
					// 生成日志文件
					try (FileOutputStream fos = new FileOutputStream(AppUtils.getSuperPlayerDir("crash") + "/" + fileName)) {
						fos.write(buffer.toString().getBytes());
					}
					
				} catch(FileNotFoundException e) {
					e.printStackTrace();
					
				} catch(IOException e) {
					e.printStackTrace();
				}				
			} 					
			
			// The report is sent whether or not the file was written; ReportErrorCallback only
			// logs failures.
			HttpClient.request("/reportBug", buffer.toString(), new ReportErrorCallback());
		}
		
		
		// Only a null throwable with a default handler present is delegated. Every other case
		// sleeps three seconds, during which the toast thread and the request can still run, then
		// kills the process and exits with status 1.
		if(!hasErr && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
			
        } else {
            try {                
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
