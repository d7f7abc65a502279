package app.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON conversion through fastjson.
 */
public class JsonUtil {
    private static final JsonUtil instance = new JsonUtil();

    public static JsonUtil getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Type type) {
        return JSON.parseObject(json, type);
    }

    public String toJson(Object object, Type type) {
        return JSON.toJSONString(object);
    }

    public <T> List<T> fromJsonList(String json, Class<T> type) {
        return JSON.parseArray(json, type);
    }
}
