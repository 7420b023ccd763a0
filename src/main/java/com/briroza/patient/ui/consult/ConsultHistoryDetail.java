/*
 * Shows the full history of one consultation as an expandable list of five fixed groups: the
 * doctor, the request text, report images, the chat or call log, and the rating. onCreate reads
 * the Consult from the intent and starts loads of its detail and its doctor. The detail handler
 * then starts either a chat-message load or a call-log load, depending on the consult type. Each
 * result handler stores its data in the activity's fields and calls notifyDataSetChanged, so
 * ConsultAdapter rebuilds its rows from those fields. Audio messages play on tap through a shared
 * MediaPlayer, a Timer that counts the label down, and a completion listener that resets the row.
 */
package com.briroza.patient.ui.consult;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.AudioFile;
import com.briroza.patient.domain.Consult;
import com.briroza.patient.domain.CstCall;
import com.briroza.patient.domain.Doctor;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.Message;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.Main;
import com.briroza.patient.ui.archivies.ScrollViewImg;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ViewUtil;
import com.briroza.patient.widget.BSUserFace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as both the activity and the click listener for the chat rows' audio labels and the bottom
 * button; onClick tells them apart by view id.
 */
public class ConsultHistoryDetail extends RXPActivity implements View.OnClickListener {

	/**
	 * Starts as the summary passed in the intent and is replaced by the full record once the
	 * detail load succeeds; the adapter reads its type, status and comment fields on every row.
	 */
	Consult consult;
	/**
	 * Null until the doctor load succeeds; rows that need it leave those fields as inflated until
	 * then.
	 */
	Doctor doctor;
	ConsultAdapter consultAdapter;
	ExpandableListView lvConsultHistory;
	Button btnCancelConsult;
	/**
	 * Replaced with a new instance on each audio tap; onDestroy releases it if one exists.
	 */
	MediaPlayer mPlayer;
	/**
	 * One timer thread for the activity; each playback schedules its own countdown task on it, and
	 * onDestroy cancels it together with its tasks.
	 */
	Timer audioTimer;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the timer run where
	 * views may be touched.
	 */
	Handler uiHandler;
	/**
	 * Seconds left on the playing clip, shared by all rows; set when playback starts and counted
	 * down by the timer task.
	 */
	int audioLength;
	/**
	 * The listener of the clip now playing, or null; a new tap calls it first so the old clip
	 * stops and its row resets.
	 */
	RowAudioPalyCompletionListener playingListener;
	/**
	 * Report images for group 2; keeps the empty list when the loaded consult has none.
	 */
	List<ImageFile> conImages = new ArrayList<ImageFile>();
	List<Message> messages = new ArrayList<Message>();
	List<CstCall> phoneMessages = new ArrayList<CstCall>();
	/**
	 * Chat images in message order, passed whole to the image viewer; the row click finds the
	 * tapped image's index here.
	 */
	ArrayList<ImageFile> imgArr = new ArrayList<ImageFile>();

	/**
	 * Ends one clip's playback, whether the player reports completion or a newer tap calls it
	 * directly: it releases the player, stops the countdown and restores the row's still icon and
	 * full length.
	 */
	class RowAudioPalyCompletionListener implements MediaPlayer.OnCompletionListener {
		TextView textView;
		TimerTask timerTask;

		RowAudioPalyCompletionListener(TextView v, TimerTask t) {
			textView = v;
			timerTask = t;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Clears the shared field only when it still refers to this listener.
			if (playingListener == this) {
				playingListener = null;
			}
			AudioFile audioFile = (AudioFile) textView.getTag();
			mp.release();
			timerTask.cancel();
			// Index 0 is the left drawable and index 2 the right; the slot that is set tells
			// whether the row is an incoming or an outgoing message.
			Drawable drawables[] = textView.getCompoundDrawables();
			if (drawables[0] != null) {
				AnimationDrawable playinAnimation = (AnimationDrawable) drawables[0];
				playinAnimation.stop();
				Drawable drawable = getResources().getDrawable(
						R.drawable.ic_chat_audio_play_left_3);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				// setCompoundDrawables uses the drawable's own bounds, which would be empty
				// without the setBounds call above.
				textView.setCompoundDrawables(drawable, null, null, null);
			}
			if (drawables[2] != null) {
				AnimationDrawable playinAnimation = (AnimationDrawable) drawables[2];
				playinAnimation.stop();
				Drawable drawable = getResources().getDrawable(
						R.drawable.ic_chat_audio_play_right_3);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				textView.setCompoundDrawables(null, null, drawable, null);
			}
			// Restores the full length, since the countdown left a smaller number on the label.
			textView.setText(String.format("%d'",
					(int) audioFile.getAudioLength()));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_co_consult_history_detail);
		// The starting intent must carry the Consult under "obj". Its id and doctor id drive the
		// loads below.
		consult = (Consult) getIntent().getSerializableExtra("obj");
		consultAdapter = new ConsultAdapter(this);

		lvConsultHistory = (ExpandableListView) findViewById(R.id.lvConsultHistoryDetail);
		btnCancelConsult = (Button) findViewById(R.id.btnCancelConsult2);
		lvConsultHistory.setAdapter(consultAdapter);
		lvConsultHistory.setGroupIndicator(null);
		lvConsultHistory.setDivider(null);
		// While every group is still collapsed, getCount gives the adapter's five groups, so the
		// loop below expands each one and the hidden headers never need a tap.
		int groupCount = lvConsultHistory.getCount();
		audioTimer = new Timer();
		uiHandler = new Handler();
		// Stays hidden until the loaded status gives the button a use.
		btnCancelConsult.setVisibility(View.GONE);

		for (int i = 0; i < groupCount; i++) {
			lvConsultHistory.expandGroup(i);
		}
		// The detail and doctor loads are started together, and each result handler hides the
		// progress indicator on its own.
		showInProcess();
		ThreadManager.doLoadConsultDetail(this, consult.getConsultId(), true);
		ThreadManager.doLoadDoctorById(this, consult.getDoctorId(), true);
	}

	/**
	 * On success obj0 replaces the consult with the loaded record, and its type picks the second
	 * load: 0 loads chat messages, 1 loads the call log, and any other type loads neither. Status
	 * 1 shows the button as a cancel action and status 3 as a rating action, matching the branches
	 * in onClick.
	 */
	public void doLoadConsultDetailFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			consult = (Consult) msgObj.obj0;
			if (consult.getRptImages() != null) {
				conImages = consult.getRptImages();
			}
			if (consult.getType() == 0) {
				ThreadManager.doLoadConsultMessages(this, consult.getConsultId(),
						true);
			}
			if (consult.getType() == 1) {
				ThreadManager.doLoadPhoneConsultMessages(this,
						consult.getConsultId(), true);
			}
			consultAdapter.notifyDataSetChanged();
			if (consult.getStatus() == 1) {
				btnCancelConsult.setVisibility(View.VISIBLE);
				btnCancelConsult.setText("取消咨询");
			}
			if (consult.getStatus() == 3) {
				btnCancelConsult.setVisibility(View.VISIBLE);
				btnCancelConsult.setText("去评价");
			}
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Takes list0 as the chat messages and adds the image of each message that has one to imgArr,
	 * keeping message order so indexes match what the viewer shows.
	 */
	public void doLoadConsultMessagesFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			messages = (List<Message>) msgObj.list0;

			for (Message message : messages) {
				if (message.getImage() != null) {
					imgArr.add(message.getImage());
				}
			}

			consultAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleText("咨询历史详情");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Cancelling the timer also cancels any scheduled countdown task, so no further ticks run
	 * after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		audioTimer.cancel();
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

	/**
	 * Takes list0 as the call records that group 3 shows when the consult type is not 0.
	 */
	public void doLoadPhoneConsultMessagesFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			phoneMessages = (List<CstCall>) msgObj.list0;
			consultAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stores the doctor and redraws, which fills the doctor row and the avatars of incoming chat
	 * messages.
	 */
	public void doLoadDoctorByIdFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			doctor = (Doctor) msgObj.obj0;
			consultAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the two audio label ids from chat rows and the bottom button; any other id falls
	 * through both checks.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvLeftAudio || v.getId() == R.id.tvRightAudio) {

			try {
				final TextView tvAudio = (TextView) v;
				AudioFile audioFile = (AudioFile) v.getTag();
				// A clip that MediaUtil accepts as valid is played from the cache here; otherwise
				// the label and clip go to MediaUtil.setRemoteAudio.
				if (MediaUtil.isValidAudio(audioFile)) {
					File dir = RXPApplication.getMediaCacheDir();
					// The audio URL is used as a file name inside the media cache directory.
					File file = new File(dir, audioFile.getAudioUrl());

					try {

						// Counts the remaining seconds down on the audio label once per second
						TimerTask rowAudioTimerTask = new TimerTask() {

							@Override
							public void run() {

								// TimerTask runs on the timer's own thread, so the label update is
								// posted to the main thread through uiHandler.
								uiHandler.post(new Runnable() {

									@Override
									public void run() {
										tvAudio.setText(String.format("%d'",
												audioLength));
										// Stops at zero, so a tick after the count runs out keeps
										// showing 0 instead of a negative number.
										if (audioLength > 0) {
											audioLength--;
										}
									}
								});

							}
						};

						// A clip still playing is stopped first through its completion listener.
						// A new player is created on every tap and assigned to the shared field.
						if (playingListener != null) {
							playingListener.onCompletion(mPlayer);
						}
						mPlayer = new MediaPlayer();
						mPlayer.setDataSource(file.getPath());
						RowAudioPalyCompletionListener rowListener = new RowAudioPalyCompletionListener(
								tvAudio, rowAudioTimerTask);
						mPlayer.setOnCompletionListener(rowListener);

						// prepare runs synchronously and throws IOException when the file cannot
						// be read, which lands in the catch below.
						mPlayer.prepare();
						mPlayer.start();

						// Rounds the duration up to whole seconds: 4300 ms gives 4 plus 1, so 5;
						// exactly 4000 ms gives 4 plus 0, so 4.
						int v1 = mPlayer.getDuration() / 1000;
						int v2 = mPlayer.getDuration() % 1000 > 0 ? 1 : 0;

						audioLength = v1 + v2;

						// Runs at once and then every second: for a 5-second clip the label reads
						// 5', 4', 3' and so on down to 0', until onCompletion cancels the task.
						audioTimer.schedule(rowAudioTimerTask, 0, 1000);

						// The clicked label's side picks which animated drawable replaces the
						// still icon; onCompletion later checks the same slot to stop it.
						if (v.getId() == R.id.tvLeftAudio) {
							Drawable drawable2 = getResources()
									.getDrawable(
											R.drawable.btn_animation_row_bg_playing_left);
							drawable2.setBounds(0, 0,
									drawable2.getMinimumWidth(),
									drawable2.getMinimumHeight());
							tvAudio.setCompoundDrawables(drawable2, null, null,
									null);
							AnimationDrawable playinAnimation = (AnimationDrawable) tvAudio
									.getCompoundDrawables()[0];
							playinAnimation.start();
						}
						if (v.getId() == R.id.tvRightAudio) {
							Drawable drawable2 = getResources()
									.getDrawable(
											R.drawable.btn_animation_row_bg_playing_right);

							drawable2.setBounds(0, 0,
									drawable2.getMinimumWidth(),
									drawable2.getMinimumHeight());
							tvAudio.setCompoundDrawables(null, null, drawable2,
									null);
							AnimationDrawable playinAnimation = (AnimationDrawable) tvAudio
									.getCompoundDrawables()[2];
							playinAnimation.start();

						}
						playingListener = rowListener;

					} catch (IOException e) {
						// Releases the half-set-up player; the row keeps its still icon because
						// the animation is only set after prepare succeeds.
						mPlayer.release();
						Toast.makeText(this, "语音播放失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					MediaUtil.setRemoteAudio(tvAudio, audioFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The status checked here is the one from the last successful detail load.
		if (v.getId() == R.id.btnCancelConsult2 && consult != null) {
			if (consult.getStatus() == 1) {
				showInProcess();
				ThreadManager.doCancelConsult(this, consult.getConsultId(),
						true);
			}
			// Status 3 opens the rating screen with the consult id under "consultId".
			if (consult.getStatus() == 3) {
				btnCancelConsult.setVisibility(View.VISIBLE);
				btnCancelConsult.setText("去评价");
				Intent intent = new Intent(this, ConsultComment.class);
				intent.putExtra("consultId", consult.getConsultId());
				startActivity(intent);
			}

		}
	}

	/**
	 * On success the consult list held by Main is refreshed and Main pops back to its root
	 * activity; on failure only the progress indicator is hidden.
	 */
	public void doCancelConsultFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			Main.main.consults.doRefresh();
			Main.main.popToRootActivity();
		}
	}

	/**
	 * Builds every row from the activity's fields rather than its own data; the group order is 0
	 * doctor, 1 request text, 2 report images, 3 chat messages or call records, 4 rating.
	 */
	class ConsultAdapter extends BaseExpandableListAdapter {

		LayoutInflater mInflater;
		ConsultHistoryDetail fragment;

		public ConsultAdapter(ConsultHistoryDetail choiceFragment) {
			super();
			mInflater = LayoutInflater.from(choiceFragment);
			fragment = choiceFragment;

		}

		@Override
		public int getGroupCount() {
			return 5;
		}

		/**
		 * Group 3 counts the same list that getChildView reads for the consult type: type 0 counts
		 * messages, and any other type counts phoneMessages. Group 4 has a row only when both
		 * comment text and comment time are set, so an unrated consult shows nothing there.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			int num = 1;
			if (groupPosition == 0) {
				num = 1;
			} else if (groupPosition == 1) {
				num = 1;
			} else if (groupPosition == 2) {
				num = conImages.size();
			} else if (groupPosition == 3) {
				if (consult.getType() == 0) {
					num = messages.size();
				} else {
					num = phoneMessages.size();
				}
			} else {
				if (consult.getCmtContents()==null || consult.getCommentTime()==null) {
					num = 0;
				} else {
					num = 1;
				}

			}
			return num;
		}

		/**
		 * Rows are built from positions alone, so the item and id methods return placeholders.
		 */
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

		// Group headers are hidden; only the child rows are shown
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// A new zero-height layout is made on each call, without reusing convertView.
			LinearLayout ll = new LinearLayout(ConsultHistoryDetail.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 0));
			ll.setVisibility(View.GONE);
			return ll;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// Each branch reuses convertView only when its tag is that branch's holder type, since
			// rows of different layouts pass through the same list.
			if (groupPosition == 0) {
				DoctorHolder holder = null;
				if (convertView != null
						&& convertView.getTag() instanceof DoctorHolder) {
					holder = (DoctorHolder) convertView.getTag();
				}

				if (holder == null) {
					convertView = mInflater.inflate(
							R.layout.v_co_consult_doctor_row2, parent, false);
					holder = new DoctorHolder();

					holder.ivFaceImage = (BSUserFace) convertView
							.findViewById(R.id.ivFaceImage);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.tvName);
					holder.tvState = (TextView) convertView
							.findViewById(R.id.tvState);
					holder.tvHospital = (TextView) convertView
							.findViewById(R.id.tvHospital);
					holder.tvGoodField = (TextView) convertView
							.findViewById(R.id.tvGoodField);
					convertView.setTag(holder);
				}
				if (doctor != null) {
					MediaUtil.setFaceImage(holder.ivFaceImage, doctor
							.getFaceFile().getImageUrl());
					holder.tvName.setText(doctor.getName());
					holder.tvHospital.setText(doctor.getHospitalName());
					// getGoodField is used as an index into RXPApplication.TRANSTYPE, so it must
					// be within that array.
					holder.tvGoodField.setText(String.format("%s  %s  %s",
							doctor.getTitle(),
							RXPApplication.TRANSTYPE[doctor.getGoodField()],
							doctor.getDepartment()));
				}
				// Type 1 with status 2 has its own fixed label; every other case indexes
				// CONSULT_STATUS_NAME by status, so the status must be within that array.
				if (consult.getType()==1 && consult.getStatus()==2) {
					holder.tvState.setText("咨询中");
				}
				else {
					holder.tvState
					.setText(RXPApplication.CONSULT_STATUS_NAME[consult.getStatus()]);
				}
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ConsultHistoryDetail.this,
								DoctorDetail.class);
						intent.putExtra("Doctor", doctor);
						startActivity(intent);
					}
				});

			} else if (groupPosition == 1) {
				ConsultHolder holder = null;
				if (convertView != null
						&& convertView.getTag() instanceof ConsultHolder) {
					holder = (ConsultHolder) convertView.getTag();
				}

				if (holder == null) {
					convertView = mInflater.inflate(
							R.layout.v_co_consult_inquiry_row2, parent, false);
					holder = new ConsultHolder();

					holder.tvHelpTitle = (TextView) convertView
							.findViewById(R.id.tvHelpTitle);
					holder.tvHelp = (TextView) convertView
							.findViewById(R.id.tvHelp);
					holder.tvDesc = (TextView) convertView
							.findViewById(R.id.tvDesc);
					convertView.setTag(holder);
				}
				// For type 1 the title changes to a phone-number label shown above the demands
				// text; other types keep the layout's title.
				if (consult.getType() == 1) {
					holder.tvHelpTitle.setText("接受电话问诊的号码");
				}
				holder.tvHelp.setText(consult.getDemands());
				holder.tvDesc.setText(consult.getDiseaseDesc());

			} else if (groupPosition == 2) {
				ImageHolder holder = null;
				if (convertView != null
						&& convertView.getTag() instanceof ImageHolder) {
					holder = (ImageHolder) convertView.getTag();
				}

				if (holder == null) {
					convertView = mInflater.inflate(
							R.layout.v_co_consult_image_row, parent, false);
					holder = new ImageHolder();
					holder.ivConImage = (ImageView) convertView
							.findViewById(R.id.ivConImage);
					holder.tvImageTitle = (TextView) convertView
							.findViewById(R.id.tvImageTitle);
					convertView.setTag(holder);
				}

				ImageFile imageFile = conImages.get(childPosition);
				holder.tvImageTitle.setText(imageFile.getName());
				MediaUtil.setRemoteImage(holder.ivConImage,
						imageFile.getImageUrl());

				// The image fills the screen width less pixelFromDp(30), and its height keeps the
				// source ratio: with a 1080-pixel screen and 90 from pixelFromDp, width is 990,
				// and an 800 by 600 image gets 990 times 0.75, so 742 after truncation.
				WindowManager w = getWindowManager();
				DisplayMetrics out = new DisplayMetrics();
				w.getDefaultDisplay().getMetrics(out);
				int widht = (int) (out.widthPixels - ViewUtil.pixelFromDp(30));
				int height = (int) (widht * ((float) imageFile.getImageHeight() / imageFile
						.getImageWidth()));

				ViewGroup.LayoutParams ps = holder.ivConImage.getLayoutParams();
				ps.height = height;
				ps.width = widht;
				holder.ivConImage.setLayoutParams(ps);

			} else if (groupPosition == 3) {

				if (consult.getType() == 0) {
					{
						ChatHolder holder = null;
						if (convertView != null
								&& convertView.getTag() instanceof ChatHolder) {
							holder = (ChatHolder) convertView.getTag();
						}
						if (holder == null) {
							convertView = mInflater.inflate(
									R.layout.v_co_consult_chat_row, parent,
									false);

							holder = new ChatHolder();
							holder.tvTime = (TextView) convertView
									.findViewById(R.id.tvTime);

							holder.rlLeft = (RelativeLayout) convertView
									.findViewById(R.id.rlLeft);
							holder.btnLeftFace = (BSUserFace) convertView
									.findViewById(R.id.btnLeftFace);
							holder.tvLeftMsg = (TextView) convertView
									.findViewById(R.id.tvLeftMsg);
							holder.tvLeftAudio = (TextView) convertView
									.findViewById(R.id.tvLeftAudio);
							holder.flLeftImg = (FrameLayout) convertView
									.findViewById(R.id.flLeftImg);
							holder.ivLeftImg = (ImageView) convertView
									.findViewById(R.id.ivLeftImg);
							holder.ivLeftArraw = (ImageView) convertView
									.findViewById(R.id.ivLeftArraw);

							holder.rlRight = (RelativeLayout) convertView
									.findViewById(R.id.rlRight);
							holder.btnRightFace = (BSUserFace) convertView
									.findViewById(R.id.btnRightFace);
							holder.tvRightMsg = (TextView) convertView
									.findViewById(R.id.tvRightMsg);
							holder.tvRightAudio = (TextView) convertView
									.findViewById(R.id.tvRightAudio);
							holder.flRightImg = (FrameLayout) convertView
									.findViewById(R.id.flRightImg);
							holder.ivRightImg = (ImageView) convertView
									.findViewById(R.id.ivRightImg);
							holder.ivRightArraw = (ImageView) convertView

							.findViewById(R.id.ivRightArraw);
						}
						final Message message = messages.get(childPosition);

						// Messages addressed to the logged-in patient go on the left with the
						// doctor's face.
						if (message.getTo()
								.equals(PatientSvc.loginPatientID())) {
							holder.rlLeft.setVisibility(View.VISIBLE);
							holder.rlRight.setVisibility(View.GONE);

							holder.btnLeftFace.setVisibility(View.VISIBLE);
							holder.flLeftImg.setVisibility(View.GONE);
							holder.tvLeftAudio.setVisibility(View.GONE);
							holder.tvLeftMsg.setVisibility(View.GONE);
							holder.ivLeftArraw.setVisibility(View.VISIBLE);

							if (doctor != null) {
								MediaUtil.setFaceImage(holder.btnLeftFace, doctor
										.getFaceFile().getImageUrl());
							}

							// Content prefixes mark the kind: "[image:" shows the picture frame
							// and hides the bubble arrow, "[audio:" shows a length label that
							// plays on tap, and anything else is shown as text.
							if (message.getContent().startsWith("[image:")) {
								holder.flLeftImg.setVisibility(View.VISIBLE);
								holder.ivLeftArraw.setVisibility(View.GONE);

								if (message.getImage() != null) {
									// Scale the image to 100dp wide, keeping its aspect ratio
									float k = 100.0F / message.getImage().getImageWidth();
									float h = k
											* message.getImage().getImageHeight();
									final float height = h;

									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.flLeftImg
											.getLayoutParams();
									// For a 400 by 300 image k is 0.25 and h is 75, so the frame
									// gets the height pixelFromDp gives for 75; only the height is
									// set here.
									params.height = (int) ViewUtil
											.pixelFromDp(height);
									holder.flLeftImg.setLayoutParams(params);
									MediaUtil.setRemoteImage(holder.ivLeftImg,
											message.getImage().getImageUrl(),
											20);

								}
							} else if (message.getContent().startsWith(
									"[audio:")) {
								holder.tvLeftAudio.setVisibility(View.VISIBLE);
								holder.tvLeftAudio.setText(String.format(
										Locale.CHINA, "%d'",
										(int) message.getAudio()
												.getAudioLength()));
								// The AudioFile rides on the label's tag, where onClick and the
								// completion listener read it back.
								holder.tvLeftAudio.setTag(message.getAudio());
								holder.tvLeftAudio
										.setOnClickListener(ConsultHistoryDetail.this);
							} else {
								holder.tvLeftMsg.setVisibility(View.VISIBLE);
								holder.tvLeftMsg.setText(message.getContent());
							}

						}
						// Messages sent by the logged-in patient go on the right with the
						// patient's own face; this check is separate from the one above and
						// mirrors it with the right-side views.
						if (message.getFrom().equals(
								PatientSvc.loginPatientID())) {
							holder.rlLeft.setVisibility(View.GONE);
							holder.rlRight.setVisibility(View.VISIBLE);
							holder.btnRightFace.setVisibility(View.VISIBLE);
							holder.flRightImg.setVisibility(View.GONE);
							holder.tvRightAudio.setVisibility(View.GONE);
							holder.tvRightMsg.setVisibility(View.GONE);
							holder.ivRightArraw.setVisibility(View.VISIBLE);

							MediaUtil.setFaceImage(holder.btnRightFace,
									PatientSvc.loginPatient().getFaceFile()
											.getImageUrl());
							if (message.getContent().startsWith("[image:")) {
								holder.flRightImg.setVisibility(View.VISIBLE);
								holder.ivRightArraw.setVisibility(View.GONE);

								if (message.getImage() != null) {
									float k = 100.0F
											/ message.getImage().getImageWidth();
									float h = k
											* message.getImage().getImageHeight();
									final float height = h;

									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.flRightImg
											.getLayoutParams();
									params.height = (int) ViewUtil
											.pixelFromDp(height);
									holder.flRightImg.setLayoutParams(params);
									MediaUtil.setRemoteImage(holder.ivRightImg,
											message.getImage().getImageUrl(),
											20);
								}
							} else if (message.getContent().startsWith(
									"[audio:")) {
								holder.tvRightAudio
										.setVisibility(View.VISIBLE);
								holder.tvRightAudio.setText(String.format(
										Locale.CHINA, "%d'",
										(int) message.getAudio()
												.getAudioLength()));
								holder.tvRightAudio.setTag(message.getAudio());
								holder.tvRightAudio
										.setOnClickListener(ConsultHistoryDetail.this);
							} else {
								holder.tvRightMsg.setVisibility(View.VISIBLE);
								holder.tvRightMsg.setText(message.getContent());
							}
						}

						// Only show the time when at least a minute has passed since the previous message
						boolean showTime = true;

						if (childPosition > 0) {
							Message prev = messages.get(childPosition - 1);
							// A message 30 seconds after the one before hides its time, while one
							// 90 seconds later shows it; the first row always shows it.
							if (message.getSendTime().getTime()
									- prev.getSendTime().getTime() < 60000) {
								showTime = false;
							}
						}

						if (showTime) {
							holder.tvTime.setVisibility(View.VISIBLE);
							holder.tvTime.setText(DateTimeUtil.format(
									message.getSendTime(), "yyyy-MM-dd HH:mm"));
						} else {
							holder.tvTime.setVisibility(View.GONE);
							holder.tvTime.setText("");
						}
						// Tapping a chat row opens the image viewer only when the message has an
						// image; the index is found in imgArr by identity and stays 0 if no entry
						// matches.
						convertView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int index = 0;
								 for (int i = 0; i < imgArr .size(); i++) {
									 ImageFile imageFile = imgArr.get(i);
									  if (imageFile == message.getImage()) {
										  index = i;
									 }
								}
								if (message.getImage() != null) {
									Intent intent = new Intent(
											ConsultHistoryDetail.this,
											ScrollViewImg.class);
									intent.putExtra("rptImages", imgArr );
									intent.putExtra("select", index);
									startActivity(intent);
									overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
								}

							}
						});
					}
				} else {
					PhoneHolder holder = null;
					if (convertView != null
							&& convertView.getTag() instanceof PhoneHolder) {
						holder = (PhoneHolder) convertView.getTag();
					}
					if (holder == null) {
						convertView = mInflater.inflate(
								R.layout.v_co_consult_phone_row, parent, false);

						holder = new PhoneHolder();
						holder.tvTime = (TextView) convertView
								.findViewById(R.id.tvTime);
						holder.tvMills = (TextView) convertView
								.findViewById(R.id.tvMills);

						convertView.setTag(holder);
					}

					CstCall cc = phoneMessages.get(childPosition);
					holder.tvTime.setText(DateTimeUtil.format(cc
							.getRingingBegin(), "yyyy-MM-dd HH:mm:ss"));

					// The duration is split into minutes and seconds, so 125 shows 2 and 5; zero
					// or less shows a fixed label instead.
					if (cc.getDuration() > 0) {
						holder.tvMills.setText(String.format("%s分%s秒",
								cc.getDuration() / 60, cc.getDuration() % 60));
					} else {
						holder.tvMills.setText("未接通");
					}

				}
			} else if (groupPosition == 4) {
				CommentHolder holder = null;
				if (convertView != null
						&& convertView.getTag() instanceof CommentHolder) {
					holder = (CommentHolder) convertView.getTag();
				}

				if (holder == null) {
					convertView = mInflater.inflate(
							R.layout.v_co_consult_comment_row, parent, false);
					holder = new CommentHolder();
					holder.tvConComment = (TextView) convertView
							.findViewById(R.id.tvConComment);
					holder.tvConCommentTime = (TextView) convertView
							.findViewById(R.id.tvConCommentTime);
					holder.tvConContent = (TextView) convertView
							.findViewById(R.id.tvConContent);
					convertView.setTag(holder);
				}
				// A score of 0 picks the first label, and any other score the second.
				holder.tvConComment.setText(consult.getCmtScore()==0?"满意":"不满意");
				holder.tvConCommentTime.setText(DateTimeUtil.format(
						consult.getCommentTime(), "yyyy-MM-dd HH:mm"));
				holder.tvConContent.setText(consult.getCmtContents());

			}

			return convertView;
		}

		/**
		 * Rows handle their own taps through listeners, so the list treats no child as selectable.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * Caches the doctor row's views so a reused row skips findViewById.
		 */
		public class DoctorHolder {
			BSUserFace ivFaceImage;
			TextView tvName;
			TextView tvState;
			TextView tvHospital;
			TextView tvGoodField;
		}

		public class ConsultHolder {
			TextView tvHelpTitle;
			TextView tvHelp;
			TextView tvDesc;
		}

		public class ImageHolder {
			ImageView ivConImage;
			TextView tvImageTitle;
		}

		public class CommentHolder {
			TextView tvConComment;
			TextView tvConCommentTime;
			TextView tvConContent;
		}

		/**
		 * Holds both sides of a chat row; getChildView shows the side that matches the message's
		 * sender or recipient and hides the other.
		 */
		public class ChatHolder {
			TextView tvTime;
			RelativeLayout rlLeft;
			BSUserFace btnLeftFace;
			TextView tvLeftMsg, tvLeftAudio;
			FrameLayout flLeftImg;
			ImageView ivLeftImg, ivLeftArraw;

			RelativeLayout rlRight;
			BSUserFace btnRightFace;
			TextView tvRightMsg, tvRightAudio;
			FrameLayout flRightImg;
			ImageView ivRightImg, ivRightArraw;
		}

		public class PhoneHolder {
			TextView tvTime;
			TextView tvMills;
		}
	}

}
