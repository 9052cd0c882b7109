/*
 * Stand-in for the host platform's save service: keeps copies of saved records in memory, by
 * entity name and id.
 */
package kd.bos.servicehelper.operation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {

    private static final Map<String, Map<Object, DynamicObject>> STORE = new ConcurrentHashMap<>();

    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            STORE.computeIfAbsent(dataEntity.getEntityName(), name -> new LinkedHashMap<>())
                    .put(dataEntity.get("id"), dataEntity.copy());
        }
    }

    /** Copies of one entity's saved records, so a change that is never saved is not kept. */
    public static List<DynamicObject> loadAll(String entityName) {
        return STORE.getOrDefault(entityName, Map.of()).values().stream()
                .map(DynamicObject::copy).collect(Collectors.toList());
    }
}
