package drawer;

import app.event.PreferenceChangedEvent;

/**
 * Posted when the drawer menu opens; the menu then re-checks the settings it shows.
 */
public class DrawerOpenEvent extends PreferenceChangedEvent {
}
