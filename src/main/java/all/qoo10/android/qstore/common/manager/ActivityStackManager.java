/*
 * Keeps one process-wide list of activities in the order they were added, and treats the last
 * entry as the current activity. addStack appends an activity and returns the new top index. The
 * two removeStack overloads drop an entry by index or by instance. The getters read positions
 * relative to the top.
 */
package all.qoo10.android.qstore.common.manager;

import android.app.Activity;

import java.util.ArrayList;

/*
 * Activity 의 Stack 을 관리한다.
 */
public class ActivityStackManager
{
	// singleton .
	private static ActivityStackManager ourInstance = new ActivityStackManager();

	public static ActivityStackManager getInstance()
	{
		 return ourInstance;
	}

	private ActivityStackManager()
	{
	}


	/**
	 * The list is static, so every caller shares it. addStack skips null, so no entry is ever
	 * null.
	 */
	private static ArrayList<Activity> sActivityStack = new ArrayList<Activity>();

	// clear all activity stack
	public void clearAllActivityStack()
	{
		if(sActivityStack != null){
			sActivityStack.clear();
		}
	}

	/**
	 * @param activity 스택에 추가할 activity
	 * @return activity stack 에 추가 후 stack 의 index
	 */
	public int addStack(Activity activity){

		int curIndex = -1;
		if(sActivityStack != null){

			if(activity != null){
				sActivityStack.add(activity);
			}

			// The top index is returned even when activity is null: a size of 3 gives 2, and an
			// empty list gives -1.
			if(sActivityStack.size() > 0){
				 curIndex = sActivityStack.size()-1;
			}

		}

		return curIndex;
	}

	public void removeStack(int index) throws Exception
	{

		// Only negative indices are rejected here. An index at or past the size still reaches
		// ArrayList.remove, which throws IndexOutOfBoundsException.
		if(index < 0)
			throw new Exception("Activity Stack의 인덱스가 0보다 작을 수 없다.");

		if(sActivityStack != null){
			sActivityStack.remove(index);
		}

	}

	public Activity getParentActivity(){

		Activity parentActivity = null;

		// The parent is the entry just below the top: with three activities it is index 1. With
		// one activity or none, parentIndex is below 0 and null is returned.
		int parentIndex = getCurrentActivityStackIndex() - 1;

		if( sActivityStack != null && sActivityStack.size() > parentIndex && parentIndex > -1)
		{
			parentActivity = sActivityStack.get(parentIndex);
		}

		return parentActivity;
	}

	public Activity getChildActivity(){

		Activity childActivity = null;

		int childIndex = getCurrentActivityStackIndex();

		// Returns the top entry, but only when at least two activities are stacked, because index
		// 0 is excluded.
		if(sActivityStack != null && sActivityStack.size() > childIndex && childIndex > 0){
			childActivity = sActivityStack.get(childIndex);
		}

		return childActivity;
	}

	/// <summary>
	/// index 얻어오기
	/// </summary>
	public int getCurrentActivityStackIndex()
	{
		int currIndex = -1;

		if(sActivityStack != null && sActivityStack.size() > 0){
			 currIndex = sActivityStack.size()-1;
		}

		return currIndex;

	}

	// Activity stack 에서 해당 activity 를 삭제한다
	public void removeStack(Activity activity) {

		if(sActivityStack != null){
			sActivityStack.remove(activity);
		}

	}
}
