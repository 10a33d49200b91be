/*
 * Holds one shared set of show/hide flags for the main layout's item types, created once when the
 * class loads. Callers read a flag with isShowItemType and change it with showItemType, and the
 * concurrent map lets threads read and write it together.
 */
package all.qoo10.android.qstore.main.data;

import java.util.concurrent.ConcurrentHashMap;

public class MainLayoutTypeManager {

    public enum ITEM_TYPE {
        TODAYS_CHOICE, SEARCH, CATEGORY,
        MY_ORDER_LIST, SETTING
    }

    private static MainLayoutTypeManager ourInstance = new MainLayoutTypeManager();

    private ConcurrentHashMap<ITEM_TYPE, Boolean> mainItemTypeMap;

    public static MainLayoutTypeManager getInstance() {
        return ourInstance;
    }

    /**
     * Seeds every ITEM_TYPE constant with true, so all items start visible until showItemType
     * turns one off; isShowItemType unboxes what get returns.
     */
    private MainLayoutTypeManager() {
        if ( mainItemTypeMap == null ) {
            mainItemTypeMap = new ConcurrentHashMap<ITEM_TYPE, Boolean>();
            mainItemTypeMap.put( ITEM_TYPE.TODAYS_CHOICE, true );
            mainItemTypeMap.put( ITEM_TYPE.SEARCH, true );
            mainItemTypeMap.put( ITEM_TYPE.CATEGORY, true );
            mainItemTypeMap.put( ITEM_TYPE.MY_ORDER_LIST, true );
            mainItemTypeMap.put( ITEM_TYPE.SETTING, true );
        }
    }

    public boolean isShowItemType( ITEM_TYPE itemType ) {
        boolean isShow = false;
        if ( mainItemTypeMap != null ) {
            isShow = mainItemTypeMap.get( itemType );
        }

        return isShow;
    }

    public void showItemType( ITEM_TYPE itemType, boolean showFlag ) {
        if ( mainItemTypeMap != null ) {
            mainItemTypeMap.put( itemType, showFlag );
        }
    }

    public ConcurrentHashMap<ITEM_TYPE, Boolean> getMainItemTypeMap() {
        return mainItemTypeMap;
    }
}
