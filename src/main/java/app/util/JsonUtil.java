package app.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一些和JSON有关的工具方法。
 */
public class JsonUtil {

    /** 本类是否为debug模式。 */
    public static final boolean DEBUG = false;

    /**
     * 复制一份json对象。
     *
     * @param object 要复制的json对象
     * @return 复制成功则返回新复制的对象，否则返回null
     */
    public static JSONObject copyJson(JSONObject object) {
        /* 进行对象复制操作。 */
        try {
            // Round-trips through the JSON text, so nested objects are new instances too; a null
            // argument throws NullPointerException, which is not caught.
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 静默添加键值对到JSON中。
     * <p/>
     * 所谓的“静默”指添加内部遇到的异常会被安全的吞掉而不向调用点体现出问题。<br/>
     * <p/>
     * <strong>注意：</strong><br/>
     * <ul>
     * <li>为了避免客户端再为JSONException的捕获而代码复杂化，这里会只做“静默”的添加并不将异常外抛或自行处理。</li>
     * </ul>
     * <p/>
     *
     * @param jsonObj
     *            要被操作的JSON对象
     * @param key
     *            键
     * @param value
     *            值
     */
    public static <T> void putQuietly(JSONObject jsonObj, String key, T value) {
        /* 尝试将键值对添加到JSONObject中。 */
        try {
            // T is erased, so put(String, Object) is always chosen and primitives arrive boxed.
            jsonObj.put(key, value);
        } catch (JSONException e) {
        }

    }
}
