/*
 * Stand-in for the host platform's resource lookup: gives back the text it is handed.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String projectName, Object... args) {
        return text;
    }
}
