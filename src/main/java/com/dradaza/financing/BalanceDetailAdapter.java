/*
 * Binds a list of string maps to rows of the balance detail list, where each row shows the
 * transaction description, accounting date, available balance and transaction amount, read from
 * the map at that position by fixed keys.
 */
package com.dradaza.financing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * 余额列表
 */
 public class BalanceDetailAdapter
  extends BaseAdapter
{
  private Context context;
  /**
   * The adapter keeps the caller's list object, so edits to it appear only after the list is told
   * the data changed.
   */
  private List<HashMap<String, String>> data;
  
  public BalanceDetailAdapter(Context context, List<HashMap<String, String>> data)
  {
    this.context = context;
    this.data = data;
  }
  
  public int getCount()
  {
    return this.data.size();
  }
  
  public Object getItem(int position)
  {
    return this.data.get(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // convertView is ignored, so every call inflates a new row instead of reusing a recycled one.
    View view = View.inflate(this.context, R.layout.activity_finance_balance_detail_item, null);
    
    TextView textTransDec = (TextView)view.findViewById(R.id.accountRestDetailTextViewtransDesc);
    TextView textAcctdate = (TextView)view.findViewById(R.id.accountRestDetailTextViewtransacctDate);
    TextView textAvlBal = (TextView)view.findViewById(R.id.accountRestDetailTextViewtransavlBal);
    TextView textTransAmt = (TextView)view.findViewById(R.id.accountRestDetailTextViewtranstransAmt);
    

    // A key missing from the map yields null from HashMap.get, and that null is passed to setText.
    textTransDec.setText(this.data.get(position).get("transDesc"));
    
    textAcctdate.setText(this.data.get(position).get("acctDate"));
    textAvlBal.setText(this.data.get(position).get("avlBal"));
    textTransAmt.setText(this.data.get(position).get("transAmt"));
    
    return view;
  }
}
