/*
 * Builds the home page's top banner: three inflated pages, a row of dot indicators and a ViewPager
 * that switches between the pages. getTopItemView fetches three images from the server's /img/
 * path and sets them as page backgrounds, then fills the list and textViews fields. The nested
 * adapter and listener read those fields, so they work only after getTopItemView has run, which it
 * ensures by filling the fields before calling setAdapter. A failed fetch dismisses the given
 * progress dialog; a successful one leaves the dialog open.
 */
package com.elvoRa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 首页顶部菜单构建
 * 
 * */
public class TopItemBuilder
{
	private Activity activity;
	private ViewPager viewPager;
	// 圆点组合
	private TextView[] textViews;
	// 圆点对象
	private TextView textView;
	// 存放图片View的容器
	private ArrayList<View> list;
	
	public TopItemBuilder(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * The pages are added to the list whether or not the images load, so the pager always has
	 * three pages.
	 */
	public ViewGroup getTopItemView(ProgressDialog proDialog)
	{
		LayoutInflater lif = this.activity.getLayoutInflater();
		list = new ArrayList<View>();
		// 加载页面
		View v1 = lif.inflate(R.layout.main_top_item1, null);
		View v2 = lif.inflate(R.layout.main_top_item2, null);
		View v3 = lif.inflate(R.layout.main_top_item3, null);
		// 加载按钮对象
		LinearLayout lay_item_top1 = (LinearLayout)v1.findViewById(R.id.item_top1);
		LinearLayout lay_item_top2 = (LinearLayout)v2.findViewById(R.id.item_top2);
		LinearLayout lay_item_top3 = (LinearLayout)v3.findViewById(R.id.item_top3);
		// 网络URL地址
		String urlPrex = new UrlBean().getUrlPrex_code();
		String imgUrlPrex = urlPrex + "/img/";
		String url_img1 = imgUrlPrex + "ad_pic01.jpg";
		String url_img2 = imgUrlPrex + "ad_pic02.jpg";
		String url_img3 = imgUrlPrex + "ad_pic03.jpg";
		
		InputStream in1 = null, in2 = null, in3 = null;
		
		try
		{
			URL myFileUrl1 = new URL(url_img1);
			URL myFileUrl2 = new URL(url_img2);
			URL myFileUrl3 = new URL(url_img3);
			URLConnection conn1 = myFileUrl1.openConnection();
			URLConnection conn2 = myFileUrl2.openConnection();
			URLConnection conn3 = myFileUrl3.openConnection();
			
			// All three streams are opened and decoded before any background is set. An
			// IOException on any of them skips all three, and the pages keep their layout
			// backgrounds.
			in1 = conn1.getInputStream();
			in2 = conn2.getInputStream();
			in3 = conn3.getInputStream();
			Bitmap bitimg1 = BitmapFactory.decodeStream(in1);
			Bitmap bitimg2 = BitmapFactory.decodeStream(in2);
			Bitmap bitimg3 = BitmapFactory.decodeStream(in3);
			BitmapDrawable img1 = new BitmapDrawable(bitimg1);
			BitmapDrawable img2 = new BitmapDrawable(bitimg2);
			BitmapDrawable img3 = new BitmapDrawable(bitimg3);
			lay_item_top1.setBackgroundDrawable(img1);
			lay_item_top2.setBackgroundDrawable(img2);
			lay_item_top3.setBackgroundDrawable(img3);			
		}
		catch(MalformedURLException e)
		{
			Log.i("msg", e.getMessage());
			proDialog.dismiss();
		}
		catch(IOException e)
		{
			Log.i("msg", e.getMessage());
			proDialog.dismiss();
		}
		finally
		{
			try
			{
				if(in1 != null)
				{
					in1.close();
				}
				if(in2 != null)
				{
					in2.close();
				}
				if(in3 != null)
				{
					in3.close();
				}
			}
			catch(IOException e)
			{
				Log.i("msg", e.getMessage());
				proDialog.dismiss();
			}
		}
		
		list.add(v1);
		list.add(v2);
		list.add(v3);
		
		// There is one dot per page, so three here. Each dot is a 7 by 7 pixel TextView used only
		// for its background.
		textViews = new TextView[list.size()];
		ViewGroup group = (ViewGroup)lif.inflate(R.layout.main_top_page, null);
		ViewGroup viewGroup = (ViewGroup)group.findViewById(R.id.viewGroup_top);
		viewPager = (ViewPager) group.findViewById(R.id.viewPager_top);
		
		for (int i = 0; i < list.size(); i++)
		{
			textView = new TextView(activity);
			textView.setLayoutParams(new ViewGroup.LayoutParams(7, 7));
			textView.setPadding(5, 0, 5, 0);
			textViews[i] = textView;
			// 默认第一个为高亮
			if (i == 0)
			{
				textViews[i].setBackgroundResource(R.drawable.ad_dot_now);
			}
			else
			{
				textViews[i].setBackgroundResource(R.drawable.ad_dot);
			}
			viewGroup.addView(textViews[i]);
		}

		viewPager.setAdapter(new MyTopAdapter());
		viewPager.setOnPageChangeListener(new MyTopListener());
		// Page 0 is selected at the start to match the dot highlighted in the loop above.
		viewPager.setCurrentItem(0);
		return group;
	}
	
	class MyTopListener implements ViewPager.OnPageChangeListener
	{
		public void onPageScrollStateChanged(int arg0){}
		public void onPageScrolled(int arg0, float arg1, int arg2){}
		/**
		 * Every pass sets the selected dot to ad_dot_now and every other dot to ad_dot, so only
		 * arg0 stays highlighted. For example, with three dots and arg0 = 2, dots 0 and 1 become
		 * ad_dot.
		 */
		public void onPageSelected(int arg0)
		{
			for(int i=0;i<textViews.length;i++)
			{
				textViews[arg0].setBackgroundResource(R.drawable.ad_dot_now);
				if (arg0 != i)
				{
					textViews[i].setBackgroundResource(R.drawable.ad_dot);
				}
			}
		}
	}
	
	// viewPager 适配器
	class MyTopAdapter extends PagerAdapter
	{
		public int getCount()
		{
			return list.size();
		}
		
		/**
		 * instantiateItem returns the page view itself as its key, so an identity check is enough
		 * here.
		 */
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
		
		/**
		 * Removes by position from the shared list, relying on each position always holding the
		 * same view.
		 */
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			((ViewPager) container).removeView(list.get(position));
		}
		
		public void finishUpdate(ViewGroup container)
		{
			super.finishUpdate(container);
		}
		
		public int getItemPosition(Object object)
		{
			return super.getItemPosition(object);
		}
		
		public CharSequence getPageTitle(int position)
		{
			return super.getPageTitle(position);
		}
		
		/**
		 * Adds the stored view rather than inflating a new one; each page view exists once and is
		 * reused when the pager adds it again.
		 */
		public Object instantiateItem(ViewGroup container, int position)
		{
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
	}
}
