/*
 * Fetches one ResponseItem, read from the response under the decoded action name.
 */
package app.api.request;

import app.build.StringDecoder;
import app.api.core.ApiRequest;
import app.client.main.model.update.response.ResponseItem;

public class ChannelApi extends ApiRequest<ResponseItem> {

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
