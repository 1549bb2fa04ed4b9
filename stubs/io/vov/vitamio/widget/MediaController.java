/*
 * Stand-in for Vitamio's MediaController, a native video player's controls: the platform's
 * MediaController.
 */
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {
    public MediaController(Context context) {
        super(context);
    }
}
