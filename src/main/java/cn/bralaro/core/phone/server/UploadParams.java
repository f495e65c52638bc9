/*
 * Holds upload metadata that is filled one named property at a time.
 */
package cn.bralaro.core.phone.server;

public class UploadParams {
    String path;
    String mime;
    String size;
    String imei;

    public String getPath(){
        return path;
    }

    public void setProperty(String name, String val) {
        // Names match exactly and case-sensitively. Unknown names are ignored, a repeated name
        // overwrites the earlier value, and a null name throws NullPointerException.
        switch (name) {
            case "path":
                path = val;
                break;
            case "mime":
                mime = val;
                break;
            case "size":
                size = val;
                break;
            case "imei":
                imei = val;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        // Yields the path, which is null until "path" has been set.
        return getPath();
    }
}
