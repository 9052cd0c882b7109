/*
 * Runs the four plug-ins through PluginHost. The upgrade tests each use their own H2 in-memory
 * database, chosen by a system property per route key. The save tests go through the static
 * in-memory store of SaveServiceHelper, which every test shares, so each group keeps to its own id
 * range (1xx, 2xx, 4xx) to avoid reading another test's records. A save returns its validators'
 * messages and stores the records only when that list is empty.
 */
package kd.scm.pbd.opplugin;

import static host.PluginHost.loadOne;
import static host.PluginHost.record;
import static host.PluginHost.save;
import static host.PluginHost.upgrade;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** The four plug-ins as the host stand-in runs them, on H2 in memory and the in-memory store. */
class PbdOpPluginTest {

    /**
     * Saves the goods up front so the plug-ins find it on record. The store keeps a copy, so later
     * changes to the returned object are not stored.
     */
    private static DynamicObject goods(long id) {
        DynamicObject goods = record("pbd_mallgoods", "id", id);
        SaveServiceHelper.save(new DynamicObject[] {goods});
        return goods;
    }

    @Nested
    class Upgrade {

        /**
         * Appended to the H2 URL so that opening the database runs schema.sql from the classpath;
         * the "bare" database gets no script and so has no tables.
         */
        private static final String SCHEMA = ";INIT=RUNSCRIPT FROM 'classpath:schema.sql'";

        private String database(String key, String init) {
            // The DB stub reads the URL from db.<key>.url and opens a new connection per call.
            // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between those connections;
            // without it the tables would be lost after each call.
            System.setProperty("db." + key + ".url", "jdbc:h2:mem:" + key + ";DB_CLOSE_DELAY=-1" + init);
            return key;
        }

        private List<String> storedRows(String key) {
            List<String> rows = new ArrayList<>();
            // Joins FID, FPARAMVALUE and FPARAMNAME per row so one string checks all three, e.g.
            // 1452949051870974976 + Y + the name. The keys are upper case because H2 reports
            // unquoted column labels that way.
            DB.queryDataSet("test", new DBRoute(key), "SELECT * FROM t_pur_updateparamconfig", null)
                    .forEach(row -> rows.add(row.getString("FID") + row.getString("FPARAMVALUE") + row.getString("FPARAMNAME")));
            return rows;
        }

        @Test
        void storesYWhenEnterTypeIsEmptyThenNInOneRowWhenRunAgain() {
            String key = database("scm", SCHEMA);
            // With t_pur_entertype empty, the first run is expected to store the parameter as Y.
            assertTrue(upgrade(new PbdUpdateparamconfigPlugin(), key).isSuccess());
            assertEquals(List.of("1452949051870974976Y是否启用新资质信息"), storedRows(key));
            // One row in t_pur_entertype makes the second run see the table as not empty.
            DB.execute(new DBRoute(key), "INSERT INTO t_pur_entertype(fid) VALUES (?)", 7L);
            upgrade(new PbdUpdateparamconfigPlugin(), key);
            // The list still has one row, so the rerun is expected to change the stored value to N
            // rather than add a second row.
            assertEquals(List.of("1452949051870974976N是否启用新资质信息"), storedRows(key));
        }

        @Test
        void missingTableIsThrownAsBizException() {
            String key = database("bare", "");
            // Without the script, t_pur_entertype does not exist; the failure is expected as
            // KDBizException naming the table in H2's upper case.
            KDBizException e = assertThrows(KDBizException.class, () -> upgrade(new PbdUpdateparamconfigPlugin(), key));
            assertTrue(e.getMessage().contains("T_PUR_ENTERTYPE"), e.getMessage());
        }
    }

    @Nested
    class PriceSave {

        private DynamicObject price(long id, DynamicObject goods) {
            return record("pbd_mallgoodsprice", "id", id, "mallgoods", goods);
        }

        @Test
        void eachGoodsGetsItsLastPriceAsPriceinfo() {
            DynamicObject goods = goods(101L);
            // Goods 101 gets prices 111 and then 113, and goods 102 gets 112, all in one save.
            save(new PbdMallGoodsPriceSaveOp(), price(111L, goods), price(112L, goods(102L)), price(113L, goods));
            // The later price in the array wins, so goods 101 links 113; the dotted name reads the
            // id through the priceinfo reference.
            assertEquals(113L, loadOne("pbd_mallgoods", 101L).getLong("priceinfo.id"));
            assertEquals(112L, loadOne("pbd_mallgoods", 102L).getLong("priceinfo.id"));
        }

        @Test
        void priceOfGoodsNotOnRecordIsSavedAndSkipped() {
            // Goods 105 is built but never saved, so it is not on record.
            save(new PbdMallGoodsPriceSaveOp(), price(115L, record("pbd_mallgoods", "id", 105L)));
            assertNotNull(loadOne("pbd_mallgoodsprice", 115L));
            assertNull(loadOne("pbd_mallgoods", 105L));
        }
    }

    @Nested
    class StatusSave {

        private DynamicObject status(long goodsId, String ecstatus) {
            // Each status id is the goods id plus 100, e.g. 201 gives 301; calling goods() also
            // saves the goods.
            return record("pbd_mallgoodsstatus", "id", goodsId + 100, "ecstatus", ecstatus, "mallgoods", goods(goodsId));
        }

        /**
         * Each entry refers to an unsaved goods record that holds only the id. The day orders
         * audits within one month.
         */
        private void audit(long id, int day, String biztype, Long... goodsIds) {
            List<DynamicObject> entries = Arrays.stream(goodsIds)
                    .map(goodsId -> record("entry", "goods", record("pbd_mallgoods", "id", goodsId))).toList();
            SaveServiceHelper.save(new DynamicObject[] {record("pmm_ecprodaudit", "id", id, "biztype", biztype,
                    "auditdate", LocalDate.of(2026, 1, day), "entryentity", entries)});
        }

        @Test
        void parameterOffCopiesEcstatusAndLinksStatusinfo() {
            // No parameter property is set here, so the parameter reads as off.
            save(new PbdMallGoodsStatusSaveOp(), status(201L, "1"));
            DynamicObject statusinfo = loadOne("pbd_mallgoods", 201L).getDynamicObject("statusinfo");
            assertEquals(List.of(301L, "1"), List.of(statusinfo.getLong("id"), statusinfo.getString("mallstatus")));
        }

        @Test
        void parameterOnTakesLatestAuditKeepsZeroAndDefaultsToZero() {
            // Goods 202: latest audit 212 (day 2, biztype 1) gives "1". Goods 203: latest audit
            // 211 (day 3, biztype 2) gives "0". Goods 204: audit 212 has biztype 1, but its
            // ecstatus "0" is expected to stay "0". Goods 205: no audit, so it defaults to "0".
            audit(211L, 3, "2", 203L);
            audit(212L, 2, "1", 202L, 204L);
            audit(213L, 1, "2", 202L);
            audit(214L, 1, "1", 203L);
            DynamicObject[] statuses = {status(202L, "1"), status(203L, "1"), status(204L, "0"), status(205L, "1")};
            // Turns the parameter on through the system property that ParamUtil reads. The finally
            // block clears it so later tests see it off.
            System.setProperty("UUPIH+47DAK.ec_product_op", "true");
            try {
                save(new PbdMallGoodsStatusSaveOp(), statuses);
            } finally {
                System.clearProperty("UUPIH+47DAK.ec_product_op");
            }
            // Reads the objects that were passed in, not the store, so the plug-in is expected to
            // set mallstatus on them.
            assertEquals(List.of("1", "0", "0", "0"),
                    Arrays.stream(statuses).map(status -> status.getString("mallstatus")).toList());
        }
    }

    @Nested
    class TransferConfigSave {

        @Test
        void recordsWithTheFieldTheirTypeNeedsAreSaved() {
            // An empty list means each record carried the field its type requires, so validation
            // passed.
            assertEquals(List.of(), save(new PbdTransferConfigSaveOp(),
                    record("pbd_transferconfig", "id", 401L, "transfertype", "iscschemetransfer",
                            "transferscheme", record("isc_scheme", "id", 1L)),
                    record("pbd_transferconfig", "id", 402L, "transfertype", "sdktransfer",
                            "bizextplugin", record("bizextplugin", "id", 1L))));
            assertNotNull(loadOne("pbd_transferconfig", 401L));
            assertNotNull(loadOne("pbd_transferconfig", 402L));
        }

        @Test
        void missingFieldOrUnsupportedTypeIsRefusedWithItsMessage() {
            // Messages come in record order. 411 lacks transferscheme and 412 lacks bizextplugin.
            // 413 has an unsupported type even though bizextplugin is set, and 414 has no type at
            // all.
            assertEquals(List.of("请填写‘数据集成对象’字段值。", "请填写‘业务扩展插件’字段值。", "暂不支持的转换类型数据存储。", "暂不支持的转换类型数据存储。"),
                    save(new PbdTransferConfigSaveOp(),
                            record("pbd_transferconfig", "id", 411L, "transfertype", "iscschemetransfer"),
                            record("pbd_transferconfig", "id", 412L, "transfertype", "sdktransfer"),
                            record("pbd_transferconfig", "id", 413L, "transfertype", "other",
                                    "bizextplugin", record("bizextplugin", "id", 1L)),
                            record("pbd_transferconfig", "id", 414L)));
            // PluginHost stores nothing when any message exists, so none of the four records is
            // stored, not even one that failed for another record.
            for (long id = 411L; id <= 414L; id++) {
                assertNull(loadOne("pbd_transferconfig", id));
            }
        }
    }
}
