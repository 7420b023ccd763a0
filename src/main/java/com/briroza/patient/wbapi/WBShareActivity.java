/*
 * Activity whose behavior comes entirely from the Umeng social library's WBShareCallBackActivity;
 * onCreate only defers to it.
 */
package com.briroza.patient.wbapi;

import android.os.Bundle;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
