/*
 * Lays out image entries as ViewPager pages of five 58dp thumbnails in one bottom-centred row,
 * loading each one from its small-image URL through the shared ImageLoader. A tap casts the
 * Context to CommDetailImageActivity, so the adapter must be built with that activity. The tap
 * then sets the activity's main item, moves its box and records the chosen index in preItem.
 */
package all.qoo10.android.qstore.common.data;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.common.activity.CommDetailImageActivity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AllImagesPagerAdapter extends PagerAdapter{

	private Context mContext;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<DetailImageData.ImageData> mImageList;
	
	public AllImagesPagerAdapter( Context con, ArrayList<DetailImageData.ImageData> pageData  ){
		mContext = con;
		mImageList = pageData;
	}
	
	@Override
	public int getCount() {
		// Pages are the ceiling of size / 5: 10 entries give 2 pages, 12 give 12/5 + 1 = 3, and an
		// empty list gives 0.
		int pageCount = 0;
		if ( mImageList == null) {
			return 0;
		}
		int datasize = mImageList.size();
		
		// five thumbnails per page
		if ( datasize % 5 == 0)
			pageCount = datasize / 5 ;
		else
			pageCount = datasize / 5 + 1;
		return pageCount;
	}
	
	@Override
	public Object instantiateItem(View pager, int position) {
		FrameLayout frame = new FrameLayout(mContext);
        LinearLayout smallImageLinear = new LinearLayout(mContext);
		int cnt = 4;
        // Slots are built from i = 4 down to 0 and each is inserted at index 0, so the row ends up
        // in order 0..4 from left to right.
        for ( int i = cnt; i >= 0; i--) {
        	ImageView smallImage = new ImageView(mContext);
        	
        	// Slots past the end of the list still get an empty view with no click listener, so a
        	// last page keeps five slots; with 12 entries, page 2 fills only indices 10 and 11.
        	if ( (position * 5 + i) < mImageList.size() ) {
        		imageLoader.displayImage(mImageList.get( (position * 5 + i)).getmImgS(), smallImage, QApplication.getDisplayImageOptions());
        		final int item = i;
		        smallImage.setOnClickListener(new View.OnClickListener() {
		
		      	  @Override
		      	  public void onClick(View v) {
		      		CommDetailImageActivity imgView = (CommDetailImageActivity) mContext;
		      		imgView.setMainCurrentItem( ( item + position * 5 ));
		      		
		      		// The offset is item * 58dp - 116dp, so slot 0 gives -116dp, slot 2 (the
		      		// middle) gives 0 and slot 4 gives +116dp, one thumbnail width per step.
		      		imgView.setRedboxLocation( imgView.preBoxLocation, 
							( item ) * dipToPx( mContext, 58 )
							+
							dipToPx( mContext, -116 ));
		      		
		      		imgView.preItem = ( item + position * 5 );
		      	  }
		        });
        	}
            smallImage.setLayoutParams(new LinearLayout.LayoutParams( dipToPx(mContext, 58), dipToPx(mContext, 58) ));
            smallImage.setAdjustViewBounds(true);
            smallImage.setScaleType(ImageView.ScaleType.FIT_XY);
            
            int backgroundP = dipToPx(mContext, 3);
            
            smallImage.setPadding(backgroundP, backgroundP, backgroundP, backgroundP);
            smallImageLinear.addView(smallImage,0);
        }
        
        smallImageLinear.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ));
        smallImageLinear.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        frame.addView( smallImageLinear );
        frame.setLayoutParams( new FrameLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        ((ViewPager) pager).addView(frame, 0);
        
        return frame;
	}
	
	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
	
	private int dipToPx(Context context, float dipValue)
	{
		// The float pixel value is truncated, so 3dp at density 1.5 is 4.5px and becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources()
				.getDisplayMetrics());
	}

}
