/*
 * Sends the phone number, password and device info to a login request through ThreadManager, and
 * handles the reply in doPatientLoginFinished. On success it starts two more requests for the
 * logged-in patient id, opens Main and closes itself. The callbacks named for those two requests
 * are empty here. The register button only closes this screen, and the forgot-password button
 * opens ForgetPsw on top of it.
 */
package com.briroza.patient.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.svc.DeviceSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.Main;
import com.briroza.patient.utils.ValueUtil;

public class Login extends RXPActivity implements View.OnClickListener{

	ImageView btnBack;
    EditText etUserName;
    EditText etPassword;
    Button btnLogin;
    Button btnRegister;
    Button btnForgetPS;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_lr_login);
		etUserName = (EditText)findViewById(R.id.etUserName);
		etPassword = (EditText)findViewById(R.id.etPassword);
		btnLogin = (Button)findViewById(R.id.btnLogin);
		btnRegister = (Button)findViewById(R.id.btnRegister);
		btnForgetPS = (Button)findViewById(R.id.btnForgetPS);
		btnBack = (ImageView)findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnForgetPS.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("登录");
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnBack){
			finish();
		}
		if(v.getId() == R.id.btnLogin){
			// An empty field stops the click with a toast, so showInProcess runs only when a
			// request is really made.
			if(ValueUtil.isEmpty(etUserName.getText())){
				Toast.makeText(this, "请填写登录名（手机号码）", Toast.LENGTH_SHORT).show();
				return;
			}
			if(ValueUtil.isEmpty(etPassword.getText())){
				Toast.makeText(this, "请填写密码）", Toast.LENGTH_SHORT).show();
				return;
			}
			Patient pat = new Patient();
			pat.setPhoneNo(etUserName.getText().toString());
			pat.setPassword(etPassword.getText().toString());
			// Device info travels with the credentials in the same Patient object.
			pat.setDevice(DeviceSvc.loadDeviceInfo());
			showInProcess();
			ThreadManager.doPatientLogin(Login.this, pat, (true));
		}
		// Only closes this screen; nothing else is opened from here.
		if(v.getId() == R.id.btnRegister){
			Log.d("d", "r.id.btnRegister");
			finish();
		}
		if(v.getId() == R.id.btnForgetPS){
			Log.d("d", "r.id.btnForgetPS");
			Intent irforget = new Intent(this,ForgetPsw.class);
			startActivity(irforget);
		}
	}
	
	public void doPatientLoginFinished(MessageObject msgObj) {
		hideInProcess();
		if(msgObj.resultCode==WebResultCode.OPERATION_SUCCESS){
			// loginPatientID() is read only after a successful reply, so these requests use the
			// newly logged-in id.
			ThreadManager.doLoadSpecustindsesByPid(this, PatientSvc.loginPatientID(), (true));
			ThreadManager.doBaseCustIndicator(this, PatientSvc.loginPatientID(), (true));
			Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
			Intent main = new Intent(this, Main.class);
			startActivity(main);
    		// Finishing takes the login screen out of the back stack, so pressing back in Main
    		// does not return here.
    		finish();
		}else{
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Left empty; nothing on this screen reacts to this reply.
	 */
	public void doLoadSpecustindsesByPidFinished(MessageObject msgObj) {
		
	}
	public void doBaseCustIndicatorFinished(MessageObject msgObj) {
		
	}

}
