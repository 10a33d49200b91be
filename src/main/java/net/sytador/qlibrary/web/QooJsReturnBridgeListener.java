package net.sytador.qlibrary.web;

/**
 * Receives the values that page scripts hand back through the "sytador_return" interface, keyed
 * by the id given to QooWebviewController.excuteJavascriptForReturnValue.
 */
public interface QooJsReturnBridgeListener {
    void returnResult(int functionID, String result);

    /**
     * Used when the script's value is a boolean rather than a string.
     */
    void returnResultForBool(int functionID, boolean result);
}
