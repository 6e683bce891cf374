/*
 * Static helpers for the player: copying a bundled asset or an HTTP download to storage, building
 * a device identifier and a JSON dump of Build fields, parsing version numbers, unit and time
 * formatting, file-type checks by suffix, album-cover thumbnails, and creating directories under
 * the external storage root, the app's external files directory or its internal files directory.
 * Several helpers, such as getVersionName and getInnerFilesDir, read
 * SuperPlayerApplication.context instead of taking a Context, so that must be set first.
 * getUniqueId relies on getSuperPlayerDir for its install.txt file and on PlayDataManager for the
 * stored install time.
 */
package app.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {

	// 拷贝文件测试
	public static void copySampleAudio(Context context, String fileDir) throws IOException {
		// Path inside the APK assets; the copy is always written as NCE_Lesson_1.mp3 in fileDir,
		// replacing any earlier copy.
		final String sample_audio = "sample/NCE_Lesson_1.mp3";
		
		// 创建目录
		File file = new File(fileDir);
		if(!file.exists()) file.mkdirs();
		
		// 获取传入文件夹路径
		if(fileDir.charAt(fileDir.length() - 1) != '/') {
			fileDir = fileDir + "/";
		}
		
		// 拼接目标文件路径，查看文件是否存在
		File testAudio = new File(fileDir + "NCE_Lesson_1.mp3");
		if(testAudio.exists()) {
			testAudio.delete();
		}			
		
		String fileName = fileDir + "NCE_Lesson_1.mp3";
		OutputStream out = new FileOutputStream(fileName);
		InputStream in = context.getAssets().open(sample_audio);
			
		byte[] buffer = new byte[1024];
		int count = 0;
		while((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		out.flush();
		in.close(); out.close();
	}

	// 下载文件
	public static File downloadFile(String strURL, String fileName, ReportApi.StateListener listener) throws IOException {
		
		InputStream in = null;
		File file = null;
		// Without mounted external storage no request is made and null is returned, so callers
		// must check the result.
		boolean hasExternalStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);		
		if(hasExternalStorage) {
			
			// 创建URL对象
			URL url = new URL(strURL);
			
			// 建立连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// AUTHORIZE
			final String USER_NAME = "USERNAME";
			final String PASSWORD = "PASSWORD";
			// Sends HTTP Basic credentials built from fixed user and password strings,
			// Base64-encoded as user:password.
			byte[] encodedBytes = Base64.getMimeEncoder().encode((USER_NAME + ":" + PASSWORD).getBytes());
			String encoded = new String(encodedBytes);
			conn.setRequestProperty("Authorization", "Basic " + encoded);
			
			// 不使用压缩传输
			conn.setRequestProperty("Accept-Encoding", "identity");
			
			// 设置连接超时
			conn.setConnectTimeout(5000);
			
			// getContentLength opens the connection and gives -1 when the server sends no length;
			// onFinish receives this value before any body bytes are read.
			listener.onFinish(conn.getContentLength());
			in = conn.getInputStream();
			
			file = new File(fileName);			
			FileOutputStream fos = new FileOutputStream(file);		
			
			BufferedInputStream bis = new BufferedInputStream(in);
			byte[] buffer = new byte[1024];
			int readBytes = 0;
			int totalLength = 0;
			int index = 0;		
			// Each read takes at most 1024 bytes and onProgress fires every tenth read with the
			// running total: if every read were full, a 25,600-byte body would report 10240 and
			// 20480, and the last 5120 bytes would not be reported through onProgress.
			while((readBytes = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, readBytes);
				totalLength += readBytes;
				
				++index;
				if(index % 10 == 0) {
					listener.onProgress(totalLength);
				}
			}
			
			// onStart is called only after the whole body has been written, just before the
			// streams close.
			listener.onStart();
			
			fos.close();
			bis.close();
			in.close();
		}
		
		return file;
	}
	
	// 获取外部文件存储路径
	public static String getExternalFilesPath(String dirType) {
		return SuperPlayerApplication.context.getExternalFilesDir(dirType).getAbsolutePath();
	}

	// 获取唯一ID
	public static String getUniqueId() {

		// 获取手机相关信息
		String dev = "";
		// Ten digits, one per Build field, each that string's length modulo 10; a BRAND of length
		// 7 adds "7" and a MODEL of length 12 adds "2".
		dev += Build.BOARD.length() % 10; 
		dev += Build.BRAND.length() % 10;
		dev += Build.CPU_ABI.length() % 10; 
		dev += Build.DEVICE.length() % 10;
		dev += Build.DISPLAY.length() % 10; 
		dev += Build.HOST.length() % 10;
		dev += Build.ID.length() % 10; 
		dev += Build.MANUFACTURER.length() % 10;
		dev += Build.MODEL.length() % 10; 
		dev += Build.PRODUCT.length() % 10;
		
		String codeStr = "";
		// Build strings plus the build time, appended as its decimal long, are concatenated and
		// their char codes summed as a checksum.
		codeStr += Build.BOARD;
		codeStr += Build.BRAND;
		codeStr += Build.DEVICE;
		codeStr += Build.DISPLAY;
		codeStr += Build.HOST;
		codeStr += Build.MANUFACTURER;
		codeStr += Build.MODEL;        
		
        codeStr += Build.TIME;
		
		int sum = 0;        
		for(int i = 0;i < codeStr.length();i++) {
			sum += (int)codeStr.charAt(i);
		}
		
		// Keeps the sum's last four digits, zero-padded: 123456 gives "3456" and 42 gives "0042",
		// so dev is always 14 digits long.
		String timest = String.format("%04d", sum % 10000);        
		dev += timest;
        
        // 首次启动时记录安装的时间戳
        String timeStr = PlayDataManager.getInstance().getLastPlayString("last_install_time");
        // With no stored value, the current local time is saved as a 12-digit yyMMddHHmmss stamp,
        // and later calls reuse it.
        if(timeStr == null || timeStr.length() == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
            Date d = new Date();
            timeStr = sdf.format(d);
            PlayDataManager.getInstance().setLastPlayValue("last_install_time", timeStr);
        }
        
        String baseDir = getSuperPlayerDir("info");
        File file = new File(baseDir + "/install.txt");
        // install.txt under superplayer/info takes precedence: when it exists its contents replace
        // the stored stamp, otherwise the current stamp is written into a new file.
        if(!file.exists()) {
            try {
                file.createNewFile();
                FileWriter fw = new FileWriter(file, false);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(timeStr);                
                bw.close();                
            } catch (IOException e) {
                e.printStackTrace();                
                // A write failure keeps the stored stamp but tags it "_N"; a read failure below
                // tags it "_NM".
                timeStr += "_N";
            }            
        } else {
            try {
				byte[] data = Files.readAllBytes(file.toPath());
				timeStr = new String(data);
            } catch (IOException e) {
                e.printStackTrace();
                timeStr += "_NM";
            }
        }
        
        // 拼接
		return dev + "_" + timeStr;
	}
    
    /**
     * Returns this app's versionName, or null when the package lookup fails or no version name is
     * set.
     */
    public static String getVersionName() {
        Context context = SuperPlayerApplication.context;
        String versionName = null;
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        try {
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                versionName = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    /**
     * 比较版本方法
     * @param version1 版本体1
     * @param version2 版本体2
     * @param num 比较方向，为0时返回版本1减版本2，否则返回版本2减版本1
     * @return 两个版本数字之差，参数无效或解析失败时返回-1
     */
    public static int compareVersions(String version1, String version2, int num) {
        try {
            if (version1 == null || version1.length() <= 0
                    || version2 == null || version2.length() <= 0) {
                return -1;
            }
            
            // Keeps only digits, so "1.2.3" becomes "123" and "v10" becomes "10".
            String v1 = version1.replaceAll("[^\\d]","");
            String v2 = version2.replaceAll("[^\\d]","");
            // When the digits were not contiguous in the input, v1 is cut to its longest prefix
            // still found in version1: for "1.2.3", "12" is absent at i = 1, so "1" is kept.
            if (!version1.contains(v1)) {
                for (int i=0;i<v1.length();i++) {
                    String substring = v1.substring(0, i + 1);
                    if (!version1.contains(substring)) {
                        v1 = v1.substring(0, i);
                        break;
                    }
                }
            }
            if (!version2.contains(v2)) {
                for (int i=0;i<v2.length();i++) {
                    String substring = v2.substring(0, i + 1);
                    if (!version2.contains(substring)) {
                        v2 = v2.substring(0, i);
                        break;
                    }
                }
            }
            
            // An input with no digits, or too many for an int, makes parseInt throw and the catch
            // returns -1. Comparing "2.0" with "1.9" reduces them to 2 and 1, so num 0 returns 1
            // and any other num returns -1.
            int currentVersion  = Integer.parseInt(v1);
            int newVersion = Integer.parseInt(v2);
            if(num == 0 ){
                return currentVersion - newVersion;
            }
            
            return newVersion - currentVersion;
            
        } catch (Exception e) {
            return -1;
        }
    }
    
	// 将dp转换成px
	public static int dpToPx(Context context, float value) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds non-negative values to the nearest pixel: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28.
		return (int)(value * scale + 0.5f);
	}

	// 将px转换成sp
	public static int pxToSp(Context context, float value) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity includes the user's font scale; 42 px at 3.0 gives 14.5, truncated to 14
		// sp.
		return (int)(value / scale + 0.5f);
	}
	
	// 替换文件后缀名
	public static String replaceExtension(String input, String ext) {
		String filePath = input;
		int dotIndex = filePath.lastIndexOf(".");
		// Keeps everything up to and including the last dot, so ("/a/b.mp3", "lrc") gives
		// "/a/b.lrc"; with no dot, lastIndexOf is -1 and only ext is returned, and a dot in a
		// directory name also counts.
		return filePath.substring(0, dotIndex + 1) + ext;
	}
	
	// 格式化时间
	public static String formatTime(long time, int type) {
		// Negative times become 0; mseconds keeps the milliseconds for the tenths digit before
		// time is cut to whole seconds.
		if(time < 0) time = 0;
		long mseconds = time;
		time /= 1000;
		
		// type 0 gives hours:minutes:seconds; any other type gives minutes:seconds.tenths without
		// wrapping minutes at 60, so 3,725,400 ms gives "01:02:05" or "62:05.4".
		if(type == 0)  {
			return String.format("%02d:%02d:%02d", time/3600, (time - time/3600 * 3600)/60, time%60);
		} else {
			return String.format("%02d:%02d.%01d", time/60, time%60,  (mseconds%1000)/100);
		}
	}
	
	// 判断是否为音频文件
	public static boolean isAudioFile(String filePath) {
		if(filePath != null && filePath.length()!=0) {
			// The suffix match is case-sensitive, so "song.MP3" is not recognised; the video check
			// below works the same way.
			return filePath.endsWith(".mp3") || filePath.endsWith(".ogg") || filePath.endsWith(".wav");

		} else {
			return false;
		}
	}
	
	// 判断是否为视频文件
	public static boolean isVideoFile(String filePath) {
		if(filePath != null && filePath.length() != 0) {
			return filePath.endsWith(".mp4") || filePath.endsWith(".flv") || filePath.endsWith(".avi") || filePath.endsWith(".mkv");

		} else {
			return false;
		}
	}
	
	// 通过文件路径获取专辑封面，没有封面时diffCover为1使用专辑图标，否则使用应用图标
	public static Bitmap loadAlbumCover(Context context, String filePath, int diffCover) {    
		byte[] artwork = null;
		// Any failure opening the file or reading its metadata returns null rather than a fallback
		// image.
		try {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(filePath);
			artwork = mmr.getEmbeddedPicture();		
			mmr.release();
		} catch(Exception ex) {
			ex.printStackTrace();
			return null;
		}
			
		Bitmap srcbmp = null;
		if (artwork != null) {
			srcbmp = BitmapFactory.decodeByteArray(artwork, 0, artwork.length);	
			// Embedded bytes that cannot be decoded also give null; the bundled icons are used
			// only when the file has no embedded picture at all.
			if(srcbmp == null) return null;
			
		} else {			
			int resId = diffCover == 1 ? R.mipmap.album : R.mipmap.app; 				
			srcbmp = BitmapFactory.decodeResource(context.getResources(), resId);
		}			
		
		int width = srcbmp.getWidth();
		int height = srcbmp.getHeight();
		// Each axis is scaled to 120 px on its own, ignoring aspect ratio: a 500 x 300 cover gets
		// factors 0.24 and 0.4 and becomes 120 x 120.
		float scaleWidth = ((float) 120) / width;  //新的宽度、高度
		float scaleHeight = ((float) 120) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth,scaleHeight);//控制图片的宽度和高度
		Bitmap bitmap = Bitmap.createBitmap(srcbmp,0,0,width,height,matrix,false);
		
		return bitmap;					
	}
    
    // 根据传入的参数，返回文件名带后缀
    public static String getFileNameWithIndex(String filePath, int index) {
        File file = new File(filePath);
        // Only the last path segment is used, so "/a/x.mp3" and "/b/x.mp3" with index 2 both give
        // "x.mp3_2".
        return file.getName() + "_" + index;
    }

    // 文件名加索引的哈希值
    public static int getFileNameHashCode(String filePath, int index) {
        // String.hashCode is fixed by the Java specification, so the value is stable across runs,
        // though distinct keys can share a hash.
        return getFileNameWithIndex(filePath, index).hashCode();
    }

    // 获取应用内部files目录下的$dirs目录, 不存在则创建
    public static String getInnerFilesDir(String dirs) {
        File file = new File(SuperPlayerApplication.context.getFilesDir(), dirs);
        file.mkdirs();
        return file.getAbsolutePath();
    }

	// 获取/mnt/sdcard/superplayer/$dirName目录
    public static String getSuperPlayerDir(String dirName) {

		StringBuffer sbuf = new StringBuffer();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "superplayer";
        File file = new File(path);
        if(!file.exists()) {
            file.mkdir();
        }
        
        sbuf.append(file.getAbsoluteFile());
        sbuf.append(File.separator);
        sbuf.append(dirName);
        path = sbuf.toString();

        File tmpFile = new File(path);
        if(!tmpFile.exists()) {
            // mkdir creates only this last level, so a dirName such as "a/b" needs superplayer/a
            // to exist; createDirectories handles nested paths.
            tmpFile.mkdir();
        }

        return tmpFile.getAbsolutePath();
    }
	
	// 创建目录
	public static String createDirectories(String dirs) {
        
		// 创建/mnt/sdcard/superplayer目录
		String path1 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "superplayer";
        File file = new File(path1);
        if(!file.exists()) {
            file.mkdir();
        }
		
		// 创建目录
        String path;
        // Creates one level per '/'-separated segment, each under the previous one: "books/en"
        // makes superplayer/books and then superplayer/books/en, and the deepest path is returned.
        String[] patharr = dirs.split("/");
        for(int i=0; i<patharr.length; ++i) {
            path = file.getAbsoluteFile() + File.separator + patharr[i];
            file = new File(path);
            if(!file.exists()) {
                file.mkdir();
            }
        }

        return file.getAbsolutePath();
    }

    // 创建外部存储目录
	public static String createExternalDirectories(String dirs) {

		// 创建应用外部文件目录下的superplayer目录
		String path1 = getExternalFilesPath("superplayer");
        File file = new File(path1);
        if(!file.exists()) {
            file.mkdir();
        }
		
		// 创建目录
        String path;
        String[] patharr = dirs.split("/");
        for(int i=0; i<patharr.length; ++i) {
            path = file.getAbsoluteFile() + File.separator + patharr[i];
            file = new File(path);
            if(!file.exists()) {
                file.mkdir();
            }
        }

        return file.getAbsolutePath();
    }
	
	// 获取设备信息JSON
	public static String getDeviceInfoJson() {
		
		HashMap deviceInfo = new HashMap();
        String versionName = getVersionName();
        // A missing version name is stored as the string "null", so every map value is a String,
        // as the cast below expects.
        deviceInfo.put("versionName", versionName == null ? "null" : versionName);
        
        Field[] fields = Build.class.getDeclaredFields();
        for(Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get("").toString());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
				e.printStackTrace();
            }
        }        
		
		// 构造JSONObject
		JSONObject jsonObj = new JSONObject();
        // Entries come out in the HashMap's hash order, not insertion order.
        Iterator iter = deviceInfo.entrySet().iterator();
        String key, value;
        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            key = (String)entry.getKey();
            value = (String)entry.getValue();
            
			try {
				jsonObj.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

		return jsonObj.toString();
	}
}
