/*
 * An unchecked SDK exception that can carry an error type. When it has one, getMessage puts the
 * type's number in front of the message, so PAYMENT_FAILED with message "x" reads "101 : x".
 */
package com.lorrovex.sdk.exception;

public class Qoo10Exception extends RuntimeException {

    private static final long serialVersionUID = 8964485817603739758L;
    private ERROR_TYPE errorType;

    public enum ERROR_TYPE {
        APP_MISS_CONFIGURATION(1),
        USER_LOGIN_CONTEXT_NULL(10),
        USER_LOGIN_FAILED(11),
        PAYMENT_CONTEXT_NULL(100),
        PAYMENT_FAILED(101),
        PAYMENT_EXIST_EXEC_CALLBACK(102),
        PAYMENT_DIFFERENT_SIGN_VALUE(103),
        PAYMENT_INVALID_SIGN_VALUE(104),
        PAYMENT_NOT_REG_CALLBACK(105);

        private final int errorCode;

        ERROR_TYPE(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return this.errorCode;
        }

        @Override
        public String toString() {
            // Returns the number rather than the constant name, and getMessage's prefix relies on
            // this.
            return String.valueOf(this.errorCode);
        }
    }

    public Qoo10Exception(ERROR_TYPE errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public Qoo10Exception(ERROR_TYPE errorType) {
        // When only a type is given, a fixed default message follows the type's number.
        super("Qoo10 SDK Exception");
        this.errorType = errorType;
    }

    /**
     * The constructors without an ERROR_TYPE leave errorType null, so getMessage returns the plain
     * message.
     */
    public Qoo10Exception(String message) {
        super(message);
    }

    public Qoo10Exception(Throwable cause) {
        super(cause);
    }

    public Qoo10Exception(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String getMessage() {
        return errorType != null? this.errorType.toString() + " : " + super.getMessage() : super.getMessage();
    }
}
