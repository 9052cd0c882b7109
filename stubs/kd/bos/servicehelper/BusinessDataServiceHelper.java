/*
 * Stand-in for the host platform's record loading: copies of the saved records.
 */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return SaveServiceHelper.loadAll(entityName).stream()
                .filter(record -> QFilter.matchAll(filters, record)).toArray(DynamicObject[]::new);
    }
}
