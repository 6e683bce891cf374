/*
 * Tries to open another app's card page through a custom-scheme URI, and shows a toast when that
 * fails.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.AboutMeActivity;

public final class OpenQqCardClickListener implements View.OnClickListener {
    public final AboutMeActivity activity;

    public OpenQqCardClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            String url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=100000002&card_type=group&source=qrcode";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // scheme. The catch logs it and tells the user no matching app is installed.
            activity.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.activity, "没有安装相关软件", Toast.LENGTH_SHORT).show();
        }
    }
}
