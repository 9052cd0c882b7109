/*
 * Stand-in for the host platform that loads the plug-ins: runs a save through an operation plug-in
 * and the upgrade hook through IUpgradeService. Its main runs the four plug-ins on a few records.
 */
package host;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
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
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pbd.opplugin.PbdMallGoodsPriceSaveOp;
import kd.scm.pbd.opplugin.PbdMallGoodsStatusSaveOp;
import kd.scm.pbd.opplugin.PbdTransferConfigSaveOp;
import kd.scm.pbd.opplugin.PbdUpdateparamconfigPlugin;

public class PluginHost {

    /** Gives the validators' messages; saves only when there are none. */
    public static List<String> save(AbstractOperationServicePlugIn plugIn, DynamicObject... records) {
        plugIn.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs validatorsArgs = new AddValidatorsEventArgs();
        plugIn.onAddValidators(validatorsArgs);
        List<String> messages = new ArrayList<>();
        for (AbstractValidator validator : validatorsArgs.getValidators()) {
            validator.setDataEntities(Arrays.stream(records).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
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
        // Version, iteration and SQL file name are fixed here, whereas the platform passes those
        // of the upgrade being run. Only the database key comes from the caller.
        return service.beforeExecuteSqlWithResult("1.0", "1", dbKey, "upgrade.sql");
    }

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
        for (int run = 0; run < 2; run++) {
            upgrade(new PbdUpdateparamconfigPlugin(), "scm");
            for (Row row : DB.queryDataSet("PluginHost", route, "SELECT * FROM t_pur_updateparamconfig", null)) {
                System.out.println("upgrade: " + row.getString("FPARAMKEY") + "=" + row.getString("FPARAMVALUE"));
            }
            DB.execute(route, "INSERT INTO t_pur_entertype(fid) VALUES (?)", run);
        }
        DynamicObject goods = record("pbd_mallgoods", "id", 1L);
        SaveServiceHelper.save(new DynamicObject[] {goods});
        save(new PbdMallGoodsPriceSaveOp(), record("price", "id", 11L, "mallgoods", goods),
                record("price", "id", 12L, "mallgoods", goods));
        SaveServiceHelper.save(new DynamicObject[] {record("pmm_ecprodaudit", "id", 21L, "biztype", "1",
                "auditdate", LocalDate.now(), "entryentity", List.of(record("entry", "goods", goods)))});
        save(new PbdMallGoodsStatusSaveOp(), record("status", "id", 31L, "ecstatus", "1", "mallgoods", goods));
        goods = loadOne("pbd_mallgoods", 1L);
        System.out.println("goods 1: priceinfo " + goods.getLong("priceinfo.id") + ", statusinfo "
                + goods.getLong("statusinfo.id") + ", mallstatus " + goods.getString("statusinfo.mallstatus"));
        System.out.println("transfer config save: " + save(new PbdTransferConfigSaveOp(),
                record("pbd_transferconfig", "id", 41L, "transfertype", "iscschemetransfer",
                        "transferscheme", record("isc_scheme", "id", 1L)),
                record("pbd_transferconfig", "id", 42L, "transfertype", "sdktransfer")));
    }
}
