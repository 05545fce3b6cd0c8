package syrenex;

/**
 * Shared flag: true while the player chooser is open; the dialogs clear it when dismissed.
 */
public class DialogState {
    private static boolean dialogOpen;

    public static boolean isDialogOpen() {
        return dialogOpen;
    }

    public static void setDialogOpen(boolean open) {
        dialogOpen = open;
    }
}
