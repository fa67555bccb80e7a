package com.elvenor.advlib.__remote__.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Base of config beans read from JSON: each public field marked with JBeanAttr takes the value of
 * the key it names; a field whose key is absent keeps its initializer.
 */
public class JSONBeanFrm {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface JBeanAttr {
        String fieldname();
    }

    public void fromJSON(JSONObject json) throws JSONException, IllegalAccessException {
        for (Field field : getClass().getFields()) {
            JBeanAttr attr = field.getAnnotation(JBeanAttr.class);
            if (attr == null || !json.has(attr.fieldname())) {
                continue;
            }
            if (field.getType() == int.class) {
                field.setInt(this, json.getInt(attr.fieldname()));
            } else {
                field.set(this, json.get(attr.fieldname()));
            }
        }
    }
}
