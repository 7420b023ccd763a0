/*
 * Shows a list of drugs and hands the tapped one back to the activity that started it. onCreate
 * shows a progress indicator and calls ThreadManager.doSearchDrugs. doSearchDrugsFinished hides
 * the indicator and, on success, takes the MessageObject's list0 as the rows. DrugAdapter renders
 * those rows. onItemClick returns the drug's name and unit as RESULT_OK extras, then finishes.
 */
package com.briroza.patient.ui.archivies;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Drug;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.ValueUtil;

import java.util.ArrayList;
import java.util.List;

public class DurgSelector extends RXPActivity implements AdapterView.OnItemClickListener {

    ListView lvDrug;
    DrugAdapter durgAdapter;
    /**
     * Source of both the adapter's rows and onItemClick's lookup. It starts empty, so the list
     * shows nothing until a successful result replaces it.
     */
    List<Drug> dataRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_ar_durg_select);

        durgAdapter = new DrugAdapter(this);
        dataRow = new ArrayList<Drug>();

        lvDrug = (ListView) findViewById(R.id.lvSelectDrug);
        lvDrug.setAdapter(durgAdapter);
        lvDrug.setOnItemClickListener(this);

        // The indicator stays up until doSearchDrugsFinished, which hides it on success and on
        // failure alike.
        this.showInProcess();
        ThreadManager.doSearchDrugs(this, true);
    }

    public void doSearchDrugsFinished(MessageObject msgObj) {
        this.hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            // Only the field reference is swapped, not its contents. DrugAdapter reads dataRow on
            // every call, so notifyDataSetChanged is enough to show the new list.
            dataRow = (List<Drug>)msgObj.list0;
            durgAdapter.notifyDataSetChanged();
        } else {
            // On failure the previous rows stay in place and resultMsg is shown as a short toast.
            Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent();
        // The position indexes dataRow directly, the same index getView used to render the row.
        intent.putExtra("name", dataRow.get(position).getName());
        intent.putExtra("unit", dataRow.get(position).getUnit());

        // The caller gets the extras "name" and "unit". Finishing returns control to it.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleText("选择用药");
    }

    class DrugAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        DurgSelector fragment;

        public DrugAdapter(DurgSelector choiceFragment) {
            mInflater = LayoutInflater.from(choiceFragment);
            fragment = choiceFragment;
        }

        @Override
        public int getCount() {
            // Reads the outer activity's dataRow, so the count follows whatever list
            // doSearchDrugsFinished last stored.
            return dataRow.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DrugRowHolder holder = null;
            // A recycled row carries its holder as its tag. Only when none is present is a new row
            // inflated and its TextView looked up once.
            if (convertView != null) {
                holder = (DrugRowHolder) convertView.getTag();
            }
            if (holder == null) {
                convertView = mInflater.inflate(R.layout.v_ar_drug_row, parent, false);
                holder = new DrugRowHolder();
                holder.tvDrugName = (TextView) convertView.findViewById(R.id.tvDrugNameSelector);
                convertView.setTag(holder);
            }

            Drug result = dataRow.get(position);

            // Without a chemical name the row shows just the name. Otherwise it shows the name
            // followed by the chemical name in parentheses, e.g. name A and chemical name B give
            // "A(B)".
            if (ValueUtil.isEmpty(result.getChemName())) {
                holder.tvDrugName.setText(String.format("%s", result.getName()));
            } else {
                holder.tvDrugName.setText(String.format("%s(%s)", result.getName(), result.getChemName()));
            }
            return convertView;
        }

        public class DrugRowHolder {
            TextView tvDrugName;
        }
    }
}
