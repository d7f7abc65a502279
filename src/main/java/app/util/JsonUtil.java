/*
 * A shared instance turns JSON text into objects or lists with fastjson, returning null when
 * parsing fails, so callers must check for null.
 */
package app.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON conversion through fastjson. Text that does not parse into the asked type reads as null.
 */
public class JsonUtil {
    private static final JsonUtil instance = new JsonUtil();

    public static JsonUtil getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Type type) {
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String toJson(Object object, Type type) {
        return JSON.toJSONString(object);
    }

    public <T> List<T> fromJsonList(String json, Class<T> type) {
        try {
            // A null here means the text did not parse, unlike an empty list.
            return JSON.parseArray(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
