/*
 * Receives the view position each time a move animation advances.
 */
package all.qoo10.android.qstore.widget.gestureimageview;

public interface MoveAnimationListener 
{
	void onMove(float viewPositionX, float viewPositionY);
}
