/*
 * Plays a looping over-speed warning around the view's edges. showWarning makes four edge views
 * visible and fades them out. When that fade ends, two lines and two square views appear and run
 * their animations. When the line animation ends, those are hidden and the edges fade back in, and
 * the end of that fade-in starts the fade-out again, so the cycle repeats with no timer. Every
 * listener acts only while the shared running flag is true, so hideWarning stops the loop by
 * clearing the flag before it clears animations and hides all eight views.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.ellaza.navigation.zero.R;

/**
 * @Description: 限速摄像头超速View
 */
public class CameraOverSpeedView extends RelativeLayout {
    private Context context;
    /**
     * Fades the edges from full to zero opacity over 700 ms; fillAfter keeps them transparent
     * while the lines and squares play, until the fade-in replaces it.
     */
    private AlphaAnimation fadeOutAnim;
    private AlphaAnimation fadeInAnim;
    private AlphaAnimation flashAnim;
    private AlphaAnimation dimAnim;
    /**
     * True from showWarning until hideWarning. It stops showWarning from restarting a loop already
     * in progress, and it is the only thing that keeps each listener from scheduling the next
     * stage.
     */
    private boolean running;
    /**
     * Second stage: once the edges have faded out, both lines and both squares are revealed and
     * animated; the listener on lineAnim ends this stage.
     */
    private Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (running) {
                leftLine.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.VISIBLE);
                leftLine.startAnimation(lineAnim);
                rightLine.startAnimation(lineAnim);
                leftSquareView.setVisibility(View.VISIBLE);
                rightSquareView.setVisibility(View.VISIBLE);
                leftSquareView.startAnimation(squareAnim);
                rightSquareView.startAnimation(squareAnim);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private View leftView;
    private View topView;
    private View rightView;
    private View bottomView;
    /**
     * Closes the loop: once the edges are fully visible again they start fading out, which leads
     * back to fadeOutListener.
     */
    private Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (running) {
                leftView.startAnimation(fadeOutAnim);
                topView.startAnimation(fadeOutAnim);
                rightView.startAnimation(fadeOutAnim);
                bottomView.startAnimation(fadeOutAnim);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * Set on flashAnim, which rises to 0.7 opacity over 1500 ms. When it ends while running, it
     * hides the lines and squares and fades the edges back in, the same hand-off the line
     * animation's listener makes.
     */
    private Animation.AnimationListener flashListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (running) {
                leftLine.setVisibility(View.GONE);
                rightLine.setVisibility(View.GONE);
                leftSquareView.setVisibility(View.GONE);
                rightSquareView.setVisibility(View.GONE);
                leftView.startAnimation(fadeInAnim);
                topView.startAnimation(fadeInAnim);
                rightView.startAnimation(fadeInAnim);
                bottomView.startAnimation(fadeInAnim);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private View leftLine;
    private View rightLine;
    /**
     * Both come from animation resources, so their timing is defined there; the end of lineAnim,
     * not squareAnim, decides when the line-and-square stage finishes.
     */
    private Animation squareAnim;
    private Animation lineAnim;
    private CameraOverSpeedSquareView leftSquareView;
    private CameraOverSpeedSquareView rightSquareView;

    public CameraOverSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraOverSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view, looks up the eight child views and builds each animation
     * once, so the listeners reuse the same instances on every cycle; setLeft tells each square
     * view which side it is on.
     */
    private void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.camera_speed_limit_view, this);
        leftSquareView = root.findViewById(R.id.square_view_left);
        leftSquareView.setLeft(true);
        rightSquareView = root.findViewById(R.id.square_view_right);
        rightSquareView.setLeft(false);
        leftView = root.findViewById(R.id.left_view);
        topView = root.findViewById(R.id.top_view);
        rightView = root.findViewById(R.id.right_view);
        bottomView = root.findViewById(R.id.bottom_view);
        leftLine = root.findViewById(R.id.line_left);
        rightLine = root.findViewById(R.id.line_right);
        fadeOutAnim = new AlphaAnimation(1, 0);
        fadeOutAnim.setDuration(700);
        fadeOutAnim.setFillAfter(true);
        fadeOutAnim.setAnimationListener(fadeOutListener);
        fadeInAnim = new AlphaAnimation(0, 1);
        fadeInAnim.setDuration(700);
        fadeInAnim.setAnimationListener(fadeInListener);
        flashAnim = new AlphaAnimation(0, 0.7f);
        flashAnim.setDuration(1500);
        flashAnim.setFillAfter(false);
        flashAnim.setAnimationListener(flashListener);
        dimAnim = new AlphaAnimation(0.55f, 0);
        dimAnim.setDuration(700);
        dimAnim.setFillAfter(false);
        squareAnim = AnimationUtils.loadAnimation(CameraOverSpeedView.this.context, R.anim.camera_speed_square_anim);
        lineAnim = AnimationUtils.loadAnimation(CameraOverSpeedView.this.context, R.anim.camera_speed_line_anim);
        lineAnim.setFillAfter(true);
        lineAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (running) {
                    // The squares' animation is cleared here because this listener, not the end of
                    // squareAnim, closes the stage before the edges fade in.
                    leftSquareView.clearAnimation();
                    rightSquareView.clearAnimation();
                    leftLine.setVisibility(View.GONE);
                    rightLine.setVisibility(View.GONE);
                    leftSquareView.setVisibility(View.GONE);
                    rightSquareView.setVisibility(View.GONE);
                    leftView.startAnimation(fadeInAnim);
                    topView.startAnimation(fadeInAnim);
                    rightView.startAnimation(fadeInAnim);
                    bottomView.startAnimation(fadeInAnim);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Starts the loop at its first stage; a call while already running is ignored. The edges are
     * made visible first because hideWarning leaves them GONE.
     */
    public void showWarning() {
        if (running) return;
        running = true;
        leftView.setVisibility(View.VISIBLE);
        topView.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        leftView.startAnimation(fadeOutAnim);
        topView.startAnimation(fadeOutAnim);
        rightView.startAnimation(fadeOutAnim);
        bottomView.startAnimation(fadeOutAnim);
    }

    /**
     * The flag is cleared before any animation is cleared, so an end callback arriving afterwards
     * finds running false and starts nothing; all eight views are then stopped and left GONE for
     * the next showWarning.
     */
    public void hideWarning() {
        if (!running) return;
        running = false;
        leftView.clearAnimation();
        topView.clearAnimation();
        rightView.clearAnimation();
        bottomView.clearAnimation();
        leftLine.clearAnimation();
        rightLine.clearAnimation();
        leftSquareView.clearAnimation();
        rightSquareView.clearAnimation();
        leftLine.setVisibility(View.GONE);
        rightLine.setVisibility(View.GONE);
        leftSquareView.setVisibility(View.GONE);
        rightSquareView.setVisibility(View.GONE);
        leftView.setVisibility(View.GONE);
        topView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }
}
