/*
 * Keyed request for a Record; the constructor sets requestParams.apiKey from the app_key string
 * resource, and the result is read under the decoded action name.
 */
package app.api.request;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.build.StringDecoder;
import app.client.sdk.api.core.KeyedRequest;
import app.model.Record;

public class ProductApi extends KeyedRequest<Record> {

    public ProductApi() {
        requestParams.apiKey = App.getAppInstance().getString(R.string.app_key);
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
