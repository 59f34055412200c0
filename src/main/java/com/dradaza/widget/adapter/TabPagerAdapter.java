/*
 * Serves a fixed list of Fragments to a ViewPager: the page count is the list size, and each
 * position returns the element at that index cast to Fragment.
 */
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
  
  public TabPagerAdapter(FragmentManager fragmentManager, List fragments)
  {
    super(fragmentManager);
    this.fragments = fragments;
  }
  
  @Override
  public Fragment getItem(int position)
  {
    // An element that is not a Fragment throws ClassCastException here.
    return (Fragment)this.fragments.get(position);
  }
  
  @Override
  public int getCount()
  {
    return this.fragments.size();
  }
}
