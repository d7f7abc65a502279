/*
 * Data model for a gift pack that fastjson fills by mapping the JSON keys named in the @JSONField
 * annotations onto its public fields. Four decoded constants are built once at class load, and
 * isDefaultType compares the parsed type against one of them. Everything else is plain data, plus
 * whatever BaseModel adds.
 */
package app.gift.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

import app.build.StringDecoder;
import app.core.lib.data.BaseModel;

public class GiftPack extends BaseModel {
    public static final String DEFAULT_TYPE = StringDecoder.decrypt(new byte[]{88}, new byte[]{});
    public static final String TAG_PREFIX = StringDecoder.decrypt(new byte[]{-59}, new byte[]{});
    public static final String TAG_SUFFIX = StringDecoder.decrypt(new byte[]{91}, new byte[]{});
    public static final String NAME_KEY = StringDecoder.decrypt(new byte[]{22}, new byte[]{});

    /**
     * The JSON key differs from the field name, so renaming the field leaves parsing intact, but
     * changing the annotation's name breaks the mapping.
     */
    @JSONField(name = "id")
    public String giftPackId;

    @JSONField(name = "giftPackName")
    public String packName;

    @JSONField(name = "giftPackNote")
    public String note;

    @JSONField(name = "giftPackDescription")
    public String description;

    @JSONField(name = "giftpackType")
    public String type;

    @JSONField(name = "giftPackCardCode")
    public String cardCode;

    @JSONField(name = "staticPics")
    public ArrayList<GiftDetailItem> staticPics;

    /**
     * Being a primitive, this stays 0 when the JSON lacks the key.
     */
    @JSONField(name = "updateTimeMillis")
    public long updateTimeMillis;

    @JSONField(name = "categoryJoinStr")
    public String categoryJoin;

    /**
     * A null or empty type counts as default, and otherwise the comparison ignores letter case, so
     * a type that differs from DEFAULT_TYPE only in case also counts as default.
     */
    public boolean
    isDefaultType() {
        return TextUtils.isEmpty(type) || DEFAULT_TYPE.equalsIgnoreCase(type);
    }
}
