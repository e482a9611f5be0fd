/*
 * The runner's JSON: values of the channels to JSON text and back. A byte array is written as a
 * string of "0x" and its bytes in hex ("0x01ff"); an object that the Dart side knows by its
 * instance identifier, as a string of "@" and the identifier ("@7").
 */
package dartside;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class Json {

    private Json() {
    }

    public static Object parse(String text) throws JSONException {
        return text == null || text.isBlank() ? null : toValue(new JSONTokener(text).nextValue());
    }

    private static Object toValue(Object json) throws JSONException {
        if (json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject object) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray array) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        if (json instanceof String string && string.matches("0x([0-9a-fA-F]{2})*")) {
            byte[] bytes = new byte[(string.length() - 2) / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(string.substring(2 + 2 * i, 4 + 2 * i), 16);
            }
            return bytes;
        }
        if (json instanceof String string && string.matches("@[0-9]+")) {
            return new DartSide.Instance(Long.parseLong(string.substring(1)));
        }
        return json;
    }

    public static String print(Object value) {
        if (value instanceof byte[] bytes) {
            StringBuilder hex = new StringBuilder("\"0x");
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            return hex.append('"').toString();
        }
        if (value instanceof Map<?, ?> map) {
            StringBuilder text = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                text.append(text.length() > 1 ? "," : "").append(JSONObject.quote(String.valueOf(entry.getKey())))
                        .append(':').append(print(entry.getValue()));
            }
            return text.append('}').toString();
        }
        if (value instanceof List<?> list) {
            StringBuilder text = new StringBuilder("[");
            for (Object element : list) {
                text.append(text.length() > 1 ? "," : "").append(print(element));
            }
            return text.append(']').toString();
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                list.add(java.lang.reflect.Array.get(value, i));
            }
            return print(list);
        }
        if (value instanceof DartSide.Instance instance) {
            return "\"@" + instance.identifier() + "\"";
        }
        if (value instanceof CharSequence || value instanceof Enum) {
            return JSONObject.quote(value.toString());
        }
        return String.valueOf(value);
    }
}
