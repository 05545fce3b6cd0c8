// Plain stand-in for the outside app wall SDK: its app wall screen. There is no app wall here and
// nothing starts this screen; the app only compares started screens with this class.
package com.prisario.appwall.display;

import android.app.Activity;

/**
 * App wall screen.
 */
public class GiftActivity extends Activity {
}
