/*
 * Keeps the player's saved data in one shared object: per-file play statistics, daily totals,
 * liked, recent and top-file lists, marked segments, play segments, albums, download progress,
 * waveform extras and a string config. The constructor loads play statistics, daily totals, the
 * liked and recent lists and the config right away. Albums, play segments, downloads, top files
 * and waveform extras load only when a method that needs them first runs. Each change goes to the
 * in-memory collection first, and then the whole collection is written again, either by Java
 * serialization or as JSON text, and most stores are written under two directories. Callers reach
 * the object through getInstance, and Album reads the static instance directly.
 */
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

/**
 * All state lives in public mutable collections that callers may read directly, so any change made
 * outside these methods is saved only when a later save method rewrites that collection.
 */
public final class PlayDataManager {
    /**
     * Set by getInstance on first use; Album.getTodayAndTotalText dereferences it without a null
     * check.
     */
    public static PlayDataManager instance = null;
    public final Context context;
    /**
     * Maps a file path to its play statistics, with durations in seconds; written in full by
     * savePlayInfo.
     */
    public HashMap<String, PlayStats> playInfo = null;
    /**
     * Keyed by the epoch second of a day's midnight in UTC+8, the same todayStart value recordPlay
     * computes, so each day has one aggregate entry.
     */
    public HashMap<Integer, PlayStats> dayTimes = null;
    /**
     * Null until addTopFile or removeTopFile loads it through loadTopFiles(-1).
     */
    public LinkedList<TopFile> topFiles = null;
    public LinkedList<String> recentFiles = null;
    public LinkedList<String> likedFiles = null;
    /**
     * Holds the marks of whichever file removeMarkSegment loaded last; saveMarkSegments writes
     * this list under the path it is given, so the list must be loaded for that same path first.
     */
    public LinkedList<MarkSegment> markSegments = null;
    /**
     * Never loaded by the code shown here, so removeMarkSegment skips removing the path while this
     * is null.
     */
    public LinkedList<String> markFiles = null;
    /**
     * Filled by ensurePlayPartsLoaded from play_part.txt, keyed by file path.
     */
    public HashMap<String, SegmentList> playParts = null;
    /**
     * Insertion-ordered, so albums are saved and listed in the order they were loaded or added.
     */
    public LinkedHashMap<String, Album> albums = null;
    /**
     * After loadDownloads it holds only completed downloads plus any entries added in memory by
     * updateDownload.
     */
    public LinkedHashMap<String, DownloadInfo> downloads = null;
    /**
     * Cache filled by getWaveExtra and saveWaveExtra; a file with no extra.txt gets no entry, so
     * each lookup for it reads the disk again.
     */
    public HashMap<String, WaveExtra> waveExtras = null;
    /**
     * Loaded from play_cfg.txt in the constructor and never null after it; saveConfig rewrites the
     * whole map.
     */
    public HashMap<String, String> config = null;

    /**
     * An album is a named, ordered list of file paths without duplicates, plus the last file
     * played and optional repeat positions, serialized to JSON by toString.
     */
    public static final class Album {
        public int createTime;
        public LinkedList<String> files;
        public String lastFile;
        public String name;
        public ArrayList<Integer> repeatPositions;

        public Album(String albumName) {
            // Creation time in whole seconds since the epoch, the same unit the play statistics
            // use.
            createTime = (int) (System.currentTimeMillis() / 1000);
            files = new LinkedList<>();
            // Null means the album has no repeat positions; getRepeatPositions and
            // getRepeatPositionsText both treat null as empty.
            repeatPositions = null;
            name = albumName;
        }

        /**
         * Skips null, empty and already-listed paths, which keeps the list free of duplicates;
         * loadAlbums depends on this to drop the blank entry that splitting an empty list string
         * produces.
         */
        public final void addFile(String path) {
            if (path == null || path.length() == 0 || files.contains(path)) {
                return;
            }
            files.add(path);
        }

        /**
         * Builds the JSON text that saveAlbums stores for each album and that loadAlbums parses
         * back: files and repeat positions become comma-joined strings. It returns an empty string
         * if building fails.
         */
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

        /**
         * Returns the list size, or 0 when the list is null or empty.
         */
        public final int getFileCount() {
            if (files != null && files.size() != 0) {
                return files.size();
            }
            return 0;
        }

        /**
         * Joins positions with commas and no trailing comma, e.g. [3, 7] becomes "3,7"; null gives
         * "", which loadAlbums reads back as no positions.
         */
        public final String getRepeatPositionsText() {
            if (repeatPositions == null) {
                return "";
            }
            String text = "";
            for (int i = 0; i < repeatPositions.size(); i++) {
                text = text + repeatPositions.get(i);
                if (i != repeatPositions.size() - 1) {
                    text = text + ",";
                }
            }
            return text;
        }

        /**
         * Joins paths with commas, so a path that contains a comma would come back from loadAlbums
         * split into two entries.
         */
        public final String getFilesText() {
            String text = "";
            for (int i = 0; i < files.size(); i++) {
                text = text + files.get(i);
                if (i != files.size() - 1) {
                    text = text + ",";
                }
            }
            return text;
        }

        /**
         * Adds up today's and total seconds over all files through getDailySnapshot, whose mode-0
         * lookup first clears stale today values. It multiplies by 1000 to pass milliseconds to
         * AppUtils.formatTime.
         */
        public final String getTodayAndTotalText() {
            if (files != null && files.size() != 0) {
                int index = 0;
                int today = 0;
                int total = 0;
                while (index < files.size()) {
                    // Uses the static instance, so a PlayDataManager must already exist (for
                    // example through getInstance) before this is called.
                    PlayStats stats = PlayDataManager.instance.getDailySnapshot(this.files.get(index));
                    today += stats.todayDuration;
                    total += stats.totalDuration;
                    index++;
                }
                return "今日播放:" + AppUtils.formatTime(today * 1000L, 0) + " " + "累计播放:" + AppUtils.formatTime(total * 1000L, 0);
            }
            return "";
        }
    }

    /**
     * Serializable because playInfo and dayTimes are saved with ObjectOutputStream. All fields are
     * epoch seconds or durations in seconds.
     */
    public static final class PlayStats implements Serializable {
        public int startTime = 0;
        public int updateTime = 0;
        public int todayDuration = 0;
        public int totalDuration = 0;
    }

    /**
     * Serializable because saveMarkSegments writes lists of these with ObjectOutputStream; start
     * and end are in the same units as the positions callers pass to removeMarkSegment.
     */
    public static final class MarkSegment implements Serializable {
        public int end;
        public int start;

        public MarkSegment(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Not Serializable; saveTopFiles and loadTopFiles store these as JSON objects with "type" and
     * "path".
     */
    public static final class TopFile {
        public String path;
        public int type;

        public TopFile(int type, String path) {
            this.type = type;
            this.path = path;
        }
    }

    /**
     * Each field uses -1 to mean not set, so saveWaveExtra can merge a partial update without
     * overwriting stored values.
     */
    public static final class WaveExtra {
        public int lastPos = -1;
        public int repeatCnt = -1;
        public int loopPointA = -1;
        public int loopPointB = -1;
        public int segGenType = -1;

        /**
         * Writes the JSON that saveWaveExtra stores in extra.txt; the loop points go under the
         * keys "lRPA" and "lRPB", which loadWaveExtra reads back.
         */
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

    /**
     * fileSize equal to progressSize marks a finished download; only finished entries are written
     * to disk or loaded back.
     */
    public static final class DownloadInfo {
        public String album;
        public long fileSize;
        public String path;
        public long progressSize = 0;

        public DownloadInfo(String path, String album, long fileSize) {
            this.path = path;
            this.album = album;
            this.fileSize = fileSize;
        }
    }

    public static final class PlaySegment {
        public int start;
        public int end;

        public PlaySegment(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Keeps segments sorted by start through addSegment, so the neighbour lookups in
     * getAdjacentSegmentInt follow playback order.
     */
    public static final class SegmentList {
        public ArrayList<PlaySegment> segments = new ArrayList<>();

        /**
         * Writes each segment as {"a": start, "b": end}, the keys ensurePlayPartsLoaded reads
         * back.
         */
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

        @Override
        public final String toString() {
            try {
                return toJson();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Returns false for an exact duplicate. Otherwise it inserts before the first segment with
         * a larger start, so ties go after existing equal starts. Example: [(0,10),(20,30)] plus
         * (15,25) gives index 1, and plus (40,50) falls through to the append.
         */
        public final boolean addSegment(int start, int end) {
            boolean inserted = false;
            for (int k = 0; k < segments.size(); k++) {
                if (segments.get(k).start == start && segments.get(k).end == end) {
                    return false;
                }
            }
            for (int k = 0; k < segments.size(); k++) {
                if (segments.get(k).start > start) {
                    segments.add(k, new PlaySegment(start, end));
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                segments.add(new PlaySegment(start, end));
            }
            return true;
        }

        /**
         * Exact match on both ends, or -1; an overlapping or containing segment does not count.
         */
        public final int indexOfSegment(int start, int end) {
            for (int k = 0; k < segments.size(); k++) {
                if (segments.get(k).start == start && segments.get(k).end == end) {
                    return k;
                }
            }
            return -1;
        }

        /**
         * Returns -1 if the list was already empty, -2 if this removal emptied it, and otherwise
         * the index before the removed one, clamped to 0. Example: removing index 2 of 4 returns
         * 1, removing index 0 returns 0, and no match on a non-empty list also returns 0.
         */
        public final int removeSegment(int start, int end) {
            if (segments.size() == 0) {
                return -1;
            }
            int previous = -1;
            for (int k = 0; k < segments.size(); k++) {
                if (segments.get(k).start == start && segments.get(k).end == end) {
                    previous = k - 1;
                    segments.remove(k);
                    break;
                }
            }
            if (segments.size() > 0) {
                return previous < 0 ? 0 : previous;
            }
            return -2;
        }
    }

    /**
     * Each loader returns null when its file is missing or unreadable, and each null is replaced
     * with an empty collection, so these fields are never null after construction.
     */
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
        // The config is JSON text rather than serialized data; every value is read with getString,
        // so numbers stored in it come back as strings for getConfigInt to parse.
        String configPath = AppUtils.createExternalDirectories("play_config") + "/play_cfg.txt";
        boolean exists = new File(configPath).exists();
        if (exists) {
            try {
                HashMap<String, String> loaded = new HashMap<>();
                String text = new String(Files.readAllBytes(Paths.get(configPath)));
                JSONObject jSONObject = new JSONObject(text);
                Iterator<String> itKeys = jSONObject.keys();
                while (itKeys.hasNext()) {
                    String next = itKeys.next();
                    String value = jSONObject.getString(next);
                    loaded.put(next, value);
                }
                // Assigned only after the whole object parsed, so a malformed file yields an empty
                // config rather than a partial one.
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

    /**
     * Creates the instance on the first call with the application context held by
     * SuperPlayerApplication; later calls return the same object.
     */
    public static PlayDataManager getInstance() {
        if (instance == null) {
            instance = new PlayDataManager(SuperPlayerApplication.context);
        }
        return instance;
    }

    /**
     * Moves an existing path to the end rather than adding it twice. Returns 1 if the first write
     * fails and 0 once that write succeeds, even if the second copy fails.
     */
    public final int addLiked(String path) {
        if (this.likedFiles.contains(path)) {
            this.likedFiles.remove(path);
        }
        this.likedFiles.add(path);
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
    public final void saveWaveExtra(String path, WaveExtra waveExtra) {
        // The identity check with "" catches only the same string object; other empty strings go
        // on and are handled by the catch when the path has no parent.
        if (path == null || path == "") {
            return;
        }
        String extraPath;
        if (waveExtras == null) {
            waveExtras = new HashMap<>();
        }
        // On first use the stored entry comes from extra.txt if it exists; otherwise the caller's
        // object itself becomes the cached entry and is merged with itself below.
        if (!waveExtras.containsKey(path)) {
            WaveExtra loaded = loadWaveExtra(path);
            if (loaded != null) {
                waveExtras.put(path, loaded);
            } else {
                waveExtras.put(path, waveExtra);
            }
        }
        WaveExtra stored = waveExtras.get(path);
        Objects.requireNonNull(stored);
        // Only non-negative incoming values overwrite the stored ones, so passing -1 in a field
        // keeps its saved value.
        int lastPos = waveExtra.lastPos;
        if (lastPos >= 0) {
            stored.lastPos = lastPos;
        }
        int repeatCnt = waveExtra.repeatCnt;
        if (repeatCnt >= 0) {
            stored.repeatCnt = repeatCnt;
        }
        int loopPointA = waveExtra.loopPointA;
        if (loopPointA >= 0) {
            stored.loopPointA = loopPointA;
        }
        int loopPointB = waveExtra.loopPointB;
        if (loopPointB >= 0) {
            stored.loopPointB = loopPointB;
        }
        int segGenType = waveExtra.segGenType;
        if (segGenType >= 0) {
            stored.segGenType = segGenType;
        }
        waveExtras.put(path, stored);
        try {
            File file = new File(path);
            // The storage folder is named by the parent directory and file name, e.g.
            // /music/a/song.mp3 maps to wave_data/a/song.mp3/extra.txt; a path with no parent
            // throws here and nothing is written.
            String folderName = file.getParentFile().getName() + "/" + file.getName();
            extraPath = AppUtils.createExternalDirectories("wave_data/" + folderName) + "/extra.txt";
            FileOutputStream fileOutputStream = new FileOutputStream(extraPath);
            fileOutputStream.write(waveExtras.get(path).toString().getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //记录文件与当天的播放时长，save 为 true 时写入文件
    //action 为 1 时开始计时，2 时累计时长，其它值累计后重新计时
    public final PlayStats recordPlay(String path, int action, boolean save) {
        // Mode 1 skips getPlayStats' cross-day clearing because the checks below handle the day
        // change themselves.
        PlayStats playStats = getPlayStats(path, 1);
        if (playStats == null) {
            playStats = new PlayStats();
        }
        boolean newDay = false;
        // Example for the next step: nowSeconds 100000 gives (128800 % 86400) = 42400, so
        // todayStart is 57600, which is midnight in UTC+8.
        int nowSeconds = (int) (System.currentTimeMillis() / 1000);
        //当天零点（UTC+8）的秒数
        int todayStart = nowSeconds - ((nowSeconds + 28800) % 86400);
        // No entry for today means this is the first record of the day, and a leftover today total
        // on the file then shows a new day began.
        PlayStats dayStats = this.dayTimes.get(Integer.valueOf(todayStart));
        if (dayStats == null) {
            dayStats = new PlayStats();
            if (playStats.todayDuration > 0) {
                newDay = true;
            }
        }
        //当天首次记录
        if (newDay) {
            //找昨天的记录
            PlayStats yesterdayStats = this.dayTimes.get(Integer.valueOf(todayStart - 86400));
            // Marks yesterday's aggregate as last updated at today's midnight.
            if (yesterdayStats != null) {
                yesterdayStats.updateTime = todayStart;
            }
            playStats.todayDuration = 0;
            playStats.startTime = todayStart;
            dayStats.todayDuration = 0;
            dayStats.startTime = todayStart;
        } else if (playStats.todayDuration > 0 && playStats.updateTime < todayStart) {
            //当天已有记录，但该文件上次记录在昨天或更早
            playStats.todayDuration = 0;
            playStats.startTime = todayStart;
        }
        // now is read again here, apart from nowSeconds, so the two can differ by a second across
        // a boundary; durations use this value.
        long now = System.currentTimeMillis() / 1000;
        // Action 1 only sets the start marks. Action 2 adds the time since startTime and leaves
        // startTime alone, so the next accumulation also measures from that same start. Any other
        // action adds the time and then restarts the clock.
        if (action == 1) {//开始计时
            playStats.startTime = (int) now;
            playStats.updateTime = (int) now;
            dayStats.startTime = (int) now;
            dayStats.updateTime = (int) now;
        } else if (action == 2) {//累计时长
            // Example: startTime 1000 and now 1060 add 60 seconds to today's and the total
            // durations of the file and 60 to the day's total, measured from dayStats.startTime.
            playStats.todayDuration += ((int) now) - playStats.startTime;
            playStats.totalDuration += ((int) now) - playStats.startTime;
            dayStats.todayDuration += ((int) now) - dayStats.startTime;
        } else {
            playStats.todayDuration += ((int) now) - playStats.startTime;
            playStats.totalDuration += ((int) now) - playStats.startTime;
            playStats.startTime = (int) now;
            playStats.updateTime = (int) now;
            dayStats.todayDuration += ((int) now) - dayStats.startTime;
            dayStats.startTime = (int) now;
            dayStats.updateTime = (int) now;
        }
        // The maps are updated even when save is false, so the next save call writes these values
        // too.
        this.playInfo.put(path, playStats);
        this.dayTimes.put(Integer.valueOf(todayStart), dayStats);
        // When saving, it writes play_info and day_time under both directories and the file's
        // time.txt through createExternalDirectories and createDirectories. Each failing group is
        // logged and skipped.
        if (save) {
            savePlayInfo();
            try {
                ObjectOutputStream objectOutputStream4 = new ObjectOutputStream(new FileOutputStream(AppUtils.createExternalDirectories("play_data") + "/day_time.txt"));
                objectOutputStream4.writeObject(this.dayTimes);
                objectOutputStream4.close();
                ObjectOutputStream objectOutputStream5 = new ObjectOutputStream(new FileOutputStream(AppUtils.getSuperPlayerDir("play_data") + "/day_time.txt"));
                objectOutputStream5.writeObject(this.dayTimes);
                objectOutputStream5.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                File file = new File(path);
                String folderName = file.getParentFile().getName() + "/" + file.getName();
                FileOutputStream fileOutputStream = new FileOutputStream(AppUtils.createExternalDirectories("wave_data/" + folderName) + "/time.txt");
                // time.txt holds only today's and the total duration, as built by statsToJson.
                fileOutputStream.write(statsToJson(playStats).getBytes());
                fileOutputStream.close();
                FileOutputStream fileOutputStream2 = new FileOutputStream(AppUtils.createDirectories("wave_data/" + folderName) + "/time.txt");
                fileOutputStream2.write(statsToJson(playStats).getBytes());
                fileOutputStream2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return playStats;
    }

    //专辑的重复位置集合
    public final HashMap<Integer, Integer> getRepeatPositions(String albumName) {
        // Returns null both for an unknown album and for one without positions. Otherwise each
        // position maps to 1, so callers can use containsKey as a set test.
        ensureAlbumsLoaded();
        if (albums == null || !albums.containsKey(albumName)) {
            return null;
        }
        Album album = albums.get(albumName);
        if (album.repeatPositions == null || album.repeatPositions.size() <= 0) {
            return null;
        }
        HashMap<Integer, Integer> positions = new HashMap<>();
        for (int i = 0; i < album.repeatPositions.size(); i++) {
            positions.put(album.repeatPositions.get(i), 1);
        }
        return positions;
    }

    //获取文件播放统计，mode 为 0 时跨天清零今日时长
    public final PlayStats getPlayStats(String path, int mode) {
        // Returns the live stored object, not a copy. With mode 0 a record last updated before
        // today's UTC+8 midnight has its today duration set to 0 in place.
        if (this.playInfo.containsKey(path)) {
            PlayStats playStats = this.playInfo.get(path);
            if (playStats != null && mode == 0) {
                int now = (int) (System.currentTimeMillis() / 1000);
                if (playStats.updateTime < now - ((now + 28800) % 86400)) {
                    playStats.todayDuration = 0;
                }
            }
            return playStats;
        }
        return null;
    }

    //清除文件的播放记录并保存
    public final void resetFileRecord(String path) {
        // Removes only the per-file statistics; the day totals in dayTimes keep the time already
        // counted.
        this.playInfo.remove(path);
        savePlayInfo();
    }

    //保存文件播放统计
    public final void savePlayInfo() {
        // Writes the same map three times; the play_info_bak.txt copy is what loadPlayInfo falls
        // back to when the main file is empty or unreadable.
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
    public final PlayStats getDailySnapshot(String path) {
        // Never returns null: an unknown file gives a fresh object with zero durations, and only
        // today and total are copied.
        PlayStats playStats = getPlayStats(path, 0);
        int today = playStats != null ? playStats.todayDuration : 0;
        int total = playStats != null ? playStats.totalDuration : 0;
        PlayStats snapshot = new PlayStats();
        snapshot.todayDuration = today;
        snapshot.totalDuration = total;
        return snapshot;
    }

    //取消喜欢文件
    public final void removeLiked(String path) {
        // Writes to disk only when the path was in the list, so removing an unknown path costs no
        // I/O.
        if (this.likedFiles.contains(path)) {
            this.likedFiles.remove(path);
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
    public final int removeMarkSegment(String path, int start, int end) {
        // Always reloads the marks from disk for this path, which replaces whatever markSegments
        // held for another file.
        this.markSegments = loadMarkSegments(path);
        if (this.markSegments == null) {
            this.markSegments = new LinkedList<>();
        }
        // Removes the first mark that fully contains [start, end]. Example: marks [10,50] and
        // [60,90] with start 20 and end 30 remove [10,50]. Breaking right after the remove keeps
        // the iterator from being used on the changed list.
        boolean removed = false;
        Iterator<MarkSegment> it = this.markSegments.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            MarkSegment segment = it.next();
            if (segment.start <= start && segment.end >= end) {
                this.markSegments.remove(segment);
                removed = true;
                break;
            }
        }
        // Returns -1 when nothing matched, and nothing is written in that case.
        if (!removed) {
            return -1;
        }
        // When the last mark is gone the path leaves markFiles, which is then saved even if it is
        // null.
        if (this.markSegments.size() == 0) {
            if (this.markFiles != null) {
                this.markFiles.remove(path);
            }
            saveMarkFiles();
        }
        return saveMarkSegments(path);
    }

    //删除最近的文件
    public final void removeRecent(String path) {
        // Same pattern as removeLiked, but for the recent list in recent.txt.
        if (this.recentFiles.contains(path)) {
            this.recentFiles.remove(path);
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

    /**
     * Matches both the type and the exact path, removes only the first match and saves only when
     * something was removed.
     */
    public final void removeTopFile(int type, String path) {
        if (this.topFiles == null) {
            this.topFiles = loadTopFiles(-1);
        }
        Iterator<TopFile> it = this.topFiles.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            TopFile topFile = it.next();
            if (type == topFile.type && topFile.path.compareTo(path) == 0) {
                this.topFiles.remove(topFile);
                saveTopFiles();
                break;
            }
        }
    }

    //设置专辑的重复位置并保存
    public final boolean setRepeatPositions(String albumName, ArrayList<Integer> positions) {
        // Stores the caller's list itself, so later changes to it show up in the album before the
        // next save.
        ensureAlbumsLoaded();
        if (this.albums != null && this.albums.containsKey(albumName)) {
            this.albums.get(albumName).repeatPositions = positions;
            saveAlbums();
            return true;
        }
        return false;
    }

    //保存专辑
    public final void saveAlbums() {
        // An empty or unloaded album map is never written, so deleting the last album cannot clear
        // album_list.txt through this method.
        if (this.albums == null || albums.size() == 0) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            for (String name : albums.keySet()) {
                // putOpt stores the Album object; loadAlbums reads each value with getString and
                // parses it again, so the value is expected to be the album's JSON text.
                jSONObject.putOpt(name, albums.get(name));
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
    public final void setLastPlayValue(String key, String value) {
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so the value is on disk
        // before this returns.
        context.getSharedPreferences("SP_LastPlayInfo", 0).edit().putString(key, value).commit();
    }

    /**
     * The file name comes from the path and the "file_duration" preference, the same inputs
     * loadMarkSegments uses, so the two resolve to the same file only while that preference is
     * unchanged.
     */
    public final int saveMarkSegments(String path) {
        int duration;
        try {
            duration = getLastPlayInt("file_duration", 0);
            FileOutputStream fileOutputStream = new FileOutputStream(AppUtils.createExternalDirectories("mark_seg") + "/" + AppUtils.getFileNameWithIndex(path, duration) + "mark_seg.txt");
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(this.markSegments);
            objectOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        // After the first copy succeeds the method returns 0 whether or not this second copy is
        // written; only a failed first write returns 1.
        try {
            FileOutputStream fileOutputStream2 = new FileOutputStream(AppUtils.getSuperPlayerDir("mark_seg") + "/" + AppUtils.getFileNameWithIndex(path, duration) + "mark_seg.txt");
            ObjectOutputStream objectOutputStream2 = new ObjectOutputStream(fileOutputStream2);
            objectOutputStream2.writeObject(this.markSegments);
            objectOutputStream2.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns 1 only if the first write fails; writes markFiles as is, including null.
     */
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

    /**
     * Writes only under the createExternalDirectories folder, the one loadTopFiles reads; the list
     * order, newest first from addTopFile, is kept.
     */
    public final void saveTopFiles() {
        if (this.topFiles != null) {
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

    /**
     * A new entry takes album and fileSize from this call; later calls change only progressSize,
     * not those fields.
     */
    public final void updateDownload(String path, String album, long fileSize, long progressSize) {
        if (this.downloads == null) {
            this.downloads = loadDownloads();
        }
        if (!this.downloads.containsKey(path)) {
            this.downloads.put(path, new DownloadInfo(path, album, fileSize));
        }
        this.downloads.get(path).progressSize = progressSize;
        // The file is rewritten only when this call completes a download, so in-progress entries
        // stay in memory and are lost on restart, matching loadDownloads, which keeps only
        // completed ones.
        if (fileSize == progressSize) {
            if (this.downloads != null && this.downloads.size() != 0) {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(AppUtils.createExternalDirectories("download") + "/download_info.txt");
                    JSONArray jSONArray = new JSONArray();
                    Collection<DownloadInfo> values = this.downloads.values();
                    for (DownloadInfo downloadInfo : values) {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("path", downloadInfo.path);
                        // The album key is left out when empty, and loadDownloads' optString then
                        // yields "".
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

    /**
     * Saves the whole map under both directories after every single change; the constructor reads
     * only the copy under the createExternalDirectories folder.
     */
    public final void saveConfig(String key, String value) {
        this.config.put(key, value);
        try {
            JSONObject jSONObject = new JSONObject();
            for (String name : this.config.keySet()) {
                jSONObject.putOpt(name, this.config.get(name));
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
        // Returns "" if building the JSON fails, which recordPlay would then write as the content
        // of time.txt.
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

    /**
     * Does nothing if the type and path pair already exists; otherwise it puts the new entry at
     * the front, so the list runs from newest to oldest.
     */
    public final void addTopFile(int type, String path) {
        if (this.topFiles == null) {
            this.topFiles = loadTopFiles(-1);
        }
        Iterator<TopFile> it = this.topFiles.iterator();
        while (it.hasNext()) {
            TopFile next = it.next();
            if (type == next.type && next.path.compareTo(path) == 0) {
                return;
            }
        }
        this.topFiles.add(0, new TopFile(type, path));
        saveTopFiles();
    }

    //专辑的文件列表
    public final LinkedList<String> getAlbumFiles(String albumName) {
        // Returns the album's live list, so changes by the caller alter the album and are saved on
        // the next saveAlbums.
        ensureAlbumsLoaded();
        if (this.albums == null || this.albums.size() == 0 || !this.albums.containsKey(albumName)) {
            return null;
        }
        return this.albums.get(albumName).files;
    }

    //获取配置 不存在 空
    public final String getConfig(String key) {
        // Returns "" both for a missing key and for no config; a key stored with a null value
        // returns null.
        if (this.config == null) {
            return "";
        }
        if (this.config.containsKey(key)) {
            return this.config.get(key);
        }
        return "";
    }

    //获取配置
    public final int getConfigInt(String key, int defaultValue) {
        // Falls back to defaultValue for missing, empty or non-numeric values, e.g. "12" gives 12
        // and "abc" gives defaultValue.
        String value = getConfig(key);
        if (value == null || value.length() <= 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Loads the saved downloads on first use, so only completed and in-memory entries can be
     * found.
     */
    public final DownloadInfo getDownload(String path) {
        if (this.downloads == null) {
            this.downloads = loadDownloads();
        }
        if (this.downloads.containsKey(path)) {
            return this.downloads.get(path);
        }
        return null;
    }

    //只加载已下载完成的记录
    public final LinkedHashMap<String, DownloadInfo> loadDownloads() {
        // Returns an empty map rather than null when the file is missing, so callers can use the
        // result without a null check.
        String infoPath = AppUtils.createExternalDirectories("download") + "/download_info.txt";
        LinkedHashMap<String, DownloadInfo> map = new LinkedHashMap<>();
        if (!new File(infoPath).exists()) {
            return map;
        }
        try {
            JSONArray jSONArray = new JSONArray(new String(Files.readAllBytes(Paths.get(infoPath))));
            for (int i = 0; i < jSONArray.length(); i++) {
                String path = jSONArray.optJSONObject(i).optString("path");
                String album = jSONArray.optJSONObject(i).optString("album");
                long fileSize = jSONArray.optJSONObject(i).optLong("fileSize");
                long progressSize = jSONArray.optJSONObject(i).optLong("progressSize");
                DownloadInfo downloadInfo = new DownloadInfo(path, album, fileSize);
                downloadInfo.progressSize = progressSize;
                // Entries whose progress is not equal to their size are dropped here.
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
    public final WaveExtra loadWaveExtra(String filePath) {
        // Builds the same wave_data path as saveWaveExtra; returns null when the path has no
        // parent or no extra.txt exists.
        String path;
        boolean exists;
        try {
            File file = new File(filePath);
            String folderName = file.getParentFile().getName() + "/" + file.getName();
            path = AppUtils.createExternalDirectories("wave_data/" + folderName) + "/extra.txt";
            exists = new File(path).exists();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (!exists) {
            return null;
        }
        try {
            // optInt returns 0 for a missing key, so a field absent from the file loads as 0
            // rather than the -1 meaning not set.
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
    public final WaveExtra getWaveExtra(String path) {
        // Like saveWaveExtra, the check against "" compares identity only.
        if (path == null || path == "") {
            return null;
        }
        if (this.waveExtras == null) {
            this.waveExtras = new HashMap<>();
        }
        // A file without extra.txt is not cached, so each call for it hits the disk again and
        // returns null.
        if (!this.waveExtras.containsKey(path)) {
            WaveExtra loaded = loadWaveExtra(path);
            if (loaded != null) {
                this.waveExtras.put(path, loaded);
            }
        }
        return this.waveExtras.get(path);
    }

    /**
     * Returns "" when the key is absent.
     */
    public final String getLastPlayString(String key) {
        return this.context.getSharedPreferences("SP_LastPlayInfo", 0).getString(key, "");
    }

    //从 SP_LastPlayInfo 读取整数值，解析失败返回 0
    public final int getLastPlayInt(String key, int defaultValue) {
        // The default is stored as text, and an empty or unparseable stored value returns 0 rather
        // than defaultValue.
        String string = this.context.getSharedPreferences("SP_LastPlayInfo", 0).getString(key, defaultValue + "");
        if (string == null || string.length() <= 0) {
            return 0;
        }
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    //从 SP_LastPlayInfo 读取长整数值
    public final long getLastPlayLong(String key) {
        // A missing key parses the default "0", so absent and invalid values both give 0.
        String string = this.context.getSharedPreferences("SP_LastPlayInfo", 0).getString(key, "0");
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
        // try-with-resources closes the stream on every path; a missing or unreadable file returns
        // null, which the constructor turns into an empty list.
        String likePath = AppUtils.createExternalDirectories("filelist") + "/like.txt";
        try (ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(likePath))) {
            LinkedList<String> linkedList = (LinkedList) objectInputStream.readObject();
            return linkedList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //获取相邻播放片段，首尾循环
    public final PlaySegment getAdjacentSegmentInt(String path, int start, int end, int direction) {
        // Moves to the neighbour of the segment exactly matching start and end, wrapping around:
        // with [(0,10),(10,20),(20,30)], current (20,30) and direction 1 give (0,10), and current
        // (0,10) with -1 gives (20,30).
        ensurePlayPartsLoaded();
        SegmentList segmentList = this.playParts.get(path);
        if (segmentList == null) {
            return null;
        }
        int index = segmentList.indexOfSegment(start, end);
        // Wrap-around applies only to -1 and 1; other directions index directly at index +
        // direction. An unmatched segment falls back to the first one, or null if the list is
        // empty.
        return index >= 0 ? (direction == -1 && index == 0) ? segmentList.segments.get(segmentList.segments.size() - 1) : (direction == 1 && index == segmentList.segments.size() - 1) ? segmentList.segments.get(0) : segmentList.segments.get(index + direction) : segmentList.segments.size() > 0 ? segmentList.segments.get(0) : null;
    }

    //按天的播放统计
    public final HashMap<Integer, PlayStats> loadDayTimes() {
        // Reads only the copy under the createExternalDirectories folder; null on any failure,
        // which the constructor replaces with an empty map.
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
        // Reads only the copy under the createExternalDirectories folder, which removeRecent also
        // writes.
        String recentPath = AppUtils.createExternalDirectories("filelist") + "/recent.txt";
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(recentPath));
            LinkedList<String> linkedList = (LinkedList) objectInputStream.readObject();
            objectInputStream.close();
            return linkedList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //加载标记片段
    public final LinkedList<MarkSegment> loadMarkSegments(String path) {
        // Uses the current "file_duration" preference, so this finds the marks only while the
        // preference matches the duration they were saved with.
        return loadMarkSegmentsByDuration(path, getLastPlayInt("file_duration", 0));
    }

    //按时长加载标记片段
    public final LinkedList<MarkSegment> loadMarkSegmentsByDuration(String path, int duration) {
        // Returns null both when no mark file exists and when reading fails.
        try {
            String markPath = AppUtils.createExternalDirectories("mark_seg") + "/" + AppUtils.getFileNameWithIndex(path, duration) + "mark_seg.txt";
            if (new File(markPath).exists()) {
                ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(markPath));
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
        // Reads the main copy first; an empty or null map falls back to the backup under the
        // getSuperPlayerDir folder, and if that also fails the empty main result is returned.
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(AppUtils.createExternalDirectories("play_data") + "/play_info.txt"));
            HashMap<String, PlayStats> map = (HashMap) objectInputStream.readObject();
            objectInputStream.close();
            // An empty map counts as missing data so that a blank main file does not hide a filled
            // backup.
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
        } catch (Exception e) {
            // A missing or unreadable main file goes straight to the backup, and null is returned
            // only when both fail.
            e.printStackTrace();
            try {
                ObjectInputStream objectInputStream3 = new ObjectInputStream(new FileInputStream(AppUtils.getSuperPlayerDir("play_data") + "/play_info_bak.txt"));
                HashMap<String, PlayStats> map2 = (HashMap) objectInputStream3.readObject();
                objectInputStream3.close();
                return map2;
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    //type 为 -1 时加载全部类型
    public final LinkedList<TopFile> loadTopFiles(int type) {
        // Never returns null: a missing file gives an empty list, and a parse error partway
        // through keeps the entries already read.
        String topPath = AppUtils.createExternalDirectories("filelist") + "/top_file.txt";
        if (!new File(topPath).exists()) {
            return new LinkedList<>();
        }
        LinkedList<TopFile> linkedList = new LinkedList<>();
        try {
            JSONArray jSONArray = new JSONArray(new String(Files.readAllBytes(Paths.get(topPath))));
            for (int k = 0; k < jSONArray.length(); k++) {
                int fileType = jSONArray.optJSONObject(k).optInt("type");
                String path = jSONArray.optJSONObject(k).optString("path");
                // A type of -1 keeps every entry; any other value keeps only entries of that type.
                if (type == -1) {
                    linkedList.add(new TopFile(fileType, path));
                } else if (type == fileType) {
                    linkedList.add(new TopFile(fileType, path));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return linkedList;
    }

    /**
     * After this call albums is never null, even when the file is missing or fails to parse.
     */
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
        // Returns the cached map without reading the disk, so later file changes are not picked
        // up.
        LinkedHashMap<String, Album> loaded = this.albums;
        if (loaded != null) {
            return loaded;
        }
        // Returns null when the file is missing, which ensureAlbumsLoaded turns into an empty map.
        String albumPath = AppUtils.createExternalDirectories("play_data") + "/album_list.txt";
        if (!new File(albumPath).exists()) {
            return null;
        }
        try {
            LinkedHashMap<String, Album> map = new LinkedHashMap<>();
            JSONObject jSONObject = new JSONObject(new String(Files.readAllBytes(Paths.get(albumPath))));
            Iterator<String> itKeys = jSONObject.keys();
            while (itKeys.hasNext()) {
                String next = itKeys.next();
                // Each value is itself JSON text, as written through Album.toString in saveAlbums.
                JSONObject albumJson = new JSONObject(jSONObject.getString(next));
                int createTime = albumJson.optInt("createTime");
                String list = albumJson.optString("list");
                String lastFile = albumJson.optString("lastFile");
                Album album = new Album(next);
                album.createTime = createTime;
                album.lastFile = lastFile;
                // An empty list string splits to one empty element, which addFile rejects, so the
                // album starts with no files.
                String[] files = list.split(",");
                for (int i = 0; i < files.length; i++) {
                    album.addFile(files[i]);
                }
                // A non-numeric position throws here and ends the whole load; albums then stays as
                // it was, so nothing from this file is kept.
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
            // Assigned only after every album parsed, so a failure leaves the previous value in
            // place.
            this.albums = map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.albums;
    }

    /**
     * Loads once; a later call with playParts already set returns at once, even if the file
     * changed.
     */
    public final void ensurePlayPartsLoaded() {
        if (this.playParts != null) {
            return;
        }
        // A missing file gives an empty map, and no file is written here.
        String partPath = AppUtils.createExternalDirectories("play_data") + "/play_part.txt";
        if (!new File(partPath).exists()) {
            this.playParts = new HashMap<>();
            return;
        }
        try {
            HashMap<String, SegmentList> map = new HashMap<>();
            JSONObject jSONObject = new JSONObject(new String(Files.readAllBytes(Paths.get(partPath))));
            Iterator<String> itKeys = jSONObject.keys();
            while (itKeys.hasNext()) {
                String next = itKeys.next();
                // Each value is the segment-array JSON text written by SegmentList.toJson.
                JSONArray jSONArray = new JSONArray(jSONObject.getString(next));
                SegmentList segmentList = new SegmentList();
                for (int i = 0; i < jSONArray.length(); i++) {
                    // Goes through addSegment, so loaded segments are sorted by start and exact
                    // duplicates are dropped.
                    segmentList.addSegment(jSONArray.optJSONObject(i).optInt("a"), jSONArray.optJSONObject(i).optInt("b"));
                }
                map.put(next, segmentList);
            }
            this.playParts = map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure leaves playParts null until here, and it becomes an empty map so callers
        // can use it without a null check.
        if (this.playParts == null) {
            this.playParts = new HashMap<>();
        }
    }

}
