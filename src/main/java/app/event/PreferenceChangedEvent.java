package app.event;

/**
 * Posted when a setting shown in the drawer menu changed elsewhere.
 */
public class PreferenceChangedEvent {
}
