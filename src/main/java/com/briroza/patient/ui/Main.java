package com.briroza.patient.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.svc.MessageSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.ui.affair.Affairs;
import com.briroza.patient.ui.answers.Questions;
import com.briroza.patient.ui.archivies.Archives;
import com.briroza.patient.ui.consult.Consults;
import com.briroza.patient.ui.mine.Mine;
import com.briroza.patient.ui.mine.Notifications;

/**
 * The tab host of the logged-in patient: 问答, 档案库, 医服务, 我的, 移植圈, all kept alive. The tabs send
 * their requests with Main as the source, so their results arrive here and are handed on.
 */
public class Main extends RXPActivity {
	public static Main main;
	public int cIndex;
	public SearchView svSearch;
	public Consults consults;
	Questions questions;
	Archives archives;
	Mine mine;
	Affairs affairs;
	Fragment[] tabs;
	ViewGroup llTabs;
	MenuItem miMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = this;
		for (RXPActivity a : stack)
			if (a != this)
				a.finish();
		setContentView(R.layout.a_main);
		llTabs = (ViewGroup) findViewById(R.id.llTabs);
		tabs = new Fragment[] { questions = new Questions(), archives = new Archives(), consults = new Consults(),
				mine = new Mine(), affairs = new Affairs() };
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (Fragment f : tabs)
			ft.add(R.id.flTabs, f);
		ft.commit();
		showTab(0);
		ThreadManager.doLoadBasicData(this, false);
		ThreadManager.doClientUserJmpLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMessageCenter();
	}

	public void onTabClick(View v) {
		showTab(llTabs.indexOfChild(v));
		tabs[cIndex].onResume();
	}

	void showTab(int index) {
		cIndex = index;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (i == index)
				ft.show(tabs[i]);
			else
				ft.hide(tabs[i]);
			((TextView) llTabs.getChildAt(i)).setTextColor(getResources().getColor(
					i == index ? R.color.tint_color : R.color.text_gray));
		}
		ft.commit();
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.a_main, menu);
		menu.findItem(R.id.svSearch).setVisible(cIndex == 0);
		svSearch = (SearchView) menu.findItem(R.id.svSearch).getActionView();
		svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query) {
				hideSoftKeyBoard(svSearch);
				questions.onSearchQandA(query);
				return true;
			}

			public boolean onQueryTextChange(String text) {
				if (text.isEmpty() && !questions.query.isEmpty())
					questions.onSearchQandA("");
				return false;
			}
		});
		miMessage = menu.findItem(R.id.btnMessage);
		refreshMessageCenter();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.btnMessage)
			startActivity(new Intent(this, Notifications.class));
		return super.onOptionsItemSelected(item);
	}

	/** The message centre item shows whether unread notices are waiting. */
	public void refreshMessageCenter() {
		if (miMessage != null)
			miMessage.setTitle(MessageSvc.hasUnreadedMineMessage(PatientSvc.loginPatientID()) ? "消息(新)" : "消息");
	}

	public void popToRootActivity() {
		for (RXPActivity a : stack.subList(stack.indexOf(this) + 1, stack.size()))
			a.finish();
	}

	@Override
	public void doJmpMessageArrived(MessageObject msgObject) {
		consults.doJmpMessageArrived();
		mine.doJmpMessageArrived();
	}

	public void doLoadBasicDataFinished(MessageObject msgObj) {
	}

	public void doEssencesFinished(MessageObject msgObj) {
		questions.doEssencesFinished(msgObj);
	}

	public void doSearchQandAFinished(MessageObject msgObj) {
		questions.doSearchQandAFinished(msgObj);
	}

	public void doLoadIndexData3Finished(MessageObject msgObj) {
		archives.doLoadIndexData3Finished(msgObj);
	}

	public void doLoad3IndicatorsFinished(MessageObject msgObj) {
		archives.doLoad3IndicatorsFinished(msgObj);
	}

	public void doDeleteIndexData2Finished(MessageObject msgObj) {
		archives.doDeleteIndexData2Finished(msgObj);
	}

	public void doLoadFocusChatDoctorsFinished(MessageObject msgObj) {
		consults.doLoadFocusChatDoctorsFinished(msgObj);
	}

	public void doLoadUnreadedMessagesFinished(MessageObject msgObj) {
		consults.doLoadUnreadedMessagesFinished(msgObj);
		mine.doLoadUnreadedMessagesFinished(msgObj);
		refreshMessageCenter();
	}

	public void doPatientMyInfosFinished(MessageObject msgObj) {
		mine.doPatientMyInfosFinished(msgObj);
	}

	public void doSearchIndexColumnsFinished(MessageObject msgObj) {
		affairs.doSearchIndexColumnsFinished(msgObj);
	}

	public void doSearchAffairsFinished(MessageObject msgObj) {
		affairs.doSearchAffairsFinished(msgObj);
	}

	public void doShareAffairFinished(MessageObject msgObj) {
		affairs.doShareAffairFinished(msgObj);
	}

	public void doParise2Finished(MessageObject msgObj) {
		affairs.doParise2Finished(msgObj);
	}
}
