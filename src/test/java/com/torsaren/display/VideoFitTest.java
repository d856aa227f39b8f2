package com.torsaren.display;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

/**
 * The size the video views take in a meeting: the renders measure through VideoSizeMeasurer in scale mode 0,
 * as their setDisplayMode(0) sets it, so the whole picture stays inside the space and keeps its shape.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoFitTest {

    @Test
    public void fitKeepsThePictureInsideAndItsShape() {
        VideoSizeMeasurer m = new VideoSizeMeasurer(new View(RuntimeEnvironment.getApplication()));
        m.setScaleMode(0);
        // before the first frame: the space offered
        assertEquals("1080x1920", measure(m, AT_MOST, 1080, 1920));
        m.setVideoSize(1920, 1080);
        // landscape video on a portrait screen: full width, height by the picture's shape
        assertEquals("1080x607", measure(m, AT_MOST, 1080, 1920));
        // a fixed square cell: the picture's shape inside it
        assertEquals("1000x562", measure(m, EXACTLY, 1000, 1000));
        // a portrait video on a landscape screen: full height
        m.setVideoSize(1080, 1920);
        assertEquals("607x1080", measure(m, AT_MOST, 1920, 1080));
    }

    private static String measure(VideoSizeMeasurer m, int mode, int width, int height) {
        m.onMeasure(makeMeasureSpec(width, mode), makeMeasureSpec(height, mode));
        return m.getMeasuredWidth() + "x" + m.getMeasuredHeight();
    }
}
