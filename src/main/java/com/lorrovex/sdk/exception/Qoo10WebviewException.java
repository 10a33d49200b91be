/*
 * A checked exception, because it extends Throwable directly. Its message is built once from a
 * code plus optional text and URL, so code 404 with text but no URL gives "code = 404, msg =
 * text".
 */
package com.lorrovex.sdk.exception;

public class Qoo10WebviewException extends Throwable {

    private static final long serialVersionUID = -7530884188458400091L;

    private final String message;

    public Qoo10WebviewException(int code, String msg, String url) {
        StringBuilder message = new StringBuilder("code = ").append(code);
        if( msg != null ) {
            message.append(", msg = ").append(msg);
        }
        if( url != null ) {
            message.append(", url = ").append(url);
        }
        this.message = message.toString();
    }

    @Override
    public String getMessage() {
        return message;
    }
}
