/*
 * Third registration screen. It takes the Patient passed in the "Patient" extra and lets the user
 * pick one of two mutually exclusive options, laid out left and right. The choice is recorded as
 * the patient's stage, and the same patient is then forwarded to RegStep4. The choice is tracked
 * only by the selected state of the two check images. The Next button's background is swapped to
 * show whether an option is currently chosen.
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
import com.briroza.patient.domain.Patient;

public class RegStep3 extends RXPActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    RelativeLayout rlLeftView, rlRightView;
    ImageView ivFaceImageLeft, ivFaceImageRight, ivSeletedLeft, ivSeletedRight;
    TextView tvTextLeft, tvTextRight;
    TextView tvAdvise;
    Button btnNext;

    /**
     * Registration data passed along the wizard. It is read from the intent in onCreate and put
     * back into the intent for the next step.
     */
    Patient patient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_lr_regstep3);
        // The launching screen must put a Patient under "Patient"; without it, patient is null and
        // the default setters below fail.
        this.patient = (Patient) getIntent().getSerializableExtra("Patient");
        initView();

        // 初始化默认值
        patient.setDisease(0);
        // Stage 0 is also what the right-hand choice stores, so this default holds until Next is
        // pressed with the left option chosen.
        patient.setStage(0);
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
        btnNext.setOnClickListener(this);

        rlLeftView.setOnClickListener(this);
        rlRightView.setOnClickListener(this);
    }

    /**
     * Toggles the tapped option. A second tap clears it and shows Next as inactive. A first tap
     * selects it, clears the other option and shows Next as active, so at most one check image is
     * ever selected. The parameters mean tapped and other, not screen position.
     */
    private void setOnTouchedButton(ImageView seletedleft, TextView tvLeft,
                                    ImageView seletedRight, TextView tvRight) {
        if (seletedleft.isSelected()) {
            seletedleft.setSelected(false);
            seletedleft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.gou_un_seleted));
            tvLeft.setTextColor(getResources().getColor(R.color.text_gray3));
            btnNext.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_un_next));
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
                    R.drawable.btn_next));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlLeftView) {
            setOnTouchedButton(ivSeletedLeft, tvTextLeft, ivSeletedRight,
                    tvTextRight);
        }

        // The right panel passes its own views first, so the same toggle logic serves both sides.
        if (v.getId() == R.id.rlRightView) {
            setOnTouchedButton(ivSeletedRight, tvTextRight, ivSeletedLeft,
                    tvTextLeft);
        }

        if (v.getId() == R.id.btnNext) {
            // flag records whether either option is selected; because of the mutual exclusion, at
            // most one branch below runs. Example: left selected stores stage 1, right selected
            // stores 0.
            boolean flag = false;
            if (ivSeletedLeft.isSelected()) {
                flag = true;
                patient.setStage(1);
            }
            if (ivSeletedRight.isSelected()) {
                flag = true;
                patient.setStage(0);
            }
            // With neither option chosen, a prompt is shown and the user stays on this screen.
            if (!flag) {
                Toast.makeText(this, "请选择手术阶段", Toast.LENGTH_SHORT).show();
                ;
                return;
            }
            // This activity is not finished here, so it stays on the back stack beneath RegStep4.
            Intent intent = new Intent(RegStep3.this, RegStep4.class);
            intent.putExtra("Patient", patient);
            startActivity(intent);
        }
        if (v.getId() == R.id.btnBack) {
            this.onBackPressed();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleText("注册第三步");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
