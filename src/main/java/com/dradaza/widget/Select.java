/*
 * A TextView used as a drop-down. Tapping it opens an AlertDialog listing the labels; picking one
 * stores its index, shows its label and calls the OnFilterChangeListener. addItem fills the codes
 * and labels lists in step. A selectedIndex of -1 means no choice: the title is shown and
 * getSelectedCode returns an empty string.
 */
package com.dradaza.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择：显示选中项（未选时显示标题），点击弹出选项列表，选中后通知 OnFilterChangeListener
 */
public class Select
  extends TextView
  implements View.OnClickListener, DialogInterface.OnClickListener
{
  private final List<String> codes = new ArrayList<String>();
  private final List<String> labels = new ArrayList<String>();
  private String title = "";
  private int selectedIndex = -1;
  private OnFilterChangeListener listener;
  
  public Select(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public Select(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    setOnClickListener(this);
  }
  
  public void setTitle(String paramString)
  {
    this.title = paramString;
    // The title shows only while nothing is selected; otherwise the chosen label stays.
    if (this.selectedIndex < 0) {
      setText(paramString);
    }
  }
  
  public void addItem(String paramString1, String paramString2)
  {
    this.codes.add(paramString1);
    this.labels.add(paramString2);
  }
  
  public void setSelected(String paramString)
  {
    // Finds the first code equal to the argument; a code never added clears the selection and
    // shows the title. This overloads View.setSelected(boolean) rather than overriding it.
    this.selectedIndex = this.codes.indexOf(paramString);
    setText(this.selectedIndex < 0 ? this.title : (CharSequence)this.labels.get(this.selectedIndex));
  }
  
  // 未选择时为空串（全部）
  public String getSelectedCode()
  {
    return this.selectedIndex < 0 ? "" : (String)this.codes.get(this.selectedIndex);
  }
  
  public void setOnItemSelected(OnFilterChangeListener paramOnFilterChangeListener)
  {
    this.listener = paramOnFilterChangeListener;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // The dialog is built on every tap, so items added later appear next time.
    new AlertDialog.Builder(getContext()).setTitle(this.title)
        .setItems((CharSequence[])this.labels.toArray(new String[this.labels.size()]), this).show();
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.selectedIndex = paramInt;
    setText((CharSequence)this.labels.get(paramInt));
    if (this.listener != null) {
      // The listener receives the list position, not the code; getSelectedCode gives the code.
      this.listener.onFilterChanged(paramInt);
    }
  }
}
