/*
 * Shows one consult in an expandable list with two open groups: a single text row with its demands
 * and disease description, then one row per report image. The screen starts from the Consult in
 * the "Consult" extra and requests the full record at once with doLoadConsultDetail.
 * doLoadConsultDetailFinished swaps in the loaded consult, takes its report images into conImages
 * and refreshes the adapter. Group headers are zero height, hidden and not clickable, so the rows
 * read as one flat sequence.
 */
package com.briroza.patient.ui.consult;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Consult;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ViewUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 咨询详情
 */
public class ConsultDetail  extends RXPActivity{

	/**
	 * Starts as the intent's Consult and is replaced by the loaded one; the adapter reads it on
	 * every bind.
	 */
	Consult consult ;
	/**
	 * Starts empty, so the image group has no rows until the detail load returns images.
	 */
	List<ImageFile> conImages = new LinkedList<ImageFile>() ; 
	ExpandableListView lvConsultDetail ; 
	ConsultAdapter consultAdapter ;
	
    /**
     * Kept in the row view's tag, so a recycled text row skips findViewById.
     */
    class ConViewHolder {
         TextView tvHelpTitle ;
         TextView tvHelp ;
         TextView tvDesc ; 
    }
    
    /**
     * 咨询详情适配：第0组为咨询内容，第1组为报告图片
     */
    class ConsultAdapter  extends BaseExpandableListAdapter{
        LayoutInflater mInflater ; 
        ConsultDetail fragment ;

        public ConsultAdapter(ConsultDetail  choiceFragment) {
              mInflater = LayoutInflater.from(choiceFragment);
              fragment = choiceFragment ; 
        }

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Group 0 always has exactly one row, the text block; group 1 has one row per image.
			if(groupPosition == 0) {
				 return 1 ;
			}else{
				return conImages.size() ; 
			}
			 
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
			// Every header is a new zero-height, GONE layout, so no header is ever visible.
			LinearLayout ll = new LinearLayout(ConsultDetail.this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, 0));
            ll.setVisibility(View.GONE);
            return ll;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
         if(groupPosition == 0){
        	 
        	  ConViewHolder vh = null;
              // A recycled view is reused only when its tag is the matching holder type, since
              // text rows and image rows use different layouts but share one recycler.
              if (convertView != null
                      && convertView.getTag() instanceof ConViewHolder) {
                  vh = (ConViewHolder) convertView.getTag();
              }
              if (vh == null) {

                  convertView = mInflater.inflate(R.layout.v_co_consult_inquiry_row2,
                          parent, false);
                  vh = new ConViewHolder();
                  vh.tvHelpTitle = (TextView) convertView.findViewById(R.id.tvHelpTitle) ;
                  vh.tvHelp = (TextView) convertView.findViewById(R.id.tvHelp) ;
                  vh.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc) ;
                  convertView.setTag(vh) ;
              }
        	 // Only type 1 sets a title here; other types keep the title text the layout already
        	 // holds.
        	 if(consult.getType() == 1){
                     vh.tvHelpTitle.setText("接受电话问诊的号码");
        	     }
        	 vh.tvHelp.setText(consult.getDemands());
        	 vh.tvDesc.setText(consult.getDiseaseDesc());
         }else{
        	 ImageHolder vh = null;
             if (convertView != null
                     && convertView.getTag() instanceof ImageHolder) {
                 vh = (ImageHolder) convertView.getTag();
             }
             if (vh == null) {

                 convertView = mInflater.inflate(R.layout.v_co_consult_image_row,
                         parent, false);
                 vh = new ImageHolder();
                 vh.ivConImage = (ImageView) convertView.findViewById(R.id.ivConImage) ;
                 vh.tvImageTitle = (TextView) convertView.findViewById(R.id.tvImageTitle) ;
                 convertView.setTag(vh) ;
             }
             
             ImageFile imageFile = conImages.get(childPosition) ;
             vh.tvImageTitle.setText(imageFile.getName());
             MediaUtil.setRemoteImage(vh.ivConImage, imageFile.getImageUrl());
             
             // Scale the image to the screen width minus margins, keeping its aspect ratio
             WindowManager w = getWindowManager();
             DisplayMetrics out = new DisplayMetrics();
             w.getDefaultDisplay().getMetrics(out);
             // For example, on a screen 1080 pixels wide where 30dp is 90 pixels, the image is
             // made 990 pixels wide.
             int widht = (int) (out.widthPixels - ViewUtil.pixelFromDp(30));
             int height = (int) (widht * ((float) imageFile.getImageHeight()/imageFile.getImageWidth()));

             // The existing params are edited in place and set again on every bind, so a recycled
             // row always takes its new image's size.
             ViewGroup.LayoutParams ps = vh.ivConImage.getLayoutParams();
             ps.height = height;
             ps.width = widht ; 
             vh.ivConImage.setLayoutParams(ps);
         }

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
        
        /**
         * Kept in the row view's tag, like ConViewHolder, so recycled image rows skip
         * findViewById.
         */
        public class ImageHolder{
            ImageView ivConImage; 
            TextView tvImageTitle; 
        }

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_co_consult_detail);

		consult = (Consult) getIntent().getSerializableExtra("Consult") ;
	    consultAdapter = new ConsultAdapter(this) ; 
        lvConsultDetail = (ExpandableListView) findViewById(R.id.lvConsultDetail) ;
        lvConsultDetail.setAdapter(consultAdapter);
        lvConsultDetail.setGroupIndicator(null);
        // No group is expanded yet, so the flattened count is just the two headers and the loop
        // expands both groups.
        int count = lvConsultDetail.getCount();
        for(int i=0; i<count; i++)   
        	lvConsultDetail.expandGroup(i);  
        
        // Returning true consumes every header click, so the groups can never collapse.
        lvConsultDetail.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		}) ; 
        ThreadManager.doLoadConsultDetail(this, consult.getConsultId(), true) ; 
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rebinds the rows each time the activity becomes visible.
		consultAdapter.notifyDataSetChanged() ; 
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleText("咨询详情") ; 
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	 
	/**
	 * On 1001 the loaded Consult replaces the intent's one, and its report images replace
	 * conImages when present; a null image list keeps the earlier images. Other codes change no
	 * data, and the progress state is hidden either way.
	 */
	public void doLoadConsultDetailFinished(MessageObject msgObj) {
		   if(msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			    consult = (Consult) msgObj.obj0 ; 
		       if(consult.getRptImages()!= null){
                 conImages = consult.getRptImages() ; 
		         }   
		       consultAdapter.notifyDataSetChanged() ; 
		   }
		   hideInProcess() ; 
	}

}
