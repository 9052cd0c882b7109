/*
 * Upgrade hook that runs before an upgrade SQL file and rewrites one row of
 * t_pur_updateparamconfig under the key enableNewQualification. The value is 'Y' when
 * t_pur_entertype has no rows and 'N' when it has any. beforeExecuteSqlWithResult wraps upgrade,
 * reports its outcome through an UpgradeResult, and logs any failure before rethrowing it.
 */
package kd.scm.pbd.opplugin;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

public class PbdUpdateparamconfigPlugin implements IUpgradeService{

    private static final Log logger = LogFactory.getLog(PbdUpdateparamconfigPlugin.class);

    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {

        UpgradeResult result = new UpgradeResult();
        // The level is set to warning up front and is not changed on either the success or the
        // failure path.
        result.setEl("warning");
        StringBuilder pProcessInfo = new StringBuilder();
        try {
            result.setLog("begin to upgrade inquiry entry materialname info!\n");
            boolean upgradeResult = upgrade(dbKey);
            result.setSuccess(upgradeResult);
            result.setLog(pProcessInfo.append("End Add qualification whether to enable the configuration\n!\n").toString());
            return result;
        } catch (Exception e) {
            // A failure is marked on the result and logged with its stack trace. It is then
            // rethrown as KDBizException carrying the error text, so the caller gets an exception
            // rather than a returned result.
            result.setErrorInfo(pProcessInfo.append(e.getMessage()).toString());
            result.setSuccess(false);
            logger.error("Add qualification whether to enable the configuration exception!\n", e);
            throw new KDBizException(result.getErrorInfo());
        }
    }

    private boolean upgrade(String dbKey) {


        // Only whether this query returns any rows matters; the fid values are never read.
        DataSet rows = queryDataSet(new DBRoute(dbKey), "select fid from t_pur_entertype");

        String paramname = ResManager.loadKDString("是否启用新资质信息", "PbdUpdateparamconfigPlugin_0", "scm-pbd-opplugin", new Object[0]);
        String parammsg = ResManager.loadKDString("启用新资质信息", "PbdUpdateparamconfigPlugin_1", "scm-pbd-opplugin", new Object[0]);
        String sql;
        Object[] params;
        // When t_pur_entertype has no rows the flag is stored as 'Y'; when it has any rows it is
        // stored as 'N'.
        if(rows.isEmpty()){
            sql = "INSERT INTO t_pur_updateparamconfig(FID,FPARAMMSG,FPARAMKEY,FPARAMVALUE,FPARAMNAME) VALUES (1452949051870974976,?,'enableNewQualification','Y',?)";
            params = new Object[] {parammsg, paramname};
        } else {
            sql = "INSERT INTO t_pur_updateparamconfig(FID,FPARAMMSG,FPARAMKEY,FPARAMVALUE,FPARAMNAME) VALUES (1452949051870974976,?,'enableNewQualification','N',?)";
            params = new Object[] {parammsg, paramname};
        }
        rows.close();

        // Deleting the fixed FID first lets the upgrade run again without inserting a second row
        // with the same id.
        DB.execute(new DBRoute(dbKey), "DELETE FROM t_pur_updateparamconfig WHERE FID = 1452949051870974976");
        // The boolean that DB.execute returns for the insert becomes the success flag reported by
        // beforeExecuteSqlWithResult.
        return DB.execute(new DBRoute(dbKey), sql, params);

    }

    private DataSet queryDataSet(DBRoute dbRoute, String sql) {
        // The SQL has no placeholders, so no parameters are passed; the first argument just names
        // this query.
        return DB.queryDataSet("PbdUpdateparamconfigPlugin.beforeExecuteSqlWithResult", dbRoute, sql, null);
    }
}
