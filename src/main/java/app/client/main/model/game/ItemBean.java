/*
 * Plain data holder for the app's configuration: home-screen texts and images, notices, a keyword,
 * download and message links, a count limit and the nested update item.
 */
package app.client.main.model.game;

import app.client.main.model.update.response.ResponseItem;

/**
 * The app item: texts and pictures of the home screen, the copy limit and the update item.
 */
public class ItemBean {
    public String douyinId;
    public String kuaishouId;
    public String title;
    public String subtitle;
    public String officialNotice;
    public String rechargeNotice;
    public String iconUrl;
    public String coverUrl;
    public String keyword;
    public String downloadUrl;
    public String message;
    public String url;
    public int maxCount;
    public ResponseItem responseItem;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
