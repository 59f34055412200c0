/*
 * Runs a pick-a-card gift campaign in one shared dialog. loadGiftList asks GiftPackService for the
 * packs, and GiftListCallback shows the dialog and fills the grid. Tapping an unopened card flips
 * it: onProgress fades the card and swaps in the prize face, and the end of the flip requests that
 * gift. On success the ad image loads into the center panel, whose loading, failure and ok states
 * are set by showLoading, showFail and showOk. Errors open a message dialog that can reload the
 * list or close everything, and any dismissal drops the shared instance.
 */
package com.dradaza.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaza.activity.R;
import com.dradaza.activity.WebviewActivity;
import com.dradaza.service.GiftPackService;
import com.dradaza.utils.DensityUtils;
import com.dradaza.utils.ImageLoader;
import com.dradaza.utils.ProgressListener;
import com.dradaza.utils.ScreenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftCampaignDialog
  extends BaseDialog
  implements View.OnClickListener, ProgressListener
{
  /**
   * The shared dialog; every dismissal clears it through GiftDismissListener, so the next
   * getInstance builds a fresh one.
   */
  private static volatile GiftCampaignDialog instance;
  Button detailButton;
  XCRoundRectImageView adImage;
  private Button closeButton;
  private TextView countText;
  GridView gridView;
  GiftAdapter adapter;
  /**
   * Raw maps, one per gift pack, with keys such as clicked, giftpacksId, imageUrl and clickUrl;
   * GiftListCallback replaces the whole list.
   */
  List giftPacks;
  String giftCount = "0";
  /**
   * Map of the card tapped last; the detail, reload and gift request paths all read it, so they
   * assume a card was tapped first.
   */
  Map currentGift;
  private ImageLoader imageLoader;
  RelativeLayout centerLayout;
  private RelativeLayout loadLayout;
  private RelativeLayout failLayout;
  private RelativeLayout okLayout;
  private Button reloadButton;
  /**
   * Set when a flip starts and cleared by onProgress the first time progress passes 0.5, so the
   * prize face is set once per flip.
   */
  boolean pendingPrize;
  View cardView;
  Activity activity;
  
  private GiftCampaignDialog(Context context){
	  
    super(context);
    setTitleVisible(false);
  }
  
  public static GiftCampaignDialog getInstance(Context context){
    if (instance == null) {
      synchronized (GiftPackService.class)
      {
        if (instance == null) {
          instance = new GiftCampaignDialog(context);
        }
      }
    }
    // initView runs on every call, not only on creation, so each call rebuilds the content view,
    // resets the grid to nine blank cards and redraws the count from whatever giftCount holds.
    instance.initView();
    return instance;
  }
  
  private void initView(){
    ScreenInfo.load(getContext());
    setContentView(R.layout.dialog_market_campaign);
    
    
    this.closeButton = ((Button)findViewById(R.id.payment_close));
    
    this.gridView = ((GridView)findViewById(R.id.gridView));
    
    this.centerLayout = ((RelativeLayout)findViewById(R.id.centerLayout));
    
    this.loadLayout = ((RelativeLayout)findViewById(R.id.loadLayout));
    
    this.failLayout = ((RelativeLayout)findViewById(R.id.failLayout));
    
    this.okLayout = ((RelativeLayout)findViewById(R.id.okLayout));
    
    this.countText = ((TextView)findViewById(R.id.countText));

    this.adImage = ((XCRoundRectImageView)findViewById(R.id.adImage));
    
    this.reloadButton = ((Button)findViewById(R.id.reLoadBtn));
    
    this.detailButton = ((Button)findViewById(R.id.detailBtn));
    
    this.detailButton.getBackground().setAlpha(100);
    
    this.reloadButton.setOnClickListener(this);
    
    this.reloadButton.setOnClickListener(this);
    
    this.detailButton.setOnClickListener(this);
    
    // The multiplication is done before the integer division to keep precision: if the width minus
    // the margin is 990 the height is 1326, and if it is 495 the height is 663.
    int i = ScreenInfo.getInstance().width - DensityUtils.dp2px(30.0F);
    
    // height follows the width at a fixed 990:1326 aspect ratio
    setSize(i, 1326 * i / 990);
    
    this.giftPacks = new ArrayList();
    // Nine empty maps give the grid nine face-down cards until GiftListCallback replaces the list.
    for (int j = 0; j < 9; j++){
      HashMap gift = new HashMap();
      this.giftPacks.add(gift);
    }
    this.adapter = new GiftAdapter(this);
    
    this.gridView.setAdapter(this.adapter);
    
    this.gridView.setOnItemClickListener(new GiftItemClickListener(this));
    
    this.imageLoader = new ImageLoader(getContext());
    
    updateCountText();
    
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    
    setOnDismissListener(new GiftDismissListener(this));
  }
  
  final void requestGift(String imageUrl)
  {
    sendGiftRequest(imageUrl);
  }
  
  final void updateCountText(){
    String str1 = "您有" + this.giftCount + "个大礼包可以领取！";
    
    SpannableString countSpan = new SpannableString(str1);
    // The span covers only the count between 有 and 个: for giftCount "3", i is 2 and j is 3, so
    // only the 3 is colored.
    int i = str1.indexOf("有") + 1;
    int j = str1.indexOf("个");
    countSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#e95505")), i, j, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    
    this.countText.setText(countSpan);
  }
  
  final void loadAdImage(String imageUrl){
    if (!TextUtils.isEmpty(imageUrl)) {
      this.imageLoader.loadBitmapAsync(imageUrl, new AdImageCallback(this));
    }
  }
  
  final void hideCenterLayout()
  {
    this.centerLayout.setVisibility(View.GONE);
  }
  
  private void sendGiftRequest(String imageUrl)
  {
    String giftpacksId = (String)this.currentGift.get("giftpacksId");
    GiftPackService.getInstance().getGiftPack(giftpacksId, new GiftRequestCallback(this, imageUrl));
  }
  
  /**
   * Each of the three panel states disables the grid; it is enabled again only by GiftListCallback
   * on a fresh list or by tapping a card that is already open.
   */
  final void showLoading()
  {
    this.gridView.setEnabled(false);
    this.centerLayout.setVisibility(View.VISIBLE);
    this.loadLayout.setVisibility(View.VISIBLE);
    this.failLayout.setVisibility(View.GONE);
    this.okLayout.setVisibility(View.GONE);
  }
  
  final void showFail()
  {
    this.gridView.setEnabled(false);
    this.centerLayout.setVisibility(View.VISIBLE);
    this.failLayout.setVisibility(View.VISIBLE);
    this.loadLayout.setVisibility(View.GONE);
    this.okLayout.setVisibility(View.GONE);
  }
  
  final void showOk()
  {
    this.gridView.setEnabled(false);
    this.centerLayout.setVisibility(View.VISIBLE);
    this.failLayout.setVisibility(View.GONE);
    this.loadLayout.setVisibility(View.GONE);
    this.okLayout.setVisibility(View.VISIBLE);
  }
  
  public void clearInstance()
  {
    // Dismissing a dialog that is showing also notifies GiftDismissListener, which calls this
    // method again.
    if (instance != null){
      instance.dismiss();
    } 
    instance = null;
  }
  
  // fades the card out and back in during the flip; the prize image is swapped in at the midpoint
  @Override
  @SuppressLint("NewApi")
  public void onProgress(float progress)
  {
    // Worked values: progress 0.25 gives alpha 0.5, 0.5 gives 0, 0.75 gives 0.5, and 1 gives full
    // opacity.
    if (progress > 0.5F) {
    	this.cardView.setAlpha((progress - 0.5F) * 2.0F);
    }
    else {
    	this.cardView.setAlpha(1.0F - 2.0F * progress);
    }
    
    if ((this.pendingPrize) && (progress > 0.5F))
    {
      this.pendingPrize = false;
      this.cardView.setBackgroundResource(R.drawable.marketing_img_prize);
    }
  }
  
  public void loadGiftList(Activity activity)
  {
    this.activity = activity;
    GiftPackService.getInstance().queryGiftPacks(activity, new GiftListCallback(this));
  }
  
  public void setCloseListener(View.OnClickListener listener)
  {
    this.closeButton.setOnClickListener(listener);
  }
  
  public void showMessageDialog(String message)
  {
    // A separate dialog sized 280 by 150 dp. Both of its buttons close it; the negative one then
    // reloads the gift list, and the positive one also closes the campaign dialog.
    final Dialog messageDialog = new Dialog(getContext(), R.style.AlertDialogStyle);
    messageDialog.setContentView(R.layout.dialog_market_alertdialog);
    messageDialog.setCanceledOnTouchOutside(false);
    messageDialog.setCancelable(false);
    messageDialog.show();
    
    ScreenInfo.load(getContext());
    
    WindowManager.LayoutParams layoutParams = messageDialog.getWindow().getAttributes();
    layoutParams.width = DensityUtils.dp2px(280.0F);
    layoutParams.height = DensityUtils.dp2px(150.0F);
    
    messageDialog.getWindow().setAttributes(layoutParams);
    
    ((TextView)messageDialog.findViewById(R.id.txt_msg)).setText("\n" + message + "\n");
    
    Button cancelButton = (Button)messageDialog.findViewById(R.id.btn_neg);
    cancelButton.setOnClickListener(new NegativeClickListener(this, messageDialog));
    ((Button)messageDialog.findViewById(R.id.btn_pos)).setOnClickListener(new PositiveClickListener(this, messageDialog));
  }
  
  public void showToast(Context context, String message, int duration)
  {
    Toast.makeText(context, message, duration).show();
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.detailBtn: 
      // With no click URL the detail button does nothing; AdImageCallback also hides it in that
      // case.
      if (!TextUtils.isEmpty((CharSequence)this.currentGift.get("clickUrl")))
      {
        Intent intent = new Intent();
        intent.setClass(getContext(), WebviewActivity.class);
        intent.putExtra("url", (String)this.currentGift.get("clickUrl"));
        getContext().startActivity(intent);
        dismiss();
      }
      break;
    case R.id.reLoadBtn: 
      // Reload retries only the image load; the gift pack request is not sent again.
      showLoading();
      loadAdImage((String)this.currentGift.get("imageUrl"));
      
      break;
    }
  }
}
