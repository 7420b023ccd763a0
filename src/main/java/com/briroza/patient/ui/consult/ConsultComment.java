/*
 * Collects a free-text evaluation for one consult, named by the consultId extra, and sends it
 * through ThreadManager.doSendComment when the toolbar submit item is pressed. onCreate builds a
 * Consult with that id and a comment time. The two segment buttons set its cmtScore, and
 * submission fills in the contents, patient id and status. After a successful reply the screen
 * closes, the consults list refreshes and the app returns to its root activity.
 */
package com.briroza.patient.ui.consult;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Consult;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.Main;
import com.briroza.patient.utils.ValueUtil;

import java.util.Date;

/**
 * 咨询评价
 */
public class ConsultComment extends RXPActivity implements View.OnClickListener, TextWatcher {

	EditText etComment;
	Button segManYI,segNoManYI;
	TextView tvTip;
	String consultId ;
	Consult consult ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_co_consult_comment);

		consultId = (String) getIntent().getSerializableExtra("consultId");
		
		etComment = (EditText) findViewById(R.id.etComment);
		
		tvTip = (TextView) findViewById(R.id.tvTip);
		
		segManYI = (Button) findViewById(R.id.segManYI);
		segNoManYI = (Button) findViewById(R.id.segNoManYI);
		
		consult = new Consult() ; 
		consult.setConsultId(consultId);
		// The comment time is taken when the screen opens, not when submit is pressed.
		consult.setCommentTime(new Date());
		// The activity is its own text watcher, used only to keep the tvTip counter current.
		etComment.addTextChangedListener(this) ; 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.btn_submit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btnSubmit:
 			consult.setCmtContents(etComment.getText().toString());
 			consult.setPatientId(PatientSvc.loginPatientID()) ; 
			consult.setStatus(3);
			// Validation runs after the fields are set. An empty comment, or one of more than 200
			// characters, shows a toast and leaves without sending, so 200 characters is the
			// longest accepted.
			if(ValueUtil.isEmpty(etComment.getText())) {
                  Toast.makeText(this, "字数不能为空", Toast.LENGTH_SHORT).show();
                  break;
			}
			
			if(consult.getCmtContents().length() > 200) {
				   Toast.makeText(this, "评价字数不能超过200字", Toast.LENGTH_SHORT).show();
		                  break;
			}
			
			showInProcess();
			ThreadManager.doSendComment(ConsultComment.this, consult, true) ; 
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	} 
	
	/**
	 * On 1001 the toast shows, the screen finishes, Main.main's consults list refreshes and the
	 * stack pops to root. Other codes show resultMsg and keep the text for editing.
	 */
	public void doSendCommentFinished( MessageObject msgObj) {
		  hideInProcess();
		  if(msgObj.resultCode==WebResultCode.OPERATION_SUCCESS){
                 Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
                 finish(); 
                 Main.main.consults.doRefresh() ; 
                 Main.main.popToRootActivity() ; 
		  }else{
			  Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		  }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setTitleText("咨询评价") ; 
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void payFinishTouched(View v) {
		finish();
		Main.main.popToRootActivity();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
          // Shows the current length against the limit, for example 57/200.
          tvTip.setText(String.format("%s/200", etComment.getText().length())) ; 
	}

	/**
	 * Keeps one segment selected: the tapped one gets the filled background and white text, and
	 * the other gets the transparent background. segManYI sets score 0 and segNoManYI sets score
	 * 1.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.segManYI) {
			   segManYI.setSelected(true);
			  segManYI.setBackgroundDrawable(ConsultComment.this.getResources().getDrawable(R.drawable.btn_tint_bg_tint_bd_left)) ; 
			  segManYI.setTextColor(getResources().getColor(R.color.white)) ; 
			  
			  segNoManYI.setSelected(false);
			  segNoManYI.setBackgroundDrawable(ConsultComment.this.getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd_right)) ; 
			  segNoManYI.setTextColor(getResources().getColor(R.color.colorSendBtn)) ; 
			  
			  consult.setCmtScore(0);
		}
		if(v.getId() == R.id.segNoManYI) {
			segNoManYI.setSelected(true);
			segNoManYI.setBackgroundDrawable(ConsultComment.this.getResources().getDrawable(R.drawable.btn_tint_bg_tint_bd_right)) ; 
			segNoManYI.setTextColor(getResources().getColor(R.color.white)) ; 
			
			  segManYI.setSelected(false);
			  segManYI.setBackgroundDrawable(ConsultComment.this.getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd_left)) ; 
			  segManYI.setTextColor(getResources().getColor(R.color.colorSendBtn)) ; 
			  consult.setCmtScore(1);
		}
	}
}
