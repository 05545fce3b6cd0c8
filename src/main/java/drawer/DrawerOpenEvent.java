package drawer;

/**
 * Posted when the drawer menu opens.
 */
public class DrawerOpenEvent {
}
