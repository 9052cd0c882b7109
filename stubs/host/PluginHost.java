/*
 * Stand-in for the host platform that loads the plug-ins: runs a save operation through an
 * operation plug-in and the upgrade hook through IUpgradeService. Its main runs the four plug-ins
 * once on a few records it makes and prints what came back.
 */
package host;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pbd.opplugin.PbdMallGoodsPriceSaveOp;
import kd.scm.pbd.opplugin.PbdMallGoodsStatusSaveOp;
import kd.scm.pbd.opplugin.PbdTransferConfigSaveOp;
import kd.scm.pbd.opplugin.PbdUpdateparamconfigPlugin;

public class PluginHost {

    /** Saves the records through the plug-in; gives the validators' messages, and saves nothing when any. */
    public static List<String> save(AbstractOperationServicePlugIn plugIn, DynamicObject... records) {
        plugIn.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs validatorsArgs = new AddValidatorsEventArgs();
        plugIn.onAddValidators(validatorsArgs);
        List<String> messages = new ArrayList<>();
        for (AbstractValidator validator : validatorsArgs.getValidators()) {
            List<ExtendedDataEntity> entities = new ArrayList<>();
            for (DynamicObject record : records) {
                entities.add(new ExtendedDataEntity(record));
            }
            validator.setDataEntities(entities.toArray(new ExtendedDataEntity[0]));
            validator.validate();
            messages.addAll(validator.getErrorMessages());
        }
        if (messages.isEmpty()) {
            plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(records));
            SaveServiceHelper.save(records);
            plugIn.endOperationTransaction(new EndOperationTransactionArgs(records));
        }
        return messages;
    }

    public static UpgradeResult upgrade(IUpgradeService service, String dbKey) {
        return service.beforeExecuteSqlWithResult("1.0", "1", dbKey, "upgrade.sql");
    }

    /** A record of the entity with the given field names and values, in turn. */
    public static DynamicObject record(String entityName, Object... fieldsAndValues) {
        DynamicObject record = new DynamicObject(entityName);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            record.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return record;
    }

    public static DynamicObject loadOne(String entityName, long id) {
        DynamicObject[] found = BusinessDataServiceHelper.load(entityName, "id",
                new QFilter[] {new QFilter("id", "in", List.of(id))});
        return found.length == 0 ? null : found[0];
    }

    public static void main(String[] args) {
        DBRoute route = new DBRoute("scm");
        upgrade(new PbdUpdateparamconfigPlugin(), "scm");
        printParamConfig(route, "empty t_pur_entertype");
        DB.execute(route, "INSERT INTO t_pur_entertype(fid) VALUES (?)", 1L);
        upgrade(new PbdUpdateparamconfigPlugin(), "scm");
        printParamConfig(route, "filled t_pur_entertype");

        DynamicObject goods1 = record("pbd_mallgoods", "id", 1L);
        SaveServiceHelper.save(new DynamicObject[] {goods1, record("pbd_mallgoods", "id", 2L)});
        save(new PbdMallGoodsPriceSaveOp(), record("pbd_mallgoodsprice", "id", 11L, "mallgoods", goods1),
                record("pbd_mallgoodsprice", "id", 12L, "mallgoods", goods1),
                record("pbd_mallgoodsprice", "id", 13L, "mallgoods", record("pbd_mallgoods", "id", 3L)));

        SaveServiceHelper.save(new DynamicObject[] {record("pmm_ecprodaudit", "id", 21L, "biztype", "1",
                "auditdate", LocalDate.of(2026, 1, 5), "entryentity", List.of(record("entry", "goods", goods1)))});
        DynamicObject status1 = record("pbd_mallgoodsstatus", "id", 31L, "ecstatus", "1", "mallgoods", goods1);
        DynamicObject status2 = record("pbd_mallgoodsstatus", "id", 32L, "ecstatus", "1",
                "mallgoods", record("pbd_mallgoods", "id", 2L));
        save(new PbdMallGoodsStatusSaveOp(), status1, status2);
        for (long id = 1; id <= 2; id++) {
            DynamicObject goods = loadOne("pbd_mallgoods", id);
            System.out.println("goods " + id + ": priceinfo " + goods.getLong("priceinfo.id") + ", statusinfo "
                    + goods.getLong("statusinfo.id") + ", mallstatus " + goods.getString("statusinfo.mallstatus"));
        }

        System.out.println("transfer config save: " + save(new PbdTransferConfigSaveOp(),
                record("pbd_transferconfig", "id", 41L, "transfertype", "iscschemetransfer",
                        "transferscheme", record("isc_scheme", "id", 1L)),
                record("pbd_transferconfig", "id", 42L, "transfertype", "sdktransfer")));
    }

    private static void printParamConfig(DBRoute route, String when) {
        for (Row row : DB.queryDataSet("PluginHost", route, "SELECT * FROM t_pur_updateparamconfig", null)) {
            System.out.println("upgrade, " + when + ": " + row.getString("fid") + " " + row.getString("fparamkey")
                    + "=" + row.getString("fparamvalue"));
        }
    }
}
