/*
 * Shows a static declaration screen from the a_mi_declare layout and sets its title on each
 * resume. Clicks and pausing add nothing to the base class.
 */
package com.briroza.patient.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.thread.MessageObject;

public class Declare extends RXPActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mi_declare);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is applied in onResume, so it is set again every time the screen returns
        // rather than once at creation.
        setTitleText("声明");
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Hides the inherited progress indicator and shows a cache-cleared toast, even though nothing
     * in this class shows that indicator.
     */
    public void doClearCachesFinished(MessageObject msgObject) {
        hideInProcess();
        Toast.makeText(this, "缓存清理完成", Toast.LENGTH_SHORT).show();
    }

}
