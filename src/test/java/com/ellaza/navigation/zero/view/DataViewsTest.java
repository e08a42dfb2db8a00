/*
 * Drives the custom data views inside an activity made by ViewTestSupport.startActivity. Each view
 * is placed with show at a given width and height and then fed through its own setters. Bars and
 * the graph are drawn natively into bitmaps with draw and checked by sampling pixel colours. Text
 * views are checked for their text and colour. Timed behaviour is advanced with idle, or by
 * stepping an animation's own clock. Touches reach SideBar as MotionEvents built by touch, and the
 * picker and flow layout are checked through the positions and callbacks they report.
 */
package com.ellaza.navigation.zero.view;

import static com.ellaza.navigation.zero.view.ViewTestSupport.draw;
import static com.ellaza.navigation.zero.view.ViewTestSupport.idle;
import static com.ellaza.navigation.zero.view.ViewTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellaza.navi.SpeedCameraZoneData;
import com.ellaza.navi.TmcSections;
import com.ellaza.navigation.zero.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The views that draw or lay out what they are given, each fed through its own setters in an
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class DataViewsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a fresh activity.
        activity = ViewTestSupport.startActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tmcBarPaintsEachSectionInItsTrafficColour() {
        // On a 300 px bar the cumulative ends 25, 60 and 100 fall at x 75, 180 and 300. The
        // samples at 30, 120 and 250 each land inside one section.
        TmcBar bar = show(activity, new TmcBar(activity, null), 300, 20);
        // Cumulative percentages 25, 60, 100: light, heavy, blocked.
        bar.setTmcSections(new TmcSections(new int[]{25, 60, 100}, new int[]{1, 3, 4}));
        Bitmap shot = draw(bar);
        assertEquals(Color.parseColor("#5CE517"), shot.getPixel(30, 10));
        assertEquals(Color.parseColor("#FF4C4C"), shot.getPixel(120, 10));
        assertEquals(Color.parseColor("#701200"), shot.getPixel(250, 10));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void verticalTmcBarRedrawsItsSectionsAfterAResize() {
        TmcBar bar = show(activity, new TmcBar(activity, null), 40, 300);
        // Bottom half light, top half blocked.
        bar.setTmcSections(new TmcSections(new int[]{50, 100}, new int[]{1, 4}));
        // The first draw happens at the old size, so the later colours show whether the sections
        // were laid out again.
        draw(bar);
        bar.setLayoutParams(new FrameLayout.LayoutParams(40, 600));
        idle(50);
        Bitmap shot = draw(bar);
        // At 600 px the 50% boundary sits at y 300, so y 450 is in the light bottom half and y 150
        // in the blocked top. A bar still drawn at 300 px would not reach y 450.
        assertEquals(Color.parseColor("#5CE517"), shot.getPixel(20, 450));
        assertEquals(Color.parseColor("#701200"), shot.getPixel(20, 150));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void etaBarGraphDrawsLongerTimesAsTallerBars() {
        EtaBarGraphView graph = show(activity, new EtaBarGraphView(activity, null), 300, 400);
        // There are seven values, one per column. 3000 is the largest, 1200 comes next and 600 is
        // the smallest, so the tops should rise in that order (smaller y).
        graph.setEtaData(new int[]{600, 1200, 1800, 1200, 600, 1200, 3000});
        Bitmap shot = draw(graph);
        assertTrue(barTop(graph, shot, 6) < barTop(graph, shot, 1));
        assertTrue(barTop(graph, shot, 1) < barTop(graph, shot, 0));
    }

    /** The first bar-coloured (bluish) pixel from the top in a bar's column, placed as EtaBarGraphView does. */
    private int barTop(EtaBarGraphView graph, Bitmap shot, int index) {
        // The layout is mirrored here. For a 300 px view the left padding is 20 and each column is
        // 40 wide, and the probe x is the left padding plus the column offset plus half the
        // nz_px_50 bar width.
        float leftPadding = graph.getWidth() / 15f;
        float columnWidth = (graph.getWidth() - leftPadding) / 7;
        float barWidth = activity.getResources().getDimensionPixelSize(R.dimen.nz_px_50);
        int x = (int) (leftPadding + columnWidth * index + barWidth / 2);
        for (int y = 0; y < shot.getHeight(); y++) {
            int pixel = shot.getPixel(x, y);
            // A pixel counts when it is not fully transparent and its blue exceeds its red by more
            // than 20. When no such pixel is found the height is returned, so a missing bar ranks
            // as the lowest.
            if (Color.alpha(pixel) > 0 && Color.blue(pixel) - Color.red(pixel) > 20) {
                return y;
            }
        }
        return shot.getHeight();
    }

    @Test
    public void carSpeedViewShowsSpeedAndMarksSpeeding() {
        CarSpeedView view = show(activity, new CarSpeedView(activity, null), 200, 200);
        view.setSpeed("86");
        // The view is measured unconstrained before highlighting, so that the one-plate height is
        // known.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int plate = view.getMeasuredHeight();
        view.highlight();
        TextView speed = view.findViewById(R.id.tv_speed);
        assertEquals("86", speed.getText().toString());
        // Highlighting turns the speed text to #eb2e1e.
        assertEquals(Color.parseColor("#eb2e1e"), speed.getCurrentTextColor());
        // the pulse shows under the plate, in the over-limit plate's art, and the view keeps one plate's size
        View pulse = view.findViewById(R.id.speed_anim_view);
        assertEquals(View.VISIBLE, pulse.getVisibility());
        assertNotNull(pulse.getBackground());
        // The view is measured again after highlighting, and the visible pulse must not change its
        // height.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(plate, view.getMeasuredHeight());
        view.unhighlight();
        assertEquals(Color.parseColor("#3c78ff"), speed.getCurrentTextColor());
        // unhighlight restores the #3c78ff text and removes the pulse from layout.
        assertEquals(View.GONE, view.findViewById(R.id.speed_anim_view).getVisibility());
    }

    @Test
    public void cameraOverSpeedViewRunsItsWarningUntilHidden() {
        CameraOverSpeedView view = show(activity, new CameraOverSpeedView(activity, null), 300, 300);
        view.showWarning();
        // The edges fade out over 700 ms; when that ends the lines and squares come up.
        Animation fadeOut = view.findViewById(R.id.left_view).getAnimation();
        assertEquals(700, fadeOut.getDuration());
        // Stepping the animation's clock from 0 to 701 ms carries it past its 700 ms end, so its
        // end handling runs without waiting for real frames.
        fadeOut.getTransformation(0, new Transformation());
        fadeOut.getTransformation(701, new Transformation());
        assertEquals(View.VISIBLE, view.findViewById(R.id.line_left).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.square_view_right).getVisibility());
        view.hideWarning();
        // hideWarning sets each of these parts to GONE.
        for (int id : new int[]{R.id.line_left, R.id.square_view_left, R.id.left_view, R.id.bottom_view}) {
            assertEquals(View.GONE, view.findViewById(id).getVisibility());
        }
        // The next speeding warning shows the edges again.
        view.showWarning();
        assertEquals(View.VISIBLE, view.findViewById(R.id.left_view).getVisibility());
    }

    @Test
    public void speedCameraZoneViewWarnsOnlyAboveTheLimit() {
        SpeedCameraZoneView view = show(activity, new SpeedCameraZoneView(activity, null), 300, 200);
        TextView average = view.findViewById(R.id.tv_average_speed);
        // An average of 92 against a limit of 80 turns the average text red.
        view.setData(new SpeedCameraZoneData(92, 80, 1500));
        assertEquals("92", average.getText().toString());
        assertEquals("80", ((TextView) view.findViewById(R.id.tv_limit_speed)).getText().toString());
        assertEquals(Color.parseColor("#EB2E1E"), average.getCurrentTextColor());
        // An average equal to the limit stays blue, so the warning needs a value strictly above
        // it.
        view.setData(new SpeedCameraZoneData(80, 80, 900));
        assertEquals(Color.parseColor("#3c78ff"), average.getCurrentTextColor());
    }

    @Test
    public void customScaleViewShowsTheScaleOnZoomThenTheLogo() {
        CustomScaleView view = show(activity, new CustomScaleView(activity, null), 200, 60);
        // The view starts from the logo, then one camera change brings up the scale.
        view.showLogoNow();
        view.onMapCameraChanged(0x80);
        idle(100);
        assertEquals(View.VISIBLE, view.getScaleView().getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.iv_logo).getVisibility());
        // 1.5 s after the last change the scale fades (500 ms) back to the logo.
        idle(2500);
        assertEquals(View.INVISIBLE, view.getScaleView().getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_logo).getVisibility());
    }

    @Test
    public void flowLayoutWrapsRowsAndKeepsToItsRowLimit() {
        FlowLayout flow = new FlowLayout(activity, null);
        for (int i = 0; i < 5; i++) {
            View child = new View(activity);
            flow.addView(child, new ViewGroup.MarginLayoutParams(80, 30));
        }
        // The layout is 200 px wide and wraps its height, and its children are 80 by 30 px.
        show(activity, flow, 200, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Two 80 px children fit in 200 px, so five make three rows.
        assertEquals(90, flow.getHeight());
        // The second child sits beside the first at x 80, and the third starts row two at y 30.
        assertEquals(80, flow.getChildAt(1).getLeft());
        assertEquals(30, flow.getChildAt(2).getTop());
        // A limit of two rows cuts the height to 2 × 30 = 60 once a new layout has run.
        flow.setLineCountLimit(2);
        flow.requestLayout();
        idle(50);
        assertEquals(60, flow.getHeight());
    }

    @Test
    public void horizontalPickerReportsThePickedTime() {
        HorizontalPickerView picker = show(activity, new HorizontalPickerView(activity, null), 300, 80);
        final List<String> picked = new ArrayList<>();
        // Each report is recorded as position=value, so both its order and its content are
        // checked.
        picker.setSelectListener((value, position) -> picked.add(position + "=" + value));
        picker.scrollToPosition(8);
        idle(500);
        String expected = "8=" + activity.getResources().getStringArray(R.array.time)[8];
        // Scrolling to position 8 reports the same entry of R.array.time twice, and after 500 ms
        // the picker is no longer scrolling.
        assertEquals(Arrays.asList(expected, expected), picked);
        assertFalse(picker.isScrolling());
    }

    @Test
    public void sideBarMapsATouchToItsLetterAndShowsTheHint() {
        SideBar sideBar = show(activity, new SideBar(activity, null), 40, 260);
        TextView hint = new TextView(activity);
        sideBar.setTextView(hint);
        sideBar.setLetters(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M"));
        final List<String> touched = new ArrayList<>();
        sideBar.setOnTouchingLetterChangedListener(touched::add);
        // 260 px over 13 letters is 20 px a row; y 130 is row 6.
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 130));
        // ACTION_DOWN reports the letter to the listener and writes it into the hint view.
        assertEquals(Arrays.asList("G"), touched);
        assertEquals("G", hint.getText().toString());
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130));
        // Lifting the finger hides the hint.
        assertEquals(View.GONE, hint.getVisibility());
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The touch is at x 20, the middle of the 40 px bar, with its down time and event time
        // both set to now and no modifier keys.
        return MotionEvent.obtain(now, now, action, 20, y, 0);
    }
}
