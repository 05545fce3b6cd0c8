package permission;

/**
 * A request for one of PermissionHelper's permissions: 2 overlay, 32 notifications.
 */
public class PermissionRequest {
    private final int code;

    private PermissionRequest(int code) {
        this.code = code;
    }

    public static PermissionRequest create(int code) {
        return new PermissionRequest(code);
    }

    public int getCode() {
        return code;
    }
}
