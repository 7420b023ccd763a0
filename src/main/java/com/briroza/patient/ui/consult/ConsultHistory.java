/*
 * Shows the logged-in patient's finished consults as a list that is filled asynchronously.
 * onCreate shows a progress indicator and starts a background search through ThreadManager.
 * doSearchPaitentFinishedConsultsFinished hides the indicator, swaps in the result list held in
 * dataRow and refreshes the inner adapter, which reads dataRow directly for every row and asks
 * MessageSvc per row whether to show an unread badge. Tapping a row marks that doctor's messages
 * read, refreshes the list and opens ConsultHistoryDetail with the chosen Consult as the "obj"
 * extra.
 */
package com.briroza.patient.ui.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.Consult;
import com.briroza.patient.domain.Message;
import com.briroza.patient.svc.MessageSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.widget.BSUserFace;

import java.util.ArrayList;
import java.util.List;

public class ConsultHistory extends RXPActivity implements AdapterView.OnItemClickListener {

    /**
     * Backing rows read by the adapter through the outer instance; a successful search replaces
     * the whole list rather than appending to it.
     */
    List<Consult> dataRow;
    ConsultAdapter consultAdapter;
    ListView lvConsultHistory;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_co_consult_history);
        // The adapter keeps no copy of the data and always reads the current dataRow, so creating
        // it before the list exists is harmless.
        consultAdapter = new ConsultAdapter(this);
        dataRow = new ArrayList<Consult>();
        lvConsultHistory = (ListView) findViewById(R.id.lvConsultHistory);
        lvConsultHistory.setAdapter(consultAdapter);
        lvConsultHistory.setOnItemClickListener(this);
        showInProcess();
        ThreadManager.doSearchPaitentFinishedConsults(this, PatientSvc.loginPatientID(), true);
    }

    /**
     * Runs after the search started in onCreate. On failure dataRow keeps its previous contents
     * (the empty list from onCreate) and the server's message is shown as a toast.
     */
    public void doSearchPaitentFinishedConsultsFinished(MessageObject msgObj) {
        hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            dataRow = (List<Consult>) msgObj.list0;
            consultAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public void onResume() {
        super.onResume();
        setTitleText("咨询历史");
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Position maps straight into dataRow because the list has no header rows and getCount equals
     * dataRow.size().
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ConsultHistoryDetail.class);
        intent.putExtra("obj", dataRow.get(position));
        Consult consult = dataRow.get(position);
        // Marks this doctor's messages as read before the refresh below, so the row's badge is
        // recalculated and hides once the read state is stored.
        MessageSvc.makeConsultMessageReaded(consult.getDoctorId());
        consultAdapter.notifyDataSetChanged();
        startActivity(intent);
    }

    class ConsultAdapter extends BaseAdapter {

        ConsultHistory fragment;
        LayoutInflater mInflater;

        public ConsultAdapter(ConsultHistory choiceFragment) {
            mInflater = LayoutInflater.from(choiceFragment);
            fragment = choiceFragment;
        }

        @Override
        public int getCount() {
            // Treats a null list as zero rows, so a null list0 from a successful result shows an
            // empty list.
            return dataRow == null ? 0 : dataRow.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Consult; row data is taken from dataRow by
            // index instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled view is reused only if it carries a holder tag; otherwise a new row is
            // inflated and its subviews are looked up once.
            ConsultHolder holder = null;
            if (convertView != null) {
                holder = (ConsultHolder) convertView.getTag();
            }
            if (holder == null) {
                convertView = mInflater
                        .inflate(R.layout.v_co_consult_row, parent, false);
                holder = new ConsultHolder();
                holder.ivFaceImage  = (BSUserFace) convertView.findViewById(R.id.ivFaceImage);
                holder.tvName       = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvConsultWay = (TextView) convertView.findViewById(R.id.tvConsultWay);
                holder.tvTime       = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvConsultHelp = (TextView) convertView.findViewById(R.id.tvConsultHelp);
                holder.tvState      = (TextView) convertView.findViewById(R.id.tvState);
                holder.ivBadget     = (ImageView) convertView.findViewById(R.id.ivBadget);
                convertView.setTag(holder);
            }

            Consult result = dataRow.get(position);
            MediaUtil.setFaceImage(holder.ivFaceImage, result.getDocFace());
            // Type 0 selects the picture-and-text label; any other value shows the phone label.
            holder.tvConsultWay.setText(result.getType() == 0 ? "图文咨询":"电话咨询");

            // The unread badge appears only while the consult's doctor still has an unread message.
            Message last = MessageSvc.lastConsultUnReadedMessage(result.getDoctorId());
            if (last != null) {
                holder.ivBadget.setVisibility(View.VISIBLE);
            } else {
                holder.ivBadget.setVisibility(View.GONE);
            }
            // Creation time is shown to minute precision as year-month-day hour:minute.
            holder.tvTime.setText(DateTimeUtil.format(result.getCreateTime(), "yyyy-MM-dd HH:mm"));
            holder.tvConsultHelp.setText(result.getDemands());
            // Status is used as an array index, so it must lie within the bounds of
            // CONSULT_STATUS_NAME or the lookup throws.
            holder.tvState.setText(RXPApplication.CONSULT_STATUS_NAME[result.getStatus()]);
            holder.tvName.setText(result.getDocName());
            return convertView;
        }


        /**
         * Caches each row's subviews on the row's tag so rebinding a recycled row skips
         * findViewById.
         */
        public class ConsultHolder {
            BSUserFace ivFaceImage;
            TextView tvName, tvConsultWay, tvTime, tvConsultHelp, tvState;
            ImageView ivBadget;
        }
    }

}
