/*
 * Fetches an ItemBean whose requestParams.itemId is set from the app_key string resource at
 * construction, and reads it under the decoded action name.
 */
package app.api.request;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.build.StringDecoder;
import app.api.core.ApiRequest;
import app.client.main.model.game.ItemBean;

public class AppKeyApi extends ApiRequest<ItemBean> {

    public AppKeyApi() {
        requestParams.itemId = App.getAppInstance().getString(R.string.app_key);
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
