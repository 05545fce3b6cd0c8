// Plain stand-in for the outside billing SDK: the event it posts on the bus when the purchase
// state changes. Nothing is purchased here, so it is never posted.
package billing;

/**
 * Purchase state change event.
 */
public class BillingStateEvent {
}
