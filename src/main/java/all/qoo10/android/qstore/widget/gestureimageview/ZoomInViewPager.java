/*
 * A view pager that lets its adapter decide whether paging may start. The standard pager can
 * intercept touches only when the adapter allows scrolling. Otherwise, touches stay with the child
 * views.
 */
package all.qoo10.android.qstore.widget.gestureimageview;

import all.qoo10.android.qstore.common.data.MainPagerAdapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ZoomInViewPager extends ViewPager
{
	private MainPagerAdapter adapter;
	
	public ZoomInViewPager(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public ZoomInViewPager(Context context) 
	{
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		boolean result = false;
		if(adapter == null)
		{
			adapter = (MainPagerAdapter)getAdapter();	
		}
		
		if(adapter != null && adapter.canScroll() == true)
		{
			try
			{
				// If the base pager throws an IllegalArgumentException, the stack trace is printed
				// and the event is not intercepted.
				result = super.onInterceptTouchEvent(ev);	
			}
			catch(IllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}
}
