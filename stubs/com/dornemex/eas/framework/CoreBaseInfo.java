package com.dornemex.eas.framework;

import com.dornemex.bos.util.BOSUuid;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the host platform's business object: the values that were set, by column name
 * (case-insensitive, as the database's names are).
 */
public class CoreBaseInfo {

    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public BOSUuid getId() {
        return (BOSUuid) values.get("FID");
    }

    public void setId(BOSUuid id) {
        values.put("FID", id);
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
