/*
 * One animation step: update advances it and reports whether it should keep running.
 */
package all.qoo10.android.qstore.widget.gestureimageview;

public interface Animation 
{
	boolean update(GestureImageView view, long time);
}
