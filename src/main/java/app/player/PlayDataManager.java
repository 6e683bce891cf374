package app.player;

import android.content.Context;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayDataManager {
    public static PlayDataManager instance = null;
    public final Context context;
    public HashMap<String, PlayStats> playInfo = null;
    public HashMap<Integer, PlayStats> dayTimes = null;
    public LinkedList<TopFile> topFiles = null;
    public LinkedList<String> recentFiles = null;
    public LinkedList<String> likedFiles = null;
    public LinkedList<MarkSegment> markSegments = null;
    public LinkedList<String> markFiles = null;
    public HashMap<String, SegmentList> playParts = null;
    public LinkedHashMap<String, Album> albums = null;
    public LinkedHashMap downloads = null;
    public HashMap<String, WaveExtra> waveExtras = null;
    public HashMap<String, String> config = null;

    public static final class Album {
        public int createTime;
        public LinkedList<String> files;
        public String lastFile;
        public String name;
        public ArrayList<Integer> repeatPositions;

        public Album(String s) {
            createTime = (int) (System.currentTimeMillis() / 1000);
            files = new LinkedList<>();
            repeatPositions = null;
            name = s;
        }

        public final void addFile(String s) {
            if (s == null || s.length() == 0 || files.contains(s)) {
                return;
            }
            files.add(s);
        }

        @Override
        public final String toString() {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("createTime", createTime);
                jSONObject.put("name", name);
                jSONObject.put("list", getFilesText());
                jSONObject.put("repeatPos", getRepeatPositionsText());
                jSONObject.put("lastFile", lastFile);
                return jSONObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        public final int getFileCount() {
            LinkedList<String> linkedList = files;
            if (linkedList != null && linkedList.size() != 0) {
                return files.size();
            }
            return 0;
        }

        public final String getRepeatPositionsText() {
            ArrayList<Integer> arrayList = repeatPositions;
            if (arrayList == null) {
                return "";
            }
            String str = "";
            for (int i = 0; i < repeatPositions.size(); i++) {
                str = str + repeatPositions.get(i);
                if (i != repeatPositions.size() - 1) {
                    str = str + ",";
                }
            }
            return str;
        }

        public final String getFilesText() {
            String str = "";
            for (int i = 0; i < files.size(); i++) {
                str = str + files.get(i);
                if (i != files.size() - 1) {
                    str = str + ",";
                }
            }
            return str;
        }

        public final String getTodayAndTotalText() {
            LinkedList<String> linkedList = files;
            if (linkedList != null && linkedList.size() != 0) {
                int i = 0;
                int i2 = 0;
                int i3 = 0;
                while (i < files.size()) {
                    PlayStats dailySnapshot = PlayDataManager.instance.getDailySnapshot(this.files.get(i));
                    i2 += dailySnapshot.todayDuration;
                    i3 += dailySnapshot.totalDuration;
                    i++;
                }
                return new StringBuilder("今日播放:").append(AppUtils.formatTime(i2 * 1000L, 0)).append(" ").append("累计播放:").append(AppUtils.formatTime(i3 * 1000L, 0)).toString();
            }
            return "";
        }
    }

    public static final class PlayStats implements Serializable {
        public int startTime = 0;
        public int updateTime = 0;
        public int todayDuration = 0;
        public int totalDuration = 0;
    }

    public static final class MarkSegment implements Serializable {
        public int end;
        public int start;

        public MarkSegment(int i, int i2) {
            start = i;
            end = i2;
        }
    }

    public static final class TopFile {
        public String path;
        public int type;

        public TopFile(int i, String str) {
            type = i;
            path = str;
        }
    }

    public static final class WaveExtra {
        public int lastPos = -1;
        public int repeatCnt = -1;
        public int loopPointA = -1;
        public int loopPointB = -1;
        public int segGenType = -1;

        @Override
        public final String toString() {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("lastPos", lastPos);
                jSONObject.put("repeatCnt", repeatCnt);
                jSONObject.put("lRPA", loopPointA);
                jSONObject.put("lRPB", loopPointB);
                jSONObject.put("segGenType", segGenType);
                return jSONObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static final class DownloadInfo {
        public String album;
        public long fileSize;
        public String path;
        public long progressSize = 0;

        public DownloadInfo(String p, String a, long s) {
            path = p;
            album = a;
            fileSize = s;
        }
    }

    public static final class PlaySegment {
        public int start;
        public int end;

        public PlaySegment(int i, int i2) {
            start = i;
            end = i2;
        }
    }

    public static final class SegmentList {
        public ArrayList<PlaySegment> segments = new ArrayList<>();

        public final String toJson() throws JSONException {
            JSONArray jSONArray = new JSONArray();
            for (int i = 0; i < segments.size(); i++) {
                JSONObject jSONObject = new JSONObject();
                PlaySegment playSegment = segments.get(i);
                jSONObject.put("a", playSegment.start);
                jSONObject.put("b", playSegment.end);
                jSONArray.put(jSONObject);
            }
            return jSONArray.toString();
        }

        @Override // java.lang.Object
        public final String toString() {
            try {
                return toJson();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        public final boolean addSegment(int i, int i2) {
            boolean inserted = false;
            for (int i3 = 0; i3 < segments.size(); i3++) {
                if (segments.get(i3).start == i && segments.get(i3).end == i2) {
                    return false;
                }
            }
            for (int i4 = 0; i4 < segments.size(); i4++) {
                if (segments.get(i4).start > i) {
                    segments.add(i4, new PlaySegment(i, i2));
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                segments.add(new PlaySegment(i, i2));
            }
            return true;
        }

        public final int indexOfSegment(int i, int i2) {
            for (int i3 = 0; i3 < segments.size(); i3++) {
                if (segments.get(i3).start == i && segments.get(i3).end == i2) {
                    return i3;
                }
            }
            return -1;
        }

        public final int removeSegment(int i, int i2) {
            if (segments.size() == 0) {
                return -1;
            }
            int i3 = -1;
            for (int i4 = 0; i4 < segments.size(); i4++) {
                if (segments.get(i4).start == i && segments.get(i4).end == i2) {
                    i3 = i4 - 1;
                    segments.remove(i4);
                    break;
                }
            }
            if (segments.size() > 0) {
                return i3 < 0 ? 0 : i3;
            }
            return -2;
        }
    }

    public PlayDataManager(Context context) {
        this.context = context;
        this.playInfo = this.loadPlayInfo();
        if (this.playInfo == null) {
            this.playInfo = new HashMap<>();
        }
        this.dayTimes = this.loadDayTimes();
        if (this.dayTimes == null) {
            this.dayTimes = new HashMap<>();
        }
        this.recentFiles = this.loadRecentFiles();
        if (this.recentFiles == null) {
            this.recentFiles = new LinkedList<>();
        }
        this.likedFiles = this.loadLikedFiles();
        if (this.likedFiles == null) {
            this.likedFiles = new LinkedList<>();
        }
        HashMap<String, String> map = null;
        String str = AppUtils.createExternalDirectories("play_config") + "/play_cfg.txt";
        boolean exists = new File(str).exists();
        if (exists) {
            try {
                HashMap<String, String> loaded = new HashMap<>();
                String strJSONObject = new String(Files.readAllBytes(Paths.get(str)));
                JSONObject jSONObject = new JSONObject(strJSONObject);
                Iterator<String> itKeys = jSONObject.keys();
                while (itKeys.hasNext()) {
                    String next = itKeys.next();
                    String string2 = jSONObject.getString(next);
                    loaded.put(next, string2);
                }
                map = loaded;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.config = map;
        if (this.config == null) {
            this.config = new HashMap<>();
        }
    }

    public static PlayDataManager getInstance() {
        if (instance == null) {
            instance = new PlayDataManager(SuperPlayerApplication.context);
        }
        return instance;
    }

    public final int addLiked(String str) {
        if (this.likedFiles.contains(str)) {
            this.likedFiles.remove(str);
        }
        this.likedFiles.add(str);
        int result = 1;
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(AppUtils.createExternalDirectories("filelist") + "/like.txt"));
            objectOutputStream.writeObject(this.likedFiles);
            objectOutputStream.close();
            result = 0;
            ObjectOutputStream objectOutputStream2 = new ObjectOutputStream(new FileOutputStream(AppUtils.getSuperPlayerDir("filelist") + "/like.txt"));
            objectOutputStream2.writeObject(this.likedFiles);
            objectOutputStream2.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    //合并播放位置、重复次数、AB 点、分段生成类型并写入 extra.txt
    public final void saveWaveExtra(String str, WaveExtra waveExtra) {
        if (str == null || str == "") {
            return;
        }
        String strCreateDirectories;
        if (waveExtras == null) {
            waveExtras = new HashMap<>();
        }
        if (!waveExtras.containsKey(str)) {
            WaveExtra waveExtraLoadWaveExtra = loadWaveExtra(str);
            if (waveExtraLoadWaveExtra != null) {
                waveExtras.put(str, waveExtraLoadWaveExtra);
            } else {
                waveExtras.put(str, waveExtra);
            }
        }
        WaveExtra waveExtra2 = waveExtras.get(str);
        Objects.requireNonNull(waveExtra2);
        int i = waveExtra.lastPos;
        if (i >= 0) {
            waveExtra2.lastPos = i;
        }
        int i2 = waveExtra.repeatCnt;
        if (i2 >= 0) {
            waveExtra2.repeatCnt = i2;
        }
        int i3 = waveExtra.loopPointA;
        if (i3 >= 0) {
            waveExtra2.loopPointA = i3;
        }
        int i4 = waveExtra.loopPointB;
        if (i4 >= 0) {
            waveExtra2.loopPointB = i4;
        }
        int i5 = waveExtra.segGenType;
        if (i5 >= 0) {
            waveExtra2.segGenType = i5;
        }
        waveExtras.put(str, waveExtra2);
        try {
            File file = new File(str);
            String str2 = file.getParentFile().getName() + "/" + file.getName();
            strCreateDirectories = AppUtils.createExternalDirectories("wave_data/" + str2) + "/extra.txt";
            FileOutputStream fileOutputStream = new FileOutputStream(strCreateDirectories);
            fileOutputStream.write(waveExtras.get(str).toString().getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //记录文件与当天的播放时长，z 为 true 时写入文件
    //i 为 1 时开始计时，2 时累计时长，其它值累计后重新计时
    public final PlayStats recordPlay(String str, int i, boolean z) {
        PlayStats playStats = getPlayStats(str, 1);
        if (playStats == null) {
            playStats = new PlayStats();
        }
        boolean newDay = false;
        int currentTimeMillis = (int) (System.currentTimeMillis() / 1000);
        //当天零点（UTC+8）的秒数
        int i3 = currentTimeMillis - ((currentTimeMillis + 28800) % 86400);
        PlayStats playStats2 = this.dayTimes.get(Integer.valueOf(i3));
        if (playStats2 == null) {
            playStats2 = new PlayStats();
            if (playStats.todayDuration > 0) {
                newDay = true;
            }
        }
        //当天首次记录
        if (newDay) {
            //找昨天的记录
            PlayStats playStats3 = this.dayTimes.get(Integer.valueOf(i3 - 86400));
            if (playStats3 != null) {
                playStats3.updateTime = i3;
            }
            playStats.todayDuration = 0;
            playStats.startTime = i3;
            playStats2.todayDuration = 0;
            playStats2.startTime = i3;
        } else if (playStats.todayDuration > 0 && playStats.updateTime < i3) {
            //当天已有记录，但该文件上次记录在昨天或更早
            playStats.todayDuration = 0;
            playStats.startTime = i3;
        }
        long jCurrentTimeMillis = System.currentTimeMillis() / 1000;
        if (i == 1) {//开始计时
            playStats.startTime = (int) jCurrentTimeMillis;
            playStats.updateTime = (int) jCurrentTimeMillis;
            playStats2.startTime = (int) jCurrentTimeMillis;
            playStats2.updateTime = (int) jCurrentTimeMillis;
        } else if (i == 2) {//累计时长
            playStats.todayDuration += ((int) jCurrentTimeMillis) - playStats.startTime;
            playStats.totalDuration += ((int) jCurrentTimeMillis) - playStats.startTime;
            playStats2.todayDuration += ((int) jCurrentTimeMillis) - playStats2.startTime;
        } else {
            playStats.todayDuration += ((int) jCurrentTimeMillis) - playStats.startTime;
            playStats.totalDuration += ((int) jCurrentTimeMillis) - playStats.startTime;
            playStats.startTime = (int) jCurrentTimeMillis;
            playStats.updateTime = (int) jCurrentTimeMillis;
            playStats2.todayDuration += ((int) jCurrentTimeMillis) - playStats2.startTime;
            playStats2.startTime = (int) jCurrentTimeMillis;
            playStats2.updateTime = (int) jCurrentTimeMillis;
        }
        this.playInfo.put(str, playStats);
        this.dayTimes.put(Integer.valueOf(i3), playStats2);
        if (z) {
            savePlayInfo();
            try {
                ObjectOutputStream objectOutputStream4 = new ObjectOutputStream(new FileOutputStream(AppUtils.createExternalDirectories("play_data") + "/day_time.txt"));
                objectOutputStream4.writeObject(this.dayTimes);
                objectOutputStream4.close();
                ObjectOutputStream objectOutputStream5 = new ObjectOutputStream(new FileOutputStream(AppUtils.getSuperPlayerDir("play_data") + "/day_time.txt"));
                objectOutputStream5.writeObject(this.dayTimes);
                objectOutputStream5.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                File file = new File(str);
                String str2 = file.getParentFile().getName() + "/" + file.getName();
                FileOutputStream fileOutputStream = new FileOutputStream(AppUtils.createExternalDirectories("wave_data/" + str2) + "/time.txt");
                fileOutputStream.write(statsToJson(playStats).getBytes());
                fileOutputStream.close();
                FileOutputStream fileOutputStream2 = new FileOutputStream(AppUtils.createDirectories("wave_data/" + str2) + "/time.txt");
                fileOutputStream2.write(statsToJson(playStats).getBytes());
                fileOutputStream2.close();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        return playStats;
    }

    //专辑的重复位置集合
    public final HashMap<Integer, Integer> getRepeatPositions(String str) {
        ensureAlbumsLoaded();
        if (albums == null || !albums.containsKey(str)) {
            return null;
        }
        Album album = albums.get(str);
        if (album.repeatPositions == null || album.repeatPositions.size() <= 0) {
            return null;
        }
        HashMap<Integer, Integer> map2 = new HashMap<>();
        for (int i = 0; i < album.repeatPositions.size(); i++) {
            map2.put(album.repeatPositions.get(i), 1);
        }
        return map2;
    }

    //获取文件播放统计，i 为 0 时跨天清零今日时长
    public final PlayStats getPlayStats(String str, int i) {
        if (this.playInfo.containsKey(str)) {
            PlayStats playStats = this.playInfo.get(str);
            if (playStats != null && i == 0) {
                int iCurrentTimeMillis = (int) (System.currentTimeMillis() / 1000);
                if (playStats.updateTime < iCurrentTimeMillis - ((iCurrentTimeMillis + 28800) % 86400)) {
                    playStats.todayDuration = 0;
                }
            }
            return playStats;
        }
        return null;
    }

    //清除文件的播放记录并保存
    public final void resetFileRecord(String str) {
        this.playInfo.remove(str);
        savePlayInfo();
    }

    //保存文件播放统计
    public final void savePlayInfo() {
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(AppUtils.createExternalDirectories("play_data") + "/play_info.txt"));
            objectOutputStream.writeObject(this.playInfo);
            objectOutputStream.close();
            ObjectOutputStream objectOutputStream2 = new ObjectOutputStream(new FileOutputStream(AppUtils.getSuperPlayerDir("play_data") + "/play_info.txt"));
            objectOutputStream2.writeObject(this.playInfo);
            objectOutputStream2.close();

            ObjectOutputStream objectOutputStream3 = new ObjectOutputStream(new FileOutputStream(AppUtils.getSuperPlayerDir("play_data") + "/play_info_bak.txt"));
            objectOutputStream3.writeObject(this.playInfo);
            objectOutputStream3.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //文件播放数据
    public final PlayStats getDailySnapshot(String str) {
        PlayStats playStats = getPlayStats(str, 0);
        int i = playStats != null ? playStats.todayDuration : 0;
        int i2 = playStats != null ? playStats.totalDuration : 0;
        PlayStats playStats2 = new PlayStats();
        playStats2.todayDuration = i;
        playStats2.totalDuration = i2;
        return playStats2;
    }

    //取消喜欢文件
    public final void removeLiked(String str) {
        if (this.likedFiles.contains(str)) {
            this.likedFiles.remove(str);
            try {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(AppUtils.createExternalDirectories("filelist") + "/like.txt"));
                objectOutputStream.writeObject(this.likedFiles);
                objectOutputStream.close();
                ObjectOutputStream objectOutputStream2 = new ObjectOutputStream(new FileOutputStream(AppUtils.getSuperPlayerDir("filelist") + "/like.txt"));
                objectOutputStream2.writeObject(this.likedFiles);
                objectOutputStream2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //移除标记片段
    public final int removeMarkSegment(String str, int i, int i2) {
        this.markSegments = loadMarkSegments(str);
        if (this.markSegments == null) {
            this.markSegments = new LinkedList<>();
        }
        boolean removed = false;
        Iterator<MarkSegment> it = this.markSegments.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            MarkSegment segment = it.next();
            if (segment.start <= i && segment.end >= i2) {
                this.markSegments.remove(segment);
                removed = true;
                break;
            }
        }
        if (!removed) {
            return -1;
        }
        if (this.markSegments.size() == 0) {
            LinkedList<String> linkedList = this.markFiles;
            if (linkedList != null) {
                linkedList.remove(str);
            }
            saveMarkFiles();
        }
        return saveMarkSegments(str);
    }

    //删除最近的文件
    public final void removeRecent(String str) {
        if (this.recentFiles.contains(str)) {
            this.recentFiles.remove(str);
            try {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(AppUtils.createExternalDirectories("filelist") + "/recent.txt"));
                objectOutputStream.writeObject(this.recentFiles);
                objectOutputStream.close();
                ObjectOutputStream objectOutputStream2 = new ObjectOutputStream(new FileOutputStream(AppUtils.getSuperPlayerDir("filelist") + "/recent.txt"));
                objectOutputStream2.writeObject(this.recentFiles);
                objectOutputStream2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void removeTopFile(int i, String str) {
        if (this.topFiles == null) {
            this.topFiles = loadTopFiles(-1);
        }
        Iterator<TopFile> it = this.topFiles.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            TopFile topFile = it.next();
            if (i == topFile.type && topFile.path.compareTo(str) == 0) {
                this.topFiles.remove(topFile);
                saveTopFiles();
                break;
            }
        }
    }

    //设置专辑的重复位置并保存
    public final boolean setRepeatPositions(String str, ArrayList<Integer> positions) {
        ensureAlbumsLoaded();
        if (this.albums != null && this.albums.containsKey(str)) {
            this.albums.get(str).repeatPositions = positions;
            saveAlbums();
            return true;
        }
        return false;
    }

    //保存专辑
    public final void saveAlbums() {
        if (this.albums == null || albums.size() == 0) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            for (String str : albums.keySet()) {
                jSONObject.putOpt(str, albums.get(str));
            }
            FileOutputStream fileOutputStream = new FileOutputStream(AppUtils.createExternalDirectories("play_data") + "/album_list.txt");
            fileOutputStream.write(jSONObject.toString().getBytes());
            fileOutputStream.close();
            FileOutputStream fileOutputStream2 = new FileOutputStream(AppUtils.getSuperPlayerDir("play_data") + "/album_list.txt");
            fileOutputStream2.write(jSONObject.toString().getBytes());
            fileOutputStream2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //存字符串到 sp中 播放信息
    public final void setLastPlayValue(String str, String str2) {
        context.getSharedPreferences("SP_LastPlayInfo", 0).edit().putString(str, str2).commit();
    }

    public final int saveMarkSegments(String str) {
        int i;
        try {
            i = getLastPlayInt("file_duration", 0);
            FileOutputStream fileOutputStream = new FileOutputStream(AppUtils.createExternalDirectories("mark_seg") + "/" + AppUtils.getFileNameWithIndex(str, i) + "mark_seg.txt");
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(this.markSegments);
            objectOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        try {
            FileOutputStream fileOutputStream2 = new FileOutputStream(AppUtils.getSuperPlayerDir("mark_seg") + "/" + AppUtils.getFileNameWithIndex(str, i) + "mark_seg.txt");
            ObjectOutputStream objectOutputStream2 = new ObjectOutputStream(fileOutputStream2);
            objectOutputStream2.writeObject(this.markSegments);
            objectOutputStream2.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final int saveMarkFiles() {
        int result = 1;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(AppUtils.createExternalDirectories("mark_seg") + "/mark_files.txt");
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(this.markFiles);
            objectOutputStream.close();
            result = 0;
            FileOutputStream fileOutputStream2 = new FileOutputStream(AppUtils.getSuperPlayerDir("mark_seg") + "/mark_files.txt");
            ObjectOutputStream objectOutputStream2 = new ObjectOutputStream(fileOutputStream2);
            objectOutputStream2.writeObject(this.markFiles);
            objectOutputStream2.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public final void saveTopFiles() {
        LinkedList<TopFile> linkedList = this.topFiles;
        if (linkedList != null) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(AppUtils.createExternalDirectories("filelist") + "/top_file.txt");
                JSONArray jSONArray = new JSONArray();
                for (int i = 0; i < this.topFiles.size(); i++) {
                    JSONObject jSONObject = new JSONObject();
                    TopFile topFile = this.topFiles.get(i);
                    jSONObject.put("type", topFile.type);
                    jSONObject.put("path", topFile.path);
                    jSONArray.put(jSONObject);
                }
                fileOutputStream.write(jSONArray.toString().getBytes());
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void updateDownload(String str, String str2, long j, long j2) {
        if (this.downloads == null) {
            this.downloads = loadDownloads();
        }
        if (!this.downloads.containsKey(str)) {
            this.downloads.put(str, new DownloadInfo(str, str2, j));
        }
        ((DownloadInfo) this.downloads.get(str)).progressSize = j2;
        if (j == j2) {
            HashMap localHashMap = this.downloads;
            if (localHashMap != null && localHashMap.size() != 0) {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(AppUtils.createExternalDirectories("download") + "/download_info.txt");
                    JSONArray jSONArray = new JSONArray();
                    Collection<DownloadInfo> values = (Collection<DownloadInfo>) this.downloads.values();
                    for (DownloadInfo downloadInfo : values) {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("path", downloadInfo.path);
                        if (downloadInfo.album != null && downloadInfo.album.length() > 0) {
                            jSONObject.put("album", downloadInfo.album);
                        }
                        jSONObject.put("fileSize", downloadInfo.fileSize);
                        jSONObject.put("progressSize", downloadInfo.progressSize);
                        jSONArray.put(jSONObject);
                    }
                    fileOutputStream.write(jSONArray.toString().getBytes());
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void saveConfig(String str, String str2) {
        this.config.put(str, str2);
        try {
            JSONObject jSONObject = new JSONObject();
            for (String str3 : this.config.keySet()) {
                jSONObject.putOpt(str3, this.config.get(str3));
            }
            FileOutputStream fileOutputStream = new FileOutputStream(AppUtils.createExternalDirectories("play_config") + "/play_cfg.txt");
            fileOutputStream.write(jSONObject.toString().getBytes());
            fileOutputStream.close();
            FileOutputStream fileOutputStream2 = new FileOutputStream(AppUtils.getSuperPlayerDir("play_config") + "/play_cfg.txt");
            fileOutputStream2.write(jSONObject.toString().getBytes());
            fileOutputStream2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //播放统计转 JSON
    public final String statsToJson(PlayStats playStats) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("today", playStats.todayDuration);
            jSONObject.put("total", playStats.totalDuration);
            return jSONObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public final void addTopFile(int i, String str) {
        if (this.topFiles == null) {
            this.topFiles = loadTopFiles(-1);
        }
        Iterator<TopFile> it = this.topFiles.iterator();
        while (it.hasNext()) {
            TopFile next = it.next();
            if (i == next.type && next.path.compareTo(str) == 0) {
                return;
            }
        }
        this.topFiles.add(0, new TopFile(i, str));
        saveTopFiles();
    }

    //专辑的文件列表
    public final LinkedList<String> getAlbumFiles(String str) {
        ensureAlbumsLoaded();
        if (this.albums == null || this.albums.size() == 0 || !this.albums.containsKey(str)) {
            return null;
        }
        return this.albums.get(str).files;
    }

    //获取配置 不存在 空
    public final String getConfig(String str) {
        if (this.config == null) {
            return "";
        }
        if (this.config.containsKey(str)) {
            return this.config.get(str);
        }
        return "";
    }

    //获取配置
    public final int getConfigInt(String str, int i) {
        String config = getConfig(str);
        if (config == null || config.length() <= 0) {
            return i;
        }
        try {
            return Integer.parseInt(config);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return i;
        }
    }

    public final DownloadInfo getDownload(String str) {
        if (this.downloads == null) {
            this.downloads = loadDownloads();
        }
        if (this.downloads.containsKey(str)) {
            return (DownloadInfo) this.downloads.get(str);
        }
        return null;
    }

    //只加载已下载完成的记录
    public final LinkedHashMap<String, DownloadInfo> loadDownloads() {
        String str = AppUtils.createExternalDirectories("download") + "/download_info.txt";
        LinkedHashMap<String, DownloadInfo> map = new LinkedHashMap<>();
        if (!new File(str).exists()) {
            return map;
        }
        try {
            JSONArray jSONArray = new JSONArray(new String(Files.readAllBytes(Paths.get(str))));
            for (int i = 0; i < jSONArray.length(); i++) {
                String path = jSONArray.optJSONObject(i).optString("path");
                String album = jSONArray.optJSONObject(i).optString("album");
                long fileSize = jSONArray.optJSONObject(i).optLong("fileSize");
                long progressSize = jSONArray.optJSONObject(i).optLong("progressSize");
                DownloadInfo downloadInfo = new DownloadInfo(path, album, fileSize);
                downloadInfo.progressSize = progressSize;
                if (fileSize == progressSize) {
                    map.put(path, downloadInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    //从 extra.txt 读取波形附加信息
    public final WaveExtra loadWaveExtra(String str) {
        String path;
        boolean exists;
        try {
            File file = new File(str);
            String str2 = file.getParentFile().getName() + "/" + file.getName();
            path = AppUtils.createExternalDirectories("wave_data/" + str2) + "/extra.txt";
            exists = new File(path).exists();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (!exists) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject(new String(Files.readAllBytes(Paths.get(path))));
            int lastPos = jSONObject.optInt("lastPos");
            int repeatCnt = jSONObject.optInt("repeatCnt");
            int loopPointA = jSONObject.optInt("lRPA");
            int loopPointB = jSONObject.optInt("lRPB");
            int segGenType = jSONObject.optInt("segGenType");
            WaveExtra waveExtra = new WaveExtra();
            waveExtra.lastPos = lastPos;
            waveExtra.repeatCnt = repeatCnt;
            waveExtra.loopPointA = loopPointA;
            waveExtra.loopPointB = loopPointB;
            waveExtra.segGenType = segGenType;
            return waveExtra;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //获取文件对应的波形附加信息
    public final WaveExtra getWaveExtra(String str) {
        if (str == null || str == "") {
            return null;
        }
        if (this.waveExtras == null) {
            this.waveExtras = new HashMap<>();
        }
        if (!this.waveExtras.containsKey(str)) {
            WaveExtra waveExtraLoadWaveExtra = loadWaveExtra(str);
            if (waveExtraLoadWaveExtra != null) {
                this.waveExtras.put(str, waveExtraLoadWaveExtra);
            }
        }
        return this.waveExtras.get(str);
    }

    public final String getLastPlayString(String str) {
        return this.context.getSharedPreferences("SP_LastPlayInfo", 0).getString(str, "");
    }

    //从 SP_LastPlayInfo 读取整数值，解析失败返回 0
    public final int getLastPlayInt(String str, int i) {
        String string = this.context.getSharedPreferences("SP_LastPlayInfo", 0).getString(str, i + "");
        int i2 = 0;
        if (string == null || string.length() <= 0) {
            return i2;
        }
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return i2;
        }
    }

    //从 SP_LastPlayInfo 读取长整数值
    public final long getLastPlayLong(String str) {
        String string = this.context.getSharedPreferences("SP_LastPlayInfo", 0).getString(str, "0");
        if (string == null || string.length() <= 0) {
            return 0L;
        }
        try {
            return Long.parseLong(string);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    //喜欢的列表
    public final LinkedList<String> loadLikedFiles() {
        String str = AppUtils.createExternalDirectories("filelist") + "/like.txt";
        try (ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(str))) {
            LinkedList<String> linkedList = (LinkedList) objectInputStream.readObject();
            return linkedList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //获取相邻播放片段，首尾循环
    public final PlaySegment getAdjacentSegmentInt(String str, int i, int i2, int i3) {
        ensurePlayPartsLoaded();
        SegmentList segmentList = this.playParts.get(str);
        if (segmentList == null) {
            return null;
        }
        int index = segmentList.indexOfSegment(i, i2);
        return index >= 0 ? (i3 == -1 && index == 0) ? segmentList.segments.get(segmentList.segments.size() - 1) : (i3 == 1 && index == segmentList.segments.size() - 1) ? segmentList.segments.get(0) : segmentList.segments.get(index + i3) : segmentList.segments.size() > 0 ? segmentList.segments.get(0) : null;
    }

    //按天的播放统计
    public final HashMap<Integer, PlayStats> loadDayTimes() {
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(AppUtils.createExternalDirectories("play_data") + "/day_time.txt"));
            HashMap<Integer, PlayStats> map = (HashMap) objectInputStream.readObject();
            objectInputStream.close();
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //最近播放列表
    public final LinkedList<String> loadRecentFiles() {
        String str = AppUtils.createExternalDirectories("filelist") + "/recent.txt";
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(str));
            LinkedList<String> linkedList = (LinkedList) objectInputStream.readObject();
            objectInputStream.close();
            return linkedList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //加载标记片段
    public final LinkedList<MarkSegment> loadMarkSegments(String str) {
        return loadMarkSegmentsByDuration(str, getLastPlayInt("file_duration", 0));
    }

    //按时长加载标记片段
    public final LinkedList<MarkSegment> loadMarkSegmentsByDuration(String str, int i) {
        try {
            String str2 = AppUtils.createExternalDirectories("mark_seg") + "/" + AppUtils.getFileNameWithIndex(str, i) + "mark_seg.txt";
            if (new File(str2).exists()) {
                ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(str2));
                LinkedList<MarkSegment> linkedList = (LinkedList) objectInputStream.readObject();
                objectInputStream.close();
                return linkedList;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //加载播放信息，为空或失败时读取备份
    public final HashMap<String, PlayStats> loadPlayInfo() {
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(AppUtils.createExternalDirectories("play_data") + "/play_info.txt"));
            HashMap<String, PlayStats> map = (HashMap) objectInputStream.readObject();
            objectInputStream.close();
            if (map == null || map.size() == 0) {
                try {
                    ObjectInputStream objectInputStream2 = new ObjectInputStream(new FileInputStream(AppUtils.getSuperPlayerDir("play_data") + "/play_info_bak.txt"));
                    map = (HashMap) objectInputStream2.readObject();
                    objectInputStream2.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return map;
        } catch (Exception e2) {
            e2.printStackTrace();
            try {
                ObjectInputStream objectInputStream3 = new ObjectInputStream(new FileInputStream(AppUtils.getSuperPlayerDir("play_data") + "/play_info_bak.txt"));
                HashMap<String, PlayStats> map2 = (HashMap) objectInputStream3.readObject();
                objectInputStream3.close();
                return map2;
            } catch (Exception e3) {
                e3.printStackTrace();
                return null;
            }
        }
    }

    //i 为 -1 时加载全部类型
    public final LinkedList<TopFile> loadTopFiles(int i) {
        String str = AppUtils.createExternalDirectories("filelist") + "/top_file.txt";
        if (!new File(str).exists()) {
            return new LinkedList<>();
        }
        LinkedList<TopFile> linkedList = new LinkedList<>();
        try {
            JSONArray jSONArray = new JSONArray(new String(Files.readAllBytes(Paths.get(str))));
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                int iOptInt = jSONArray.optJSONObject(i2).optInt("type");
                String strOptString = jSONArray.optJSONObject(i2).optString("path");
                if (i == -1) {
                    linkedList.add(new TopFile(iOptInt, strOptString));
                } else if (i == iOptInt) {
                    linkedList.add(new TopFile(iOptInt, strOptString));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return linkedList;
    }

    public final void ensureAlbumsLoaded() {
        if (this.albums == null) {
            this.albums = loadAlbums();
        }
        if (this.albums == null) {
            this.albums = new LinkedHashMap<>();
        }
    }

    //从 album_list.txt 加载专辑，已加载时直接返回
    public final LinkedHashMap<String, Album> loadAlbums() {
        LinkedHashMap<String, Album> loaded = this.albums;
        if (loaded != null) {
            return loaded;
        }
        String str = AppUtils.createExternalDirectories("play_data") + "/album_list.txt";
        if (!new File(str).exists()) {
            return null;
        }
        try {
            LinkedHashMap<String, Album> map = new LinkedHashMap<>();
            JSONObject jSONObject = new JSONObject(new String(Files.readAllBytes(Paths.get(str))));
            Iterator<String> itKeys = jSONObject.keys();
            while (itKeys.hasNext()) {
                String next = itKeys.next();
                JSONObject albumJson = new JSONObject(jSONObject.getString(next));
                int createTime = albumJson.optInt("createTime");
                String list = albumJson.optString("list");
                String lastFile = albumJson.optString("lastFile");
                Album album = new Album(next);
                album.createTime = createTime;
                album.lastFile = lastFile;
                String[] files = list.split(",");
                for (int i = 0; i < files.length; i++) {
                    album.addFile(files[i]);
                }
                String repeatPos = albumJson.optString("repeatPos");
                if (repeatPos != null && repeatPos.length() > 0) {
                    String[] positions = repeatPos.split(",");
                    if (positions.length > 0) {
                        ArrayList<Integer> repeatPositions = new ArrayList<>();
                        for (int i = 0; i < positions.length; i++) {
                            repeatPositions.add(Integer.valueOf(Integer.parseInt(positions[i])));
                        }
                        album.repeatPositions = repeatPositions;
                    }
                }
                map.put(next, album);
            }
            this.albums = map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.albums;
    }

    public final void ensurePlayPartsLoaded() {
        if (this.playParts != null) {
            return;
        }
        String str = AppUtils.createExternalDirectories("play_data") + "/play_part.txt";
        if (!new File(str).exists()) {
            this.playParts = new HashMap<>();
            return;
        }
        try {
            HashMap<String, SegmentList> map = new HashMap<>();
            JSONObject jSONObject = new JSONObject(new String(Files.readAllBytes(Paths.get(str))));
            Iterator<String> itKeys = jSONObject.keys();
            while (itKeys.hasNext()) {
                String next = itKeys.next();
                JSONArray jSONArray = new JSONArray(jSONObject.getString(next));
                SegmentList segmentList = new SegmentList();
                for (int i = 0; i < jSONArray.length(); i++) {
                    segmentList.addSegment(jSONArray.optJSONObject(i).optInt("a"), jSONArray.optJSONObject(i).optInt("b"));
                }
                map.put(next, segmentList);
            }
            this.playParts = map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.playParts == null) {
            this.playParts = new HashMap<>();
        }
    }

}
