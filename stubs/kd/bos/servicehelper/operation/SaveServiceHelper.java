/*
 * Stand-in for the host platform's save service: copies of saved records in memory, by entity and id.
 */
package kd.bos.servicehelper.operation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {

    private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            STORE.computeIfAbsent(dataEntity.getEntityName(), name -> new LinkedHashMap<>())
                    .put(dataEntity.get("id"), dataEntity.copy());
        }
    }

    public static List<DynamicObject> loadAll(String entityName) {
        return STORE.getOrDefault(entityName, Map.of()).values().stream().map(DynamicObject::copy).toList();
    }
}
