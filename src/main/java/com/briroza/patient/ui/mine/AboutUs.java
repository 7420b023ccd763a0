/*
 * Shows the About Us screen from the a_mi_about_us layout, where the media cache is cleared and the
 * app version checked, and sets its title whenever the screen resumes.
 */
package com.briroza.patient.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.base.BaseAppVersion;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;

public class AboutUs extends RXPActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mi_about_us);
        findViewById(R.id.btnClearCaches).setOnClickListener(this);
        findViewById(R.id.btnCheckVersion).setOnClickListener(this);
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
        showInProcess();
        if (v.getId() == R.id.btnClearCaches)
            ThreadManager.doClearCaches(this);
        else
            ThreadManager.doCheckVersion(this, true);
    }

    public void doCheckVersionFinished(MessageObject msgObject) throws Exception {
        hideInProcess();
        BaseAppVersion version = (BaseAppVersion) msgObject.obj0;
        if (msgObject.resultCode != WebResultCode.OPERATION_SUCCESS)
            Toast.makeText(this, msgObject.resultMsg, Toast.LENGTH_SHORT).show();
        else if (version.getAndroidPNo() > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)
            Toast.makeText(this, "发现新版本 " + version.getAndroidPVersion(), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the RXPActivity progress indicator and shows a short cache-cleared toast.
     */
    public void doClearCachesFinished(MessageObject msgObject) {
        hideInProcess();
        Toast.makeText(this, "缓存清理完成", Toast.LENGTH_SHORT).show();
    }

}
