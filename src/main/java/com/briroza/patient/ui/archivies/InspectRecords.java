/*
 * Lists the logged-in patient's inspection records in a pull-to-refresh, paged list that can be
 * narrowed to a date range. Every load goes through ThreadManager.doLoadInspectRecords with page
 * index pi and the start and end strings. Results come back in doLoadInspectRecordsFinished, which
 * replaces the list for page 0 and appends otherwise. The search panel, opened from the menu,
 * collects dates through DatePickerDialogs and reloads from page 0. Tapping a row opens the
 * record, and a long press offers deletion, whose result arrives in doDeleteInspectFinished.
 */
package com.briroza.patient.ui.archivies;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Inspect;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.DateTimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InspectRecords extends RXPActivity implements XRefreshView.XRefreshViewListener,View.OnClickListener{
    TextView tvDate;
    XRefreshView xrvInspectRecords;
    ListView lvInspectRecords;
    InspectAdapter isnpectAdapter;
    LinearLayout llSearchTimeView;
    ImageButton ibCancelSearch ,ibOkSearch ;    
    
    /**
     * Stays null until the first successful load with num0 of 0; the adapter treats null as an
     * empty list.
     */
    List<Inspect> inspects;
    
    Button btnStartTime ,btnEndTime;   
    
    /**
     * Request codes that onActivityResult accepts before it merges a returned record.
     */
    final int requestCode_addrecord =0;
    final int requestCode_editrecord =1;
    
    /**
     * Both start empty and go into every load unchanged until a date is picked in the search
     * panel.
     */
    String startTimeStr = "";
    String endTimeStr = "";

    /**
     * Zero-based page index: refresh and search set it to 0, and load-more adds one.
     */
    int  pi;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_ar_inspect_records);
        
        xrvInspectRecords = (XRefreshView)findViewById(R.id.xrvInspectRecords);
        xrvInspectRecords.setXRefreshViewListener(this);
        // Pull-down refresh and pull-up loading are both on. Auto load-more is off, so a new page
        // is fetched only when the user pulls.
        xrvInspectRecords.setPullRefreshEnable(true);
        xrvInspectRecords.setPullLoadEnable(true);
        xrvInspectRecords.setAutoLoadMore(false);
        
        isnpectAdapter = new InspectAdapter(this);
        lvInspectRecords = (ListView)findViewById(R.id.lvInspectRecords);
        lvInspectRecords.setAdapter(isnpectAdapter);
        
        btnStartTime = (Button)findViewById(R.id.btnStartTime);
        btnEndTime = (Button)findViewById(R.id.btnEndTime);
        
        llSearchTimeView = (LinearLayout)findViewById(R.id.llSearchTimeView);
        ibCancelSearch = (ImageButton)findViewById(R.id.ibCancelSearch);
        ibOkSearch = (ImageButton)findViewById(R.id.ibOkSearch);
        
        tvDate = (TextView)findViewById(R.id.tvDate);
        // Shows the current year at first; getView later replaces it with the year of the first
        // visible record.
        tvDate.setText(DateTimeUtil.format(new Date(), "yyyy年"));
        
        // Tapping the panel background hides it, the same as the cancel button.
        llSearchTimeView.setOnClickListener(this);
        ibCancelSearch.setOnClickListener(this);
        ibOkSearch.setOnClickListener(this);
        
        pi =0;
        
        // The progress indicator is hidden again in doLoadInspectRecordsFinished, on success or
        // failure.
        showInProcess();
        ThreadManager.doLoadInspectRecords(this, PatientSvc.loginPatientID(), pi, startTimeStr, endTimeStr, true);
        
        // Does nothing; each row sets its own click and long-click listeners in getView.
        lvInspectRecords.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            }
        });
    }
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCode_addrecord || requestCode == requestCode_editrecord) {
                // Requests the current page again and also patches the local list straight away
                // with the returned "Record": the entry with the same inspect id is replaced,
                // otherwise the record is inserted at the top.
                ThreadManager.doLoadInspectRecords(this, PatientSvc.loginPatientID(), pi, startTimeStr, endTimeStr, true);
                Inspect inspect = (Inspect)data.getSerializableExtra("Record");
                // Stays -1 when no loaded record shares the returned inspect id.
                int i = -1;                
                if (inspects != null) {
                    for (Inspect ins : inspects) {
                        if (inspect.getInspectId().equals(ins.getInspectId())){
                            i = inspects.indexOf(ins);
                            break;
                        }
                    } 
                    if (i != -1)
                        inspects.set(i, inspect);
                    else
                        inspects.add(0, inspect);
                    isnpectAdapter.notifyDataSetChanged();
                }
            }          
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.btn_search_time, menu);
        menu.add(0, 1, 0, "健康档案");
        menu.add(0, 2, 0, "专项指标");
        menu.add(0, 3, 0, "医院列表");
        return true;        
    }
    
    public void doLoadInspectRecordsFinished(MessageObject msgObj) {        
        // A resultCode of 1001 counts as success. num0 of 0 replaces the whole list, and any other
        // value appends list0; an empty append shows a "no more" toast.
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {            
            if (msgObj.num0.intValue() == 0) {                
                inspects = (List<Inspect>)msgObj.list0;
            }
            else {
                List<Inspect>diseases = (List<Inspect>)msgObj.list0;
                if (diseases!=null && diseases.size()>0) {
                    // Appending requires inspects to have been set by an earlier replacing load.
                    inspects.addAll(diseases);
                }
                else {
                    pi = msgObj.num0.intValue() - 1;
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
                }       
               
            }
            isnpectAdapter.notifyDataSetChanged();            
        }
        else {  
            if (msgObj.num0 != null && msgObj.num0.intValue() > 0) {
                pi = msgObj.num0.intValue() - 1;
            }
            Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();            
        }
        
        // Both pull indicators are stopped on success and failure alike, whichever one started the
        // load.
        xrvInspectRecords.stopRefresh();                         
        xrvInspectRecords.stopLoadMore();
        hideInProcess();                
    }    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case R.id.btnSearchTime:
                llSearchTimeView.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
            case 3:
                startActivity(new Intent(this, new Class<?>[] { HealthArchives.class, MoreSpeInds.class, TransHospitals.class }[item.getItemId() - 1]));
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    public void doDeleteInspectFinished(MessageObject msgObj) {
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {        
            // Removes msgObj.obj0 by equality; the adapter refresh then drops its row.
            inspects.remove(msgObj.obj0);
            isnpectAdapter.notifyDataSetChanged();            
        }
        else {  
            Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();            
        }
        hideInProcess();
    }

    @Override
    public void onClick(View v){
        // The id checks are separate ifs, but each id matches at most one block.
        if (v.getId() == R.id.llSearchTimeView) {
            llSearchTimeView.setVisibility(View.GONE);
        }     
        
        if(v.getId() == R.id.ibCancelSearch){
            llSearchTimeView.setVisibility(View.GONE);
        }
        
        if (v.getId() == R.id.ibOkSearch) {
            // Starts again from page 0 with whatever date strings are set now.
            pi = 0;
            ThreadManager.doLoadInspectRecords(this, PatientSvc.loginPatientID(), pi, startTimeStr, endTimeStr, true);
            llSearchTimeView.setVisibility(View.GONE);
        }
        
        if (R.id.btnStartTime == v.getId()) {
            Calendar calendar = Calendar.getInstance();    
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
            {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
                    // The month from the dialog is zero-based, as Calendar.set expects, so it is
                    // passed straight through. Only the date part is formatted.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, monthOfYear, dayOfMonth);
                    startTimeStr = DateTimeUtil.format(calendar.getTime(), "yyyy-MM-dd");                    
                    btnStartTime.setText(startTimeStr);
                    
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
        
        if(R.id.btnEndTime == v.getId()){
            Calendar calendar = Calendar.getInstance();     
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
            {   
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, monthOfYear, dayOfMonth);
                    endTimeStr = DateTimeUtil.format(calendar.getTime(), "yyyy-MM-dd");                    
                    btnEndTime.setText(endTimeStr);
                    
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    @Override
    public void onRefresh(){
        pi = 0;
        ThreadManager.doLoadInspectRecords(this, PatientSvc.loginPatientID(), pi, startTimeStr, endTimeStr, true);
    }

    @Override
    public void onLoadMore(boolean isSilence){
        // pi is increased before the request (or reset to 0 if nothing has loaded yet), and the
        // finished handler appends the returned page.
        pi = inspects == null ? 0 : pi+1;
        ThreadManager.doLoadInspectRecords(this, PatientSvc.loginPatientID(), pi, startTimeStr, endTimeStr, true);
    }

    @Override
    public void onRelease(float direction){
        
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY){
        
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        setTitleText("检查报告");
    }

    @Override
    protected void onPause(){
        super.onPause();        
    }

    /**
     * Reads the activity's inspects list directly; getItem returns null and every id is 0.
     */
    class InspectAdapter extends BaseAdapter {
        LayoutInflater mInflater;                
        InspectRecords fragment;
        
        public InspectAdapter(InspectRecords choiceFragment) {
             mInflater = LayoutInflater.from(choiceFragment);     
             fragment = choiceFragment;
         }
         
         public boolean isChildSelectable(int groupPosition, int childPosition) {             
             return false;
         }    

        @Override
        public int getCount(){
           
            return inspects != null ? inspects.size() : 0;            
        }

        @Override
        public Object getItem(int position){
            return null;
        }

        @Override
        public long getItemId(int position){
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            InspectRecordsRowHolder holder = null;
            // A recycled view is reused only if its tag is an InspectRecordsRowHolder; otherwise a
            // new row is inflated and its child views are looked up.
            if (convertView != null) {
                holder = (InspectRecordsRowHolder)convertView.getTag();
            }
            if (holder == null) {
                convertView = mInflater.inflate(R.layout.v_ar_inspect_records, parent, false);
                holder = new InspectRecordsRowHolder();
                holder.rlInspect = (RelativeLayout)convertView.findViewById(R.id.rlInspect);
                holder.tvHospitalName = (TextView)convertView.findViewById(R.id.tvHospitalName);
                holder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
                holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
            }
            
            Inspect inspect = inspects.get(position);
            // Header shows the year of the first visible record
            tvDate.setText(DateTimeUtil.format(inspects.get(lvInspectRecords.getFirstVisiblePosition()).getInsDate(), "yyyy年"));
            // The row shows month and day only, since the year is shown in the shared header.
            holder.tvTime.setText(DateTimeUtil.format(inspect.getInsDate(),"MM月dd"));
            holder.tvHospitalName.setText(inspect.getHospitalName());           
            
            // Listeners are set again on every bind so they capture this position's inspect.
            convertView.setOnClickListener(new View.OnClickListener()
            {   
                @Override
                public void onClick(View v){
                    Intent intent = new Intent(InspectRecords.this, InspectRecordsLook.class);
                    // InspectRecordsLook receives only the id under "inspectId", not the whole
                    // record.
                    intent.putExtra("inspectId", inspect.getInspectId());
                    startActivity(intent);
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener()
            {   
                @Override
                public boolean onLongClick(View v){           
                    
                    new AlertDialog.Builder(InspectRecords.this)
                           .setTitle("确定要删除吗")
                           .setNegativeButton("点错了", new DialogInterface.OnClickListener()
                    {   
                                @Override
                                public void onClick(DialogInterface dialog, int which){
                                    dialog.dismiss();
                                }
                           })
                           .setPositiveButton("立即删除", new DialogInterface.OnClickListener()
                     {                      
                                 @Override
                                 public void onClick(DialogInterface dialog, int which){                                      
                                     // The deletion result is handled in doDeleteInspectFinished,
                                     // which removes the record from the list.
                                     ThreadManager.doDeleteInspect(InspectRecords.this, PatientSvc.loginPatientID(), inspect, true);
                                 }
                             }).show();                    
                    return true;
                }
           });
            
            return convertView;
        }
        
        public final class InspectRecordsRowHolder{
            public RelativeLayout rlInspect;
            public TextView tvHospitalName;
            public TextView tvTime;
            public ImageView imageView;            
        }      
    }   
}
