/*
 * Keeps the media index as a LinkedHashMap from file path to FileEntry. The map is stored with
 * Java serialization in one file under media_data and mirrored in the static cache. loadIndex
 * reads it lazily and saveIndex writes it and replaces the cache. removeEntry and listFilesInDir
 * go through those two, so readers see the last successfully loaded or saved map. A missing or
 * unreadable file leaves the cache null, which callers see as no index.
 */
package app.player;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

// 媒体库索引: 路径 -> 文件信息, 保存在 superplayer/media_data/file_index.txt
public final class FileIndex {

    public static final class FileEntry implements Serializable {
        public String path;
        public String title;
        // 专辑
        public String folder;
        // 艺人
        public String category;
        // 时长ms
        public int flags;
    }

    /**
     * Shared by all callers and replaced wholesale. It is the very map passed to saveIndex, so
     * later changes a caller makes to that map show up here without another save.
     */
    public static LinkedHashMap<String, FileEntry> cache;

    static String indexPath() {
        return AppUtils.createExternalDirectories("media_data") + "/file_index.txt";
    }

    // reload为true时重新读取文件, 否则用缓存; 没有索引时返回null
    @SuppressWarnings("unchecked")
    public static LinkedHashMap<String, FileEntry> loadIndex(boolean reload) {
        if (!reload && cache != null) {
            return cache;
        }
        File file = new File(indexPath());
        // A missing file also drops any earlier cache, so a deleted index is not served from
        // memory.
        if (!file.exists()) {
            cache = null;
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            cache = (LinkedHashMap<String, FileEntry>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            cache = null;
        }
        return cache;
    }

    public static void saveIndex(LinkedHashMap<String, FileEntry> entries) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(indexPath()))) {
            out.writeObject(entries);
            // Set only after writeObject succeeds, so a failed write leaves the previous cache in
            // place.
            cache = entries;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 从索引中删除文件并保存
    public static void removeEntry(LinkedHashMap<String, FileEntry> entries, String path) {
        // Mutates the caller's map before saving, so the map changes even if the save fails.
        entries.remove(path);
        saveIndex(entries);
    }

    // type 2: 目录, 3: 专辑, 4: 艺人; filter 1: 只要音频, 2: 只要视频, 其他: 全部
    public static ArrayList<FileEntry> listFilesInDir(String key, int type, int filter) {
        LinkedHashMap<String, FileEntry> entries = loadIndex(false);
        if (entries == null) {
            return null;
        }
        ArrayList<FileEntry> files = new ArrayList<>();
        // For any type other than 3 or 4 the grouping key is the parent directory; for example
        // /music/a/x.mp3 with type 2 groups under /music/a.
        for (FileEntry entry : entries.values()) {
            String group;
            if (type == 3) {
                group = entry.folder;
            } else if (type == 4) {
                group = entry.category;
            } else {
                group = new File(entry.path).getParent();
            }
            // Decided from the path alone through AppUtils.isVideoFile, not from any FileEntry
            // field.
            boolean video = AppUtils.isVideoFile(entry.path);
            if ((filter == 1 && video) || (filter == 2 && !video)) {
                continue;
            }
            // A null key matches entries whose group is null, such as an entry with no folder
            // under type 3. No match gives an empty list, whereas no index gives null.
            if (key == null ? group == null : key.equals(group)) {
                files.add(entry);
            }
        }
        return files;
    }
}
