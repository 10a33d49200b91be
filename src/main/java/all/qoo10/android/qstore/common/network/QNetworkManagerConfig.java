/*
 * Holds timeout and retry settings for QNetworkManager.init plus the names of custom HTTP headers;
 * instances come only from createNetworkManagerConfig and have no setters.
 */
package all.qoo10.android.qstore.common.network;

/**
 * QNetworkManager 용 Config 클래스
 * 
 */
public class QNetworkManagerConfig {

	public static final String HTTP_HEADER_LOCATION_INFO_KEY = "Sytador-Location-Info";		// 위치정보
	public static final String HTTP_HEADER_NETWORK_STATE_KEY = "Sytador-Network-State"; 		// 네트워크 상태
	public static final String HTTP_HEADER_GENDER_KEY = "Sytador-Gender"; 		// 성별

	// Networks Setting

	public static final int DEFAULT_TIME_OUT = 1000;
	/**
	 * The defaults are a 1000 millisecond timeout and one retry, the same values QNetworkManager
	 * uses before init.
	 */
	public static final int DEFAULT_RETRIES_COUNT = 1;

	/**
	 * The constructor always overwrites these initial values.
	 */
	private int timeout = DEFAULT_TIME_OUT;
	private int retriesCount = DEFAULT_RETRIES_COUNT;

	private QNetworkManagerConfig(int timeout, int retriesCount) {

		this.timeout = timeout;
		this.retriesCount = retriesCount;

	}

	public static QNetworkManagerConfig createNetworkManagerConfig(int timeout, int retriesCount) {

		return new QNetworkManagerConfig(timeout, retriesCount);
	}

	public int getTimeout() {
		return this.timeout;
	}

	public int getRetriesCount() {
		return this.retriesCount;
	}


}
