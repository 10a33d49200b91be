package all.qoo10.android.qstore.widget.gestureimageview;

public interface GestureImageViewListener {
    /** 
     * 레이아웃이 변경될때 위치정보를 추가로 던져준다.
     * @param posX 위치 x
     * @param posY 위치 y
     */
    void onPosition(float posX, float posY);

    /**
     * 제스처에 대한 정보를 반환한다.
     * @param gestureData
     */
    void onTouch(GestureData gestureData);
    
    
    /**
     * 스케일이 변경될때 호출된다.
     * @param curruntScale 현재 스케일
     * @param startScale 시작 스케일
     */
    void onScale(float curruntScale, float startScale);
    
    /**
     * 한번 클릭되었을때의 이벤트가 발생되었을때 호출된다.
     */
    void onSingleClicked();
}
