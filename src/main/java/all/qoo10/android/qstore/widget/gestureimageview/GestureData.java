/*
 * A plain, changeable holder for gesture state: a position, the current and starting scale, a
 * current point, and left and right boundaries. It has only getters and setters, so callers fill
 * it in and pass it on, and it does no checking of its own.
 */
package all.qoo10.android.qstore.widget.gestureimageview;

public class GestureData
{
	/**
	 * The position has no initial value, so Java's default of zero applies, the same as the fields
	 * that set zero explicitly.
	 */
	private float x;
	private float y;
	
	/** 현재 배율 */
	private float curruntScale = 0;
	/** 시작 배율 */
	private float startScale = 0;
	
	/** 현재 포인트 */
	private float curruntPoint = 0;
	
	/** 왼쪽 경계 */
	private float boundaryLeft = 0;
	/** 오른쪽 경계 */
	private float boundaryRight = 0;


	public float getCurruntScale() 
	{
		return curruntScale;
	}
	public void setCurruntScale(float curruntScale) 
	{
		this.curruntScale = curruntScale;
	}

	public float getStartScale() 
	{
		return startScale;
	}
	public void setStartScale(float startScale) 
	{
		this.startScale = startScale;
	}
	
	public float getCurruntPoint() 
	{
		return curruntPoint;
	}
	public void setCurruntPoint(float curruntPoint) 
	{
		this.curruntPoint = curruntPoint;
	}
	
	public float getBoundaryLeft() 
	{
		return boundaryLeft;
	}
	public void setBoundaryLeft(float boundaryLeft) 
	{
		this.boundaryLeft = boundaryLeft;
	}
	
	public float getBoundaryRight() 
	{
		return boundaryRight;
	}
	public void setBoundaryRight(float boundaryRight) 
	{
		this.boundaryRight = boundaryRight;
	}
	
	public float getX()
	{
		return x;
	}
	public void setX(float x)
	{
		this.x = x;
	}
	
	public float getY()
	{
		return y;
	}
	public void setY(float y)
	{
		this.y = y;
	}
	
}
