/*
 * Lets the user choose special indicators for one disease from an expandable list, where each
 * group is a second-level class and each child row shows up to three indicator buttons. onCreate
 * reads indicators already chosen from the "obj" extra into selectedSet, keyed by name plus second
 * class. initMoreHealthData then loads the classes and indicators and sorts the indicators into
 * rowsList, one bucket per class. Button clicks keep selectedSet and selectedSpeIndicator in step.
 * The add menu item saves the English names as a UsedInds record through ThreadManager and returns
 * the selected list with RESULT_OK.
 */
package com.briroza.patient.ui.archivies;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.SpeIndicator;
import com.briroza.patient.domain.SpeindClass;
import com.briroza.patient.domain.UsedInds;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.svc.SpeIndicatorSvc;
import com.briroza.patient.svc.SpeindClassSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*此类用来进行专项指标的选择*/
public class SpeIndsSelect extends RXPActivity {
	
    /**
     * Holds one bucket per entry of list, at the same index. getGroupView reads names from list
     * and getChildView reads indicators from rowsList, so the two lists must stay aligned.
     */
    List<List<SpeIndicator>> rowsList = new ArrayList<List<SpeIndicator>>();
	
    List<SpeindClass> list ; //满足条件的一级专项指标的列表
    List<SpeIndicator> listSpeIndicator ; 

    MoreHealthAdapter moreAdapter;
    ExpandableListView lvHealthSelector;
    Serializable disease ;

    /**
     * Keys are name concatenated with second class, e.g. name "A" and class "B" give "AB". Rows
     * use these keys to decide which buttons render as selected.
     */
    Set<String> selectedSet = new HashSet<String>();
    ArrayList<SpeIndicator> selectedSpeIndicator = new ArrayList<SpeIndicator>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_ar_health_selector);
		
		Object object[] = (Object[]) getIntent().getSerializableExtra("obj");
		// Stored as a boxed Integer, defaulting to 0 when the extra is absent, and cast back to
		// Integer when loading.
		disease = getIntent().getIntExtra("disease", 0);
		// A null or empty array leaves selectedSet empty, so no button starts selected.
		if(object!=null&&object.length>0){
			for(Object o: object){
				SpeIndicator s = (SpeIndicator) o;
				selectedSet.add(s.getName()+s.getSecondClass());
			}
		}
		
		moreAdapter = new MoreHealthAdapter(this);
		// Must run before setAdapter because it is what assigns lvHealthSelector.
		initMoreHealthData();

		lvHealthSelector.setAdapter(moreAdapter);
		lvHealthSelector.setGroupIndicator(null);
		
		// Every group is still collapsed here, so the flat item count equals the group count and
		// each group is expanded once.
		int groupCount = lvHealthSelector.getCount();
		for(int i=0;i<groupCount;i++){
			lvHealthSelector.expandGroup(i);
		}
	}
	
	//初始化列表内容
	private void initMoreHealthData() {
		lvHealthSelector = (ExpandableListView) findViewById(R.id.lvHealthSelector);
		list = SpeindClassSvc.loadHasChildByClass((Integer)disease);
		listSpeIndicator = SpeIndicatorSvc.loadByClass((Integer)disease);
		
		
	    // For each class, matching indicators are moved out of listSpeIndicator into tmpList.
	    // remove(i) followed by i-- re-checks the element that slid into slot i. Example: with
	    // [x(B), y(C), z(B)] and class B, x is removed and i returns to 0, y stays, and z is
	    // removed. That gives tmpList [x, z] and leaves [y] for later classes.
	    for (SpeindClass cla: list) {
			List<SpeIndicator> tmpList = new ArrayList<SpeIndicator>();
			for(int i=0; i < listSpeIndicator.size(); i++){
				SpeIndicator ind = listSpeIndicator.get(i);
				// Indicators that stay in listSpeIndicator are scanned again for every later
				// class, so the contains check keeps them from being added to the selection more
				// than once.
				if(selectedSet.contains(ind.getName()+ind.getSecondClass())&&!selectedSpeIndicator.contains(ind))
				{
					selectedSpeIndicator.add(ind);
				}
				if(cla.getName().equals(ind.getSecondClass())){
					tmpList.add(ind);
					listSpeIndicator.remove(i);
					i--;
				}
			}
			// Added even when empty, which keeps rowsList index-aligned with list.
			rowsList.add(tmpList);
		}
		
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.btn_add, menu);
    	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case R.id.btnAdd:
    		// With nothing selected, a toast is shown and nothing is saved or returned, though
    		// super is still called below.
    		if(selectedSpeIndicator.size()<=0){
				Toast.makeText(this, "请至少选择一个指标", Toast.LENGTH_SHORT).show();
				break;
    			}
    		
    		String inds=new String();
    		UsedInds usedInds = new UsedInds();
    		usedInds.setUsedIndsId(RainbowID.newID());
    		usedInds.setUserId(PatientSvc.loginPatientID());
    		// Builds a string such as "a;b;". The substring step then drops the final separator,
    		// giving "a;b".
    		for(SpeIndicator spe : selectedSpeIndicator){
    			inds+=String.format("%s;", spe.getEnName());
    		}
    		if(inds!=null&&inds.length()>0)
    			inds=inds.substring(0, inds.length()-1);
    		usedInds.setInds(inds);
    		// The save is dispatched through ThreadManager and its outcome arrives in
    		// doSaveUserUsedIndsFinished. setResult and finish run right after this call, without
    		// waiting for that callback.
    		ThreadManager.doSaveUserUsedInds(this,usedInds,true);	
    		
    		//将添加的指标参数返回给activity MoreSpeInds
            Intent intent = new Intent(this,MoreSpeInds.class);
            intent.putExtra("obj", selectedSpeIndicator);
            setResult(RESULT_OK, intent);
            finish();
    		
    		break;
    	default:
    		break;
    	}
    	return super.onOptionsItemSelected(item);
    }
    
	/**
	 * Callback for the save. It hides the progress display, then shows "saved" when resultCode is
	 * 1001 and otherwise shows the returned message.
	 */
	public void doSaveUserUsedIndsFinished(MessageObject msgObj){//doSaveUserUsedInds方法的回调
		hideInProcess();
		if(msgObj.resultCode==WebResultCode.OPERATION_SUCCESS){
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	setTitleText("选择专项指标");
    }
	
	/**
	 * Maps each class to a group and splits that class's indicators into child rows of three. A
	 * single instance of this adapter is the click listener for every button.
	 */
	class MoreHealthAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

		LayoutInflater mInflater;
		SpeIndsSelect fragment;
		
		public MoreHealthAdapter(SpeIndsSelect choiceFragment) {
			mInflater = LayoutInflater.from(choiceFragment);
			fragment=choiceFragment;
		}

		@Override
		public int getGroupCount() {
			return rowsList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<SpeIndicator> row = rowsList.get(groupPosition);
			// Ceiling of size/3: 7 indicators give 3 rows, 6 give 2, and 0 give none.
			return row.size()%3==0?row.size()/3:row.size()/3+1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// The group object is just its position, and getChild returns null. The views read
			// rowsList and list directly instead.
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new layout is built on every call and convertView is ignored.
			LinearLayout ll = new LinearLayout(SpeIndsSelect.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					(int) ViewUtil.pixelFromDp(40f)));
			
			TextView textView = new TextView(SpeIndsSelect.this);
			textView.setText(list.get(groupPosition).getName());
			
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			textView.setPadding((int) ViewUtil.pixelFromDp(10f), 0, (int) ViewUtil.pixelFromDp(10f), 0);
			
			textView.setTextColor(getResources().getColor(R.color.orange));
			ll.addView(textView);
			return ll;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A row is inflated fresh each time, so the selected look must be restored from
			// selectedSet below.
			View view = mInflater.inflate(R.layout.v_ar_health_more_row, parent, false);
			
			MoreHealthRowHolder holder = new MoreHealthRowHolder(); 
			holder.btn1 = (Button) view.findViewById(R.id.btn1);
			holder.btn2 = (Button) view.findViewById(R.id.btn2);
			holder.btn3 = (Button) view.findViewById(R.id.btn3);
			
			view.setTag(holder);
			
			holder.btn1.setOnClickListener(this);
			holder.btn2.setOnClickListener(this);
			holder.btn3.setOnClickListener(this);
			
			List<SpeIndicator> result = rowsList.get(groupPosition);
			
			if (result != null) {
				int totalRow;
				if(rowsList.get(groupPosition).size()%3==0)
					totalRow = rowsList.get(groupPosition).size()/3;
				else
					totalRow = rowsList.get(groupPosition).size()/3+1;
				//除最后一行外每行都显示三个指标
				if (childPosition < totalRow-1) {

					// Full rows use indices childPosition*3 through childPosition*3+2. For
					// example, with 7 indicators, child 1 shows indices 3, 4 and 5.
					SpeIndicator spe = result.get(childPosition * 3  );
					SpeIndicator spe2 = result.get(childPosition * 3 + 1);
					SpeIndicator spe3 = result.get(childPosition * 3 + 2);

					setButtonValueWithVisible(holder.btn1, spe.getName(), true, spe);
					setButtonValueWithVisible(holder.btn2, spe2.getName(), true, spe2);
					setButtonValueWithVisible(holder.btn3, spe3.getName(), true, spe3);
					
					String key = spe.getName()+spe.getSecondClass();
					String key2= spe2.getName()+spe2.getSecondClass();
					String key3= spe3.getName()+spe3.getSecondClass();
					// Restoring the look through setButtonSelected also re-adds the indicator to
					// both collections. This is harmless, because that method checks before adding
					// to the list and the set ignores duplicates.
					if(selectedSet.contains(key))
						setButtonSelected(holder.btn1);
					if(selectedSet.contains(key2))
						setButtonSelected(holder.btn2);
					if (selectedSet.contains(key3)) 
						setButtonSelected(holder.btn3);

				} else {
					
					// The last row's content follows size%3: a remainder of 1 shows one button, 2
					// shows two, and 0 shows a full row. Example: 7 indicators give a last child 2
					// showing only index 6.
					if (rowsList.get(groupPosition).size()==1||rowsList.get(groupPosition).size()%3 ==1) {
						SpeIndicator spe = result.get(childPosition * 3  );

						setButtonValueWithVisible(holder.btn1, spe.getName(), true, spe);
						// Unused slots get a null tag and stay INVISIBLE rather than GONE, so the
						// visible buttons keep their column positions.
						setButtonValueWithVisible(holder.btn2, null, false,null);
						setButtonValueWithVisible(holder.btn3, null, false,null);
						
						String key = spe.getName()+spe.getSecondClass();
						if(selectedSet.contains(key))
							setButtonSelected(holder.btn1);
					} 
					if (rowsList.get(groupPosition).size()%3 ==2) {
						SpeIndicator spe = result.get(childPosition * 3  );
						SpeIndicator spe2 = result.get(childPosition * 3 + 1);

						setButtonValueWithVisible(holder.btn1, spe.getName(), true, spe);
						setButtonValueWithVisible(holder.btn2, spe2.getName(), true, spe2);
						setButtonValueWithVisible(holder.btn3, null, false,null);
						
						String key = spe.getName()+spe.getSecondClass();
						String key2= spe2.getName()+spe2.getSecondClass();
						if(selectedSet.contains(key))
							setButtonSelected(holder.btn1);
						if(selectedSet.contains(key2))
							setButtonSelected(holder.btn2);
					} 
					if(rowsList.get(groupPosition).size()%3==0){
						SpeIndicator spe = result.get(childPosition * 3 );
						SpeIndicator spe2 = result.get(childPosition * 3 + 1);
						SpeIndicator spe3 = result.get(childPosition * 3 + 2);
						
						setButtonValueWithVisible(holder.btn1, spe.getName(), true, spe);
						setButtonValueWithVisible(holder.btn2, spe2.getName(), true, spe2);
						setButtonValueWithVisible(holder.btn3, spe3.getName(), true, spe3);
						
						String key = spe.getName()+spe.getSecondClass();
						String key2= spe2.getName()+spe2.getSecondClass();
						String key3= spe3.getName()+spe3.getSecondClass();
						if(selectedSet.contains(key))
							setButtonSelected(holder.btn1);
						if(selectedSet.contains(key2))
							setButtonSelected(holder.btn2);
						if (selectedSet.contains(key3)) 
							setButtonSelected(holder.btn3);
						
					}
				}
			}

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public void onClick(View v) {
			Button button = (Button) v;
			
			// The button's own selected flag holds the toggle state, so each click flips between
			// the two helpers below.
			if(button.isSelected()){
				setUnButtonSelected(button);
			}else{
				setButtonSelected(button);
			}
		}
		
		/**
		 * The tag carries the SpeIndicator that the selection helpers read back.
		 */
		public void setButtonValueWithVisible(Button button, String name, boolean show, SpeIndicator tag) {
			button.setText(name);
			button.setTag(tag);
			if (show) {
				button.setVisibility(View.VISIBLE);
			} else {
				button.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Changes the button's look and records the indicator in both collections. The contains
		 * check keeps selectedSpeIndicator free of duplicates when rows are re-rendered.
		 */
		public void setButtonSelected(Button button){
			button.setSelected(true);
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd));
			button.setTextColor(getResources().getColor(R.color.colorSendBtn));
			SpeIndicator speIndicator = (SpeIndicator) button.getTag();
			
			if(!selectedSpeIndicator.contains(speIndicator)){
				selectedSpeIndicator.add(speIndicator);
			}
			selectedSet.add(speIndicator.getName()+speIndicator.getSecondClass());
		}
		
		/**
		 * A button with a null tag only changes its look. Otherwise its indicator is removed from
		 * both the list and the key set.
		 */
		public void setUnButtonSelected(Button button){
			button.setSelected(false);
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_gray_bd));
			button.setTextColor(getResources().getColor(R.color.text_gray));
			if(button.getTag()!=null){
				selectedSpeIndicator.remove((SpeIndicator)button.getTag());
				SpeIndicator speIndicator = (SpeIndicator) button.getTag();
				selectedSet.remove(speIndicator.getName()+speIndicator.getSecondClass());
			}
		}
		
		/**
		 * Holds the three buttons of one inflated row; the holder is set as the row view's tag.
		 */
		public final class MoreHealthRowHolder {
			Button btn1;
			Button btn2;
			Button btn3;
		}
		
	}

}
