/*
 * Search request body that fastjson maps field by field to the JSON keys named in each JSONField
 * annotation; pageSize goes out as page_size and itemId as id.
 */
package app.config;

import com.alibaba.fastjson.annotation.JSONField;

import app.build.StringDecoder;

public class ToolSearchRequest {

    @JSONField(name = "toolId")
    public String toolId;

    @JSONField(name = "categoryId")
    public String categoryId;

    /**
     * apiKey is decoded for each new instance, xApiHost defaults to 1, and page and pageSize
     * default to empty strings.
     */
    @JSONField(name = "apiKey")
    public String apiKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    @JSONField(name = "xApiHost")
    public int xApiHost = 1;

    @JSONField(name = "page")
    public String page = "";

    @JSONField(name = "page_size")
    public String pageSize = "";

    @JSONField(name = "id")
    public String itemId;

    @JSONField(name = "modulePath")
    public String modulePath;

    @JSONField(name = "searchValue")
    public String searchValue;
}
