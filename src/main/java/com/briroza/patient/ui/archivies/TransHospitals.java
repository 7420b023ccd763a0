/*
 * Lists hospitals in a pull-to-refresh list with a search box, and opens TransHospitalDetail for a
 * tapped row. Every request goes through ThreadManager.doSearchHospitalsList with a search text
 * and the counter pi. doSearchHospitalsListFinished replaces or extends hosptials and stops both
 * refresh animations. Submit, refresh and closing the search reset pi to 0, while load-more
 * increments it. Refresh and load-more reuse the text held in query.
 */
package com.briroza.patient.ui.archivies;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Hosptial;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.widget.BSUserFace;

import java.util.LinkedList;
import java.util.List;

public class TransHospitals extends RXPActivity implements
  AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener, XRefreshView.XRefreshViewListener
{
  /**
   * Read by the adapter on every bind and by onItemClick, so list positions match this list's
   * order.
   */
  List<Hosptial> hosptials = new LinkedList<>();

  XRefreshView xrvTransHospital;
  ListView lvTransHospital;
  TransHospitalAdapter transHospitalAdapter;

  /**
   * Updated on every keystroke and on submit; onRefresh and onLoadMore search with it.
   */
  String query = "";
  int pi;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.a_ar_trans_hospitals);

    xrvTransHospital = (XRefreshView) findViewById(R.id.xrvTransHospital);
    xrvTransHospital.setXRefreshViewListener(this);
    // Both pull directions are enabled, and load-more runs only when the user pulls because auto
    // load is off.
    xrvTransHospital.setPullRefreshEnable(true);
    xrvTransHospital.setPullLoadEnable(true);
    xrvTransHospital.setAutoLoadMore(false);

    lvTransHospital = (ListView) findViewById(R.id.lvTransHospital);
    transHospitalAdapter = new TransHospitalAdapter(this);
    lvTransHospital.setAdapter(transHospitalAdapter);

    pi = 0;
    showInProcess();
    // The first load uses an empty query with pi 0.
    ThreadManager.doSearchHospitalsList(this, "", pi, true);

    lvTransHospital.setOnItemClickListener(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.btn_search, menu);

    // The SearchView action view is read only from Honeycomb on; below that the menu item gets no
    // listeners.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      SearchView svSearch = (SearchView) menu.findItem(R.id.svSearch)
      .getActionView();
      svSearch.setOnQueryTextListener(this);
      svSearch.setOnCloseListener(this);
    }

    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String query)
  {
    // An empty submit shows a prompt and sends no request, yet query is still set to the submitted
    // text below.
    if (query.isEmpty())
      Toast.makeText(this, "请输入查询条件", Toast.LENGTH_SHORT).show();
    else
    {
      showInProcess();
      pi = 0;
      ThreadManager.doSearchHospitalsList(this, query, pi, true);
    }

    this.query = query;

    return true;
  }

  @Override
  public boolean onQueryTextChange(String newText)
  {
    query = newText;
    // Returning false leaves the SearchView's default handling of text changes in place.
    return false;
  }

  @Override
  public boolean onClose()
  {
    // Reloads with an empty query and pi 0. Returning false lets the SearchView close as usual.
    pi = 0;
    ThreadManager.doSearchHospitalsList(this, "", pi, true);

    return false;
  }

  public void doSearchHospitalsListFinished(MessageObject msgObj)
  {
    hideInProcess();
    if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS)
    {
      // A num0 of zero or less replaces the list and copies num0 into pi. A positive num0 appends
      // list0, or shows a no-more toast when list0 is null or empty. For example, a reply with
      // num0 1 and two hospitals adds them after the rows already shown.
      if (msgObj.num0.intValue() <= 0)
      {
        pi = msgObj.num0.intValue();
        hosptials = (List<Hosptial>) msgObj.list0;
      }
      else if (msgObj.list0 != null && msgObj.list0.size() > 0)
      {
        hosptials.addAll((List<Hosptial>) msgObj.list0);
      }
      else
      {
        Toast.makeText(TransHospitals.this, "没有更多的了", Toast.LENGTH_SHORT).show();
      }

      transHospitalAdapter.notifyDataSetChanged();
    }
    else
      Toast.makeText(TransHospitals.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();

    // Both stop calls run on success and failure alike, so neither the header nor the footer is
    // left animating.
    xrvTransHospital.stopRefresh();
    xrvTransHospital.stopLoadMore();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The position indexes hosptials directly. The hospital is passed under "Hospital", the key
    // TransHospitalDetail reads.
    Hosptial hosptial = hosptials.get(position);

    Intent intent = new Intent(this, TransHospitalDetail.class);
    intent.putExtra("Hospital", hosptial);

    startActivity(intent);
  }

  class TransHospitalAdapter extends BaseAdapter
  {
    LayoutInflater mInflater;
    TransHospitals fragment;

    public TransHospitalAdapter(TransHospitals choiceFragment)
    {
      mInflater = LayoutInflater.from(choiceFragment);
      fragment = choiceFragment;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
      return false;
    }

    @Override
    public int getCount()
    {
      // A null list counts as zero rows.
      return hosptials == null ? 0 : hosptials.size();
    }

    @Override
    public Object getItem(int position)
    {
      return null;
    }

    @Override
    public long getItemId(int position)
    {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      TranHospitalRowHolder holder = null;
      if (convertView != null)
        holder = (TranHospitalRowHolder) convertView.getTag();

      if (holder == null)
      {
        convertView = mInflater.inflate(R.layout.v_ar_trans_hospital, parent, false);
        holder = new TranHospitalRowHolder();

        holder.ivFace = (BSUserFace) convertView.findViewById(R.id.ivFace);
        holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
        holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
        holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
      }

      Hosptial hosptial = hosptials.get(position);

      holder.tvName.setText(hosptial.getName());
      holder.tvDesc.setText(String.format("地址:%s%s%s%s", hosptial.getProvince(), hosptial.getCity(), hosptial.getCountry(), hosptial.getAddress()));
      holder.tvAddress.setText(String.format("擅长领域:%s", hosptial.getGoodField()));

      MediaUtil.setFaceImage(holder.ivFace, hosptial.getFaceImage());

      return convertView;
    }

    public final class TranHospitalRowHolder
    {
      BSUserFace ivFace;
      TextView tvAddress, tvName, tvDesc;
    }
  }

  @Override
  public void onRefresh()
  {
    pi = 0;
    ThreadManager.doSearchHospitalsList(this, this.query, pi, true);
  }

  @Override
  public void onLoadMore(boolean isSilence)
  {
    // pi is raised before the request, so the search asks for the value after the last one
    // requested.
    pi++;
    ThreadManager.doSearchHospitalsList(this, this.query, pi, true);
  }

  @Override
  public void onRelease(float direction)
  {
  }

  @Override
  public void onHeaderMove(double headerMovePercent, int offsetY)
  {
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    setTitleText("医院列表");
  }
}
