/*
 * Final registration screen. It takes the Patient from the "Patient" extra and lets the user pick
 * one of two mutually exclusive options that set its disease code (left 0, right 1), then submits
 * the registration through ThreadManager. On success it finishes the activities held in the base
 * class's stack, opens Main and requests the pending award for the logged-in patient. When an
 * award comes back, LuckDrawVC is opened with it. Any failure is shown as a toast carrying the
 * server's message.
 */
package com.briroza.patient.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Award;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.Main;

public class RegStep4 extends RXPActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    RelativeLayout rlLeftView, rlRightView;
    ImageView ivFaceImageLeft, ivFaceImageRight, ivSeletedLeft, ivSeletedRight;
    TextView tvTextLeft, tvTextRight;
    TextView tvAdvise;
    Button btnNext;

    Patient patient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_lr_regstep4);

        // The previous step must supply a Patient under "Patient"; otherwise the setDisease call
        // below fails on null.
        this.patient = (Patient) getIntent().getSerializableExtra("Patient");

        initView();

        // 初始化默认值
        patient.setDisease(0);
    }

    private void initView() {
        tvAdvise = (TextView) findViewById(R.id.tvAdvise);
        ivFaceImageLeft = (ImageView) findViewById(R.id.ivFaceImageLeft);
        ivSeletedLeft = (ImageView) findViewById(R.id.ivSeletedLeft);
        tvTextLeft = (TextView) findViewById(R.id.tvTextLeft);

        ivFaceImageRight = (ImageView) findViewById(R.id.ivFaceImageRight);
        ivSeletedRight = (ImageView) findViewById(R.id.ivSeletedRight);
        tvTextRight = (TextView) findViewById(R.id.tvTextRight);

        rlLeftView = (RelativeLayout) findViewById(R.id.rlLeftView);
        rlRightView = (RelativeLayout) findViewById(R.id.rlRightView);
        btnNext = (Button) findViewById(R.id.btnNext);

        rlLeftView = (RelativeLayout) findViewById(R.id.rlLeftView);
        rlRightView = (RelativeLayout) findViewById(R.id.rlRightView);

        btnNext.setOnClickListener(this);

        rlLeftView.setOnClickListener(this);
        rlRightView.setOnClickListener(this);
    }

    /**
     * Same toggle as the previous step, so at most one option is selected at a time; only the Next
     * backgrounds differ, using the btn_ljty drawables.
     */
    private void setOnTouchedButton(ImageView seletedleft, TextView tvLeft,
                                    ImageView seletedRight, TextView tvRight) {
        if (seletedleft.isSelected()) {

            seletedleft.setSelected(false);
            seletedleft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.gou_un_seleted));
            tvLeft.setTextColor(getResources().getColor(R.color.text_gray3));

            btnNext.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_un_ljty));
        } else {

            seletedleft.setSelected(true);
            seletedleft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.gou_seleted));
            tvLeft.setTextColor(getResources().getColor(R.color.text_gray2));

            seletedRight.setSelected(false);
            seletedRight.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.gou_un_seleted));
            tvRight.setTextColor(getResources().getColor(R.color.text_gray3));

            btnNext.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_ljty));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlLeftView) {
            setOnTouchedButton(ivSeletedLeft, tvTextLeft, ivSeletedRight,
                    tvTextRight);
        }

        if (v.getId() == R.id.rlRightView) {
            setOnTouchedButton(ivSeletedRight, tvTextRight, ivSeletedLeft,
                    tvTextLeft);
        }

        if (v.getId() == R.id.btnNext) {
            // At most one branch below runs because of the toggle's exclusion. Example: right
            // selected stores disease 1, left stores 0.
            boolean flag = false;
            if (ivSeletedLeft.isSelected()) {
                flag = true;
                patient.setDisease(0);
            }
            if (ivSeletedRight.isSelected()) {
                flag = true;
                patient.setDisease(1);
            }
            // With nothing chosen, registration is not sent and a prompt asks for a selection.
            if (!flag) {
                Toast.makeText(this, "请选择移植类型", Toast.LENGTH_SHORT).show();
                ;
                return;
            }

            // 执行注册
            showInProcess();
            // The progress indicator shown just above is hidden again in doRegisterFinished.
            ThreadManager.doRegister(this, patient, null, true);
        }
        if (v.getId() == R.id.btnBack) {
            this.onBackPressed();
        }
    }

    /**
     * Handles the registration outcome. Only WebResultCode.OPERATION_SUCCESS counts as success;
     * any other code shows the server's message and leaves the user on this screen, free to press
     * Next again.
     */
    public void doRegisterFinished(MessageObject msgObj) {
        hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();;

            // 关闭之前的界面
            for (RXPActivity a : stack) {
                // The loop runs before Main is started, so only the activities already in the
                // inherited stack are finished.
                a.finish();
            }
            startActivity(new Intent(this, Main.class));
            // The award lookup uses PatientSvc.loginPatientID() rather than the local patient's
            // user ID; its result arrives in doLoadGoingAwardFinished.
            ThreadManager.doLoadGoingAward(this, PatientSvc.loginPatientID(), false);
        } else {
            Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
            ;
        }
    }

    // the registration draw: its award and result (1 won, 2 not) go to LuckDrawVC
    public void doLoadGoingAwardFinished(MessageObject msgObj) {
        // Nothing opens when no award object comes back. num0 is unboxed with intValue, so it must
        // be set whenever obj0 is.
        if (msgObj.obj0 != null)
            startActivity(new Intent(this, LuckDrawVC.class).putExtra("award", (Award) msgObj.obj0)
                    .putExtra("luck", msgObj.num0.intValue()));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is reapplied on every resume through the base activity's helper.
        setTitleText("注册第四步");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
