/*
 * An empty abstract base class that declares no members.
 */
package com.zenlelor.library.model.notification;

public abstract class FloatWindowBase {
}
