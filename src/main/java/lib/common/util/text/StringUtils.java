/*
 * Static helpers for text fields, string building, one-entry maps and reading ints from loosely
 * typed maps. textOf and newMap only delegate to getText and mapOf, so each pair behaves the same.
 */
package lib.common.util.text;

import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

public class StringUtils {

    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String textOf(EditText editText) {
        return getText(editText);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * Appends into the given builder, which keeps the parts afterwards, and returns its whole
     * text; a null part appends "null".
     */
    public static String join(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static HashMap<String, Object> mapOf(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static HashMap<String, Object> newMap(String key, Object value) {
        return mapOf(key, value);
    }

    // Gson 解析出的数字是 Double，也可能是字符串
    public static int getInt(Map map, String key) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Any other value is parsed as a double and truncated: "3.7" gives 3 and a missing key
        // gives 0, while text that is not a number throws NumberFormatException.
        return value == null ? 0 : (int) Double.parseDouble(value.toString());
    }
}
