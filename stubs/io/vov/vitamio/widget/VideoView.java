/*
 * Stand-in for Vitamio's VideoView, a native video player that can't run on the JVM: the
 * platform's VideoView plays the stream.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VideoView extends android.widget.VideoView {
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
