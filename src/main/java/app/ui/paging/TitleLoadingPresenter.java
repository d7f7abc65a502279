/*
 * Adds three view flags, for the title, refresh and loading, which default to true and can be
 * switched off by the arguments bundle.
 */
package app.ui.paging;

import android.os.Bundle;

import app.build.StringDecoder;
import app.framework.core.view.base.BaseView;
import com.ralrivia.danke.R;

public class TitleLoadingPresenter<IModelImp extends BaseView> extends MvpBasePresenter<IModelImp> {
    public boolean hasTitle, refreshEnabled, hasLoading;

    public TitleLoadingPresenter() {
        super();
        hasTitle = true;
        refreshEnabled = true;
        hasLoading = true;
    }

    public int getTitleLayoutId() {
        // Yields 0 instead of a layout id when hasTitle is false.
        return hasTitle ? R.layout.actionbar_title_layout : 0;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }


    public void setHasLoading(boolean hasLoading) {
        this.hasLoading = hasLoading;
    }


    public boolean getRefreshEnabled() {
        return refreshEnabled;
    }

    public boolean getHasLoading() {
        return hasLoading;
    }

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        // &= lets the bundle only turn the title off, so an earlier setHasTitle(false) survives
        // even when the bundle says true. The two lines below instead overwrite any earlier
        // setting.
        hasTitle &= arguments.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        refreshEnabled = arguments.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        hasLoading = arguments.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);

    }
}
