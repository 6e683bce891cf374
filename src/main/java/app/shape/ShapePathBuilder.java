/*
 * Builds the outline of a rectangle with shaped corners and edges into a Path, driven by a
 * ShapeAppearanceModel with four corner treatments and four edge treatments. A first pass sizes
 * each corner from the bounds and places it with a matrix that moves its origin to a bounds corner
 * and rotates by a multiple of 90 degrees. It also sets an edge matrix starting where that corner
 * ends. A second pass walks the corners clockwise from top right, appending corner, line and edge;
 * edges that overlap a corner go into a side path that is merged by union at the end. All scratch
 * state lives in instance fields, so calls on one instance must not overlap.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.BitSet;

/**
 * 路径生成器
 * 根据形状模型生成由四个角和四条边组成的路径，管理四个角和四个边的裁剪
 */
public final class ShapePathBuilder {

    /**
     * Holder-class singleton: the instance is created the first time Holder is accessed, and every
     * user shares it together with its scratch state.
     */
    public static final class Holder {
        public static final ShapePathBuilder instance = new ShapePathBuilder();
    }

    // 核心数据结构 
    public final ShapePath[] cornerTreatments = new ShapePath[4]; // 四个角的路径
    public final Matrix[] cornerTransforms = new Matrix[4]; // 角的变换矩阵
    public final Matrix[] edgeTransforms = new Matrix[4]; // 边的变换矩阵

    // 辅助工具 
    public final PointF tempPoint = new PointF(); // 临时点坐标
    public final Path cornerPath = new Path(); // 超出边界的边的路径
    public final Path edgePath = new Path(); // 边界矩形路径
    public final ShapePath edgeTreatment = new ShapePath(); // 边处理路径
    public final float[] cornerPoints = new float[2]; // 角点坐标
    public final float[] edgePoints = new float[2]; // 边点坐标
    public final Path boundsPath = new Path(); // 当前边的路径
    public final Path clipPath = new Path(); // 相交检测用的角路径
    /**
     * When false, edges are never tested against corners and are always appended straight to the
     * main path.
     */
    public boolean clipEnabled = true;

    //  初始化变换矩阵
    public ShapePathBuilder() {
        // Every slot is filled here, so buildPath reuses these objects without null checks.
        for (int i = 0; i < 4; i++) {
            cornerTreatments[i] = new ShapePath();
            cornerTransforms[i] = new Matrix();
            edgeTransforms[i] = new Matrix();
        }
    }

    // 核心方法：根据形状模型和边界生成路径
    public final void buildPath(
            ShapeAppearanceModel shapeAppearance,
            float interpolation,
            RectF bounds,
            EdgeClipCallback edgeClipCallback,
            Path path) {
        // rewind clears the caller's path, so any previous contents are lost.
        path.rewind();

        cornerPath.rewind();
        edgePath.rewind();
        // edgePath holds the plain bounds rectangle, which is subtracted from edge paths that need
        // clipping.
        edgePath.addRect(bounds, Path.Direction.CW);

        // 生成四个角的路径
        for (int index = 0; index < 4; index++) {
            CornerSize cornerSize = getCornerSizeForIndex(shapeAppearance, index);
            ParamChecks cornerTreatment = getCornerTreatmentForIndex(shapeAppearance, index);
            // Each corner shape is produced in its own local frame; the matrices below place it on
            // the bounds.
            cornerTreatment.getCornerPath(cornerTreatments[index], interpolation, cornerSize.getCornerSize(bounds));

            //  计算角的旋转角度（90°,180°,270°,360°）
            final float angle = 90 * (index + 1);

            // 设置角的变换矩阵
            cornerTransforms[index].reset();
            // For example, index 1 puts the origin at (right, bottom) and rotates by 180 degrees,
            // so the bottom-right corner reuses the same local shape as the other corners.
            setCornerOriginPoint(tempPoint, index, bounds);
            cornerTransforms[index].setTranslate(tempPoint.x, tempPoint.y);
            cornerTransforms[index].preRotate(angle);

            // 计算边的起点位置
            cornerPoints[0] = cornerTreatments[index].endX;
            cornerPoints[1] = cornerTreatments[index].endY;
            // The corner's end point, mapped into bounds coordinates, becomes the origin of the
            // edge that follows it.
            cornerTransforms[index].mapPoints(cornerPoints);

            // 设置边的变换矩阵
            edgeTransforms[index].reset();
            edgeTransforms[index].setTranslate(cornerPoints[0], cornerPoints[1]);
            edgeTransforms[index].preRotate(angle);
        }

        // 遍历所有角索引（0-3 依次为右上、右下、左下、左上）
        for (int index = 0; index < 4; index++) {

            // This pass needs every corner matrix from the first loop, because each edge reads the
            // next corner's start through cornerTransforms[nextIndex].
            cornerPoints[0] = cornerTreatments[index].startX;

            cornerPoints[1] = cornerTreatments[index].startY;

            cornerTransforms[index].mapPoints(cornerPoints);

            // 获取当前路径的引用
            Path currentPath = path;

            // 如果是第一个点，移动到起始位置
            if (index == 0) {
                // Index 0 opens the contour at the top-right corner's start; each later corner is
                // joined by a straight line from the previous edge.
                currentPath.moveTo(cornerPoints[0], cornerPoints[1]);
            } else {
                // 如果不是第一个点，从上一个点连线到当前点
                currentPath.lineTo(cornerPoints[0], cornerPoints[1]);
            }


            cornerTreatments[index].applyToPath(
                    cornerTransforms[index], currentPath);

            // 如果有 EdgeClipCallback 回调
            if (edgeClipCallback != null) {
                // 获取当前角的路径
                ShapePath cornerShape = cornerTreatments[index];
                // 获取当前角的变换矩阵
                Matrix transform = cornerTransforms[index];
                // 转为 ClipCallback
                ClipCallback clipPath = (ClipCallback) edgeClipCallback;
                // 记录当前角索引
                int cornerIndex = index;

                // The callback must be a ClipCallback, or the cast throws. Corner slots use bits 0
                // to 3; the bit is cleared and the corner's shadow operation is stored in the
                // matching array slot.
                BitSet clipBitSet = clipPath.owner.containsIncompatibleShadowOp;
                clipBitSet.set(cornerIndex, false);

                // 保存当前角的结果
                clipPath.owner.cornerShadowOperation[cornerIndex] = cornerShape.createShadowCompatOperation(transform);
            }

            // Wraps around so the edge after the top-left corner (index 3) runs to the top-right
            // corner (index 0).
            int nextIndex = (index + 1) % 4;

            // 获取当前角变换后的终点坐标
            cornerPoints[0] = cornerTreatments[index].endX;
            cornerPoints[1] = cornerTreatments[index].endY;
            cornerTransforms[index].mapPoints(cornerPoints);

            // 获取下一个角变换后的点坐标
            edgePoints[0] = cornerTreatments[nextIndex].startX;
            edgePoints[1] = cornerTreatments[nextIndex].startY;
            cornerTransforms[nextIndex].mapPoints(edgePoints);

            // 计算两个点之间的欧几里得距离（使用勾股定理）
            float x1 = cornerPoints[0];
            float y1 = cornerPoints[1];
            float x2 = edgePoints[0];
            float y2 = edgePoints[1];
            // Distance between this corner's end and the next corner's start, both in bounds
            // coordinates: an end at (100,10) and a start at (100,60) give 50, which the 0.001
            // trim then makes 49.999.
            float hypotenuse = (float) Math.hypot(x1 - x2, y1 - y2);

            // 减去 0.001 并限制边长的最小值为 0
            float edgeLength = Math.max(0, hypotenuse - 0.001f);

            // 重新获取当前角的终点变换后的坐标
            cornerPoints[0] = cornerTreatments[index].endX;
            cornerPoints[1] = cornerTreatments[index].endY;
            cornerTransforms[index].mapPoints(cornerPoints);

            // 默认使用中心偏移
            float center;
            // The compared coordinate is x for the bottom and top edges (indexes 1 and 3) and y
            // for the others; with bounds 0..200 wide, centerX 100 and a corner end at x 180, the
            // offset passed to getEdgePath is 80.
            float pointOffset;

            // 根据边的方向选择对应的中心坐标和变换后的点坐标
            if (index == 1 || index == 3) {
                // 下/上边使用 X 坐标
                center = bounds.centerX();
                pointOffset = cornerPoints[0]; // 使用变换后的 X 坐标
            } else {
                // 右/左边使用 Y 坐标
                center = bounds.centerY();
                pointOffset = cornerPoints[1]; // 使用变换后的 Y 坐标
            }

            // 计算中心线与点的垂直偏移量
            float verticalOffset = Math.abs(center - pointOffset);

            // 重置边处理对象
            edgeTreatment.f(0, 270, 0);

            // 获取当前边的处理策略
            ParamChecks edgeTreatmentStrategy = getEdgeTreatmentForIndex(shapeAppearance, index);

            // 生成边的形状路径
            edgeTreatmentStrategy.getEdgePath(
                    edgeLength, // 边的长度
                    verticalOffset, // 垂直偏移量
                    interpolation, // 插值比例
                    edgeTreatment// 边处理对象
            );

            // 绘制当前边的路径
            boundsPath.reset();
            // boundsPath is the edge placed in bounds coordinates; it is used for the overlap
            // test.
            edgeTreatment.applyToPath(edgeTransforms[index], boundsPath);

            // An edge counts as overlapping if its placed path meets either the corner before it
            // or the corner after it.
            boolean shouldIntersectEdge =
                    clipEnabled
                            && (isEdgeIntersecting(boundsPath, index)
                            || isEdgeIntersecting(boundsPath, nextIndex));

            Matrix currentEdgeTransform = edgeTransforms[index];
            Path pathToTransform;

            if (shouldIntersectEdge) {
                // 如果需要裁剪：计算边路径与默认边界的差集	用户形状 - 默认矩形 = 需要裁剪掉的部分
                boundsPath.op(boundsPath, edgePath, Path.Op.DIFFERENCE);

                cornerPoints[0] = edgeTreatment.startX;
                cornerPoints[1] = edgeTreatment.startY;
                edgeTransforms[index].mapPoints(cornerPoints);
                // A clipped edge starts a new contour in cornerPath at its own start point and
                // stays out of the main outline until the final union.
                cornerPath.moveTo(cornerPoints[0], cornerPoints[1]);

                pathToTransform = cornerPath;
            } else {
                // 如果不需要裁剪：直接把边加入主路径
                pathToTransform = path;
            }
            // An unclipped edge continues the main path directly from the corner just drawn.
            edgeTreatment.applyToPath(currentEdgeTransform, pathToTransform);

            // 如果有 EdgeClipCallback 回调
            if (edgeClipCallback != null) {
                // 当前边的处理对象
                ShapePath edgeShape = edgeTreatment;
                // 当前边（Edge）的变换矩阵
                Matrix transform = edgeTransforms[index];
                // 当前索引（0-3 对应四条边）
                int cornerIndex = index;

                ClipCallback callback = (ClipCallback) edgeClipCallback;

                BitSet clipBitSet = callback.owner.containsIncompatibleShadowOp;
                // Edge slots use bits 4 to 7, after the four corner bits.
                clipBitSet.set(cornerIndex + 4, false);

                callback.owner.edgeShadowOperation[cornerIndex] = edgeShape.createShadowCompatOperation(transform);
            }
        }

        // Both contours are closed before merging; cornerPath is unioned in only if some edge was
        // routed into it.
        path.close();
        cornerPath.close();
        if (!cornerPath.isEmpty()) {
            path.op(cornerPath, Path.Op.UNION);
        }
    }

    // 检查边是否与角路径相交
    public final boolean isEdgeIntersecting(Path edgePath, int cornerIndex) {
        // Rebuilds the corner shape in bounds coordinates for the test.
        clipPath.reset();
        cornerTreatments[cornerIndex].applyToPath(cornerTransforms[cornerIndex], clipPath);
        RectF bounds = new RectF();
        edgePath.computeBounds(bounds, true);
        clipPath.computeBounds(bounds, true);
        // The intersection is done in place, so edgePath ends up holding only the overlap; the
        // result is true when that overlap's bounds are not empty.
        edgePath.op(clipPath, Path.Op.INTERSECT);
        edgePath.computeBounds(bounds, true);
        return !bounds.isEmpty() || bounds.width() > 1 && bounds.height() > 1;
    }

    // 设置角的起始点坐标
    private void setCornerOriginPoint(PointF point, int index, RectF bounds) {
        // Index order matches the corner and edge lookups below; any index other than 1, 2 or 3
        // falls through to top right.
        switch (index) {
            case 1: // 右下角
                point.set(bounds.right, bounds.bottom);
                break;
            case 2: // 左下角
                point.set(bounds.left, bounds.bottom);
                break;
            case 3: // 左上角
                point.set(bounds.left, bounds.top);
                break;
            default: // 右上角
                point.set(bounds.right, bounds.top);
                break;
        }
    }

    // 根据索引获取不同角的大小
    private static CornerSize getCornerSizeForIndex(ShapeAppearanceModel model, int index) {
        switch (index) {
            case 1: // 右下角
                return model.bottomRightCornerSize;
            case 2: // 左下角
                return model.bottomLeftCornerSize;
            case 3: // 左上角
                return model.topLeftCornerSize;
            default: // 右上角
                return model.topRightCornerSize;
        }
    }

    // 根据索引获取不同角的处理策略
    private static ParamChecks getCornerTreatmentForIndex(ShapeAppearanceModel model, int index) {
        switch (index) {
            case 1: // 右下角
                return model.bottomRightCorner;
            case 2: // 左下角
                return model.bottomLeftCorner;
            case 3: // 左上角
                return model.topLeftCorner;
            default: // 右上角
                return model.topRightCorner;
        }
    }

    // 根据索引获取不同边的处理策略
    private static ParamChecks getEdgeTreatmentForIndex(ShapeAppearanceModel model, int index) {
        // Edge i is the one that leaves corner i going clockwise: right after top right, bottom
        // after bottom right, left after bottom left and top after top left.
        switch (index) {
            case 1: // 下边
                return model.bottomEdge;
            case 2: // 左边
                return model.leftEdge;
            case 3: // 上边
                return model.topEdge;
            default: // 右边
                return model.rightEdge;
        }
    }

    // 边裁剪回调接口
    public interface EdgeClipCallback {
    }
}
