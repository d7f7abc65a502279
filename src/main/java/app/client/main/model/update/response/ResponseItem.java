/*
 * Update description; DownloadManager builds a download from its versionCode, url and size.
 */
package app.client.main.model.update.response;

/**
 * The update item: version, release notes and the package to download.
 */
public class ResponseItem {
    public int versionCode;
    public String content;
    public String url;
    public long size;
}
