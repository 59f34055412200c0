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
  private List<HashMap<String, String>> data;
  
  public BalanceDetailAdapter(Context paramContext, List<HashMap<String, String>> paramList)
  {
    this.context = paramContext;
    this.data = paramList;
  }
  
  public int getCount()
  {
    return this.data.size();
  }
  
  public Object getItem(int paramInt)
  {
    return this.data.get(paramInt);
  }
  
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView = View.inflate(this.context, R.layout.activity_finance_balance_detail_item, null);
    
    TextView textTransDec = (TextView)localView.findViewById(R.id.accountRestDetailTextViewtransDesc);
    TextView textAcctdate = (TextView)localView.findViewById(R.id.accountRestDetailTextViewtransacctDate);
    TextView textAvlBal = (TextView)localView.findViewById(R.id.accountRestDetailTextViewtransavlBal);
    TextView textTransAmt = (TextView)localView.findViewById(R.id.accountRestDetailTextViewtranstransAmt);
    

    textTransDec.setText((CharSequence)((HashMap)this.data.get(paramInt)).get("transDesc"));
    
    textAcctdate.setText((CharSequence)((HashMap)this.data.get(paramInt)).get("acctDate"));
    textAvlBal.setText((CharSequence)((HashMap)this.data.get(paramInt)).get("avlBal"));
    textTransAmt.setText((CharSequence)((HashMap)this.data.get(paramInt)).get("transAmt"));
    
    return localView;
  }
}
