/*
 * Fetches UploadInfo for a module path; setModulePath writes requestParams.modulePath, and the
 * result is read under the decoded action name.
 */
package app.api.request.module;

import app.build.StringDecoder;
import app.api.core.ApiRequest;
import app.upload.model.UploadInfo;

public class ModulePathApi extends ApiRequest<UploadInfo> {

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void setModulePath(String modulePath) {
        requestParams.modulePath = modulePath;
    }
}
