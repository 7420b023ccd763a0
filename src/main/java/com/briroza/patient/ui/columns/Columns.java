/*
 * Shows a pull-to-refresh, pageable list of columns in two expandable groups: first the columns
 * that carry a ColSub record, then those without one. onCreate, onRefresh and onLoadMore each ask
 * ThreadManager.doColumnsList for page pi. The reply arrives in doColumnsListFinished, which
 * either replaces or extends columns. Every data change runs initSubListCell, which re-splits the
 * columns and re-inflates every row, and the adapter then hands out those prebuilt views by index
 * instead of recycling. A tap on a row's subscribe icon calls doOnColumnSub, and its reply in
 * doOnColumnSubFinished triggers the same rebuild.
 */
package com.briroza.patient.ui.columns;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.ColSub;
import com.briroza.patient.domain.Column;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.widget.BSUserFace;

import java.util.ArrayList;
import java.util.List;

public class Columns extends RXPActivity implements XRefreshView.XRefreshViewListener , View.OnClickListener  {

	ExpandableListView lvColumns;
	/**
	 * subColumns pairs with subCells and subUnColumns with unSubcells, index for index.
	 * getChildrenCount reads the column list while getChildView reads the view list, so each pair
	 * must always be rebuilt together.
	 */
	List<Column> subColumns ;
	List<Column> subUnColumns ;
	List<View > subCells ;
	List<View > unSubcells ;
    /**
     * Holds every loaded page; it is replaced when a first page arrives and appended to for later
     * pages.
     */
    List<Column> columns = new ArrayList<Column>();
    XRefreshView xrvColumns;
    ColumnsAdapter  columnsAdapter;
    /**
     * Zero-based page index sent with each list request.
     */
    int pi ; 
    
    /**
     * Holds the widgets of one inflated v_col_columns row while it is filled; a new holder is made
     * for each row and is not stored on the view.
     */
    public class ColumnRowHolder {
    	public BSUserFace ivFace ;
    	public  LinearLayout llYzzl ;
    	public TextView  tvYzzlName ;
    	public TextView  tvReadCount ;
    	public ImageView ivSub ;
    	public TextView  tvNewArticle  ;
    	public TextView  tvYzzlBq ;
    	public TextView newCount ;
    	public TextView tvNotiColNum ;
    }
    
    /**
     * 适配器：第0组为已订阅专栏，第1组为未订阅专栏
     */
    class ColumnsAdapter  extends BaseExpandableListAdapter{
        LayoutInflater mInflater ; 
        Columns fragment ;

        public ColumnsAdapter(Columns  choiceFragment) {
              mInflater = LayoutInflater.from(choiceFragment);
              fragment = choiceFragment ; 
        }

		@Override
		public int getGroupCount() {
			// Two fixed groups, both expanded in onCreate; with blank spacer headers they read as
			// one flat list.
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The column lists stay null until the first successful load, so both groups report
			// zero children before then.
			if(groupPosition == 0 ) {
                return (subColumns == null ? 0 : subColumns.size() ) ;
			}else  if(groupPosition == 1) {
                return (subUnColumns == null ? 0 :    subUnColumns.size() ) ;
			}
			
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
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
			// Builds a new empty spacer on every call. It is zero height above the first group,
			// and 20 pixels above the second group once subColumns exists.
			LinearLayout ll = new LinearLayout(Columns.this);
            if(groupPosition == 0  ) {
			   ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
			}else{
				 if(subColumns != null) {
			          ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 20));
				 }else{
			          ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
					 
				 }
			}
			return ll;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
            if(groupPosition == 0 ){ 
         		// convertView is ignored because every row was already inflated and bound in
         		// initListUnSubCell.
         		return subCells.get(childPosition);
     		}else{
     			return unSubcells.get(childPosition);
     		}
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Row taps go through the click listener set on each row view, not through child
			// selection.
			return false;
		}
 
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_col_columns);
        
        xrvColumns = (XRefreshView) findViewById(R.id.xrvColumns) ;
        xrvColumns.setXRefreshViewListener(this);
        xrvColumns.setPullRefreshEnable(true);
        xrvColumns.setPullLoadEnable(true);
        // More rows load only when the user pulls up, not automatically at the end of the list.
        xrvColumns.setAutoLoadMore(false);
        // The view lists must exist before any reply arrives, because initListUnSubCell adds into
        // them.
        subCells = new ArrayList<View>() ; 
        unSubcells = new ArrayList<View>() ; 
        columnsAdapter = new ColumnsAdapter(this) ;
        lvColumns= 	(ExpandableListView) findViewById(R.id.lvColumns) ;
        lvColumns.setAdapter(columnsAdapter);
        lvColumns.setGroupIndicator(null);
        // Expanding both groups up front shows every row as soon as data arrives, since the
        // headers are blank.
        int count = 2;
        for(int i=0; i<count; i++)   
        	lvColumns.expandGroup(i);  
        
        // The first load asks for page 0 with the progress indicator shown; doColumnsListFinished
        // hides it.
        pi = 0  ;
        showInProcess() ; 
        ThreadManager.doColumnsList(Columns.this, PatientSvc.loginPatientID(), pi, true) ; 
    }
    
    /**
     * On resultCode 1001, a num0 of 0 makes list0 (an empty list if null) replace columns, and any other num0 appends
     * list0. An empty or null later page only shows a toast. For example, if the page after a
     * load-more comes back empty, columns stays unchanged. Any other code shows resultMsg.
     */
    public void doColumnsListFinished( MessageObject msgObj) {
            if(msgObj.resultCode ==  WebResultCode.OPERATION_SUCCESS) {
            	
            	if(msgObj.num0.intValue() == 0) {
            	     this.columns = msgObj.list0 != null ? (List<Column>) msgObj.list0 : new ArrayList<Column>() ;
            	}else{
            		   List<Column> cols = (List<Column>) msgObj.list0 ;
            		   if(cols != null && cols.size() > 0 ) {
                           columns.addAll(cols) ;
            		   }else {
            		          Toast.makeText(Columns.this, "没有更多的了", Toast.LENGTH_SHORT).show();
            		   }
            	}
            	
                
                // The adapter serves views from subCells and unSubcells, so both must be rebuilt
                // or the rows would still show the old list.
                initSubListCell() ;
                columnsAdapter.notifyDataSetChanged();
            }else{
                Toast.makeText(Columns.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
            }
            
            // Both pull states are stopped whatever the outcome, so neither the header nor the
            // footer keeps spinning after a failed request.
            xrvColumns.stopRefresh();
            xrvColumns.stopLoadMore() ; 
            hideInProcess();
    }
    
    /**
     * On 1001 the ColSub from obj0 is attached to the Column in obj3, and the rebuild then places
     * that column by whether cs is null. Its update count is zeroed, so the rebuilt row gets no
     * badge.
     */
    public  void doOnColumnSubFinished( MessageObject msgObj) {
          if(msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
             ColSub cs = (ColSub) msgObj.obj0 ; 
             Column column = (Column) msgObj.obj3 ; 
                column.setColSub(cs);
                column.setUpdArticleCount(0);
             initSubListCell() ; 
             columnsAdapter.notifyDataSetChanged();
          }else{
           Toast.makeText(Columns.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();  
          }
          hideInProcess();
    }
    
	/**
	 * Reuses the same two list objects, clearing them rather than replacing them, so the adapter
	 * keeps reading live lists. Null entries are skipped, and every other column lands in exactly
	 * one list.
	 */
	private void initListData() {
		if(subColumns == null ) {
			subColumns = new ArrayList<Column>() ;
		}else{
		     subColumns.clear() ;
		}
		if(subUnColumns == null ) {
			subUnColumns = new ArrayList<Column>() ;
		}else{
			 subUnColumns.clear() ;
		}
		
		for(Column column : this.columns) {
			   if(column == null ) {
				   continue;
			   }
			
			if(column.getColSub() != null)  {
				subColumns.add(column);
			}
			if(column.getColSub() == null)  {
				subUnColumns.add(column);
			} 
		}
		
	}
	
	/**
	 * Order matters: the column lists are re-split first, because each view list is filled index
	 * for index from its column list.
	 */
	private void initSubListCell() {
		initListData() ; 
		initListUnSubCell(subColumns, subCells) ; 
		initListUnSubCell(subUnColumns, unSubcells) ; 
	}
	
	/**
	 * Builds rows for whichever column list it is given, clearing the target and inflating one
	 * fresh row per column, so 30 columns means 30 inflations on every rebuild.
	 */
	private  void initListUnSubCell( List<Column> columns ,List<View> views  ) {
	            if(views != null ) {
	            	   views.clear() ;
	            }
                for(int i = 0 ; i < columns.size() ; i ++) {
                	ColumnRowHolder holder = new ColumnRowHolder() ;
                	 LayoutInflater li = LayoutInflater.from(this);
                	 View convertView = li.inflate(R.layout.v_col_columns, null, false);
                     holder.ivFace = (BSUserFace) convertView.findViewById(R.id.ivFace) ;
                     holder.llYzzl = (LinearLayout) convertView.findViewById(R.id.llYzzl) ;
                     holder.tvYzzlName = (TextView) convertView.findViewById(R.id.tvYzzlName) ;
                     holder.tvReadCount = (TextView) convertView.findViewById(R.id.tvReadCount) ;
                     holder.ivSub = (ImageView) convertView.findViewById(R.id.ivSub) ;
                     holder.tvNewArticle = (TextView) convertView.findViewById(R.id.tvNewArticle) ;
                     holder.tvYzzlBq = (TextView) convertView.findViewById(R.id.tvYzzlBq) ;
                     holder.tvNotiColNum = (TextView) convertView.findViewById(R.id.tvNotiColNum) ;
                     // The view is added before the null check, so view index i always matches
                     // column index i.
                     views.add(convertView) ;
                     
                     final Column column = columns.get(i);
                     if(column == null ) {
                    	 continue;
                     }
                     
                     holder.tvYzzlName.setText(nullString(column.getName(), "")) ; 
                     MediaUtil.setRemoteImage(holder.ivFace, column.getImageFile().getImageUrl(), 7); 
                     holder.tvYzzlBq.setText(nullString(column.getTags(), "")) ;
                     // Subscriber and article counts are shown only for columns with a ColSub; the
                     // others show zeros.
                     if(column.getColSub() != null) {
                    	 holder.ivSub.setBackgroundResource(R.drawable.btn_icon_sub);
                    	 holder.tvReadCount.setText(String.format("%s人订阅·%s文章", column.getSubsCount(),column.getArticleCount())) ; 
                     }else{
                    	 holder.tvReadCount.setText(String.format("%s人订阅·%s文章",0,0)) ; 
                    	 holder.ivSub.setBackgroundResource(R.drawable.btn_icon_un_sub);
                     }
                     
                     if(column.getUpdArticleCount() > 0) {
                    	 holder.tvNotiColNum.setVisibility(View.VISIBLE);
                    	 // Counts above 99 are capped, so 150 shows as 99+ while 42 shows as 42.
                    	 if(column.getUpdArticleCount() > 99  ) {
                    		 holder.tvNotiColNum.setText(nullString("99+", "")) ; 
                    	 }else{
                    		 holder.tvNotiColNum.setText(nullString( column.getUpdArticleCount() +"", "")) ; 
                     }
                    	 
                     }
                     
                     // Each listener captures its own final column, so the icon sends that row's
                     // column with the request.
                     holder.ivSub.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ThreadManager.doOnColumnSub(Columns.this, PatientSvc.loginPatientID(), column, true);
						}
					}) ; 
                     
                     if(column.getArticle() != null) {
                    	 holder.tvNewArticle.setText(String.format("最近更新：%s（%s）", column.getArticle().getTitle(), DateTimeUtil.caculate(column.getArticle().getCreateTime())));
                     }
                     
                     // A tap elsewhere on the row opens ColumnArticles with the column's id under
                     // the columnId extra.
                     convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Columns.this, ColumnArticles.class) ;
							intent.putExtra("columnId", column.getColumnId()) ; 
							startActivity(intent);
						}
					}) ; 
                }
                // Runs once per list, so each initSubListCell call sends two notifications before
                // its caller's own.
                columnsAdapter.notifyDataSetChanged();
	}

	 
    /**
     * Returns v unless ValueUtil.isEmpty reports it empty; it then returns defStr, or an empty
     * string when defStr is also empty.
     */
    private String   nullString(String v , String defStr) {
    	 if(ValueUtil.isEmpty(v)) {
    		 return ValueUtil.isEmpty(defStr) ? "" : defStr ; 
    	 }else{
    		 return v ; 
    	 }
    }
	
	@Override
	public void onClick(View v) {

	}
	

	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("专栏") ; 
	}
	 

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
        // A refresh restarts paging at page 0.
        pi = 0 ; 
        ThreadManager.doColumnsList(Columns.this, PatientSvc.loginPatientID(), pi, true) ; 
	}

	@Override
	public void onLoadMore(boolean isSilence) {
		  // The page index advances before the next page is requested.
		  pi ++ ; 
	      ThreadManager.doColumnsList(Columns.this, PatientSvc.loginPatientID(), pi, true) ; 
	}

	@Override
	public void onRelease(float direction) {
	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {
	}

}
