/*
 * First registration screen. It collects a nickname, phone number, SMS verification code and
 * password, then starts RegStep2 with a new Patient built from them. Sending a code disables the
 * send button and starts a 30-second countdown, driven by a Handler that re-posts
 * refreshSendStatus every second. The code returned by the server is kept in authCode, and the
 * phone it was sent to in authPhone. Next proceeds only when the typed code and phone match those
 * values and the password has at least six characters.
 */
package com.briroza.patient.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;
import com.umeng.analytics.MobclickAgent;

public class Register extends RXPActivity implements View.OnClickListener {

    EditText etPatNickName;
    EditText etPassword;
    EditText etPatName;
    EditText etAuthCode;
    TextView tvGoLogin;
    Button btnNext;
    Button btnSend;
    /**
     * The code reported by the server for the latest send request. It is null until
     * doSendAuthCodeFinished succeeds.
     */
    String authCode;
    /**
     * The phone number the latest code was requested for. Editing the phone field afterwards makes
     * the code check fail.
     */
    String authPhone;

    Patient patient;

    Handler handler;
    /**
     * Seconds left in the resend countdown.
     */
    int time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_lr_register);

        etPatNickName = (EditText) findViewById(R.id.etPatNickName);

        etPassword = (EditText) findViewById(R.id.etPassword);
        etPatName = (EditText) findViewById(R.id.etPatName);
        etAuthCode = (EditText) findViewById(R.id.etAuthCode);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnSend = (Button) findViewById(R.id.btnSend);
        tvGoLogin = (TextView) findViewById(R.id.tvGoLogin);
        etAuthCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        tvGoLogin.setOnClickListener(this);

        // Created in onCreate on the UI thread, so countdown callbacks also run there and can
        // update the button.
        handler = new Handler();
        etAuthCode.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.etAuthCode) {
            etAuthCode.setTextIsSelectable(true);
        }

        if (v.getId() == R.id.tvGoLogin) {
            Intent iregister = new Intent(this, Login.class);
            startActivity(iregister);
        }

        if (v.getId() == R.id.btnSend) {
            if (ValueUtil.isPhoneNumber(etPatName.getText().toString())) {
                btnSend.setEnabled(false);
                showInProcess();
                time = 30;
                // Clearing authCode here means a code from an earlier request cannot pass the
                // check while the new one is pending.
                authCode = null;
                authPhone = etPatName.getText().toString();
                // The countdown starts before the send result is known, so the button stays
                // disabled for the full 30 seconds even if sending fails.
                refreshSendStatus();
                ThreadManager.doSendAuthCode(this, etPatName.getText().toString(), 1, true);
                btnSend.setTextColor(getResources().getColor(R.color.white));
                MobclickAgent.onEvent(this,"re_code","注册获取验证码");
            } else {
                Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                ;
            }
        }
        if (v.getId() == R.id.btnNext) {
            if (ValueUtil.isEmpty(etPatNickName.getText())) {
                Toast.makeText(this, "请输入昵称）", Toast.LENGTH_SHORT).show();
                ;
            } else if (ValueUtil.isEmpty(etPatName.getText())) {
                Toast.makeText(this, "请先填写手机号码并获取验证码）", Toast.LENGTH_SHORT).show();
                ;
            } else if (!etAuthCode.getText().toString().equals(authCode) || !etPatName.getText().toString().equals(authPhone)) {
                Toast.makeText(this, "验证码错误）", Toast.LENGTH_SHORT).show();
                ;
            } else if (!ValueUtil.isEmpty(etPassword.getText()) && etPassword.getText().length() >= 6) {
                this.patient = new Patient();
                // A fresh user ID is generated on each successful press, so returning and pressing
                // Next again builds a different Patient.
                patient.setUserId(RainbowID.newID());
                patient.setName(etPatNickName.getText().toString());
                patient.setPhoneNo(etPatName.getText().toString());
                patient.setPassword(etPassword.getText().toString());

                Intent intent = new Intent(Register.this, RegStep2.class);
                intent.putExtra("Patient", patient); 
                startActivity(intent);
            } else {

                Toast.makeText(this, "请填写6位以上的密码）", Toast.LENGTH_SHORT).show();
                ;
            }
        }
    }

    /**
     * Trace: with time at 30 the button shows 30 seconds, and each posted Runnable decrements time
     * and re-enters this method. At 0 the countdown text is replaced by the send label and the
     * button is re-enabled, about 30 seconds after sending.
     */
    protected void refreshSendStatus() {

        btnSend.setText(String.format("%ds后重发", time));

        if (time <= 0) {
            btnSend.setEnabled(true);
            btnSend.setText("获取");
            btnSend.setTextColor(getResources().getColor(R.color.white));
        } else {

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    time--;
                    refreshSendStatus();
                }
            }, 1000);
        }

    }

    public void doSendAuthCodeFinished(MessageObject msgObj) {
        hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            // The code carried in str1 becomes the value Next compares the typed code against.
            authCode = msgObj.str1;
            Toast.makeText(this, "验证码已经发送，请注意查收", Toast.LENGTH_SHORT).show();;
        } else {
            Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleText("注册");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown Runnables so none of them runs against the views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
