/*
 * Integer codes shared between the shopping app and the SDK, with a reverse lookup. A static block
 * fills a map from each number to its constant, and valueOf(Integer) uses that map to turn a
 * received number back into a constant.
 */
package com.lorrovex.sdk.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * Shopping App 과 SDK 사이의 ErrorCode 정의
 */
public enum ErrorCode {
    CLIENT_ERROR_CODE(-998),
    UNDEFINED_ERROR_CODE(-999),
    INTERNAL_ERROR_CODE(-500),
    INVALID_PARAM_CODE(-501),
    NOT_SUPPORTED_API_CODE(-3),
    BLOCKED_ACTION_CODE(-4),
    ACCESS_DENIED_CODE(-5),
    EXCEED_LIMIT_CODE(-6),
    NOT_REGISTERED_USER_CODE(-101),
    ALREADY_REGISTERED_USER_CODE(-102),
    NOT_EXIST_QOO10_ACCOUNT_CODE(-103),
    FAILED_QOO10_APP_LOGIN_CODE(-104),
    NOT_REGISTERED_PROPERTY_KEY_CODE(-105),
    NOT_EXIST_APP_CODE(-301),
    NOT_EXIST_APP_KEY_CODE(-302),
    NOT_EXIST_QOO10_APP_CODE(-303),
    INVALID_SCOPE_CODE(-401),
    NOT_EXIST_DEVELOPER_CODE(-900),
    INVALID_APP_SIGNATURE(-901),
    INVALID_QOO10_APP_SIGNATURE(-902),
    INVALID_PAY_PARAM_SIGNATURE(-200);

    private final int errorCode;
    ErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The map starts with capacity 24 for the 21 constants and is filled when the enum class is
     * initialized.
     */
    private static final Map<Integer, ErrorCode> reverseMap = new HashMap<Integer, ErrorCode>(24);
    static {
        // Every code here is distinct, so no entry overwrites another.
        for( final ErrorCode errorCode : values() ) {
            reverseMap.put( errorCode.getErrorCode(), errorCode);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Null returns null, and an unknown number returns UNDEFINED_ERROR_CODE. For example, -7 gives
     * UNDEFINED_ERROR_CODE and -104 gives FAILED_QOO10_APP_LOGIN_CODE.
     */
    public static ErrorCode valueOf(Integer errorCode) {
        ErrorCode errorType = errorCode == null? null : reverseMap.get(errorCode);
        if( errorCode != null && errorType == null ) {
            errorType = UNDEFINED_ERROR_CODE;
        }
        return errorType;
    }
}
