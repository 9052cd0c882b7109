/*
 * Stand-in for the host platform's query filter; only "in", the one the plug-ins use, is served.
 */
package kd.bos.orm.query;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final Collection<?> values;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.values = (Collection<?>) value;
    }

    public static boolean matchAll(QFilter[] filters, DynamicObject record) {
        for (QFilter filter : filters) {
            if (!filter.values.contains(record.get(filter.property))) {
                return false;
            }
        }
        return true;
    }
}
