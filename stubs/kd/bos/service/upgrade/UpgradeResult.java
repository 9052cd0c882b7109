/*
 * Stand-in for the host platform's upgrade outcome.
 */
package kd.bos.service.upgrade;

public class UpgradeResult {

    private boolean success;
    private String el;
    private String log;
    private String errorInfo;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setEl(String el) {
        this.el = el;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
