package com.briroza.patient.ui.archivies;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.SpeIndicatorDesc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;

/**
 * 指标说明: the explanation of the daily indicator whose enName comes in the "name" extra.
 */
public class BaseIndicatorsDesc extends RXPActivity {
    TextView tvDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_ar_base_indicators_desc);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        showInProcess();
        ThreadManager.doLoadSpeIndDesc(this, getIntent().getStringExtra("name"), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleText("指标说明");
    }

    public void doLoadSpeIndDescFinished(MessageObject msgObj) {
        hideInProcess();
        if (msgObj.resultCode != WebResultCode.OPERATION_SUCCESS) {
            Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        } else if (msgObj.obj0 != null) {
            tvDesc.setText(((SpeIndicatorDesc) msgObj.obj0).getDesc());
        }
    }
}
