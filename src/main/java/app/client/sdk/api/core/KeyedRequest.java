/*
 * Request base whose answer is a list; it asks the shared HTTP client to build the list response
 * type from this subclass's generic superclass.
 */
package app.client.sdk.api.core;

import java.lang.reflect.Type;
import java.util.List;

import app.api.core.ApiRequest;
import app.config.HttpClient;

/**
 * A request, keyed by the app key, whose answer is a list.
 */
public abstract class KeyedRequest<T> extends ApiRequest<List<T>> {

    @Override
    public Type getBeanType() {
        return HttpClient.getInstance().responseListType(getClass().getGenericSuperclass());
    }
}
