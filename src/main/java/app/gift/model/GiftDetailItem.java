/*
 * One picture of a gift pack, given by its url.
 */
package app.gift.model;

import app.core.lib.data.BaseModel;

/**
 * One picture of a gift pack.
 */
public class GiftDetailItem extends BaseModel {
    public String url;
}
