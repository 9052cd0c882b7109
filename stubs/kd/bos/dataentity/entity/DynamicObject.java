/*
 * Stand-in for the host platform's record: values by field name under an entity name. A dotted
 * name such as "mallgoods.id" follows the referenced record; an entry list is a List of records.
 */
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values;

    public DynamicObject(String entityName) {
        this(entityName, new HashMap<>());
    }

    private DynamicObject(String entityName, Map<String, Object> values) {
        this.entityName = entityName;
        this.values = values;
    }

    public String getEntityName() {
        return entityName;
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            return values.get(name);
        }
        DynamicObject reference = getDynamicObject(name.substring(0, dot));
        return reference == null ? null : reference.get(name.substring(dot + 1));
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public DynamicObject copy() {
        return new DynamicObject(entityName, new HashMap<>(values));
    }
}
