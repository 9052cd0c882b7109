/*
 * Links saved price records to their mall goods once the save transaction ends. Records are
 * grouped by their mallgoods.id, the matching pbd_mallgoods records are loaded, each one's
 * priceinfo is pointed at its price record, and the goods are saved.
 */
package kd.scm.pbd.opplugin;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public final class PbdMallGoodsPriceSaveOp extends AbstractOperationServicePlugIn{

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // endOperationTransaction keys its map by this value, so it has to be loaded with the
        // records.
        e.getFieldKeys().add("mallgoods.id");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        DynamicObject[] objs = e.getDataEntities();
        // The capacity is four times the record count, for example 3 records give 12, so the map
        // never resizes.
        Map<Long, DynamicObject> goodsId2PriceMap = new HashMap<>(objs.length << 2);
        for (DynamicObject obj : objs) {
            // 同一商品有多个定价时，以最后一个为准
            goodsId2PriceMap.put(obj.getLong("mallgoods.id"), obj);
        }
        DynamicObject[] mallGoodsDyns = BusinessDataServiceHelper.load("pbd_mallgoods", "id, mallgoods.id,priceinfo",
                new QFilter[] {new QFilter("id", "in", goodsId2PriceMap.keySet())});
        for (DynamicObject mallGoodsDyn : mallGoodsDyns) {
            // The load filtered on the map's keys, so every loaded goods id has an entry here.
            mallGoodsDyn.set("priceinfo", goodsId2PriceMap.get(mallGoodsDyn.getLong("id")));
        }
        // Goods ids with no pbd_mallgoods record load nothing and are skipped without error.
        SaveServiceHelper.save(mallGoodsDyns);
    }
}
