/*
 * Adds a save validator that checks each transfer configuration has the field its transfer type
 * needs. Type iscschemetransfer requires transferscheme and type sdktransfer requires
 * bizextplugin. A null type, or any other value, is reported as unsupported. Each record gets at
 * most one error message, attached to that record.
 */
package kd.scm.pbd.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;

public final class PbdTransferConfigSaveOp extends AbstractOperationServicePlugIn{

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.getValidators().add(new AbstractValidator() {
            @Override
            public void validate() {
                for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
                    DynamicObject dataEntity = extendedDataEntity.getDataEntity();
                    String transfertype = dataEntity.getString("transfertype");
                    DynamicObject transferscheme = dataEntity.getDynamicObject("transferscheme");
                    DynamicObject bizextplugin = dataEntity.getDynamicObject("bizextplugin");
                    // A new builder is made for each record, so one record's message never carries
                    // over to the next.
                    StringBuilder messageError = new StringBuilder();
                    // A switch on a null String throws NullPointerException, so a null type is
                    // handled here with the same unsupported message as the default case.
                    if (transfertype != null) {
                        switch (transfertype) {
                            case "iscschemetransfer":
                                if (transferscheme == null) {
                                    messageError.append(ResManager.loadKDString("请填写‘数据集成对象’字段值。", "PbdTransferConfigSaveOp_1", "scm-pbd-opplugin", new Object[0]));
                                }
                                break;
                            case "sdktransfer":
                                if (bizextplugin == null) {
                                    messageError.append(ResManager.loadKDString("请填写‘业务扩展插件’字段值。", "PbdTransferConfigSaveOp_3", "scm-pbd-opplugin", new Object[0]));
                                }
                                break;
                            // Only the two listed types can be stored; every other value fails,
                            // whatever the other fields hold.
                            default:
                                messageError.append(ResManager.loadKDString("暂不支持的转换类型数据存储。", "PbdTransferConfigSaveOp_2", "scm-pbd-opplugin", new Object[0]));
                                break;
                        }
                    } else {
                        messageError.append(ResManager.loadKDString("暂不支持的转换类型数据存储。", "PbdTransferConfigSaveOp_2", "scm-pbd-opplugin", new Object[0]));
                    }
                    // A record only gets an error when a check above added text.
                    if (messageError.length() > 0) {
                        addErrorMessage(extendedDataEntity, messageError.toString());
                    }
                }
            }
        });
    }
}
