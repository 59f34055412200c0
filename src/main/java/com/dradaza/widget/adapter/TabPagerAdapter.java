package com.dradaza.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 每页一个 Fragment 的 ViewPager 适配器
 */
public class TabPagerAdapter
  extends FragmentPagerAdapter
{
  private final List fragments;
  
  public TabPagerAdapter(FragmentManager paramFragmentManager, List paramList)
  {
    super(paramFragmentManager);
    this.fragments = paramList;
  }
  
  @Override
  public Fragment getItem(int paramInt)
  {
    return (Fragment)this.fragments.get(paramInt);
  }
  
  @Override
  public int getCount()
  {
    return this.fragments.size();
  }
}
