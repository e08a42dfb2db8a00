/*
 * Draws a square turn-arrow icon for navigation: either a junction turn (model type 1) or a
 * roundabout (type 2), in white over gray side roads. updateTurnIconModel stores the model,
 * computes geometry into the fields from the square side found in onMeasure, and calls invalidate.
 * onDraw then picks the junction or roundabout painter, which reads those fields. Directions are
 * indices on a 16-point compass, 22.5 degrees per step, turned into a canvas heading by index *
 * 22.5 - 270, so 0 points down, 4 left, 8 up and 12 right. The model should be set after
 * measurement, since with a zero side every length is zero, and a size change needs another update
 * call.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TurnIconDrawView extends View {
    private static final String TAG = "[TurnIconDrawView]";
    private Context mContext;
    private Paint mLinePaint;
    private Paint mArcPaint;
    private Paint mTrianglePaint;
    /**
     * Gray stroke for side exits and the full roundabout ring; its width is two thirds of the
     * route width.
     */
    private Paint mOtherRoadPaint;

    /**
     * Read for type, toDirection, allExits and trafficDirection; null until updateTurnIconModel,
     * and onDraw draws nothing while it is null.
     */
    private TurnIconModel mTurnIconModel;

    /**
     * 根view的宽以及高
     */
    private float mRootWidth;
    /**
     * Side of the square drawing area taken in onMeasure; every length and coordinate below scales
     * from it.
     */
    private float mRootHeight;

    /**
     * 第一条线起始点
     */
    private float mBaseX;
    /**
     * For a junction, the point where the vertical approach line meets the arc, in screen
     * coordinates after mirroring; for a roundabout, the bottom point of the ring where the
     * approach line joins it.
     */
    private float mBaseY;

    /**
     * 第一条线的高度
     */
    private float mFirstLineHeight;

    /**
     * 主道宽度
     */
    private float mMainRoadIconWidth;

    /**
     * 正常拐弯情况，圆弧的半径以及圆心坐标
     */
    private float mNormalCircleArcRadius;
    private float mNormalCircleArcCenterX;
    /**
     * Centre Y always equals mBaseY; centre X is kept in the right-turn frame, and for left turns
     * only the points derived from it are mirrored.
     */
    private float mNormalCircleArcCenterY;

    /**
     * 是否是大角度转弯
     */
    private boolean mIsBigAngleTurn;

    /**
     * 是否是右拐
     */
    private boolean mIsTurnRight;

    /**
     * 圆弧转的角度
     */
    private float mSweepAngle;

    /**
     * 第二条线起始点坐标，结束点坐标
     */
    private float mSecondLineStartX;
    private float mSecondLineStartY;
    private float mSecondLineEndX;
    /**
     * Junction values are recomputed by calculateEverPoint on every draw; roundabout values are
     * set once per update and then shifted by calculateOffsetPoint.
     */
    private float mSecondLineEndY;

    /**
     * 箭头底部左右的点，以及顶部点的坐标
     */
    private float mTriangleLeftX;
    private float mTriangleLeftY;
    private float mTriangleRightX;
    private float mTriangleRightY;
    private float mTriangleTopX;
    /**
     * Tip and the two base corners of the arrowhead; the corners sit a few pixels behind the
     * second line's end, which drawTriangle uses as a fourth vertex.
     */
    private float mTriangleTopY;

    // 以下为环岛的计算值
    /**
     * 环岛圆形，中心点坐标，以及半径
     */
    private float mRotaryCenterX;
    private float mRotaryCenterY;
    private float mRotaryRadius;

    /**
     * 环岛主道宽度、圆弧角度以及线高
     */
    private float mRotaryMainRoadIconWidth;
    private float mRotarySweepAngle;
    /**
     * Canvas angles in degrees, measured clockwise from the positive x axis because screen y grows
     * downward.
     */
    private float mRotaryStartAngle;
    private float mRotaryLinesHeight;
    /**
     * 出入口的高度
     */
    private float mRotaryAllExitLineHeight;

    public TurnIconDrawView(Context context) {
        this(context, null);
    }

    public TurnIconDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurnIconDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Paints only get colours and styles here; stroke widths come later from setPaintWidth
        // once the size is known.
        initDrawPaint();
    }

    public void initDrawPaint() {
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setAntiAlias(true);

        mTrianglePaint = new Paint(mLinePaint);
        // Copies the white fill paint and rounds the arrowhead corners with a 3 dp radius.
        mTrianglePaint.setPathEffect(new CornerPathEffect(dp2Px(3)));

        mArcPaint = new Paint();
        mArcPaint.setColor(Color.WHITE);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setAntiAlias(true);

        mOtherRoadPaint = new Paint();
        mOtherRoadPaint.setColor(Color.GRAY);
        mOtherRoadPaint.setStyle(Paint.Style.STROKE);
        mOtherRoadPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the smaller measured side so the square icon fits either orientation; the measured
        // size itself is left as the parent set it.
        mRootWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());
        mRootHeight = mRootWidth;
    }

    private void setPaintWidth(float width) {
        mLinePaint.setStrokeWidth(width);
        mArcPaint.setStrokeWidth(width);
        mOtherRoadPaint.setStrokeWidth(width * 2 / 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTurnIconModel == null) return;
        // type 1 为路口，type 2 为环岛
        if (mTurnIconModel.type == 1) {
            if (mIsTurnRight) {
                drawTurnRightIcon(canvas);
            } else {
                drawTurnLeftIcon(canvas);
            }
        } else if (mTurnIconModel.type == 2) {
            drawRotaryIcon(canvas);
        }
    }

    /**
     * dp 转 px
     */
    private int dp2Px(int dp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5, truncated to 8.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The arc's oval is centred at (mBaseX + radius, mBaseY), so angle 180 is the base point and
     * the sweep runs clockwise toward the exit; the extra 5 degrees overlap the second line. Exits
     * are drawn first so the white route paints over them.
     */
    private void drawTurnRightIcon(Canvas canvas) {
        // 计算一些临时点
        calculateEverPoint();

        // 画所有的出入口
        drawAllRouteExits(canvas);

        // 画第一条竖线
        float firstLineEndY = 0;
        // Sharp turns raise mBaseY from half to a third of the height, and the extra sixth puts
        // the line's bottom back at the same place: h/3 + h/6 = h/2.
        if (mIsBigAngleTurn) {
            firstLineEndY = mBaseY + mFirstLineHeight + mRootHeight / 6;
        } else {
            firstLineEndY = mBaseY + mFirstLineHeight;
        }
        // Starts 2 px above the base so the line overlaps the arc's end without a gap.
        canvas.drawLine(mBaseX, mBaseY - 2, mBaseX, firstLineEndY, mLinePaint);

        // 右拐的话，从180度开始绘制圆弧
        drawArc(canvas, 180, mSweepAngle + 5,
                mBaseX, mBaseY - mNormalCircleArcRadius,
                mBaseX + mNormalCircleArcRadius * 2,
                mBaseY - mNormalCircleArcRadius + mNormalCircleArcRadius * 2);

        // 画从圆心切点到填充矩形左侧和右侧短短的那根线段
        drawSecondLine(canvas);

        // 画填充矩形顶部的三角
        drawTriangle(canvas);
    }

    private void drawTurnLeftIcon(Canvas canvas) {
        // 计算一些临时点
        calculateEverPoint();

        // 画所有的出入口
        drawAllRouteExits(canvas);

        // 画第一条竖线
        float firstLineEndY = 0;
        if (mIsBigAngleTurn) {
            firstLineEndY = mBaseY + mFirstLineHeight + mRootHeight / 6;
        } else {
            firstLineEndY = mBaseY + mFirstLineHeight;
        }
        canvas.drawLine(mBaseX, mBaseY - 2, mBaseX, firstLineEndY, mLinePaint);

        float startAngle = 0;
        // The oval is centred at (mBaseX - radius, mBaseY), so angle 0 is the base point and the
        // arc runs from the exit heading back to it. Normally the extra 5 degrees go past 0; for a
        // U-turn, whose second line has zero length, they go past the far end instead (start -185,
        // sweep 185 for sweep 180).
        if (mTurnIconModel.toDirection == 0) {
            startAngle = -mSweepAngle;
        } else {
            startAngle = -mSweepAngle - 5;
        }

        drawArc(canvas, startAngle, mSweepAngle + 5,
                mBaseX - mNormalCircleArcRadius * 2, mBaseY - mNormalCircleArcRadius,
                mBaseX, mBaseY + mNormalCircleArcRadius);

        // 画从圆心切点到填充矩形左侧和右侧短短的那根线段
        drawSecondLine(canvas);

        // 画填充矩形顶部的三角
        drawTriangle(canvas);
    }

    /**
     * Gray exits and the full ring go first, then the white approach line, which starts half a
     * stroke width above the ring's bottom, the travelled arc, the exit line and the arrowhead on
     * top.
     */
    private void drawRotaryIcon(Canvas canvas) {
        // 画所有的出入口
        drawAllRotaryExits(canvas);

        // 画第一条竖线
        canvas.drawLine(mBaseX, mBaseY - mRotaryMainRoadIconWidth / 2,
                mBaseX, mBaseY + mRotaryLinesHeight,
                mLinePaint);

        // 画环
        RectF rotaryArcRect = new RectF(mBaseX - mRotaryRadius, mBaseY - mRotaryRadius * 2, mBaseX + mRotaryRadius, mBaseY);
        // The arc starts half a degree early and runs 1.5 degrees past its end so it overlaps the
        // approach and exit lines.
        canvas.drawArc(rotaryArcRect, mRotaryStartAngle - 0.5f, mRotarySweepAngle + 2, false, mArcPaint);

        // 画从圆心切点到填充矩形左侧和右侧短短的那根线段
        drawSecondLine(canvas);

        // 画填充矩形顶部的三角
        drawTriangle(canvas);
    }

    public void updateTurnIconModel(TurnIconModel model) {
        mTurnIconModel = model;
        // The model must be non-null, as its type is read at once; other type values keep the old
        // geometry and onDraw then draws nothing.
        if (mTurnIconModel.type == 2) {
            updateRotaryModel();
        } else if (mTurnIconModel.type == 1) {
            updateJunctionModel();
        }
    }

    /**
     * 更新环岛模型
     */
    private void updateRotaryModel() {
        // 设置线宽度
        mFirstLineHeight = mRootWidth * 4 / 9;
        // With a 360 px side: route stroke 36, mFirstLineHeight 160, ring radius 72.
        mRotaryMainRoadIconWidth = mRootWidth / 10;
        setPaintWidth(mRotaryMainRoadIconWidth);

        // 出口角度
        float exitAngle = mTurnIconModel.toDirection * 22.5F;
        // 经过角平分线所对应的角度
        float bisectorAngle = exitAngle - 270;

        mRotaryRadius = mRootWidth / 5;
        // For a 360 px side the half-circle centre is 240 - 72 = 168 and the one-circle centre 270
        // - 72 = 198; the lower centre is used for exits 5 to 11.
        float halfCircleHeight = mRootHeight * 2 / 3 - mRotaryRadius;
        float oneCircleHeight = mRootHeight * 3 / 4 - mRotaryRadius;

        float rotaryCircleCenterY = 0;
        // Exits 4 and 12 shift the ring sideways by a twelfth of the side (30 px for 360), right
        // for 4 and left for 12; all other exits keep it centred.
        float rotaryCircleCenterX = mRootWidth / 2;
        // 0-3, 13-15 方向的环中心
        if (mTurnIconModel.toDirection < 4 || mTurnIconModel.toDirection > 12) {
            rotaryCircleCenterY = halfCircleHeight;
            // 4 到 12 方向，不同方向把环的中心放在不同位置
        } else if (mTurnIconModel.toDirection == 4) {
            rotaryCircleCenterX = mRootWidth / 2 + mRootWidth / 12;
            rotaryCircleCenterY = halfCircleHeight;
        } else if (mTurnIconModel.toDirection > 4 && mTurnIconModel.toDirection < 12) {
            rotaryCircleCenterY = oneCircleHeight;
        } else if (mTurnIconModel.toDirection == 12) {
            rotaryCircleCenterX = mRootWidth / 2 - mRootWidth / 12;
            rotaryCircleCenterY = halfCircleHeight;
        }
        mRotaryCenterX = rotaryCircleCenterX;
        mRotaryCenterY = rotaryCircleCenterY;

        // 线起始点坐标
        mBaseX = rotaryCircleCenterX;
        // The ring's bottom, 168 + 72 = 240 in the example, where the approach line joins.
        mBaseY = rotaryCircleCenterY + mRotaryRadius;

        mRotaryLinesHeight = mFirstLineHeight * 1 / 2;
        mRotaryAllExitLineHeight = mRotaryLinesHeight * 3 / 4;

        // 第二条线，起点在环上，沿角平分线方向延伸
        mSecondLineStartX = (float) (rotaryCircleCenterX + mRotaryRadius * Math.cos(Math.toRadians(bisectorAngle)));
        // The exit line starts on the ring at the exit heading; for exit 12 (heading 0) that is
        // (cx + 72, cy).
        mSecondLineStartY = (float) (rotaryCircleCenterY + mRotaryRadius * Math.sin(Math.toRadians(bisectorAngle)));

        // A third of mFirstLineHeight, about 53 px for a 360 px side.
        float mSecondLineLength = mFirstLineHeight / 3;
        mSecondLineEndX = (float) (mSecondLineStartX + mSecondLineLength * Math.cos(Math.toRadians(bisectorAngle)));
        mSecondLineEndY = (float) (mSecondLineStartY + mSecondLineLength * Math.sin(Math.toRadians(bisectorAngle)));

        /**
         * 三角形顶点到底边的距离
         */
        float triangleSide = mRotaryMainRoadIconWidth * 2;
        // 三角形底宽与主道宽度的比例
        float scale = 3;
        /**
         * 三角形底的宽度
         */
        float triangleWidth = mRotaryMainRoadIconWidth * scale;

        /**
         * 由经过角平分线的角度，第二条线结束点坐标，底的长度以及三角形的高度，
         * 算出三角形的三个顶点坐标
         */
        calculateTrianglePoint(bisectorAngle, triangleWidth, triangleSide);

        // 根据驾驶习惯，设置具体需要绘制的圆弧大小
        if (mTurnIconModel.trafficDirection == 0) {
            // trafficDirection 0 draws the travelled part clockwise from the exit heading to the
            // bottom entry at 90 degrees: exit 12 gives start 0 and sweep 90, exit 4 gives start
            // -180 and sweep 270, and exit 0 gives a full 360 ring from the bottom.
            mRotaryStartAngle = bisectorAngle;
            mRotarySweepAngle = 90 - bisectorAngle;
        } else {
            // Any other value starts at the bottom entry and sweeps clockwise by the exit angle,
            // so exit 4 sweeps 90 to the left point; exit 0 becomes a full circle.
            mRotaryStartAngle = 90;
            mRotarySweepAngle = exitAngle == 0 ? 360 : exitAngle;
        }

        // 第二条线起点向内、终点向外偏移
        calculateOffsetPoint(exitAngle);

        // Only recomputes and requests a redraw; onDraw reads the fields.
        invalidate();
    }

    /**
     * @param exitAngle
     * 出口角度
     */
    private void calculateOffsetPoint(float exitAngle) {
        // Uses the same heading as the bisector: the start is pulled half a stroke width back
        // toward the ring centre and the end pushed a quarter width outward. The arrowhead corners
        // were placed before this, so only the segment and drawTriangle's notch vertex move.
        mSecondLineStartX = (float) (mSecondLineStartX - mRotaryMainRoadIconWidth / 2 * Math.cos(Math.toRadians(exitAngle - 270)));
        mSecondLineStartY = (float) (mSecondLineStartY - mRotaryMainRoadIconWidth / 2 * Math.sin(Math.toRadians(exitAngle - 270)));

        mSecondLineEndX = (float) (mSecondLineEndX + mRotaryMainRoadIconWidth / 4 * Math.cos(Math.toRadians(exitAngle - 270)));
        mSecondLineEndY = (float) (mSecondLineEndY + mRotaryMainRoadIconWidth / 4 * Math.sin(Math.toRadians(exitAngle - 270)));
    }

    /**
     * For a 360 px side: mFirstLineHeight 160 and route width 45, so the normal radius is 45, the
     * sharp-turn radius 11.25 and the U-turn radius 67.5.
     */
    private void updateJunctionModel() {
        mFirstLineHeight = mRootWidth * 4 / 9;
        mMainRoadIconWidth = mRootWidth / 8;
        setPaintWidth(mMainRoadIconWidth);

        float exitAngle = mTurnIconModel.toDirection * 22.5F;

        // 大角度转弯时圆弧的半径
        float semicircleArcRadius = mMainRoadIconWidth / 4;

        // 一圈 16 个方向，设置是右拐还是左拐
        if (mTurnIconModel.toDirection >= 8) {
            // Exits 8 to 15 use the right-turn painter, 8 (straight) included; 0 to 7, the U-turn
            // 0 included, use the mirrored left-turn painter.
            mIsTurnRight = true;
        } else {
            mIsTurnRight = false;
        }

        // 判断是否是大角度拐弯
        mIsBigAngleTurn = mTurnIconModel.toDirection == 1
                || mTurnIconModel.toDirection == 2
                || mTurnIconModel.toDirection == 3
                || mTurnIconModel.toDirection == 13
                || mTurnIconModel.toDirection == 14
                || mTurnIconModel.toDirection == 15;


        // 计算第一条竖线起始坐标，注意：起始x，y是基础值，后面所有的点都是在此基础上叠加计算
        if (mTurnIconModel.toDirection == 7
                || mTurnIconModel.toDirection == 8
                || mTurnIconModel.toDirection == 9) {
            // Near-straight exits 7, 8 and 9 start at the centre; the rest start a third in from
            // the side opposite the turn, and sharp turns start higher, at a third of the height.
            mBaseX = mRootWidth / 2;
            mBaseY = mRootHeight / 2;
        } else {
            if (mIsTurnRight) {
                mBaseX = mRootWidth / 3;
                if (mIsBigAngleTurn) mBaseY = mRootHeight / 3;
                else mBaseY = mRootHeight / 2;
            } else {
                mBaseX = mRootWidth * 2 / 3;
                if (mIsBigAngleTurn) mBaseY = mRootHeight / 3;
                else mBaseY = mRootHeight / 2;
            }
        }

        // 这里记得取绝对值
        mSweepAngle = Math.abs(180 - exitAngle);

        // 设置半径
        if (mTurnIconModel.toDirection > 12 || mTurnIconModel.toDirection < 4 && mTurnIconModel.toDirection != 0) {
            // 大角度转弯
            mNormalCircleArcRadius = semicircleArcRadius;
        } else if (mTurnIconModel.toDirection == 8) {
            // The branch above reads as d > 12 or (d < 4 and d != 0), so it covers the sharp turns
            // 1-3 and 13-15. Straight ahead has sweep 0 and radius 0, so the arc collapses to a
            // point.
            mNormalCircleArcRadius = 0;
        } else {
            if (mTurnIconModel.toDirection == 0) {
                // 掉头时圆弧半径更大
                mNormalCircleArcRadius = mMainRoadIconWidth + mMainRoadIconWidth / 2;
            } else {
                // 正常情况
                mNormalCircleArcRadius = mMainRoadIconWidth;
            }
        }

        // 根据绘制的弧线，计算圆心坐标
        if (mTurnIconModel.toDirection == 7
                || mTurnIconModel.toDirection == 8
                || mTurnIconModel.toDirection == 9) {
            mNormalCircleArcCenterX = mBaseX + mNormalCircleArcRadius;
        } else {
            // Centre X in the right-turn frame: a third of the side plus the radius, e.g. 120 + 45
            // = 165; calculateEverPoint mirrors the derived points for left turns.
            mNormalCircleArcCenterX = mRootWidth / 3 + mNormalCircleArcRadius;
        }
        mNormalCircleArcCenterY = mBaseY;

        // 需要手动调用，绘制
        invalidate();
    }

    /**
     * @param x
     * @return 返回基于中垂线相对点的x轴坐标
     */
    private float calculateSymmetryPoint(float x) {
        // Mirrors across the vertical centre line: 120 becomes 240 for a 360 px side.
        return mRootWidth - x;
    }

    /**
     * Runs on every junction draw and overwrites all second-line and arrowhead fields from the
     * centre, radius and model, so repeated calls give the same result.
     */
    private void calculateEverPoint() {
        // 第二条线的长度，掉头时为 0
        float secondLineLength = 0;
        if (mTurnIconModel.toDirection == 0) {
            secondLineLength = 0;
        } else {
            secondLineLength = mFirstLineHeight / 2;
        }

        // 左拐时按对应的右拐方向计算，之后再做镜像
        int toDirection = mTurnIconModel.toDirection;
        if (toDirection < 8) {
            // Left exits map to the matching right exit (4 to 12, 0 to 16), so all geometry is
            // built as a right turn and mirrored below.
            toDirection =  16 - toDirection;
        }

        // 计算第二条线起始坐标
        float secondLineStartAngle = toDirection * 22.5F - 270;
        // The start is the arc's end point: the centre plus the radius rotated a quarter turn back
        // from the heading. For exit 12 in the example, heading 0 gives start (165, 135), and with
        // length 80 the end is (245, 135).
        mSecondLineStartX = (float) (mNormalCircleArcCenterX + mNormalCircleArcRadius * Math.sin(Math.toRadians(secondLineStartAngle)));
        mSecondLineStartY = (float) (mNormalCircleArcCenterY - mNormalCircleArcRadius * Math.cos(Math.toRadians(secondLineStartAngle)));

        mSecondLineEndX = (float) (mSecondLineStartX + secondLineLength * Math.cos(Math.toRadians(secondLineStartAngle)));
        mSecondLineEndY = (float) (mSecondLineStartY + secondLineLength * Math.sin(Math.toRadians(secondLineStartAngle)));


        /**
         * 三角形顶点到底边的距离
         */
        float triangleSide = mMainRoadIconWidth * 2;
        // 三角形底宽与主道宽度的比例
        float scale = 3;
        /**
         * 三角形底的宽度
         */
        float triangleWidth = mMainRoadIconWidth * scale;

        /**
         * 由第二条线的角度，第二条线结束点坐标，底的长度以及三角形的高度，
         * 算出三角形的三个顶点坐标
         */
        calculateTrianglePoint(secondLineStartAngle, triangleWidth, triangleSide);

        // 做映射变换, 除去右拐的，其他转向都需要镜像对称
       if (!mIsTurnRight) {
           mSecondLineStartX = calculateSymmetryPoint(mSecondLineStartX);
           mSecondLineEndX = calculateSymmetryPoint(mSecondLineEndX);
           mTriangleLeftX = calculateSymmetryPoint(mTriangleLeftX);
           mTriangleRightX = calculateSymmetryPoint(mTriangleRightX);
           mTriangleTopX = calculateSymmetryPoint(mTriangleTopX);

        }

        if (mTurnIconModel.toDirection == 8) {
            // Straight ahead only: stretches the segment 2 px down into the approach line and
            // moves its end 2 px up into the arrowhead.
            mSecondLineStartY += 2;
            mSecondLineEndY -= 2;
        }
    }

    /**
     * @param secondLineAngle
     * 箭头由第二条线确定，第二条线的角度
     * @param triangleWidth
     * 三角形底的宽度
     * @param triangleInterval
     * 三角形顶点到底边的距离
     */
    private void calculateTrianglePoint(float secondLineAngle, float triangleWidth, float triangleInterval) {
        // Base corners lie half the base width to each side of the second line's end, across the
        // heading; the tip lies triangleInterval ahead. Exit 12 example (end (245, 135), base 135,
        // height 90): corners (245, 67.5) and (245, 202.5), tip (335, 135).
        mTriangleLeftX = (float) (mSecondLineEndX + triangleWidth / 2 * Math.sin(Math.toRadians(secondLineAngle)));
        mTriangleLeftY = (float) (mSecondLineEndY - triangleWidth / 2 * Math.cos(Math.toRadians(secondLineAngle)));

        mTriangleRightX = (float) (mSecondLineEndX - triangleWidth / 2 * Math.sin(Math.toRadians(secondLineAngle)));
        mTriangleRightY = (float) (mSecondLineEndY + triangleWidth / 2 * Math.cos(Math.toRadians(secondLineAngle)));

        mTriangleTopX = (float) (mSecondLineEndX + triangleInterval * Math.cos(Math.toRadians(secondLineAngle)));
        mTriangleTopY = (float) (mSecondLineEndY + triangleInterval * Math.sin(Math.toRadians(secondLineAngle)));

        // 底边两点沿第二条线方向往回偏移
        float offset = 4;
        if (mTurnIconModel.type == 1) {
            offset = 8;
        }
        // Pulls both corners back along the heading, 8 px for junctions and 4 for roundabouts,
        // giving (237, 67.5) and (237, 202.5) in the example; with the end point as a vertex this
        // notches the arrowhead's base.
        mTriangleLeftX = (float) (mTriangleLeftX - offset * Math.cos(Math.toRadians(secondLineAngle)));
        mTriangleLeftY = (float) (mTriangleLeftY - offset * Math.sin(Math.toRadians(secondLineAngle)));

        mTriangleRightX = (float) (mTriangleRightX - offset * Math.cos(Math.toRadians(secondLineAngle)));
        mTriangleRightY = (float) (mTriangleRightY - offset * Math.sin(Math.toRadians(secondLineAngle)));
    }

    /**
     * 画圆弧
     * @param startAngle
     * 起始角度
     * @param angleOfSweep
     * 转动角度
     * @param startX
     * 外接矩形左边界
     * @param startY
     * 外接矩形上边界
     * @param endX
     * 外接矩形右边界
     * @param endY
     * 外接矩形下边界
     */
    private void drawArc(Canvas canvas, float startAngle, float angleOfSweep, float startX, float startY, float endX, float endY) {
        RectF oval = new RectF(startX, startY, endX, endY);
        // false leaves the centre out of the arc, so the stroke paint draws only the curve.
        canvas.drawArc(oval, startAngle, angleOfSweep, false, mArcPaint);
    }

    /**
     * 由圆弧推广出去的一条线
     *
     * @param canvas
     */
    private void drawSecondLine(Canvas canvas) {
        float secondLineAngle = mTurnIconModel.toDirection * 22.5F - 270;
        float secondLineLength = 1;
        float secondLineEndX = (float) (mSecondLineEndX + secondLineLength * Math.cos(Math.toRadians(secondLineAngle)));
        float secondLineEndY = (float) (mSecondLineEndY + secondLineLength * Math.sin(Math.toRadians(secondLineAngle)));
        canvas.drawLine(mSecondLineStartX, mSecondLineStartY,
                secondLineEndX, secondLineEndY, mLinePaint);
    }

    /**
     * 顶部三角形
     * @param canvas
     */
    private void drawTriangle(Canvas canvas) {
        //初始化一个路径对象
        Path path = new Path();
        //设置起点
        path.moveTo(mTriangleTopX, mTriangleTopY);
        //依次连线
        path.lineTo(mTriangleLeftX, mTriangleLeftY);
        // Vertex order is tip, left corner, notch, right corner; the notch is the second line's
        // end, ahead of the pulled-back corners.
        path.lineTo(mSecondLineEndX, mSecondLineEndY);
        path.lineTo(mTriangleRightX, mTriangleRightY);
        path.lineTo(mTriangleTopX, mTriangleTopY);
        // 关闭整条线路
        path.close();
        //绘制三角形
        canvas.drawPath(path, mTrianglePaint);
    }

    private void drawAllRouteExits(Canvas canvas) {
        // For exits 4 to 12 the branch origin is where the extended approach line meets the
        // extended exit line. In the example, exit 12 gives length 45 and tan 0, so the origin is
        // (120, 135); exit 10 gives sweep 45 and tan(-45) = -1, putting the origin below the
        // second line's start by that same length.
        float branchLineLength = Math.abs(mSecondLineStartX - mBaseX);
        float drawLineEndX = 0;
        float drawLineEndY;
        // Both flags stay true except for straight ahead, where the exit scan below may clear
        // them.
        boolean isOnlyExistLeft = true;
        boolean isOnlyExistRight = true;
        float allExitLineHeight = mFirstLineHeight * 3 / 4;

        if (mTurnIconModel.toDirection <= 12
                && mTurnIconModel.toDirection >= 4) {
            // 分支起点根据第二条线起点与圆弧角度推算
            drawLineEndX = mBaseX;
            drawLineEndY = (float) (mSecondLineStartY - branchLineLength * Math.tan(Math.toRadians(mSweepAngle - 90)));
        } else {
            // 大角度转弯，分支起点取第一条线起点
            drawLineEndX = mBaseX;
            drawLineEndY = mBaseY;
        }

        // Any exit in 1-4 or 12 and above clears both flags and stops the scan, so there is no
        // shift. Otherwise exits 5, 6, 10 or 11 clear only the first flag, giving a half-width
        // shift, while exits 0, 7, 8 or 9 keep the two-thirds shift.
        if (mTurnIconModel.toDirection == 8) {
            // 根据出入口分布决定分支起点的下移距离
            for (int i = 0; i < mTurnIconModel.allExits.length; i++) {
                if ((mTurnIconModel.allExits[i] > 0 && mTurnIconModel.allExits[i] <= 4)
                        || mTurnIconModel.allExits[i] >= 12) {
                    isOnlyExistLeft = false;
                    isOnlyExistRight = false;
                    break;
                } else if ((mTurnIconModel.allExits[i] > 4 && mTurnIconModel.allExits[i] < 7)
                        || (mTurnIconModel.allExits[i] > 9 && mTurnIconModel.allExits[i] < 12)) {
                    isOnlyExistLeft = false;
                }
            }
        }

        // Every direction but 8 moves the origin down two thirds of the route width, 30 px for a
        // 45 px route.
        if (isOnlyExistLeft) {
            // 分支起点下移 2/3 mainRoadIconWidth
            drawLineEndY += mMainRoadIconWidth * 2 / 3;
        } else if (isOnlyExistRight) {
            // 分支起点下移 1/2 mainRoadIconWidth
            drawLineEndY += mMainRoadIconWidth / 2;
        }

        // Exit 0 is skipped as well, since its heading points straight down along the approach
        // line.
        for (int i = 0; i < mTurnIconModel.allExits.length; i++) {
            // 当前出口与终点出口一致或为 0 时，不画出入口
            if (mTurnIconModel.allExits[i] == mTurnIconModel.toDirection
                    || mTurnIconModel.allExits[i] == 0) { continue; }

            float nodeDirectionAngle = mTurnIconModel.allExits[i] * 22.5F;

            double useAngle = -nodeDirectionAngle + 270;
            // cos(270 - a) equals cos(a - 270), so both coordinates follow the usual heading;
            // exits keep their real headings and are not mirrored. Exit 4 ends 120 px left of the
            // origin for a 360 px side.
            float nodeLineEndX = (float) (drawLineEndX + allExitLineHeight * Math.cos(Math.toRadians(useAngle)));
            float nodeLineEndY = (float) (drawLineEndY + allExitLineHeight * Math.sin(Math.toRadians(nodeDirectionAngle - 270)));
            canvas.drawLine(drawLineEndX, drawLineEndY, nodeLineEndX, nodeLineEndY, mOtherRoadPaint);
        }
    }

    /**
     * 画所有环岛出入口
     * @param canvas
     */
    private void drawAllRotaryExits(Canvas canvas) {
        // Unlike junction exits, index 0 is drawn here unless it is the route exit.
        for (int i = 0; i < mTurnIconModel.allExits.length; i++) {
            // 终点出口不画
            if (mTurnIconModel.allExits[i] == mTurnIconModel.toDirection) {
                continue;
            }

            float exitLineStartAngle = mTurnIconModel.allExits[i] * 22.5F;

            // Each side exit starts on the ring at its heading and runs mRotaryAllExitLineHeight
            // outward, so exit 4 runs from (cx - 72, cy) to (cx - 132, cy) for a 360 px side.
            float exitLineStartX = (float) (mRotaryCenterX + mRotaryRadius * Math.cos(Math.toRadians(-exitLineStartAngle + 270)));
            float exitLineStartY = (float) (mRotaryCenterY + mRotaryRadius * Math.sin(Math.toRadians(exitLineStartAngle - 270)));

            float exitLineEndX = (float) (exitLineStartX + mRotaryAllExitLineHeight * Math.cos(Math.toRadians(-exitLineStartAngle + 270)));
            float exitLineEndY = (float) (exitLineStartY + mRotaryAllExitLineHeight * Math.sin(Math.toRadians(exitLineStartAngle - 270)));
            canvas.drawLine(exitLineStartX, exitLineStartY, exitLineEndX, exitLineEndY, mOtherRoadPaint);
        }

        // This oval is the ring around (mRotaryCenterX, mRotaryCenterY), since mBaseY is the
        // centre plus the radius; it is drawn gray before the white route arc covers its travelled
        // part.
        RectF oval = new RectF(mBaseX - mRotaryRadius, mBaseY - mRotaryRadius * 2, mBaseX + mRotaryRadius, mBaseY);
        canvas.drawArc(oval, 0, 360, false, mOtherRoadPaint);
    }

}
