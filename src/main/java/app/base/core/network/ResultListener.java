/*
 * Callback for a raw HTTP call: the body text, or the status code and body on failure.
 */
package app.base.core.network;

/**
 * Receives the body of an HTTP answer, or the error that stopped it.
 */
public interface ResultListener {
    void onSuccess(String body);

    void onError(int statusCode, String body);
}
