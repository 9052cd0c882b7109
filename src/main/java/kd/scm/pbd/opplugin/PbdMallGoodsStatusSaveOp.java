/*
 * Sets each saved status record's mallstatus before the transaction, then links each record to its
 * mall goods as statusinfo once the transaction ends. beginOperationTransaction reads a system
 * control parameter. When that parameter is true, the status comes from the latest audit in
 * pmm_ecprodaudit, unless ecstatus is already "0". When it is false, mallstatus simply copies
 * ecstatus. endOperationTransaction groups the records by goods id, loads the pbd_mallgoods
 * records, sets their statusinfo and saves them. The fields prepared in onPreparePropertys are
 * read or written by both hooks.
 */
package kd.scm.pbd.opplugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.ParamUtil;

public class PbdMallGoodsStatusSaveOp extends AbstractOperationServicePlugIn{

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("mallstatus");
        e.getFieldKeys().add("ecstatus");
        e.getFieldKeys().add("mallgoods.id");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // 商城商品状态存储方式配置
        String ecProductOpStr = ParamUtil.getSysCtrlParam("UUPIH+47DAK", "ec_product_op");
        // parseBoolean gives false for null or any text other than "true" (case ignored), so a
        // missing parameter selects the plain copy path.
        boolean ecProductOp = Boolean.parseBoolean(ecProductOpStr);
        DynamicObject[] dynamicObjects = e.getDataEntities();
        Map<Long, String> goodsId2StatusMap = new HashMap<>(dynamicObjects.length);
        // The set drops duplicate goods ids when several records point at the same goods.
        Set<Object> goodsIdSet = new HashSet<>(dynamicObjects.length);
        for (DynamicObject bill : dynamicObjects) {
            goodsIdSet.add(bill.get("mallgoods.id"));
        }
        if (ecProductOp) {
            // 查询商品审核单，取出最新的操作结果
            try(DataSet ds = QueryServiceHelper.queryDataSet(
                    RequestContext.get().getTraceId(),
                    "pmm_ecprodaudit",
                    "entryentity.goods.id,biztype,auditdate",
                    new QFilter[] {new QFilter("entryentity.goods.id", "in", goodsIdSet)},
                    "auditdate")) {
                // Rows come sorted by auditdate, so a later audit of the same goods overwrites an
                // earlier one. For example, biztype "1" followed by "2" leaves "0". A biztype
                // other than "1" or "2" leaves the entry unchanged.
                for (Row row : ds) {
                    if ("1".equals(row.getString("biztype"))) {
                        goodsId2StatusMap.put(row.getLong("entryentity.goods.id"), "1");
                    }
                    if ("2".equals(row.getString("biztype"))) {
                        goodsId2StatusMap.put(row.getLong("entryentity.goods.id"), "0");
                    }
                }
            }
        }

        for (DynamicObject bill : dynamicObjects) {
            String ecstatus = bill.getString("ecstatus");
            if (ecProductOp) {
                // An ecstatus of "0" is kept as is, whatever the audits say; only other values are
                // looked up.
                if ("0".equals(ecstatus)) {
                    bill.set("mallstatus", ecstatus);
                } else {
                    // 取审核单中的最新状态，无审核结果时为停用
                    // 状态类型 0:停用 1:启用
                    String latestMallstatus = goodsId2StatusMap.getOrDefault(bill.getLong("mallgoods.id"), "0");
                    bill.set("mallstatus", latestMallstatus);
                }
            } else {
                // 状态类型 0:停用 1:启用
                bill.set("mallstatus", ecstatus);
            }
        }
    }

    /**
     * 将状态单据回写到对应商城商品的statusinfo
     */
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        DynamicObject[] objs = e.getDataEntities();
        // As in the price plugin, the map is sized to four times the record count so it avoids
        // resizing.
        Map<Long, DynamicObject> goodsId2StatusMap = new HashMap<>(objs.length << 2);
        for (DynamicObject obj : objs) {
            // 同一商品有多个状态单据时，以最后一个为准
            goodsId2StatusMap.put(obj.getLong("mallgoods.id"), obj);
        }
        DynamicObject[] mallGoodsDyns = BusinessDataServiceHelper.load("pbd_mallgoods", "id, mallgoods.id,statusinfo",
                new QFilter[] {new QFilter("id", "in", goodsId2StatusMap.keySet())});
        for (DynamicObject mallGoodsDyn : mallGoodsDyns) {
            // This replaces any statusinfo the goods held before with the last saved status record
            // for that goods.
            mallGoodsDyn.set("statusinfo", goodsId2StatusMap.get(mallGoodsDyn.getLong("id")));
        }
        SaveServiceHelper.save(mallGoodsDyns);
    }
}
