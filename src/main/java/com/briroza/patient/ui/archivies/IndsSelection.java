/*
 * Lets the logged-in patient pick check indicators for their disease, grouped by class, and hands
 * the picks back to the calling screen. onCreate turns the indicators passed in under "obj" into
 * name-plus-class keys, then initMoreHealthData loads the classes and indicators and sorts each
 * indicator into its class's bucket, so rowsList index i always matches list index i.
 * MoreHealthAdapter draws each class as a group header and its indicators as rows of three toggle
 * buttons. Each click adds the button's indicator to selectedSpeIndicator or removes it. The add
 * menu item returns that list as an array result.
 */
package com.briroza.patient.ui.archivies;

import android.app.Activity;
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

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.SpeIndicator;
import com.briroza.patient.domain.SpeindClass;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.svc.SpeIndicatorSvc;
import com.briroza.patient.svc.SpeindClassSvc;
import com.briroza.patient.utils.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IndsSelection extends RXPActivity{
    MoreHealthAdapter moreAdapter;    
    List<SpeindClass> list;
    List<SpeIndicator> listSpeIndicator;    
    ExpandableListView lvHealthSelector;    
    /**
     * Runs parallel to list: entry i holds the indicators whose second class equals the name of
     * list.get(i), and the adapter depends on both having the same size and order.
     */
    List<List<SpeIndicator>> rowsList = new ArrayList<List<SpeIndicator>>();
    /**
     * Keys are an indicator's name followed by its second class, built from the caller's earlier
     * picks and kept in step with the toggles; they decide which buttons are drawn as selected.
     */
    Set<String> selectedSet = new HashSet<String>();
    
    /**
     * Indicators currently selected, in the order they were selected; this is exactly what the add
     * menu item sends back.
     */
    List<SpeIndicator> selectedSpeIndicator = new ArrayList<SpeIndicator>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.a_ar_health_selector);   
        
        Intent intent=getIntent();        
        // Each element is cast to SpeIndicator, so an array holding anything else throws
        // ClassCastException; a missing extra gives null and leaves selectedSet empty.
        Object[] objects = (Object[])intent.getSerializableExtra("obj");
        
        if (objects != null && objects.length>0) {
            for (Object obj : objects) {
                SpeIndicator spe = (SpeIndicator)obj;
                selectedSet.add(spe.getName() + spe.getSecondClass());
            }
        }
        
        moreAdapter = new MoreHealthAdapter(this);         
        // initMoreHealthData also looks up lvHealthSelector, so it has to run before setAdapter
        // below or that call fails on a null view.
        initMoreHealthData();    
        lvHealthSelector.setAdapter(moreAdapter);
        lvHealthSelector.setGroupIndicator(null);
        // Right after setAdapter every group is collapsed and no header views are added, so the
        // visible row count equals the group count and every group gets expanded.
        int groupCount = lvHealthSelector.getCount();
        for (int i=0; i<groupCount; i++) {
            lvHealthSelector.expandGroup(i);
        }              
    }          
    
    /**
     * Both service loads use the logged-in patient's disease. For each class in order, matching
     * indicators are moved out of listSpeIndicator into that class's bucket, so later classes scan
     * fewer items. Indicators whose second class matches no class stay in listSpeIndicator and are
     * never shown.
     */
    private void initMoreHealthData() {
        lvHealthSelector =(ExpandableListView)findViewById(R.id.lvHealthSelector);  
        
        list = SpeindClassSvc.loadHasChildByClass(PatientSvc.loginPatient().getDisease());
        listSpeIndicator = SpeIndicatorSvc.loadByClass(PatientSvc.loginPatient().getDisease());
       
        for (SpeindClass cla : list) {
            List<SpeIndicator> tmpList = new ArrayList<SpeIndicator>();
            for (int i=0; i<listSpeIndicator.size(); i++) {
                SpeIndicator ind = listSpeIndicator.get(i);
                if (cla.getName().equals(ind.getSecondClass())) {
                    tmpList.add(ind);
                    if (selectedSet.contains(ind.getName() + ind.getSecondClass()))
                        selectedSpeIndicator.add(ind);
                    // remove(i) shifts the next element into index i, and stepping i back makes
                    // the loop recheck that slot; for class A and [A, A, B], i=0 takes the first
                    // A, the list becomes [A, B], i returns to 0 to take the second A, then B is
                    // skipped.
                    listSpeIndicator.remove(i);
                    i --;
                }
            }     
            // Added even when empty, which keeps rowsList aligned with list; an empty bucket
            // yields zero child rows.
            rowsList.add(tmpList);            
        }     
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.btn_add, menu);
        return true;
    }
        
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case R.id.btnAdd:
                Intent intent = new Intent(this, AddDrugScheme.class);
                // The array goes under "obj", the same key onCreate reads, so reopening this
                // screen with the result marks the same buttons as selected.
                intent.putExtra("obj", (Serializable) selectedSpeIndicator.toArray(new SpeIndicator[selectedSpeIndicator.size()]));
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
       
    public void onHistorySearchTouched(View v) {        
        // Starts DrugSchemes without waiting for a result; this screen stays underneath.
        Intent intent = new Intent(this, DrugSchemes.class);   
        startActivity(intent);            
    }      
    
    @Override
    protected void onResume(){
        super.onResume();
        setTitleText("选择检查指标");
    }

    @Override
    protected void onPause(){
        super.onPause();        
    }
    
    class MoreHealthAdapter extends BaseExpandableListAdapter implements View.OnClickListener{
        LayoutInflater mInflater;        
        IndsSelection fragment;
        
        public MoreHealthAdapter(IndsSelection choiceFragment) {
            mInflater = LayoutInflater.from(choiceFragment);     
            fragment = choiceFragment;
        }
        
        public int getGroupCount(){
            
            return rowsList.size();
        }
        
        // Each child row shows up to three indicators
        public int getChildrenCount(int groupPosition){
            List<SpeIndicator> list = rowsList.get(groupPosition);
            
            // Ceiling of size / 3: 7 indicators give 7 % 3 = 1, so 1 + 2 = 3 rows; 6 give 2 rows;
            // 0 give 0 rows.
            return rowsList.get(groupPosition).size() % 3 == 0 ? rowsList.get(groupPosition).size() / 3: 1 + (rowsList.get(groupPosition).size() / 3) ;
        }
        
        public Object getGroup(int groupPosition){
            // Groups are identified only by their index and children return null, so the views
            // read rowsList and list directly instead of going through getGroup or getChild.
            return groupPosition;
        }
        public Object getChild(int groupPosition, int childPosition){
            return null;
        }
        
        public long getGroupId(int groupPosition){
            return groupPosition;
        }
        public long getChildId(int groupPosition, int childPosition){
            return 0;
        }
        @Override
        public boolean hasStableIds() {
            return false;
        }
        
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // A new 40dp-high row is built on every call, and convertView is ignored. The title
            // comes from list at the same index as the rowsList bucket.
            LinearLayout ll = new LinearLayout(IndsSelection.this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)ViewUtil.pixelFromDp(40f)));

            TextView textView = new TextView(IndsSelection.this);
            textView.setText(list.get(groupPosition).getName());
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));             
            textView.setPadding((int)ViewUtil.pixelFromDp(10f), 0, (int)ViewUtil.pixelFromDp(10f), 0);
            textView.setTextColor(getResources().getColor(R.color.orange));
            ll.addView(textView);
            
            return ll;
        }
        
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent){
            // A new row is inflated on every call rather than reusing convertView, so each bind
            // starts with fresh, unselected buttons.
            View view = mInflater.inflate(R.layout.v_ar_health_more_row, parent, false);
            MoreHealthRowHolder holder = new MoreHealthRowHolder();
            holder.btn1 = (Button)view.findViewById(R.id.btn1);
            holder.btn2 = (Button)view.findViewById(R.id.btn2);
            holder.btn3 = (Button)view.findViewById(R.id.btn3);
            view.setTag(holder);            
            // All three buttons share the adapter as their listener, and onClick toggles whichever
            // one was pressed.
            holder.btn1.setOnClickListener(this);
            holder.btn2.setOnClickListener(this);
            holder.btn3.setOnClickListener(this);
            
            List<SpeIndicator> result = rowsList.get(groupPosition);
            if (result != null){
                // Same ceiling as getChildrenCount, used to tell the last row apart from the full
                // ones.
                int totalRow = 0;
                if (rowsList.get(groupPosition).size() % 3 == 0) {
                    totalRow = rowsList.get(groupPosition).size() / 3;
                }
                else {
                    totalRow = 1 + rowsList.get(groupPosition).size() / 3;
                }
                // Every row before the last is full, so indexes childPosition*3 to
                // childPosition*3+2 exist; with 7 indicators, rows 0 and 1 cover indexes 0 to 5.
                if (childPosition < totalRow-1){
                    SpeIndicator spe = result.get(childPosition*3);
                    SpeIndicator spe2 = result.get(childPosition*3 + 1);
                    SpeIndicator spe3 = result.get(childPosition*3 + 2);
                    setButtonValueWithVisible(holder.btn1, spe.getName(), true, spe);
                    setButtonValueWithVisible(holder.btn2, spe2.getName(), true, spe2);
                    setButtonValueWithVisible(holder.btn3, spe3.getName(), true, spe3);
                    
                    // Same key format as selectedSet. A match calls setButtonSelected, which also
                    // appends the indicator to selectedSpeIndicator.
                    String key = spe.getName() + spe.getSecondClass();
                    String key2 = spe2.getName() + spe2.getSecondClass();
                    String key3 = spe3.getName() + spe3.getSecondClass();
                    
                    if (selectedSet.contains(key)) {
                        setButtonSelected(holder.btn1);
                    }
                    if (selectedSet.contains(key2)) {
                        setButtonSelected(holder.btn2);
                    }
                    if (selectedSet.contains(key3)) {
                        setButtonSelected(holder.btn3);
                    }
                }
                else{
                    // In the last row the remainder decides how many buttons are filled; with 7
                    // indicators, row 2 starts at index 6 and only btn1 is shown.
                    if (rowsList.get(groupPosition).size() % 3  == 1) {
                        SpeIndicator spe = result.get(childPosition*3);
                        setButtonValueWithVisible(holder.btn1, spe.getName(), true, spe);
                        // A hidden button gets a null tag, and setUnButtonSelected checks for
                        // that.
                        setButtonValueWithVisible(holder.btn2, null, false, null);
                        setButtonValueWithVisible(holder.btn3, null, false, null);
                        
                        String key = spe.getName() + spe.getSecondClass();
                        
                        if (selectedSet.contains(key)) {
                            setButtonSelected(holder.btn1);
                        }     
                    }
                    if (rowsList.get(groupPosition).size() % 3  == 2) {
                        SpeIndicator spe = result.get(childPosition*3);
                        SpeIndicator spe2 = result.get(childPosition*3 + 1);
                        setButtonValueWithVisible(holder.btn1, spe.getName(), true, spe);
                        setButtonValueWithVisible(holder.btn2, spe2.getName(), true, spe2);
                        setButtonValueWithVisible(holder.btn3, null, false, null);
                        
                        String key = spe.getName() + spe.getSecondClass();
                        String key2 = spe2.getName() + spe2.getSecondClass();
                        
                        if (selectedSet.contains(key)) {
                            setButtonSelected(holder.btn1);
                        }
                        if (selectedSet.contains(key2)) {
                            setButtonSelected(holder.btn2);
                        }
                    }
                    // A remainder of 0 means the last row is full, just like the earlier rows.
                    if (rowsList.get(groupPosition).size() % 3  == 0) {
                        SpeIndicator spe = result.get(childPosition*3);
                        SpeIndicator spe2 = result.get(childPosition*3 + 1);
                        SpeIndicator spe3 = result.get(childPosition*3 + 2);
                        setButtonValueWithVisible(holder.btn1, spe.getName(), true, spe);
                        setButtonValueWithVisible(holder.btn2, spe2.getName(), true, spe2);
                        setButtonValueWithVisible(holder.btn3, spe3.getName(), true, spe3);
                        
                        String key = spe.getName() + spe.getSecondClass();
                        String key2 = spe2.getName() + spe2.getSecondClass();
                        String key3 = spe3.getName() + spe3.getSecondClass();
                        
                        if (selectedSet.contains(key)) {
                            setButtonSelected(holder.btn1);
                        }
                        if (selectedSet.contains(key2)) {
                            setButtonSelected(holder.btn2);
                        }
                        if (selectedSet.contains(key3)) {
                            setButtonSelected(holder.btn3);
                        }
                    }
                }                            
            }           
            return view;            
        }
                
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public void onClick(View v){
            // Selection state is kept in the Button's own selected flag, which only
            // setButtonSelected and setUnButtonSelected change.
            Button button = (Button) v;
            
            if (button.isSelected()) {                
                setUnButtonSelected(button);                
            }
            else {
                setButtonSelected(button);
            }
        }
       
        /**
         * The indicator is stored as the button's tag so the selection methods can read it back.
         * INVISIBLE rather than GONE keeps the three-slot spacing in short rows.
         */
        public void setButtonValueWithVisible(Button button, String name, boolean show, SpeIndicator tag) {
            button.setText(name);
            button.setTag(tag);
            if(show) {
                button.setVisibility(View.VISIBLE);
            }
            else {
                button.setVisibility(View.INVISIBLE);
            }
        }
        
        /**
         * Turns on the highlight drawable and colour and records the tagged indicator in both
         * collections, once.
         */
        public void setButtonSelected(Button button) {
            button.setSelected(true);
            button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd));
            button.setTextColor(getResources().getColor(R.color.colorSendBtn));
            SpeIndicator spe = (SpeIndicator)button.getTag();
            if (!selectedSpeIndicator.contains(spe))
                selectedSpeIndicator.add(spe);
            selectedSet.add(spe.getName() + spe.getSecondClass());
        }
        
        /**
         * List.remove(Object) matches by equals and removes only the first equal entry.
         */
        public void setUnButtonSelected(Button button) {
            button.setSelected(false);
            button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_gray_bd));
            button.setTextColor(getResources().getColor(R.color.text_gray)); 
            if (button.getTag() != null) {               
                selectedSpeIndicator.remove((SpeIndicator)button.getTag());
                selectedSet.remove(((SpeIndicator)button.getTag()).getName() + ((SpeIndicator)button.getTag()).getSecondClass());
            }
        }
        
        public final class MoreHealthRowHolder{
            public Button btn1;
            public Button btn2;
            public Button btn3;
        }
    }      
}
