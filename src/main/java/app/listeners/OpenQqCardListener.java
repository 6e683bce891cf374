/*
 * Opens a profile card through an mqqapi URI when the view is clicked, and toasts that the needed
 * app is missing if starting the activity throws.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.AboutMeActivity;

public final class OpenQqCardListener implements View.OnClickListener {
    public final AboutMeActivity activity;
    public OpenQqCardListener(AboutMeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=10001&source=qrcode"));
            // When no installed app handles the scheme, startActivity throws
            // ActivityNotFoundException, which lands in the catch below.
            this.activity.activity.startActivity(intent);
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this.activity.activity,"没有安装相关软件",Toast.LENGTH_SHORT).show();
        }
    }
}
