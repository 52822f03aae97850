/*
 * Draws the flights and the selected route with OpenGL on the GL thread, reading the manager's
 * overlay table and selected route. onDrawFrame has two modes. While the map is active, each
 * overlay is reprojected from the map, counted into a 7x7 grid of cells and drawn, and the
 * on-screen count is posted to the UI. Otherwise the cached positions are drawn through a model
 * matrix built from the gesture's pan and zoom. In that mode the drawing is thinned per cell using
 * the last grid counts, capped at 100 overlays, and the selected flight is drawn last.
 * refreshItems and suspend pause this second mode until resume is called or a map-active frame
 * runs.
 */
package com.baidu.bdg.skyeye.ui;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Pair;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo;
import com.baidu.bdg.skyeye.opengl.SimpleProgram;
import com.baidu.bdg.skyeye.opengl.TextureLoader;
import com.baidu.bdg.skyeye.opengl.TextureProgram;
import com.baidu.mapapi.map.Projection;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class FlightsRenderer implements GLSurfaceView.Renderer {
    final FlightsInfoActivity activity;
    int flightCount = 0; // 当前在屏幕内部的航班数目
    /**
     * An orthographic box from -1 to 1 on x and y with depth 0.1 to 120, set in onSurfaceChanged;
     * it does not depend on the aspect ratio.
     */
    private final float[] projectionMatrix = new float[16]; // 世界坐标系矩阵
    private final float[] modelMatrix = new float[16];
    private final float[] mvpMatrix = new float[16]; // MVP矩阵变换

    private TextureProgram flightShader; // 飞机着色器程序
    private SimpleProgram lineShader; // 航线着色器程序
    private int[] textureIds; // 飞机的纹理编号
    private float zoomScale = 1.0f; // 当前缩放比例
    private PointF anchorPoint = new PointF(); // 当前缩放锚点(即，触摸点)
    private PointF translation = new PointF(); // 当前要平移的距离
    /**
     * Set by refreshItems and suspend, cleared by resume and at the end of every map-active pass.
     * While set, the gesture mode draws nothing.
     */
    private boolean suspended = false; // 在执行缩放和平移时，挂起刷新
    private int viewWidth; // 视图的宽度
    private int viewHeight; // 视图的高度
    /**
     * Atomic so that onDrawFrame can read and clear the flag in one getAndSet while other callers
     * set it through setProjectionDirty.
     */
    private final AtomicBoolean projectionDirty = new AtomicBoolean(); // 航线动画的投影是否无效
    private RectF[] gridCells = new RectF[49]; // 一系列矩形，将视图平分为7*7=49块
    /**
     * Counts from the last map-active pass; the gesture mode uses them to share its drawing budget
     * across cells.
     */
    private int[] gridCounts = new int[49]; // 每块内部的飞机数目

    FlightsRenderer(FlightsInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * 创建每个块的几何结构
     */
    private void buildGrid(int viewWidth, int viewHeight) {
        // The division is done on ints before conversion, so a 1080-wide view gives cells 154 wide
        // that cover only 0 to 1078, and the rightmost 2 pixels fall in no cell.
        float gridWidth = viewWidth / 7;
        float gridHeight = viewHeight / 7;
        gridCells = new RectF[49];
        // 平分为7*7的单元格
        for (int i = 0; i < gridCells.length; i++) {
            // Cell i has column i % 7 and row i / 7; for example, i = 10 is column 3, row 1.
            gridCells[i] = new RectF(gridWidth * (i % 7), gridHeight * (i / 7), gridWidth * (i % 7 + 1), gridHeight
                    * (i / 7 + 1));
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST); // 开启深度测试
        // 着色器程序
        flightShader = new TextureProgram(activity, R.raw.flight_vertex_shader, R.raw.flight_fragment_shader,
                TextureProgram.attributeNames);
        // Shaders and textures need a current GL context, so they are created here and again
        // whenever the surface is recreated.
        lineShader = new SimpleProgram(activity, R.raw.line_vertex_shader, R.raw.line_fragment_shader,
                SimpleProgram.attributeNames);
        // 载入纹理
        textureIds = new int[2];
        // Index 0 holds the normal plane texture and index 1 the selected one; every draw picks
        // between them by overlay.selected.
        textureIds[0] = TextureLoader.loadTexture(activity, R.raw.plane, false); // 未选择状态的纹理
        textureIds[1] = TextureLoader.loadTexture(activity, R.raw.plane_pressed, false); // 选择状态的纹理
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        buildGrid(width, height);
        viewWidth = width;
        viewHeight = height;
        projectionDirty.set(true);
        // 更新屏幕尺寸
        activity.flightsManager.setScreenSize(width, height);
        // 重置视图大小
        GLES20.glViewport(0, 0, width, height);
        Matrix.orthoM(projectionMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, 0.1f, 120.0f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // 开启混合
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // 是否为空
        if (activity.flightsManager.getFlightsByNo().values().isEmpty()) {
            return; // 当前屏幕内没有飞机
        }
        // 当前选择的航线和飞机要特殊处理
        FlightPathOverlay selectedFlight = null;
        Pair<String, FlightAirLineInfo> selectedRoute = activity.flightsManager.getSelectedRoute();
        Collection<FlightPathOverlay> flights = activity.flightsManager.getFlightsByNo().values();
        // The zoom and projection are read once and used for every overlay in this frame.
        final float zoom = activity.baiduMap.getMapStatus().zoom;
        Projection projection = activity.baiduMap.getProjection();
        if (activity.mapActive.get()) {
            if (null != selectedRoute) {
                selectedFlight = activity.flightsManager.getFlightsByNo().get(selectedRoute.first);
                // The path is drawn first, so the planes drawn afterward appear over it.
                if (null != selectedFlight && selectedFlight.selected) { // 先绘制航线
                    lineShader.use();
                    lineShader.setMatrix(projectionMatrix);
                    // The dirty flag is taken and cleared in one step only once a map projection
                    // exists, so the path is projected again on a later frame if the map was not
                    // ready, and a set made while the path draws reaches the next frame.
                    selectedFlight.drawPath(lineShader, activity.baiduMap, selectedRoute.second,
                            null != projection ? projectionDirty.getAndSet(false) : projectionDirty.get()); // 投影成功后取消
                }
            }
            boolean tooMuch = false;
            int counts[] = new int[49]; // 每块内部的飞机数目
            int flightCnt = 0; // 当前还是绘制的飞机数目
            for (FlightPathOverlay overlay : flights) {
                // mapActive is read again on each iteration. If it has turned off and the last
                // count was 10000 or more, the pass stops and the count label is not posted.
                if (!supportsTransform() && !activity.mapActive.get()) {
                    tooMuch = true;
                    break;
                }
                overlay.updateScreenSize(viewWidth, viewHeight);
                overlay.updateScreenPosition(zoom, projection, 66);
                // Off-screen overlays other than the selected one get state -1 and are not
                // highlighted, which keeps them out of the gesture mode. The selected flight is
                // still drawn when off screen but is not counted.
                if (!overlay.isOnScreen() && (null == selectedFlight || !overlay.equals(selectedFlight))) {
                    overlay.highlighted = false; // 已经不在屏幕上
                    overlay.state = -1;
                    continue;
                } else if (overlay.isOnScreen()) {
                    overlay.highlighted = true;
                    flightCnt++;
                }
                // 计算每个单元格内部的飞机数目
                for (int i = 0; i < gridCells.length; i++) {
                    if (gridCells[i].contains(overlay.screenPos.x, overlay.screenPos.y)) {
                        counts[i]++;
                        overlay.state = i;
                        break;
                    }
                }
                overlay.updateMatrices(); // 刷新静态数据
                // 绘制飞机
                flightShader.use();
                flightShader.setUniforms(projectionMatrix, overlay.getTransformMatrix());
                overlay.setTextureId(overlay.selected ? textureIds[1] : textureIds[0]);
                overlay.draw(flightShader);
                overlay.drawTexture();
                overlay.unbind(flightShader);
                // 绘制飞机的标注信息
                if (zoom >= 10.0f
                        && (activity.registerType || activity.callSign || activity.flightNumId || activity.flightStyle || activity.flightLine)) {
                    flightShader.use();
                    flightShader.setUniforms(projectionMatrix, overlay.getBaseMatrix());
                    overlay.renderWithState(flightShader, true, activity.registerType, activity.callSign, activity.flightNumId, activity.flightStyle,
                            activity.flightLine);
                }
            }
            suspended = false;
            // FlightCountUpdater reads flightCount when it runs on the UI thread, so it shows the
            // latest value, not necessarily this frame's.
            flightCount = flightCnt; // 更新飞机数目
            if (!tooMuch) {
                activity.infoText.post(new FlightCountUpdater(this));
            }
            // Grid counts are replaced after every pass, so transform mode uses this frame's
            // counts, partial when the loop was cut short.
            this.gridCounts = counts; // 当前数量
            return;
        }
        // 在手势事件中挂起刷新
        if (suspended) {
            return;
        }
        // The matrix is M = T·S, so positions are scaled about the view centre and then shifted by
        // the pan offset.
        Matrix.setIdentityM(modelMatrix, 0);
        // 数据过多时不做平移
        if (supportsTransform()) {
            // With 10000 or more flights the pan offset is ignored and only the scale applies.
            Matrix.translateM(modelMatrix, 0, translation.x, translation.y, 0.0f);
        }
        Matrix.scaleM(modelMatrix, 0, zoomScale, zoomScale, 1.0f);
        // 计算MVP矩阵
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
        // 先绘制航线
        String selectedFlightNo = null;
        if (null != selectedRoute) {
            selectedFlight = activity.flightsManager.getFlightsByNo().get(selectedRoute.first);
            if (null != selectedFlight) {
                selectedFlightNo = selectedFlight.getFlightId();
                lineShader.use();
                lineShader.setMatrix(mvpMatrix);
                // Here the dirty flag is consumed on every call, whether or not a projection
                // exists.
                selectedFlight.drawPath(lineShader, activity.baiduMap, selectedRoute.second, projectionDirty.getAndSet(false));
            }
        }
        // 按单元格聚合，限制绘制的飞机数目
        int counts[] = new int[49]; // 每块内部的飞机数目
        int percents[] = new int[49];
        float total = 0.0f; // 飞机总数
        int totalCount = 0; // 有数据块总数
        // Only non-empty cells count. For example, cells holding 30 and 10 overlays give total 40
        // and totalCount 2, and the next loop turns them into percents of 75 and 25.
        for (int i = 0; i < gridCounts.length; i++) {
            if (gridCounts[i] > 0) {
                total += (float) gridCounts[i];
                totalCount++;
            }
        }
        // 计算每块飞机所占的百分比
        for (int i = 0; i < gridCounts.length; i++) {
           if (gridCounts[i] > 0) {
               percents[i] = Math.round(gridCounts[i] / total * 100.0f);
           }
        }
        int flightCnt = 0; // 当前还是绘制的飞机数目
        for (FlightPathOverlay overlay : flights) {
             if (null != selectedFlightNo && overlay.getFlightId().equals(selectedFlightNo)) {
                 continue;
             }
             if (overlay.highlighted) {
                 // While a pinch zoom is in progress the per-cell limit and the cap of 100 are
                 // both skipped, so every highlighted overlay is drawn.
                 if ((null == selectedFlightNo || !overlay.getFlightId().equals(selectedFlightNo)) && !isScaling()) {
                    // 根据百分比限制每块显示的飞机数量
                    if (flightCount > 100 && overlay.state != -1) {
                        counts[overlay.state]++;
                        if (totalCount > 0 && counts[overlay.state] > percents[overlay.state]) {
                            continue;
                        }
                    }
                    // 绘制一定数量的飞机
                    if (++flightCnt > 100) {
                        break;
                    }
                 }
                flightShader.use();
                flightShader.setUniforms(mvpMatrix, overlay.getTransformMatrix());
                overlay.setTextureId(overlay.selected ? textureIds[1] : textureIds[0]);
                overlay.draw(flightShader);
                overlay.drawTexture();
                overlay.unbind(flightShader);
                if (zoom >= 10.0f
                        && (activity.registerType || activity.callSign || activity.flightNumId || activity.flightStyle || activity.flightLine)) {
                    flightShader.use();
                    flightShader.setUniforms(mvpMatrix, overlay.getBaseMatrix());
                    overlay.renderWithState(flightShader, false, activity.registerType, activity.callSign, activity.flightNumId, activity.flightStyle,
                            activity.flightLine);
                }
             }
        }
        // 绘制选中的飞机，需要画在最上面
        if (null != selectedFlight) {
            flightShader.use();
            flightShader.setUniforms(mvpMatrix, selectedFlight.getTransformMatrix());
            selectedFlight.setTextureId(selectedFlight.selected ? textureIds[1] : textureIds[0]);
            selectedFlight.draw(flightShader);
            selectedFlight.drawTexture();
            selectedFlight.unbind(flightShader);
            if (zoom >= 10.0f
                    && (activity.registerType || activity.callSign || activity.flightNumId || activity.flightStyle || activity.flightLine)) {
                flightShader.use();
                flightShader.setUniforms(mvpMatrix, selectedFlight.getBaseMatrix());
                selectedFlight.renderWithState(flightShader, false, activity.registerType, activity.callSign, activity.flightNumId, activity.flightStyle,
                        activity.flightLine);
            }
        }
    }

    /**
     * 判断当前是否正处于缩放状态
     */
    private boolean isScaling() {
        // Any scale other than exactly 1 counts as scaling.
        return zoomScale != 1.0f;
    }

    /**
     * 刷新当前屏幕内的飞机
     */
    public void refreshItems() {
        // Reprojects every overlay from the current map and suspends the gesture mode. Setting
        // flightCount to 0 makes supportsTransform return true until the next map-active pass
        // counts again.
        suspended = true;
        Collection<FlightPathOverlay> flights = activity.flightsManager.getFlightsByNo().values();
        flightCount = 0;
        float zoomLevel = activity.baiduMap.getMapStatus().zoom;
        Projection projection = activity.baiduMap.getProjection();
        for (FlightPathOverlay overlay : flights) {
            overlay.updateScreenPosition(zoomLevel, projection, 66);
            overlay.updateMatrices(); // 刷新静态数据
        }
    }

    /**
     * 设置当前缩放比例
     */
    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    /**
     * 获取当前缩放比例
     */
    public float getZoomScale() {
        return zoomScale;
    }

    /**
     * 设置当前缩放锚点
     */
    public void setAnchorPoint(PointF anchor) {
        // The given object is stored by reference; later changes to it by the caller show through.
        this.anchorPoint = anchor;
    }

    /**
     * 设置当前要平移的距离
     */
    public void setTranslation(PointF translation) {
        // Converts pixels into units of the -1 to 1 view box. A 540-pixel pan on a 1080-wide view
        // gives 1.0, which is half the box width. The y sign is not flipped.
        this.translation.x = 2.0f * translation.x / viewWidth;
        this.translation.y = 2.0f * translation.y / viewHeight;
    }

    /**
     * 获取当前缩放锚点
     */
    public PointF getAnchorPoint() {
        return this.anchorPoint;
    }

    /**
     * 航线绘制是否是无效的
     */
    public void setProjectionDirty(boolean dirty) {
        this.projectionDirty.set(dirty);
    }

    /**
     * 设置挂起状态
     */
    public void suspend() {
        suspended = true;
    }

    /**
     * 恢复绘制
     */
    public void resume() {
        suspended = false;
    }

    /*
     * 是否支持平移或者缩放
     */
    public boolean supportsTransform() {
        // Panning is used only while the last counted number of on-screen flights is below 10000.
        return (flightCount < 10000);
    }
}
