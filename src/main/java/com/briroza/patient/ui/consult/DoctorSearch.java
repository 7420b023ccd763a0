/*
 * Lists doctors in pages, with keyword search, pull-to-refresh and load-more. Every request goes
 * through ThreadManager.doSearchDoctors with the shared query and page index pi. Each reply comes
 * back to doSearchDoctorsFinished. Submitting a search and pulling to refresh both reset pi to 0.
 * Load-more increments pi and keeps the current query. The callback replaces docs when the reply's
 * num0 is 0 and appends to it otherwise, then stops both refresh indicators. Tapping a row opens
 * DoctorDetail with that row's Doctor.
 */
package com.briroza.patient.ui.consult;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Doctor;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.widget.BSUserFace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DoctorSearch extends RXPActivity implements
		SearchView.OnQueryTextListener, SearchView.OnCloseListener,
		AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener {
	/**
	 * Backs the adapter and is replaced wholesale on a num0 of 0, so the adapter reads this field
	 * on every call instead of keeping its own reference.
	 */
	List<Doctor> docs = new ArrayList<Doctor>();
	DoctorsAdapter doctorsAdapter;
	ListView lvDoctors;
	XRefreshView xrvDoctors;
	
	/**
	 * Zero-based page index; its default of 0 makes the first request in onCreate fetch page 0.
	 */
	private int pi;
	/**
	 * Reused by onLoadMore so that later pages continue the same search.
	 */
	String query = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_co_doctor_search);
		MobclickAgent.onEvent(this, "mor_doc", "医服务-更多医生");

		xrvDoctors = (XRefreshView) findViewById(R.id.xrvDoctors);
		xrvDoctors.setXRefreshViewListener(this);
		xrvDoctors.setPullRefreshEnable(true);
		xrvDoctors.setPullLoadEnable(true);
		// More pages load only when the user pulls up, never on scrolling to the end.
		xrvDoctors.setAutoLoadMore(false);

		doctorsAdapter = new DoctorsAdapter();
		lvDoctors = (ListView) findViewById(R.id.lvDoctors);
		lvDoctors.setAdapter(doctorsAdapter);
		lvDoctors.setOnItemClickListener(this);
		
		showInProcess();
		// The first load uses an empty query at page 0.
		ThreadManager.doSearchDoctors(this, "", pi, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.btn_search, menu);

		// SearchView as action view needs API 11
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			MenuItem searchItem = menu.findItem(R.id.svSearch);
			SearchView svSearch = (SearchView) searchItem.getActionView();

			svSearch.setOnQueryTextListener(this);
			svSearch.setOnCloseListener(this);
		}

		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		showInProcess();
		// Resetting the page makes the reply replace the list instead of appending to it.
		pi = 0;
		this.query = query;
		ThreadManager.doSearchDoctors(this, query, pi, true);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false keeps the SearchView's default handling, and no request is sent while
		// typing.
		return false;
	}

	@Override
	public boolean onClose() {
		// Closing the search leaves the current list and query as they are.
		return false;
	}

	public void doSearchDoctorsFinished(MessageObject msgObj) {
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// A num0 of 0 replaces the list and anything else appends, so page 0 with 10 doctors
			// followed by page 1 with 10 more gives 20 rows.
			if (msgObj.num0.intValue() == 0) {
				docs = (List<Doctor>) msgObj.list0;
			} else {
				List<Doctor> searched = (List<Doctor>) msgObj.list0;
				if (searched != null && searched.size() > 0) {
					docs.addAll(searched);
				} else {
					// A null or empty page leaves the list unchanged and only shows the "no more"
					// toast.
					Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
			} 

			doctorsAdapter.notifyDataSetChanged();
		} 
		
		// Both indicators are stopped whichever one started the request and whether or not it
		// succeeded, so neither keeps spinning after a failure.
		xrvDoctors.stopRefresh();
		xrvDoctors.stopLoadMore();
		hideInProcess();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, DoctorDetail.class);
		// DoctorDetail reads this extra under the key "Doctor" and reloads the full record by its
		// id.
		intent.putExtra("Doctor", docs.get(position));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Unlike a submitted search, no progress dialog is shown here; the pull header serves as
		// the indicator until the callback stops it.
		pi = 0;
		// Refresh goes back to all doctors, which load-more then continues.
		query = "";
		ThreadManager.doSearchDoctors(this, query, pi, true);
	}

	@Override
	public void onRelease(float direction) {

	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {
	}

	@Override
	public void onLoadMore(boolean isSilence) {
		// The page is advanced before the request, and the reply's nonzero num0 makes the callback
		// append.
		pi++;
		ThreadManager.doSearchDoctors(this, query, pi, true);
	}

	class DoctorsAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		public DoctorsAdapter() {
			mInflater = LayoutInflater.from(DoctorSearch.this);
		}

		@Override
		public int getCount() {
			// The null check matters because docs is assigned straight from the reply's list,
			// which may be null.
			return docs == null ? 0 : docs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only when its tag is a DocViewHolder; otherwise a fresh row
			// is inflated.
			View v = convertView;
			DocViewHolder localHolder = null;

			if (v != null) {
				if (!(v.getTag() instanceof DocViewHolder)) {
					v = null;
				} else {
					localHolder = (DocViewHolder) v.getTag();
				}
			}

			if (v == null) {
				v = mInflater.inflate(R.layout.v_ar_doctor_row, parent, false);
				localHolder = new DocViewHolder();
				localHolder.ivFace = (BSUserFace) v
						.findViewById(R.id.ivFaceImage);
				localHolder.tvName = (TextView) v.findViewById(R.id.tvName);
				localHolder.tvHospital = (TextView) v
						.findViewById(R.id.tvHospital);
				localHolder.tvTime = (TextView) v.findViewById(R.id.tvTime);
				localHolder.tvSign = (TextView) v.findViewById(R.id.tvSign);
				v.setTag(localHolder);
			}

			// Every field is rewritten on each bind, so a recycled row never shows the previous
			// doctor's text.
			Doctor doctor = docs.get(position);

			MediaUtil.setFaceImage(localHolder.ivFace, doctor.getFaceImage());
			localHolder.tvName.setText(doctor.getName());
			localHolder.tvHospital.setText(String.format("%s       %s",
					doctor.getTitle(), doctor.getHospitalName()));

			// A missing clinic time shows a placeholder instead of formatting null into the label;
			// the signature below works the same way.
			if (doctor.getClinicHours() != null) {
				localHolder.tvTime.setText(String.format("门诊时间：%s",
						doctor.getClinicHours()));
			} else {
				localHolder.tvTime.setText("暂无门诊时间");
			}
			
			if (doctor.getSignature() != null) {
				localHolder.tvSign
						.setText(String.format("签名：%s", doctor.getSignature()));
			} else {
				localHolder.tvSign.setText("暂无签名");
			}

			return v;
		}

		/**
		 * Caches a row's child views so that binding skips findViewById.
		 */
		class DocViewHolder {
			public BSUserFace ivFace;
			public TextView tvName;
			public TextView tvHospital;
			public TextView tvTime;
			public TextView tvSign;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set again each time the screen resumes.
		setTitleText("医生查询");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
