// Stand-in for the QuickSDK channel SDK (sign-in, billing): no registry serves it.
package com.quicksdk;

import android.app.Application;

/** The Application that a game using the SDK extends. */
public class QuickSdkApplication extends Application {
}
