/*
 * Turns a raw ad response into an AdInfo by means of a field map that AdDispatcher returns for the
 * request's configId. Each map value is either a literal or a "path:" expression, which is
 * evaluated with JsonPath or XPath depending on the request's format. The collected
 * field-to-string map goes through a JSONObject and JsonUtils.fromJson to build the bean. The
 * result is null when there is no map, the format is neither "xml" nor "json", or parsing throws.
 */
package com.prirara.module.sdk.sdk.model;

import android.text.TextUtils;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Predicate;
import com.prirara.module.sdk.ad.AdInfo;
import com.prirara.module.sdk.sdk.ad.AdDispatcher;
import com.prirara.module.sdk.tools.JsonUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class AdParser {
    private static final String TAG = "b";

    public static AdInfo parse2(AdRequest2 adRequest, String adDate) {
        Map<String, String> keys = AdDispatcher.getInstance().getFieldMap(adRequest.configId);
        if (keys == null) {
            return null;
        } else {
            // Format matching is exact and case-sensitive, so "JSON" or a null format gives null.
            if (TextUtils.equals("xml", adRequest.format)) {            //xml
                return parseXml(adDate, keys);
            } else if (TextUtils.equals("json", adRequest.format)) {    //json
                return parseJson(adDate, keys);
            } else {
                  return null;
            }
        }
    }


    //按配置的路径从json中取值
    private static AdInfo parseJson(String adDate, Map<String,String> sources) {
        try {
            DocumentContext target = JsonPath.parse(adDate);

            //注入adm
            injectAdm(target, sources);

            Map<String, Object> data = new HashMap<>();

            Iterator iter = sources.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                // Empty map values become "", values without the "path:" prefix are copied as
                // literals, and only prefixed values are evaluated against the document.
                if (!TextUtils.isEmpty(val)) {
                    if (val.startsWith("path:")) {
                        String _val = val.replaceFirst("path:", "");    //去除复制表示
                        Object o = "";
                        // A path that fails to read leaves the value as "" rather than ending the
                        // whole parse.
                        try {
                            o = target.read(_val);
                        }catch (Throwable ignored) {
                        }
                        // Paths with wildcards or filters give a list, so only its first element
                        // is used, for example ["a","b"] gives "a" and an empty list gives "".
                        if (o instanceof java.util.List) {   //返回的是一个list
                            java.util.List list = (java.util.List) o;
                            if (list.size() > 0) {
                                o = list.get(0);
                            } else {
                                o = "";
                            }
                        }

                        if (o != null) {
                            // Numbers and nested objects are turned into text here, e.g. 3 becomes
                            // "3", so every resolved value reaches toBean as a string.
                            o = o.toString();
                        }
                        data.put(key, o);
                    } else {
                        data.put(key, val);
                    }
                } else {
                    data.put((String) entry.getKey(), "");
                }
            }

            return toBean(data, AdInfo.class);
        }catch (Throwable t) {
            return null;
        }
    }

    /**
     *  如果json自定义adm,特殊处理
     */
    private static void injectAdm(DocumentContext target, Map<String, String> sources) {
        // Acts only when the config's "format" entry is exactly "3" and admPath is set. The string
        // at admPath goes through JsonPath.parse and the result is written back at the same path, so later
        // lookups can reach inside it. Errors are swallowed and parsing goes on with target as it
        // stands.
        try {
            String format = sources.get("format");
            String admPath = sources.get("admPath");
            if (TextUtils.isEmpty(format) || !format.equals("3")) return;
            if (TextUtils.isEmpty(admPath)) return;

            String _val = admPath.replaceFirst("path:", "");    //去除复制表示
            String admUrl = (String) target.read(_val);

            //用该节点的值解析出的json替换该节点
            target.set(JsonPath.compile(_val, new Predicate[0]), JsonPath.parse(admUrl).json());

        }catch (Throwable t) {

        }
    }


    private static  AdInfo parseXml(String adDate, Map<String,String> sources) {
        try{
            Map<String, Object> data = new HashMap<>();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Turning off external general and parameter entities stops the parsed text from
            // pulling in outside content; a factory that rejects a feature leaves it at its
            // default and parsing goes on.
            factory.setNamespaceAware(true);
            //禁止解析外部实体
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            } catch (Throwable ignored) {
            }
            try {
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Throwable ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The string is encoded as UTF-8 bytes before parsing.
            ByteArrayInputStream stream=new ByteArrayInputStream(adDate.getBytes("UTF-8"));
            Document document = builder.parse(stream);
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xpath = xPathFactory.newXPath();

            Iterator iter = sources.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                if (!TextUtils.isEmpty(val)) {
                    if (val.startsWith("path:")) {
                        String _val = val.replaceFirst("path:", "");
                        // XPath evaluation without a result type gives the string value of the
                        // first node found, or "" when nothing matches.
                        Object o = xpath.evaluate(_val, document);
                        data.put(key, o);
                    } else {
                        data.put(key, val);
                    }
                } else {
                    data.put((String) entry.getKey(), "");
                }
            }

            return toBean(data, AdInfo.class);
        }catch (Throwable t) {
            return null;
        }
    }

    /**
     * Map keys become the JSON property names that JsonUtils fills the bean from.
     */
    private static <T> T toBean(Map<String, Object> map, Class<T> t) {

        // 通过 JSONObj 将map转化成bean
        JSONObject jsonObj = new JSONObject(map);
        return JsonUtils.fromJson(jsonObj.toString(), t);
    }
}
