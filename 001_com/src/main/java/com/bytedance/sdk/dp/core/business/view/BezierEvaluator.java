/*
 * Evaluates a cubic Bézier curve for PointF property animations, with the two control points fixed
 * at construction and the start and end points supplied by the animator.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 贝塞尔曲线，赋值器
 */

public class BezierEvaluator implements TypeEvaluator<PointF> {
    /** 贝塞尔曲线控制点1 **/
    private PointF controlPoint1;
    /** 贝塞尔曲线控制点2 **/
    private PointF controlPoint2;

    /**
     * Reused as the result of every evaluate() call, so a returned point is overwritten by the
     * next evaluation.
     */
    PointF point = new PointF();

    public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        float f = 1 - t;

        float m = t * t;
        float n = m * t;

        float p = f * f;
        float q = p * f;

        // Cubic weights (1-t)³, 3(1-t)²t, 3(1-t)t² and t³; at t=0.5 they are 0.125, 0.375, 0.375
        // and 0.125.
        point.x = q * startValue.x + 3 * p * t * controlPoint1.x + 3 * f * m * controlPoint2.x + n * endValue.x;
        point.y = q * startValue.y + 3 * p * t * controlPoint1.y + 3 * f * m * controlPoint2.y + n * endValue.y;

        return point;
    }
}
