/*
 * Lets a patient build a new inspection record from a visit date, a hospital and up to nine report
 * photos, and hand it to a background save. onCreate creates the Inspect and an empty image list,
 * and the hospital list arrives through the intent. Click handlers, the photo popup and
 * onActivityResult each change the shared record or rptImages and then call initData or
 * initReports to redraw from that state. The save menu item checks the record and starts
 * ThreadManager.doSaveInspectRecord, and doSaveInspectRecordFinished closes the screen when the
 * result code is 1001.
 */
package com.briroza.patient.ui.archivies;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.Hosptial;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.Inspect;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InspectRecordsAdd extends RXPActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private ImageButton btnLookHistoryInspect, btnAddInspectPhoto;
	private EditText etSelHospital;
	private TextView tvRightSelHospital;
	private Button btnChooseDate;
	private LinearLayout llReportGroup;
	private TextView tvAddInspectBottom;
	/**
	 * imageID, type and temImage are set together just before the gallery or camera is launched,
	 * and fillFace reads them back when the result arrives, so they must describe the most recent
	 * request.
	 */
	String imageID;
	String type;
	File temImage;

	final int requestCode_selecthospital = 0;

	Inspect record;
	ArrayList<ImageFile> rptImages;
	private List<Inspect> commonHospital;
	/**
	 * Set just before the EditText is filled from a chosen hospital, so the TextWatcher ignores
	 * that one change and the chosen hospitalId is kept.
	 */
	boolean flag = false;// 用于判断是否是手动选择的医院
	/**
	 * Becomes true only when the exit dialog is confirmed, so the next onBackPressed call really
	 * leaves the screen.
	 */
	boolean isExist = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_ar_new_inspect_records);
		// A fresh Inspect gets its own id at once, so the record has an id before any of its
		// fields are filled in.
		if (record == null) {
			record = new Inspect();
			record.setInspectId(RainbowID.newID());
		}
		rptImages = new ArrayList<ImageFile>();
		// Passed on unchanged to SelectHospital when the user picks a hospital from the list.
		commonHospital = (List<Inspect>) getIntent().getSerializableExtra(
				"commonHospital");

		initView();
		initData();
		initReports();
	}

	private void initView() {
		btnLookHistoryInspect = (ImageButton) findViewById(R.id.btnLookHistoryInspect);
		btnAddInspectPhoto = (ImageButton) findViewById(R.id.btnAddInspectPhoto);
		etSelHospital = (EditText) findViewById(R.id.etSelHospital);
		tvRightSelHospital = (TextView) findViewById(R.id.tvRightSelHospital);
		btnChooseDate = (Button) findViewById(R.id.btnChooseDate);
		llReportGroup = (LinearLayout) findViewById(R.id.llReportGroup);
		tvAddInspectBottom = (TextView) findViewById(R.id.tvAddInspectBottom);
		btnChooseDate.setOnClickListener(this);
		tvRightSelHospital.setOnClickListener(this);
		btnAddInspectPhoto.setOnClickListener(this);
		btnLookHistoryInspect.setOnClickListener(this);
		tvAddInspectBottom.setOnClickListener(this);

		// Typed edits clear hospitalId and store the typed text as the hospital name, so a
		// hand-typed hospital is saved by name only. An empty field clears both hospitalId and name.
		etSelHospital.addTextChangedListener(new TextWatcher() {
			String beforText, afterText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Kept so afterTextChanged can tell a real edit from a setText that put back the
				// same text.
				beforText = etSelHospital.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				afterText = etSelHospital.getText().toString();
				// Skips exactly one change, the setText that follows a hospital chosen from the
				// list, and then resets the flag.
				if (flag == true) {
					flag = false;
				} else {
					if (!ValueUtil.isEmpty(afterText)) {
						if (!beforText.equals(afterText)) {
							// 不等于表示文字被修改
							record.setHospitalId(null);
							record.setHospitalName(afterText);
						}
					} else {
						record.setHospitalId(null);
						record.setHospitalName(null);
					}
				}
			}
		});

	}

	/**
	 * Pushes the record's date and hospital name into the views. It is called again after each
	 * date or hospital choice.
	 */
	private void initData() {
		if (record != null) {
			if (record.getInsDate() != null) {
				btnChooseDate.setText(DateTimeUtil.format(record.getInsDate(),
						"yyyy-MM-dd"));
			}
			if (record.getHospitalName() != null) {
				etSelHospital.setText(record.getHospitalName());
			} else {
				etSelHospital.setHint("请输入或者选择医院");
			}
		}
	}

	/**
	 * Rebuilds the whole thumbnail grid from rptImages, three per row, so removals and additions
	 * show up renumbered.
	 */
	private void initReports() {
		ReportHolder holder;
		View view;
		final String[] names = { "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨" };
		llReportGroup.removeAllViews();
		if (rptImages != null && rptImages.size() > 0) {
			int rows;
			// Ceiling of size/3. For example, 7 images give 7 % 3 = 1, so rows = 2 + 1 = 3, and
			// the last row shows only index 6.
			if (rptImages.size() % 3 == 0) {
				rows = rptImages.size() / 3;
			} else {
				rows = rptImages.size() / 3 + 1;
			}
			for (int i = 0; i < rows; i++) {
				holder = new ReportHolder();
				view = LayoutInflater.from(this).inflate(
						R.layout.v_ar_new_inspect_records_reports, null, false);
				holder.llReport = (LinearLayout) view
						.findViewById(R.id.llReport);
				holder.ibReport = (ImageButton) view
						.findViewById(R.id.ibReport);
				holder.btnClose = (ImageButton) view
						.findViewById(R.id.btnClose);
				holder.tvName1 = (TextView) view.findViewById(R.id.tvName1);
				holder.llReport2 = (LinearLayout) view
						.findViewById(R.id.llReport2);
				holder.ibReport2 = (ImageButton) view
						.findViewById(R.id.ibReport2);
				holder.btnClose2 = (ImageButton) view
						.findViewById(R.id.btnClose2);
				holder.tvName2 = (TextView) view.findViewById(R.id.tvName2);
				holder.llReport3 = (LinearLayout) view
						.findViewById(R.id.llReport3);
				holder.ibReport3 = (ImageButton) view
						.findViewById(R.id.ibReport3);
				holder.btnClose3 = (ImageButton) view
						.findViewById(R.id.btnClose3);
				holder.tvName3 = (TextView) view.findViewById(R.id.tvName3);
				view.setTag(holder);
				holder.btnClose.setOnClickListener(this);
				holder.btnClose2.setOnClickListener(this);
				holder.btnClose3.setOnClickListener(this);
				// Each slot is filled only if its index exists. Otherwise its container is made
				// INVISIBLE, not GONE, so the filled slots keep their column positions.
				if (i * 3 < rptImages.size()) {
					// The close button carries its ImageFile as its tag, so onClick can remove
					// that exact object from the list.
					holder.btnClose.setTag(rptImages.get(i * 3));
					MediaUtil.setRemoteImage(holder.ibReport, rptImages
							.get(i * 3).getImageUrl());
					final int tempPostion = i * 3;
					holder.tvName1.setText(names[tempPostion]);
					// The circled label is written into the ImageFile as well. Indexes stop at 8
					// because photos can only be added while fewer than 9 are present.
					rptImages.get(tempPostion).setName(names[tempPostion]);
					holder.ibReport.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(InspectRecordsAdd.this,
									ScrollViewImg.class);
							intent.putExtra("rptImages", rptImages);
							// The viewer gets the whole list plus the tapped index, so it can open
							// on that image.
							intent.putExtra("select", tempPostion);
							startActivity(intent);
						}
					});
				} else {
					holder.llReport.setVisibility(View.INVISIBLE);
				}

				if (i * 3 + 1 < rptImages.size()) {
					holder.btnClose2.setTag(rptImages.get(i * 3 + 1));
					MediaUtil.setRemoteImage(holder.ibReport2, rptImages
							.get(i * 3 + 1).getImageUrl());
					final int tempPostion = i * 3 + 1;
					holder.tvName2.setText(names[tempPostion]);
					rptImages.get(tempPostion).setName(names[tempPostion]);
					holder.ibReport2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(InspectRecordsAdd.this,
									ScrollViewImg.class);
							intent.putExtra("rptImages", rptImages);
							intent.putExtra("select", tempPostion);
							startActivity(intent);
						}
					});
				} else {
					holder.llReport2.setVisibility(View.INVISIBLE);
				}

				if (i * 3 + 2 < rptImages.size()) {
					holder.btnClose3.setTag(rptImages.get(i * 3 + 2));
					MediaUtil.setRemoteImage(holder.ibReport3, rptImages
							.get(i * 3 + 2).getImageUrl());
					final int tempPostion = i * 3 + 2;
					holder.tvName3.setText(names[tempPostion]);
					rptImages.get(tempPostion).setName(names[tempPostion]);

					holder.ibReport3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(InspectRecordsAdd.this,
									ScrollViewImg.class);
							intent.putExtra("rptImages", rptImages);
							intent.putExtra("select", tempPostion);
							startActivity(intent);
						}
					});
				} else {
					holder.llReport3.setVisibility(View.INVISIBLE);
				}
				llReportGroup.addView(view);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs rather than else-ifs, but each view id matches at most one
		// branch.
		if (v.getId() == R.id.tvAddInspectBottom) {
			// 检测页面跳转到手工录入页面
			Intent intent = new Intent(this, InspectRecordsEditAdd.class);
			intent.putExtra("IsAdd", true);
			startActivity(intent);
		}

		if (v.getId() == R.id.btnChooseDate) {
			// 时间选择
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog mDlg = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int month, int day) {
							// Calendar.set keeps the current time of day, and only the year, month
							// and day change. The month is 0-based here, the same as in the
							// picker.
							Calendar calendar = Calendar.getInstance();
							calendar.set(year, month, day);
							record.setInsDate(calendar.getTime());
							initData();
						}

					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
			mDlg.show();
		}
		if (v.getId() == R.id.tvRightSelHospital) {
			// 选择医院
			Intent intent = new Intent(this, SelectHospital.class);
			intent.putExtra("commonHospital", (Serializable) commonHospital);
			startActivityForResult(intent, requestCode_selecthospital);
		}
		if (v.getId() == R.id.btnAddInspectPhoto) {
			// 添加图片
			if (rptImages == null || rptImages.size() < 9) {
				// rptImages最多9张照片
				onTouchImage(btnAddInspectPhoto);
			} else {
				Toast.makeText(this, "最多上传9张，不能继续添加", Toast.LENGTH_SHORT).show();
				return;
			}
			// 友盟统计 化验检查-列表-添加按钮
			MobclickAgent.onEvent(this, "archive_h_p", "档案-化验-添加");
		}
		if (v.getId() == R.id.btnLookHistoryInspect) {
			Intent intent = new Intent(InspectRecordsAdd.this,
					InspectRecords.class);
			startActivity(intent);
		}
		// Removes the tagged image and redraws, so the images after it move up one slot and take
		// new labels.
		if (v.getId() == R.id.btnClose || v.getId() == R.id.btnClose2
				|| v.getId() == R.id.btnClose3) {
			ImageFile file = (ImageFile) v.getTag();
			rptImages.remove(file);
			initReports();
		}
	}

	private void onTouchImage(View v) {
		PopupMenu popupMenu = new PopupMenu(this, v);
		Menu menu = popupMenu.getMenu();
		// Item 1 opens the gallery with request code 20, and item 2 opens the camera with request
		// code 19. onActivityResult handles each code.
		menu.add(0, 1, 0, "相册");
		menu.add(0, 2, 1, "拍照");
		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case 1:
							Intent intent = new Intent(Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							// The target file is created before launch, so a picked image can be
							// copied into it when the result comes back.
							imageID = RainbowID.newID();
							type = ".jpg";
							temImage = MediaUtil
									.createMedia(imageID + type);
							startActivityForResult(intent, 20);
							break;
						case 2:
							Intent intent2 = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断是否有相机
							if (intent2.resolveActivity(getPackageManager()) != null) {
								imageID = RainbowID.newID();
								type = ".jpg";
								temImage = MediaUtil.createMedia(imageID + type);
								Uri temUri = Uri.fromFile(temImage);
								// The camera writes the full image straight into temImage, so the
								// result intent carries no data that is needed.
								intent2.putExtra(MediaStore.EXTRA_OUTPUT,
										temUri);
								startActivityForResult(intent2, 19);
							}
							break;
						}
						return false;
					}
				});
		popupMenu.show();
	}

	/**
	 * Builds an ImageFile from the prepared temImage. It returns null when compressImage yields no
	 * bitmap, and callers then add nothing.
	 */
	private ImageFile fillFace() {
		ImageFile imageFile = null;
		File dir = RXPApplication.getMediaCacheDir();
		new File(dir, imageID + type);

		Bitmap b = MediaUtil.compressImage(temImage);
		if (b != null) {
			imageFile = new ImageFile();
			imageFile.setImageFileId(imageID);
			imageFile.setImageUrl(imageID + type);
			// The width and height come from the compressed bitmap, and the URL is the local file
			// name made from imageID + type.
			imageFile.setStatus(2);
			imageFile.setImageWidth(b.getWidth());
			imageFile.setImageHeight(b.getHeight());
			imageFile.setImageType(type);
		}
		return imageFile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		ImageFile imageFile;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 20:
				// 相册图像
				Uri temUri = data.getData();
				// The gallery image is first copied into the file prepared before launch, so
				// fillFace works the same way for both sources.
				MediaUtil.copy(temUri, temImage);

				imageFile = fillFace();
				if (imageFile != null) {
					rptImages.add(imageFile);
				}
				initReports();
				break;
			}
		}
		if (requestCode == 19 && resultCode == RESULT_OK) {
			// 拍照图像
			imageFile = fillFace();
			if (imageFile != null) {
				rptImages.add(imageFile);
			}
			initReports();
		}
		if (requestCode == requestCode_selecthospital && resultCode == RESULT_OK) {
			// Set before initData's setText so the watcher keeps the hospitalId that is assigned
			// next.
			flag = true;// 需要赋值
			Hosptial hosptial = (Hosptial) data
					.getSerializableExtra("Hospital");
			record.setHospitalName(hosptial.getName());
			record.setHospitalId(hosptial.getHospitalId());
			initData();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.btn_save, menu);
		return true;
	}

	class ReportHolder {
		private LinearLayout llReport;
		private ImageButton ibReport;
		private ImageButton btnClose;
		private TextView tvName1;

		private LinearLayout llReport2;
		private ImageButton ibReport2;
		private ImageButton btnClose2;
		private TextView tvName2;

		private LinearLayout llReport3;
		private ImageButton ibReport3;
		private ImageButton btnClose3;
		private TextView tvName3;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The checks run in order: date, then hospital name, then at least one image. Only the
		// first failing check shows its message.
		switch (item.getItemId()) {
		case R.id.btnSave:
			// 保存按钮
			if (record.getInsDate() == null) {
				Toast.makeText(InspectRecordsAdd.this, "请填写检查时间",
						Toast.LENGTH_SHORT).show();
			} else if (ValueUtil.isEmpty(record.getHospitalName())) {
				Toast.makeText(InspectRecordsAdd.this, "请填写检查医院",
						Toast.LENGTH_SHORT).show();
			} else {
				// 保存
				record.setPatientId(PatientSvc.loginPatientID());
				if (rptImages != null && rptImages.size() > 0) {
					if (rptImages.size() > 9) {
						Toast.makeText(this, "最多可以上传9个附件哦", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The progress indicator stays up until doSaveInspectRecordFinished hides
						// it.
						showInProcess();
						ThreadManager.doSaveInspectRecord(this, record,
								rptImages, true);
					}
				} else {
					Toast.makeText(InspectRecordsAdd.this, "请上传检查报告哦！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Result code 1001 counts as success and closes the screen. Any other code shows the message
	 * that came back and keeps the screen open so the user can retry.
	 */
	public void doSaveInspectRecordFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// 添加成功
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onBackPressed() {
		// The first back press asks for confirmation. Choosing exit sets isExist and calls
		// onBackPressed again, which takes this branch, resets the flag and leaves.
		if (isExist) {
			isExist = false;
			super.onBackPressed();
		} else {
			new AlertDialog.Builder(this)
					.setTitle("是否要退出当前编辑页面？")
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							isExist = true;
							onBackPressed();
						}
					})
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isExist = false;
						}
					}).show();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleText("化验检查");
	}

	@Override
	protected void onPause() {
		super.onPause();

	}
}
