/*
 * Tracks one flight drawn over the map in OpenGL. It moves the flight's LatLng toward its
 * destination as time passes, projects it through the map Projection into pixels and then into
 * normalized device coordinates, and builds model matrices from that point. updateScreenPosition
 * sets zoomLevel, screenPos and normalizedPos, and updateMatrices and isOnScreen read them, so
 * calling those two first uses stale values. drawPath caches the flown route as a line buffer in
 * the same coordinates, and renderWithState draws the FlightCard.
 */
package com.baidu.bdg.skyeye.ui;

import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.SkyeyeApplication;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo;
import com.baidu.bdg.skyeye.dao.FlyingFlightInfo.Position;
import com.baidu.bdg.skyeye.opengl.FlightCard;
import com.baidu.bdg.skyeye.opengl.LineVertexBuffer;
import com.baidu.bdg.skyeye.opengl.SimpleProgram;
import com.baidu.bdg.skyeye.opengl.TextureProgram;
import com.baidu.bdg.skyeye.opengl.TexturedQuad;
import com.baidu.bdg.skyeye.opengl.TriangleMesh;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class FlightPathOverlay extends TexturedQuad {

    /**
     * flightId, destination and position are copied, so later changes by the caller do not move
     * this flight. A null destination or position becomes LatLng(100, 200) rather than staying
     * null, so advancePosition keeps taking its moving branch.
     */
    public FlightPathOverlay(int screenWidth, int screenHeight,
                             int referenceZoom, int padding,
                             String flightId, int durationMillis,
                             long startTime, int heading,
                             LatLng destination, LatLng position) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // A flight made before the surface size is known gets it, and its aspect, from updateScreenSize.
        aspect = (float)this.screenWidth / this.screenHeight;
        this.referenceZoom = referenceZoom;
        this.padding = padding;
        this.flightId = new String(flightId);
        this.durationMillis = durationMillis;
        this.heading = heading;
        if(destination != null) {
            this.destination = new LatLng(destination.latitude, destination.longitude);
        } else {
            this.destination = new LatLng(100, 200);
        }
        if(position != null) {
            this.position = new LatLng(position.latitude, position.longitude);
        } else {
            this.position = new LatLng(100, 200);
        }
        this.startTime = startTime;
        // The expected arrival time is startTime plus durationMillis.
        endTime = startTime + durationMillis;
        // The flight starts off screen: -2 lies outside the ±0.999 window that isOnScreen accepts.
        screenPos.set(new PointF(-10000, -10000));
        normalizedPos.set(new PointF(-2, -2));
    }

    public String getFlightId() {
        return flightId;
    }

    // Moves the position toward the destination by the share of the remaining time that has elapsed.
    public void advancePosition(int elapsedMillis) {
        if(this.position != null && this.destination != null) {
            long currentTime = System.currentTimeMillis();
            int remainingTime = (int)(endTime - currentTime);
            // At or past the window's end the flight rests on its destination until new data comes.
            if(elapsedMillis > 0 && remainingTime <= elapsedMillis) {
                position = new LatLng(destination.latitude, destination.longitude);
            } else if(elapsedMillis > 0) {
                // Here remainingTime is always larger than elapsedMillis, so the divisor is
                // positive. Example: 10,000 ms remaining, 1,000 ms elapsed and 5 degrees of
                // latitude left give a 0.5 degree step.
                double deltaLat = elapsedMillis * (destination.latitude - position.latitude) / remainingTime;
                double deltaLng = elapsedMillis * (destination.longitude - position.longitude) / remainingTime;
                position = new LatLng(position.latitude + deltaLat, position.longitude + deltaLng);
            }
        } else {
            // Once either end is missing, both are cleared, and every later call takes this branch
            // again.
            this.position = null;
            this.destination = null;
        }
    }

    /**
     * The surface size is adopted only while the stored width or height is not positive, so a
     * valid size given at construction is never replaced.
     */
    public void updateScreenSize(int width, int height) {
        if(screenHeight <= 0 || screenWidth <= 0) {
            screenHeight = height;
            screenWidth = width;
            aspect = (float) width / height;
        }
    }

    public void updateScreenPosition(float zoomLevel, Projection projection, int elapsedMillis) {
        // An exception from advancing or projecting is printed, and screenPos and normalizedPos
        // keep their previous values.
        try {
            this.zoomLevel = zoomLevel;
            this.advancePosition(elapsedMillis);
            if(projection != null) {
                Point screenPoint = projection.toScreenLocation(position); 
                // A null screen point, like a null projection, puts the flight at the off-screen
                // values, so isOnScreen returns false.
                if(screenPoint == null) {
                    screenPos.set(new PointF(-10000, -10000));
                    normalizedPos.set(new PointF(-2, -2));
                } else {
                    screenPos.set(new PointF(screenPoint));
                    normalizedPos.set(toNormalized(screenPos));
                }
            } else {
                screenPos.set(new PointF(-10000, -10000));
                normalizedPos.set(new PointF(-2, -2));
            }
        } catch(Exception e) {
            e.printStackTrace(); 
        }
    }

    public void updateMatrices() {
        // Both matrices move to the flight's normalized point at z = -3 and multiply the y scale
        // by aspect, so the card keeps its shape on a non-square surface. Only transformMatrix
        // also rotates by heading degrees about -z. Because these calls post-multiply, a vertex is
        // rotated first, then scaled, then moved.
        float scale = computeScale();
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.translateM(transformMatrix, 0,
            normalizedPos.x, normalizedPos.y, -3.0f);
        Matrix.scaleM(transformMatrix, 0, scale, aspect * scale, 1f);
        Matrix.rotateM(transformMatrix, 0, heading, 0.0f, 0.0f, -1.0f);
        Matrix.setIdentityM(baseMatrix, 0);
        Matrix.translateM(baseMatrix, 0,
            normalizedPos.x, normalizedPos.y, -3.0f);
        Matrix.scaleM(baseMatrix, 0, scale, aspect * scale, 1f);
    }

    public float[] getBaseMatrix() {
        return baseMatrix;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    private PointF toNormalized(PointF screenPoint) {
        PointF normalized = new PointF();
        // This maps pixels to the -1..1 range, with y flipped. Example: for a width of 1080, x 540
        // gives 0 and x 1080 gives 1; y 0, the top row, gives 1.
        normalized.x = 2.0f * screenPoint.x / screenWidth - 1;
        normalized.y = 1 - 2.0f * screenPoint.y / screenHeight;
        return normalized;
    }

    private PointF toNormalizedLatLng(Projection projection, LatLng latLng) {
        // Path points pass through MethodUtils.convertFromGps before projection, but the flight's
        // own position does not.
        LatLng ll = MethodUtils.convertFromGps(latLng);
        Point screenPoint = projection.toScreenLocation(ll); 
        if(screenPoint == null) {
            return null;
        }
        return toNormalized(new PointF(screenPoint));
    }

    public boolean isOnScreen() {
        // The bounds are strict, so a point exactly on the edge, or the -2 off-screen value,
        // counts as off screen.
        return this.normalizedPos.x > -0.999f &&
               this.normalizedPos.y > -0.999f &&
               this.normalizedPos.x < 0.999f &&
               this.normalizedPos.y < 0.999f;
    }

    public float computeScale() {
        // zoomLevel is a float, so this is float division. Example with referenceZoom 5 and zoom
        // 10: non-compact gives 2. Compact doubles that to 4 and, below zoom 12, takes 4^0.6 ≈
        // 2.30. The result is never below 1. It is at most 3 when not compact and at most 4.5 when
        // compact.
        float scale = zoomLevel / referenceZoom;
        float magnificationFactor = scale;

        if(compact) {
            magnificationFactor *= 2.0f;
            if(zoomLevel < 12.0f) {
                magnificationFactor = (float)Math.pow(magnificationFactor, 0.6);
            }
        } else {
            magnificationFactor = zoomLevel / referenceZoom;
        }

        float maxMagnification = 3.0f;
        float minMagnification = 1.0f;
        if(magnificationFactor > maxMagnification) {
            if(!compact) {
                magnificationFactor = maxMagnification;
            }
            // In compact mode the 3.0 cap is skipped and only the 4.5 cap applies. Example: zoom
            // 18 gives 7.2, which becomes 4.5.
            if(magnificationFactor > maxMagnification * 1.5f) {
                magnificationFactor = maxMagnification * 1.5f;
            }
        } else if(magnificationFactor < minMagnification) {
            magnificationFactor = minMagnification;
        }

        return magnificationFactor;
    }

    public void drawPath(SimpleProgram program, BaiduMap map, FlightAirLineInfo airLineInfo, boolean shouldReloadPath) {
        if(airLineInfo == null || airLineInfo.data == null) {
            return;
        }
        if(airLineInfo.data.activeInfo == null) {
            return;
        }
        // The route is rebuilt only on request and only for the listed status values. Any other
        // status returns without drawing, even if a path is cached.
        if(shouldReloadPath) {
            switch(airLineInfo.data.status) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10: {
                    ArrayList<Position> points = null;
                    if(airLineInfo.data != null && 
                            airLineInfo.data.activeInfo != null) {
                        points = airLineInfo.data.activeInfo.passedPoints; 
                    }
                    if(points != null && points.size() > 0 && 
                            map != null && map.getProjection() != null) {
                        int numPoints = points.size();
                        Projection projection = map.getProjection();
                        // The buffer holds three floats per point (x, y, z). Null points and
                        // points that fail to project are skipped, so the buffer may hold fewer
                        // than its capacity.
                        LineVertexBuffer lineBuffer = new LineVertexBuffer(numPoints * 3);
                        for(int i = 0; i < numPoints; i++) {
                            Position point = points.get(i);
                            if(point != null) {
                                PointF normalized = toNormalizedLatLng(
                                        projection, new LatLng(point.lat, point.lng));
                                if(normalized != null) {
                                    lineBuffer.put(normalized.x);
                                    lineBuffer.put(normalized.y);
                                    lineBuffer.put(-3.0f);
                                }   
                            }
                        }
                        // The cache is replaced only when there were points and a projection;
                        // otherwise the previous route stays.
                        this.lineBuffer = lineBuffer;
                    }
                    break;
                }
                default: {
                    return;
                }
            }
        }

        // Without a reload, the cached buffer is drawn again in the coordinates it was built with,
        // so the route does not follow map movement until the next reload.
        if(this.lineBuffer != null) {
            TriangleMesh lines = new TriangleMesh(this.lineBuffer);
            lines.draw(program);
            // getDimension returns the flight_line_width dimension in pixels. It is set after draw
            // binds the mesh and before the strip is drawn.
            android.opengl.GLES20.glLineWidth(SkyeyeApplication.getInstance().getResources().getDimension(R.dimen.flight_line_width));
            lines.drawLineStrip();
            lines.unbind(program);
        }
    }

    /**
     * Draws flightCard and then unbinds it. The compact argument goes to
     * the card, not to this.compact.
     */
    public void renderWithState(TextureProgram program, boolean selected,
                                boolean highlighted, boolean compact,
                                boolean showText, boolean showIcon,
                                boolean showPlaneIcon) {
        flightCard.draw(program);
        this.flightCard.updateCard(selected, highlighted, compact,
            showText, showIcon, showPlaneIcon);
        this.flightCard.unbind(program);
    }

    public int screenWidth;
    public int screenHeight;
    /**
     * The pixel position from the last projection, or (-10000, -10000) when the flight cannot be
     * placed.
     */
    public PointF screenPos = new PointF();
    public boolean selected = false;
    public boolean highlighted = false;
    public boolean compact = false;
    public int state;
    public LatLng destination;
    public LatLng position;
    public float zoomLevel;
    public long startTime; 
    public int durationMillis;
    public FlightCard flightCard;
    public Projection projection;
    /**
     * advancePosition measures the remaining flight time against this value, using the current
     * epoch milliseconds.
     */
    public long endTime;
    public int heading;

    /**
     * Derived from screenPos by toNormalized. updateMatrices and isOnScreen read it.
     */
    private PointF normalizedPos = new PointF();
    private final float[] transformMatrix = new float[16];
    private final float[] baseMatrix = new float[16];
    /**
     * The width divided by the height. It multiplies the y scale in both matrices.
     */
    private float aspect;
    private int referenceZoom;
    private int padding;
    private String flightId;
    /**
     * The route built by the last reload, drawn again on every drawPath call until it is replaced.
     */
    private LineVertexBuffer lineBuffer;
}
