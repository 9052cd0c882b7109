/*
 * Stand-in for the host platform's record query: a row per record, or per entry of a named entry list.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class QueryServiceHelper {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBy) {
        String[] fields = selectFields.split("\\s*,\\s*");
        List<DynamicObject> views = new ArrayList<>();
        for (DynamicObject record : SaveServiceHelper.loadAll(entityName)) {
            String entryName = null;
            for (String field : fields) {
                if (record.get(field.split("\\.")[0]) instanceof List) {
                    entryName = field.split("\\.")[0];
                }
            }
            if (entryName == null) {
                views.add(record);
                continue;
            }
            for (Object entry : (List<?>) record.get(entryName)) {
                DynamicObject view = record.copy();
                view.set(entryName, entry);
                views.add(view);
            }
        }
        views.removeIf(view -> !QFilter.matchAll(filters, view));
        // orderBy is used as a single field name, sorted ascending with nulls first. The platform
        // also accepts several fields and a desc suffix, but here such a string is looked up as a
        // field name, finds nothing in every view, and leaves the order unchanged.
        if (orderBy != null) {
            views.sort(Comparator.comparing(view -> (Comparable) view.get(orderBy),
                    Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        List<Row> rows = new ArrayList<>();
        for (DynamicObject view : views) {
            Map<String, Object> values = new HashMap<>();
            for (String field : fields) {
                values.put(field, view.get(field));
            }
            rows.add(new Row(values));
        }
        return new DataSet(rows);
    }
}
