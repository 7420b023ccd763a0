/*
 * Lists the logged-in patient's lucky-draw entries with prize image, prize name, draw time and win
 * status. onCreate starts with an empty list, shows a progress indicator and asks ThreadManager to
 * load the draws. doLoadMyLuckDrawFinished swaps in the returned list and notifies AwardAdapter,
 * which binds each LuckDraw in getView. The close menu item appears only when the launching intent
 * carried from equal to 1.
 */
package com.briroza.patient.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.LuckDraw;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.widget.BSUserFace;

import java.util.ArrayList;
import java.util.List;

public class MineAward extends RXPActivity {

	ListView lvAward;
	AwardAdapter awardAdapter;
	List<LuckDraw> luckDraws;
	MenuItem item;
	/**
	 * Taken from the intent's from extra, 0 when absent; only 1 shows the close button.
	 */
	int from;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_mi_my_award);

		from = getIntent().getIntExtra("from", 0);
		// Starts empty so the list draws nothing until a load result arrives.
		luckDraws = new ArrayList<LuckDraw>();
		awardAdapter = new AwardAdapter();
		lvAward = (ListView)findViewById(R.id.lvAward);
		lvAward.setAdapter(awardAdapter);
		
		showInProcess();
		ThreadManager.doLoadMyLuckDraw(this, PatientSvc.loginPatientID(), true);
	}
	
	class AwardAdapter extends BaseAdapter {

		LayoutInflater mInflater = LayoutInflater.from(MineAward.this);

		public AwardAdapter() {
		}

		@Override
		public int getCount() {
			// Zero when luckDraws is null, which can happen if a load result carries a null list0.
			return luckDraws == null ? 0 : luckDraws.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the LuckDraw.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AwardViewHolder holder = null;
			// Reuses a recycled row only when its tag is this holder; otherwise a new row is
			// inflated.
			if ((null != convertView)
					&& (convertView.getTag() instanceof AwardViewHolder)) {
				holder = (AwardViewHolder) convertView.getTag();
			}
			if (holder == null) {
				convertView = mInflater.inflate(R.layout.v_mi_mine_award_row, parent,
						false);
				holder = new AwardViewHolder();
				holder.ivFace = (BSUserFace)convertView.findViewById(R.id.ivFace);
				holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
				holder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
				holder.tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
				holder.tvSeq = (TextView)convertView.findViewById(R.id.tvSeq);
				convertView.setTag(holder);
			}
			LuckDraw luckDraw = luckDraws.get(position);
			// Each LuckDraw must have an image file and an award, since both are dereferenced
			// directly.
			MediaUtil.setFaceImage(holder.ivFace, luckDraw.getImageFile().getImageUrl());
			holder.tvName.setText(luckDraw.getAward().getName());
			// Result 1 shows the won status and a prize number: "8" followed by seq+1 padded to at
			// least three digits, so seq 4 gives 8005 and seq 999 gives 81000.
			if(luckDraw.getResult() == 1){
				holder.tvStatus.setText("已中奖");
				holder.tvSeq.setVisibility(View.VISIBLE);
				holder.tvSeq.setText(String.format("领奖编号:8%03d", luckDraw.getSeq()+1));
			}else{
				// Any other result shows the not-won status; tvSeq stays visible but its text is
				// cleared, which also wipes a number left on a recycled row.
				holder.tvStatus.setText("未中奖");
				holder.tvSeq.setVisibility(View.VISIBLE);
				holder.tvSeq.setText("");
			}
			holder.tvTime.setText(DateTimeUtil.format(luckDraw.getDrawTime(), "yyyy-MM-dd HH:mm:ss"));
			
			return convertView;
		}

		class AwardViewHolder {
			public BSUserFace ivFace;
			public TextView tvName;
			public TextView tvTime;
			public TextView tvStatus;
			public TextView tvSeq;
		}

	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.btn_close, menu);
        item = menu.findItem(R.id.btnClose);
        // The item is looked up by id and null-checked; it is shown only when from is 1.
        if(item!=null)
        	item.setVisible(from==1);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {

    	case R.id.btnClose:
    		// Close ends this activity; the call still goes on to the superclass handler.
    		finish();
    		break;
    	default:
    		break;
    	}
		return super.onOptionsItemSelected(item);
	}
	
	public void doLoadMyLuckDrawFinished(MessageObject msgObj){
		this.hideInProcess();
		// Replaces the list only on resultCode 1001; the progress indicator is hidden either way,
		// and other codes keep the current list without a message.
		if(msgObj.resultCode==WebResultCode.OPERATION_SUCCESS){
			this.luckDraws = (List<LuckDraw>)msgObj.list0;
			awardAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The title is set again on every resume.
		setTitleText("我的奖品");
		refreshUserInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	private void refreshUserInfo() {
	}
	
	/**
	 * Hides the progress indicator and confirms the cache clear with a toast.
	 */
	public void doClearCachesFinished(MessageObject msgObject) {
		this.hideInProcess();
		Toast.makeText(this, "缓存清理完成", Toast.LENGTH_SHORT).show();
	}
	
}
