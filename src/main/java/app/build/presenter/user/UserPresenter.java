/*
 * Reads a user name from the inherited extras during onCreate and exposes it through a getter,
 * alongside a getter for a session token field.
 */
package app.build.presenter.user;

import android.os.Bundle;

import app.build.StringDecoder;
import app.framework.core.view.base.BaseView;
import app.ui.paging.TitleLoadingPresenter;

public class UserPresenter extends TitleLoadingPresenter<BaseView> {

    private String userName;

    private String sessionToken;

    public String getUserName() {
        return userName;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getString yields null for an absent key, so getUserName returns null in that
        // case.
        userName = extras.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
