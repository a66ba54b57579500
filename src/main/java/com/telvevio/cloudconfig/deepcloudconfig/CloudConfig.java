/*
 * Holds the latest cloud config JSON as a process-wide singleton and answers lookups by function
 * id and section name. PullCloudConfig passes a fresh answer to setData. Until then, the first
 * lookup parses the cached preference text. Both paths share the instance lock.
 */
package com.telvevio.cloudconfig.deepcloudconfig;

import android.text.TextUtils;

import com.telvevio.cloudconfig.common.CommonConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last cloud config answer: {"version":..,"data":{"<id>":{"<section>":..}}}. On first use it
 * is read back from the "cloud_data" preference that PullCloudConfig writes.
 */
public class CloudConfig {
    private static final CloudConfig sInstance = new CloudConfig();
    private JSONObject mData;

    public static CloudConfig getInstance() {
        return sInstance;
    }

    synchronized void setData(JSONObject data) {
        mData = data;
    }

    /**
     * An empty or unparsable cache becomes an empty object, so lookups find no function instead of
     * reading the cache again each time.
     */
    private synchronized JSONObject getFunction(int id) {
        if (mData == null) {
            String cached = CommonConfig.getInstanse().getString("cloud_data", "");
            try {
                mData = new JSONObject(TextUtils.isEmpty(cached) ? "{}" : cached);
            } catch (JSONException e) {
                mData = new JSONObject();
            }
        }
        JSONObject data = mData.optJSONObject("data");
        return data == null ? null : data.optJSONObject(String.valueOf(id));
    }

    /**
     * The JSON text of one section of one function id, "" when there is none.
     */
    public String getData(int id, String section) {
        JSONObject function = getFunction(id);
        // Any JSON type becomes text: an object or array gives its JSON, and a number or string
        // gives its plain value. For example, a section holding {"x":1} gives {"x":1}. A missing
        // function or section gives "".
        Object value = function == null ? null : function.opt(section);
        return value == null ? "" : value.toString();
    }

    public List<String> getSectionNames(int id) {
        List<String> names = new ArrayList<>();
        JSONObject function = getFunction(id);
        if (function != null) {
            for (Iterator<String> it = function.keys(); it.hasNext(); ) {
                names.add(it.next());
            }
        }
        return names;
    }
}
