/*
 * Shows a branding screen whose single button either opens another installed app or opens that
 * app's store web page. onResume checks whether package com.ivuu is installed, saves the result in
 * action and relabels the button to match. onClick then acts on that saved choice, so the choice
 * is refreshed each time the screen comes back to the foreground.
 */
package com.brivenex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BrandingActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String GOOGLE_PLAY_WEB_URL = "https://play.google.com/store/apps/details?id=com.ivuu&referrer=utm_source%3Dwebofcam%26utm_medium%3Dshare";
    /**
     * Starts at -1, which matches no case in onClick, so a click before onResume has run does
     * nothing; 0 means launch and 1 means download.
     */
    private int action = -1;
    private static final String GOOGLE_PLAY_LOCAL_URL = "market://details?id=com.ivuu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.branding);
        TextView textView1 = (TextView) findViewById(R.id.desc_a);
        String text = getString(R.string.desc_a).toUpperCase();
        textView1.setText(text);

        TextView textView = (TextView) findViewById(R.id.launch);
        textView.setOnClickListener(this);

        ImageView imageView = (ImageView) findViewById(R.id.bg);
        // View.setAlpha is only available from API 11, so on older devices the background stays
        // fully opaque.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imageView.setAlpha(0.2f);
        }
    }

    private boolean isPackageInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            // Only whether this lookup succeeds matters; the returned info is thrown away, and a
            // NameNotFoundException means the package is absent.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    @Override
    protected void onResume() {
        super.onResume();
        TextView textView = (TextView) findViewById(R.id.launch);
        textView.setOnClickListener(this);

        final String text;
        // This check runs again on every resume, so the label and action update after the app is
        // installed or removed while this screen is in the background.
        if (isPackageInstalled("com.ivuu", this)) {
            action = 0;
            text = getString(R.string.launch);
        }
        else {
            action = 1;
            text = getString(R.string.download);
        }
        textView.setText(text);
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                openAlfred();
                break;
            case 1:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_WEB_URL)));
                break;
        }
    }


    private void openAlfred() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.ivuu", "com.ivuu.BrandingActivity");
        // NEW_TASK starts the other app's activity in its own task rather than on top of this
        // activity's back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
