/*
 * RecyclerView adapter for online files, showing a name, a description and a picture on each row.
 * Binding links each OnlineFileItem to the row's ImageView and tags that view with the item's
 * path. If the picture exists in a local cache folder it is shown from there. Otherwise the app
 * icon is shown and an ImageDownloadThread fetches the picture from the download base URL plus the
 * path, saves it, and sets it on the UI thread only if the view's tag still matches. Row taps and
 * description taps both go to the host's openFileDetail.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.player.AppUtils;
import app.player.NetworkUtil;
import app.player.ReportApi;

import java.io.File;
import java.util.ArrayList;

public final class OnlineFileAdapter extends RecyclerView.Adapter {
    public OnlineFileAdapter.AdapterListener listener;
    public int layoutRes = R.layout.online_file_list_view_item;
    /**
     * Items stay in display order; positions captured by the listeners index into this list.
     */
    public ArrayList<OnlineFileItem> files = new ArrayList<>();

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(this.layoutRes, parent, false);
        OnlineFileAdapter.OnlineFileViewHolder holder = new OnlineFileAdapter.OnlineFileViewHolder(view);
        return (RecyclerView.ViewHolder)holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OnlineFileAdapter.OnlineFileViewHolder itemHolder = (OnlineFileAdapter.OnlineFileViewHolder)holder;
        OnlineFileItem alb = (OnlineFileItem)this.files.get(position);
        itemHolder.nameView.setText(alb.name);
        itemHolder.descView.setText(alb.description);

        // The item keeps the bound ImageView so a background download can set the picture when it
        // finishes; the view is tagged with the item's path, so a download for an item that no
        // longer owns the recycled row leaves it alone.
        alb.imageView = itemHolder.iconView;
        itemHolder.iconView.setTag(alb.path);
        boolean useLocalDefault = false;
        String savePath = null;
        // Only a non-empty path can lead to a cached or downloaded picture.
        if(alb.path != null && alb.path.length() > 0){
            //是否下载图片
            String []paths = alb.path.split("/");
            // The cache file is named after the last path segment: "img/a/cover.jpg" is cached as
            // cover.jpg in download/online/pic. A path made only of slashes splits into an empty
            // array, which leaves savePath null.
            if(paths != null && paths.length > 0){
                String picName = paths[paths.length - 1];
                //下载路径
                savePath = AppUtils.createExternalDirectories("download/online/pic") + "/" + picName;
                File fi = new File(savePath);
                // An existing file is shown at once, and no download starts for this bind.
                if(fi.exists()) {
                    useLocalDefault = true;
                    //设置图片
                    if (alb.imageView != null) {
                        try {
                            String localPath = savePath;
                            //本地已有图片
                            alb.imageView.setImageURI(Uri.fromFile(new File(localPath)));
                        }catch(Exception ex){
                            // Any exception while setting the cached picture is printed, and
                            // binding carries on.
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }

        // Without a cached copy, the picture downloads on its own thread into savePath; the app icon
        // shows until then.
        if(false == useLocalDefault) {
            // Reached only without a cached copy; the app icon stays until the download thread
            // replaces it.
            if (alb.path != null && alb.path.length() > 0 && savePath != null) {
                itemHolder.iconView.setImageResource(R.mipmap.app);
                //下载
                ImageDownloadThread ld = new ImageDownloadThread(alb.path, savePath, alb.activity, alb.imageView);
                ld.start();
            }
        }
        // An absent or empty path always ends with the app icon.
        if( alb.path == null || !(alb.path.length() > 0) ){
            //使用默认文件
            itemHolder.iconView.setImageResource(R.mipmap.app);
        }

        // Tapping the row or its description opens the same detail; the long-press listener
        // consumes the press.
        itemHolder.itemView.setOnClickListener(new OnlineFileClickListener(this, position));
        itemHolder.descView.setOnClickListener(new OnlineFileTextClickListener(this, position));
        itemHolder.itemView.setOnLongClickListener(new OnlineFileLongClickListener(this, position));
    }

    public static interface AdapterListener {
    }

    /**
     * imageView is set at bind time and activity at construction; the download thread needs both.
     */
    public static final class OnlineFileItem {
         public String name; // 文件名
         public String description;
         public String path;
         public String key;

        public ImageView imageView;
        public Activity activity;

        public OnlineFileItem(String name, Activity activity){
            this.name = name;
            this.activity = activity;
        }
    }

    public static final class OnlineFileViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView descView;

        public ImageView iconView;

        public OnlineFileViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.file_name);
            TextView timeView = itemView.findViewById(R.id.file_time);
            this.descView = itemView.findViewById(R.id.file_desc);
            this.iconView = itemView.findViewById(R.id.img_file_desc);
        }
    }

    //下载工具类
    public static final class ImageDownloadThread extends Thread{
        private String downloadPath;//下载路径
        private String savePath;//本地文件路径
        private Activity activity;
        private ImageView imageView;

        public ImageDownloadThread(String downloadPath, String savePath, Activity activity, ImageView imageView){
            this.downloadPath = downloadPath;
            this.savePath = savePath;
            this.activity = activity;
            this.imageView = imageView;
        }
        /**
         * Does the whole download on this thread: builds the URL from the base URL and the path,
         * saves the file to savePath through AppUtils.downloadFile, and posts the image update
         * only when a file comes back. Any exception is printed, and the thread ends without
         * touching the view.
         */
        @Override
        public void run(){
            try {
                //下载路径 baseDownUrl + downloadPath;
                String baseDownUrl = NetworkUtil.getDownloadBaseUrl();
                String downloadPathUrl = baseDownUrl + downloadPath;
                Log.d("123456", "down pic savePath: "+savePath+" downloadPath: "+downloadPathUrl);
                File file = AppUtils.downloadFile(downloadPathUrl, savePath, new ImageDownloadThread.DownloadProgressListener());
                if(file != null){
                    //刷新显示
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The tag was set to the item's path at bind time; if the row has
                            // since been bound to another item, the tags differ and the picture is
                            // not set.
                            if (downloadPath.equals(imageView.getTag()))
                                imageView.setImageURI(Uri.fromFile(file));
                        }
                    });
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }


        /**
         * Progress callbacks are accepted and ignored; only the returned file matters.
         */
        public static final class DownloadProgressListener implements ReportApi.StateListener {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish(int code) {

            }
        }
    }
}
