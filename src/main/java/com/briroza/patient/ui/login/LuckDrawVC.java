/*
 * Shows the result of a registration draw whose outcome comes in the Intent. The "award" extra
 * supplies the prize image, and the "luck" int picks which panel to show. Tapping btnAward shows a
 * progress indicator, and a second later it reveals llAward for luck 1 or llNoAward for luck 2.
 * Any other value leaves both panels as the layout set them. One button then opens MineAward and
 * closes this screen; the other only closes it.
 */
package com.briroza.patient.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Award;
import com.briroza.patient.ui.mine.MineAward;
import com.briroza.patient.utils.MediaUtil;

public class LuckDrawVC extends RXPActivity implements View.OnClickListener{
	
	Button btnToSee;
	Button btnNoToSee;
	Button btnAward;
	LinearLayout llNoAward;
	LinearLayout llAward;
	Award award;
	int luck;
	ImageView ivAward;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_lr_luckdraw_vc);
		// The caller must put an Award under "award". getFaceImage() is called on it two lines
		// later without a check.
		award = (Award) getIntent().getSerializableExtra("award");
		// Defaults to 0 when absent, which matches neither branch in showLuckDrawResult.
		luck = getIntent().getIntExtra("luck",0);
		ivAward = (ImageView)findViewById(R.id.ivAward);
		MediaUtil.setRemoteImage(ivAward, award.getFaceImage());
		
		llNoAward = (LinearLayout)findViewById(R.id.llNoAward);
		llAward = (LinearLayout)findViewById(R.id.llAward);
		btnToSee = (Button)findViewById(R.id.btnToSee);
		btnNoToSee = (Button)findViewById(R.id.btnNoToSee);
		btnAward = (Button)findViewById(R.id.btnAward);
		
		btnToSee.setOnClickListener(this);
		btnNoToSee.setOnClickListener(this);
		btnAward.setOnClickListener(this);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("注册抽奖");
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
		
		if(v.getId() == R.id.btnToSee){
			Intent intent = new Intent(this, MineAward.class);
			// from=1 is passed as is; MineAward decides what it means.
			intent.putExtra("from", 1);
			startActivity(intent);
			finish();
		}
		if(v.getId() == R.id.btnNoToSee){
			this.finish();
		}
		
		if(v.getId() == R.id.btnAward){
			showInProcess();
			Handler handler = new Handler();
			// The result is already fixed by luck. The delay only spaces the progress indicator
			// and the reveal 1000 ms apart.
			handler.postDelayed(new Runnable() {

			public void run() {

			    showLuckDrawResult();

			}

			}, 1000);
			
		}
	
	}

	public void showLuckDrawResult() {
		hideInProcess();
//		1中奖  2未中奖
		if(luck == 1){
			llAward.setVisibility(View.VISIBLE);
			llNoAward.setVisibility(View.GONE);
		}else if(luck == 2){
			llNoAward.setVisibility(View.VISIBLE);
			llAward.setVisibility(View.GONE);
		}
	}

}
