/*
 * Shows a static About Us screen from the a_mi_about_us layout and sets its title whenever the
 * screen resumes. Clicks and pausing do nothing beyond the base class.
 */
package com.briroza.patient.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.thread.MessageObject;

public class AboutUs extends RXPActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mi_about_us);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set here rather than in onCreate, so it is applied again each time the
        // screen comes back to the foreground.
        setTitleText("关于我们");
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Hides the RXPActivity progress indicator and shows a short cache-cleared toast, although
     * this class itself never shows that indicator.
     */
    public void doClearCachesFinished(MessageObject msgObject) {
        hideInProcess();
        Toast.makeText(this, "缓存清理完成", Toast.LENGTH_SHORT).show();
    }

}
