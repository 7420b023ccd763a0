/*
 * DialogFragment that shows one message with an OK button. showMessage is the entry point: it
 * removes any dialog already shown under the same tag and adds the transaction to the back stack,
 * so Back closes the dialog. onCreateView fills the text, and onClick dismisses the dialog.
 */
package com.briroza.patient.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.briroza.patient.R;

public class MessageDialog extends DialogFragment implements View.OnClickListener {

	TextView tvMessage;
	String message;
	Button btnOK;
	
	public static MessageDialog showMessage(Activity activity, String message) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag("msg_dialgo");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        
        MessageDialog df =new MessageDialog();
        // The message is set as a field and also kept in the arguments, so it survives when the
        // fragment is recreated.
        df.message = message;

	    Bundle args = new Bundle();
	    args.putString("message", message);
	    df.setArguments(args);
	    
		df.show(ft, "msg_dialgo");
		return df;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.v_show_message , container);
    	this.tvMessage = (TextView) view.findViewById(R.id.tvMessage);
    	// Takes the message from the arguments only when the field is empty.
    	if (message == null && getArguments() != null) {
    		message = getArguments().getString("message");
    	}
    	tvMessage.setText(message);
    	// The title is set on the dialog window that show() creates.
    	this.getDialog().setTitle("提示信息");
    	this.btnOK = (Button) view.findViewById(R.id.btnOK);
    	btnOK.setOnClickListener(this);  	
        return view;
    }

	@Override
	public void onClick(View v) {
		// Only the OK button dismisses the dialog.
		if (v.getId() == R.id.btnOK) {
			this.dismiss();
		}		
	}
	
    /**
     * Callback that receives a selected time as a string.
     */
    public interface OnTimeSelectedListener {
        public void OnTimeSelected(String time);
    }
    
}
