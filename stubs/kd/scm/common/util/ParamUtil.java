/*
 * Stand-in for the maker's shared parameter library: a system control parameter is the system
 * property named appId + "." + key.
 */
package kd.scm.common.util;

public class ParamUtil {

    public static String getSysCtrlParam(String appId, String key) {
        return System.getProperty(appId + "." + key);
    }
}
