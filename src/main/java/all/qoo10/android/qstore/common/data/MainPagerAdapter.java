/*
 * Supplies a ViewPager with one zoomable GestureImageView per entry of the image list. Each view
 * loads its image from the entry's getmImgL() value and is tagged with that same value, which
 * getViewTagByPosition returns. Every page's touch callback writes one shared canScroll flag, and
 * the hosting pager can poll canScroll() to decide whether a swipe may change pages. Single-click
 * and scale events go to the listener from setGestureImageListener when one is set.
 */
package all.qoo10.android.qstore.common.data;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.widget.gestureimageview.GestureData;
import all.qoo10.android.qstore.widget.gestureimageview.GestureImageView;
import all.qoo10.android.qstore.widget.gestureimageview.GestureImageViewListener;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MainPagerAdapter extends PagerAdapter {
	private ArrayList<DetailImageData.ImageData> mImageList;
	private Context mContext;
	
	private GestureImageViewListener mListener;
	
	/**
	 * Shared by all pages, so it holds the result of the latest onTouch with non-null data on any
	 * page. It starts true so paging works before the first touch.
	 */
	private boolean canScroll = true;
	
	public MainPagerAdapter(Context con, ArrayList<DetailImageData.ImageData> imageList) {
		this.mContext = con;
		this.mImageList = imageList;
	}
	
	public void setGestureImageListener(GestureImageViewListener l) {
		mListener = l;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages. instantiateItem and getViewTagByPosition index the list
		// directly, so they need it non-null whenever they are called.
		return mImageList == null ? 0 : mImageList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GestureImageView giv = new GestureImageView(mContext);
		// The tag equals what getViewTagByPosition returns for this position, so a caller can
		// match a view to its position.
		giv.setTag(mImageList.get(position).getmImgL());
		giv.setGestureImageViewListener(new GestureImageViewListener() {
			
			@Override
			public void onTouch(GestureData data) {
				// paging is allowed when not zoomed, or when the zoomed image sits at a horizontal boundary
				if(data != null) {
					// For example, with start scale 1.0 and current scale 2.0, paging stays
					// allowed only when the current point exactly equals the left or right
					// boundary.
					if(data.getCurruntScale() == data.getStartScale()) {
						canScroll = true;
					} else {
						if(data.getCurruntPoint() == data.getBoundaryRight() ||
								data.getCurruntPoint() == data.getBoundaryLeft()) {
							canScroll = true;
						} else {
							canScroll = false;
						}
					}					
				}
			}
			
			@Override
			public void onSingleClicked() {
				if(mListener != null) {
					mListener.onSingleClicked();
				}
			}
			
			@Override
			public void onScale(float scale, float stadingScale) {
				if(mListener != null) {
					mListener.onScale(scale, stadingScale);
				}
			}
			
			// Position changes are ignored; only touch data drives canScroll.
			@Override
			public void onPosition(float x, float y) {
				
			}

		});
		ImageLoader.getInstance().displayImage(mImageList.get(position).getmImgL(), giv, QApplication.getDisplayImageOptions());
		((ViewPager) container).addView(giv, 0);
		return giv;
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
	
	/**
	 * A position outside the list throws IndexOutOfBoundsException from the list.
	 */
	public String getViewTagByPosition(int position) {
		return mImageList.get(position).getmImgL();
	}
	
	public boolean canScroll() {
		return canScroll;
	}
}
