/*
 * Drives a password reset in two phases. The send button checks the phone number, asks
 * ThreadManager to send a verification code, and starts a 30-second countdown that keeps the
 * button disabled. The reset button compares the typed code with the one that
 * doSendAuthCodeFinished stored, then requests the new password. authCode and authPhone hold the
 * code and the number it was sent to, so a reset goes through only for the number that last asked
 * for a code. Each request shows a progress indicator, and its Finished callback hides it again.
 */
package com.briroza.patient.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.ValueUtil;

public class ForgetPsw extends RXPActivity implements View.OnClickListener{
	EditText etPassword;
	EditText etPatName;
	EditText etAuthCode;
	ImageView btnBack;
	Button btnReset;
	Button btnSend;
	/**
	 * Seconds left before the send button comes back. refreshSendStatus lowers it by one each
	 * second.
	 */
	int time;
	/**
	 * Code from the last successful send. It stays null until doSendAuthCodeFinished fills it, and
	 * equals(null) is false, so an earlier reset always fails the code check.
	 */
	String authCode;
	/**
	 * Phone number taken at send time. A reset with a different number in the field is refused
	 * even if the code matches.
	 */
	String authPhone;
	/**
	 * Created on the main thread, so the countdown runnables run there and may touch views.
	 * onDestroy clears it.
	 */
	Handler handler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_lr_forget_psw);
		etPassword = (EditText)findViewById(R.id.etPassword);
		etPatName = (EditText)findViewById(R.id.etPatName);
		etAuthCode = (EditText)findViewById(R.id.etAuthCode);
		
		btnBack = (ImageView)findViewById(R.id.btnBack);
		btnReset = (Button)findViewById(R.id.btnReset);
		btnSend = (Button)findViewById(R.id.btnSend);
		btnBack.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		handler = new Handler();
	}
	
	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.btnBack){
			this.finish();
		}
		if(v.getId()==R.id.btnSend){
			if(ValueUtil.isPhoneNumber(this.etPatName.getText().toString())){
				btnSend.setEnabled(false);
				showInProcess();
				// Clearing authCode stops a code from an earlier send from passing until the new
				// reply arrives.
				time = 30;
				authCode = null;
				authPhone = etPatName.getText().toString();
				// The countdown starts before the request returns, for example showing 30, then
				// 29, and so on down to 0.
				refreshSendStatus();
				ThreadManager.doSendAuthCode(this,etPatName.getText().toString(), 2, true);
				btnSend.setTextColor(getResources().getColor(R.color.white));
			}else{
				Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
			}
		}
		if(v.getId()==R.id.btnReset){
			
			if (ValueUtil.isEmpty(etPatName.getText())) {
				Toast.makeText(this, "请先填写手机号码并获取验证码）", Toast.LENGTH_SHORT).show();
			} else {
				// Both the code and the phone number must match what was recorded when the code
				// was sent.
				if (!etAuthCode.getText().toString().equals(authCode) || !etPatName.getText().toString().equals(authPhone)) {
					Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
				}else {
		        	 boolean b = ValueUtil.isEmpty(etPassword.getText());
		        	 
		        	 // The length is counted in chars, so 6 characters pass and 5 are refused.
		        	 if (b||etPassword.getText().length()<6) {
		        		Toast.makeText(this, "请填写6位以上的密码）", Toast.LENGTH_SHORT).show();
					}else {
						Patient patient = new Patient();
			        	patient.setPhoneNo(etPatName.getText().toString());
			        	patient.setPassword(etPassword.getText().toString());
			        	showInProcess();
						// Only the phone number and password are sent. The reply arrives in
						// doResetPasswordFinished.
						ThreadManager.doResetPassword(this,patient,(true));
					}
				}
			}
		}
	}
	/**
	 * Works as a self-repeating countdown. Each call writes the label, and while time is positive
	 * it posts itself again 1000 ms later with time one lower. At 0 it restores the button. The
	 * button stays disabled until then, so only one chain runs at a time.
	 */
	protected void refreshSendStatus(){
		btnSend.setText(String.format("%ds后重发", time));
		if(time<=0){
			btnSend.setEnabled(true);
			btnSend.setText("获取");
			btnSend.setTextColor(getResources().getColor(R.color.white));
		}else{
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					time--;
					refreshSendStatus();
				}
			}, 1000);
		}
	}
	public void doResetPasswordFinished(MessageObject msgObj) {
		hideInProcess();
		// On success the screen closes through onBackPressed. Either way the server message is
		// shown.
		if(msgObj.resultCode==WebResultCode.OPERATION_SUCCESS){
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
			onBackPressed();
		}else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}
	public void doSendAuthCodeFinished(MessageObject msgObj) {
		hideInProcess();
		if(msgObj.resultCode==WebResultCode.OPERATION_SUCCESS){
			authCode = msgObj.str1;
			Toast.makeText(this, "验证码已经发送，请注意查收", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("忘记密码");
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Drops pending countdown runnables so none run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
