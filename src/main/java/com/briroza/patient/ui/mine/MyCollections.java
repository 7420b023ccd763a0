/*
 * Shows the logged-in patient's saved collections in a pull-to-refresh list that pages through
 * them and lets the patient delete entries they created. Loading starts at page 0 from onCreate
 * and from pull-down, while pull-up raises the page index first; doLoadUserCollectionsFinished
 * then replaces or extends the shared collections list and tells the adapter to redraw. The
 * adapter reads that same list directly, drawing one empty-message row when it is null or empty.
 * Long-pressing an own row opens a delete popup, and doDeleteCollectionFinished drops the item
 * from the list.
 */
package com.briroza.patient.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Collection;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.answers.AnswerDetail;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.widget.BSUserFace;

import java.util.List;

public class MyCollections extends RXPActivity implements XRefreshView.XRefreshViewListener, Handler.Callback {
	XRefreshView xrvCollections;
	ListView lvCollections;
	List<Collection> collections;
	CollectionAdapter collectionAdapter;

	/**
	 * Zero-based index of the last requested page: reset to 0 on refresh, raised before a
	 * load-more and lowered again when that load fails.
	 */
	int pi;
	/**
	 * Stops quick repeated taps from opening the detail screen more than once; set when a row
	 * opens it and cleared in onResume.
	 */
	boolean isOpen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_mi_collections);
		initView();
		initCollectionData();
	}

	private void initView() {
		xrvCollections = (XRefreshView) findViewById(R.id.xrvCollections);
		xrvCollections.setXRefreshViewListener(this);
		xrvCollections.setPullRefreshEnable(true);
		xrvCollections.setPullLoadEnable(true);
		xrvCollections.setAutoLoadMore(false);

		lvCollections = (ListView) findViewById(R.id.lvCollections);
		collectionAdapter = new CollectionAdapter(this);
		lvCollections.setAdapter(collectionAdapter);
	}

	/**
	 * Shows the progress indicator, which doLoadUserCollectionsFinished hides once the result is
	 * handled.
	 */
	private void initCollectionData() {
		pi = 0;
		showInProcess();
		ThreadManager.doLoadUserCollections(this, PatientSvc.loginPatientID(),
				pi, true);
	}

	/**
	 * A num0 of 0 or less counts as the first page, so pi takes that value and the list is
	 * replaced outright, even by null. A positive num0 appends a non-empty page, or shows a "no
	 * more" toast for an empty one. Both refresh and load-more are stopped at the end, so
	 * whichever gesture started the load is ended.
	 */
	public void doLoadUserCollectionsFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// the first page replaces the list, later pages are appended
			if (msgObj.num0.intValue() <= 0) {
				pi = msgObj.num0.intValue();
				collections = (List<Collection>) msgObj.list0;
			} else {
				if (msgObj.list0 != null && msgObj.list0.size() > 0) {
					if (collections == null) {
						collections = (List<Collection>) msgObj.list0;
					} else {
						// Appends in place, so rows already on screen keep their positions and new
						// rows follow them.
						collections.addAll((java.util.Collection<? extends Collection>) msgObj.list0);
					}
				} else {
					Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
			}
			collectionAdapter.notifyDataSetChanged();
		} else {
			// Rolls the page back so the next pull-up asks for the same page again: for example, a
			// failed load of page 3 returns pi to 2. A failed first page leaves pi at 0.
			if (pi > 0) {
				pi--;
			}
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
		xrvCollections.stopRefresh();
		xrvCollections.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		initCollectionData();
	}

	/**
	 * Unlike initCollectionData, no progress indicator is shown here.
	 */
	@Override
	public void onLoadMore(boolean isSilence) {
		// pi is raised before the request and lowered again if it fails.
		pi++;
		ThreadManager.doLoadUserCollections(this, PatientSvc.loginPatientID(),
				pi, true);
	}

	@Override
	public void onRelease(float direction) {
	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message unhandled by this activity.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleText("我的收藏");
		// Coming back to this screen re-enables row taps after a detail screen was opened.
		isOpen = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Builds a one-item popup anchored at the long-pressed row. Item id 1 is the delete action and
	 * sends the delete request for this collection.
	 */
	private void onTouchedDeleteCollection(final Collection collection, final View view) {
		PopupMenu popupMenu = new PopupMenu(this, view);
		popupMenu.getMenu().add(0, 1, 0 , "删除");
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case 1:
					ThreadManager.doDeleteCollection(MyCollections.this, 
							PatientSvc.loginPatientID(), collection, true);
					break;
				default:
					break;
				}
				return false;
			}
		});
		popupMenu.show();
	}
	
	public void doDeleteCollectionFinished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// List.remove matches by equals, so a row disappears only if obj0 equals an element of
			// collections.
			collections.remove(msgObj.obj0);
			collectionAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Inner class, so it reads the activity's collections field directly rather than keeping its
	 * own copy.
	 */
	class CollectionAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		MyCollections fragment;

		public CollectionAdapter(MyCollections choiceFragment) {
			mInflater = LayoutInflater.from(choiceFragment);
			fragment = choiceFragment;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getCount() {
			// Returns 1 for a null or empty list so that one row can carry the empty message.
			// getView makes the same check to pick the layout.
			return (collections != null && collections.size() > 0) ? collections.size() : 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (collections != null && collections.size() > 0) {
				AnswersRowHolder answersRowHolder = null;
				// A recycled view is reused only if its tag is an AnswersRowHolder. The
				// empty-message row never gets a tag, so it is always replaced by a fresh cell.
				if (convertView != null && convertView.getTag() instanceof AnswersRowHolder) {
					answersRowHolder = (AnswersRowHolder) convertView.getTag();
				}
				if (answersRowHolder == null) {
					convertView = mInflater.inflate(R.layout.v_mi_collections_cell,
							parent, false);
					answersRowHolder = new AnswersRowHolder();
					answersRowHolder.ivFace = (BSUserFace) convertView.findViewById(R.id.ivFace);
					answersRowHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
					answersRowHolder.tvMyCollection = (TextView) convertView.findViewById(R.id.tvMyCollection);
					answersRowHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					answersRowHolder.tvCollectiontime = (TextView) convertView.findViewById(R.id.tvDate);
					answersRowHolder.ivBadgetAc = (ImageView) convertView.findViewById(R.id.ivBadgetAc);
				}
				// The tag is set on every bind because the long-press listener reads the row's
				// current collection from it.
				convertView.setTag(answersRowHolder);
				final Collection coll = collections.get(position);
				if (coll != null) {
					answersRowHolder.collection = coll;
					// Clears the face click and visibility a recycled view may carry from an
					// earlier row. They are turned back on only when the question has a patient.
					answersRowHolder.ivFace.setOnClickListener(null);
					answersRowHolder.ivFace.setVisibility(View.INVISIBLE);
					answersRowHolder.tvCollectiontime.setText(DateTimeUtil.caculate(coll.getCreateTime()));
					// The name comes from the answer's patient when createrType is 0, otherwise
					// from its doctor, but only if the answer has a patient. A question patient,
					// when present, then overwrites the name.
					if (coll.getAnswer() != null) {
						if (coll.getAnswer().getPatient() != null ) { 
							if (coll.getAnswer().getCreaterType() == 0) {
								answersRowHolder.tvName.setText(coll.getAnswer().getPatient().getName());
							} else {
								answersRowHolder.tvName.setText(coll.getAnswer().getDoctor().getName());
							}
						} 
						answersRowHolder.tvMyCollection.setText(coll.getAnswer().getConSummary());
						if (coll.getQuestion() != null) {
							if (coll.getQuestion().getPatient() != null) {
								answersRowHolder.tvName.setText(coll.getQuestion().getPatient().getName());
								answersRowHolder.ivFace.setVisibility(View.VISIBLE);
								MediaUtil.setFaceImage(answersRowHolder.ivFace,
										coll.getQuestion().getPatient().getFaceImage());
								answersRowHolder.ivFace.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Questions with anoState 1 do not open the asker's home
										// page.
										if (coll.getQuestion().getAnoState() != 1) {
											Intent intent = new Intent(MyCollections.this, HisPersonHome.class);
											intent.putExtra("patient", coll.getQuestion().getPatient());
											intent.putExtra("type", 0);
											startActivity(intent);
											overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
										}
									}
								});
							}
							answersRowHolder.tvTitle.setText(String.format("%s", coll.getQuestion().getTitle()));
						} else {
							answersRowHolder.tvTitle.setText("该问题已经删除，不能查看");
						}
					} else {
						answersRowHolder.tvMyCollection.setText("该回答已经删除，不能查看");
					}

					// Opens the answer detail only when both the answer and its question still
					// exist; otherwise it shows a toast.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (coll.getAnswer() != null && coll.getQuestion() != null) {
								if (!isOpen) {
									isOpen = true;
									Intent intent = new Intent(MyCollections.this, AnswerDetail.class);
									intent.putExtra("question", coll.getQuestion());
									intent.putExtra("answerId", coll.getAnswer().getAnswerId());
									startActivity(intent);
								}
							} else {
								Toast.makeText(MyCollections.this, "该收藏的回答可能已被删除，不能查看", Toast.LENGTH_SHORT).show();
							}
						}
					});
					// Only collections whose creater equals the logged-in ID offer delete. Others
					// have long click switched off, so a reused view cannot keep an earlier row's
					// menu.
					if (coll.getCreater().equals(PatientSvc.loginPatientID())) {
						convertView.setLongClickable(true);
						convertView.setOnLongClickListener(new View.OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								// Reads the collection from the view's tag rather than the
								// captured one, so it acts on whatever the view shows when
								// pressed.
								AnswersRowHolder answersRowHolder = (AnswersRowHolder) v.getTag();
								onTouchedDeleteCollection(answersRowHolder.collection, v);
								return true;
							}
						});
					} else {
						convertView.setLongClickable(false);
					}
				}
			} else {
				// Inflated afresh on every call and never tagged, so a later data row never reuses
				// it.
				convertView = mInflater.inflate(R.layout.w_empty_row,
						parent, false);
				EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
				emptyRowHolder.tvEmpty = (TextView) convertView.findViewById(R.id.tvEmpty);
				emptyRowHolder.tvEmpty.setText("您还没有收藏 过问题哦~");
			}
			return convertView;
		}

		public final class EmptyRowHolder {
			TextView tvEmpty;
		}
		public final class AnswersRowHolder {
			BSUserFace ivFace;
			TextView tvName;
			TextView tvMyCollection;
			TextView tvTitle;
			TextView tvCollectiontime;
			ImageView ivBadgetAc;
			Collection collection;
		}
	}

}
