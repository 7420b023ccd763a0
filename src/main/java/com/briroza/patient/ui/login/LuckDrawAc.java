/*
 * Runs a one-time spin of a wheel. onStart loads the patient's earlier draws, and if any has
 * status 7 the spin button is disabled. A tap rotates the wheel image. Three seconds later
 * stopAnimation clears the animation, disables the button, builds a LuckDraw with status 7, and
 * asks ThreadManager to save it. shouldLuck follows the button's enabled state and goes back to
 * true only when the save fails. Back presses are ignored, so leaving goes through the btnClose
 * menu item.
 */
package com.briroza.patient.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Award;
import com.briroza.patient.domain.LuckDraw;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.RainbowID;

import java.util.Iterator;
import java.util.List;

public class LuckDrawAc extends RXPActivity implements View.OnClickListener{
	
	Button btnAward;
	ImageView ivZhuanpan;
	/**
	 * Becomes the name of the Award built in stopAnimation.
	 */
	String price = "111";
	Animation operatingAnim;
	
	List<LuckDraw> luckDraws;
	/**
	 * Starts true, so onCreate always enables the button and the loaded draws decide later.
	 */
	boolean shouldLuck = true;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_lr_luckdraw);
		ivZhuanpan = (ImageView)findViewById(R.id.ivZhuanpan);
		btnAward = (Button)findViewById(R.id.btnAward);
		btnAward.setOnClickListener(this);
		
		if(shouldLuck){
			btnAward.setEnabled(true);
		}else{
			btnAward.setEnabled(false);
		}
		
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.iv_animation_trans);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the rotation at a constant speed instead of the default
		// accelerate/decelerate curve.
		operatingAnim.setInterpolator(lin);
	}
	
	public void doLoadMyLuckDrawFinished(MessageObject msgObj){
		hideInProcess();
		if(msgObj.resultCode == WebResultCode.OPERATION_SUCCESS){
			if(msgObj.list0!=null){
				// The first entry with status 7 disables the button and ends the scan. If there is
				// no such entry, the loop finishes with nothing changed.
				luckDraws = (List<LuckDraw>) msgObj.list0;
				Iterator<LuckDraw> it = luckDraws.iterator();
				while(it.hasNext()){
					LuckDraw luckDraw = it.next();
					if(luckDraw.getStatus() == 7){
						shouldLuck = false;
						btnAward.setEnabled(shouldLuck);
						return;
					}
				}
			
			}else{
				// A null list counts as no earlier draw.
				shouldLuck = true;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back to the screen checks the earlier draws again.
		ThreadManager.doLoadMyLuckDraw(this, PatientSvc.loginPatientID(), true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("幸运抽奖");
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.btnClose:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.btnAward){
			ivZhuanpan.startAnimation(operatingAnim);
			// Each tap posts its own stop three seconds later.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

			public void run() {

			    stopAnimation();

			}

			}, 3000);
		}
	
	}
	
	public void stopAnimation(){
		// Acts only if the animation has started. The button is disabled before the save, so no
		// new spin can start while the save is pending.
		if(operatingAnim != null && ivZhuanpan!=null && operatingAnim.hasStarted()){
			ivZhuanpan.clearAnimation();
			
			LuckDraw luck = new LuckDraw();
			luck.setLuckDrawId(RainbowID.newID());
			luck.setUserId(PatientSvc.loginPatientID());
			// Status 7 is the same value the load check treats as an earlier draw.
			luck.setStatus(7);
			Award award = new Award();
			award.setAwardId(RainbowID.newID());
			award.setName(price);
			// Only the award id goes onto the LuckDraw; the Award object is not passed to the
			// save.
			luck.setAwardId(award.getAwardId());
			shouldLuck = false;
			btnAward.setEnabled(shouldLuck);
			ThreadManager.doSaveUserLuckDraw(this, luck, true);

		}
	}
	
	
	

	public void doSaveUserLuckDrawFinished(MessageObject msgObj){
		hideInProcess();
		if(msgObj.resultCode == WebResultCode.OPERATION_SUCCESS){
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		}else {
			// A failed save turns the button back on so the patient can spin again.
			shouldLuck = true;
			btnAward.setEnabled(shouldLuck);
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Only hides the progress indicator.
	 */
	public void showLuckDrawResult() {
		hideInProcess();
	}

}
