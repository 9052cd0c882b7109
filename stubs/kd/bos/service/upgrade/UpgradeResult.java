/*
 * Stand-in for the host platform's upgrade outcome.
 */
package kd.bos.service.upgrade;

public class UpgradeResult {

    private boolean success;
    private String errorInfo;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** The level and log text are only shown by the host, so nothing here keeps them. */
    public void setEl(String el) {
    }

    public void setLog(String log) {
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
