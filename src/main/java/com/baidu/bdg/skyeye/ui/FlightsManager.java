/*
 * Keeps the overlays of the flights in view, keyed by flight number, and updates them on a
 * dedicated background handler thread. Callers hand a flight list to postFlightList, and the
 * worker's FlightsMessageHandler then calls updateFlights, which builds a new table that reuses
 * known overlays and creates new ones. Message 0 runs refreshFlights to push the projection, zoom
 * and screen size into every overlay, and message 2, sent by stop, clears the state and quits the
 * looper. The renderer reads the same table and the selected route from the GL thread, so the
 * table is swapped as a whole rather than edited in place.
 */
package com.baidu.bdg.skyeye.ui;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import com.baidu.bdg.skyeye.dao.FlightAirLineInfo;
import com.baidu.bdg.skyeye.dao.FlyingFlightInfo;
import com.baidu.bdg.skyeye.opengl.FlightCard;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 管理屏幕内的飞机
 */
public class FlightsManager {
    Pair<String, FlightAirLineInfo> selectedRoute = null; // 当前选择的航线
	/**
	 * -1 means no size yet; setScreenSize stores only the first positive size it receives.
	 */
	private int screenWidth = -1, screenHeight = -1; // 屏幕大小
	private int mapPadding, referenceZoom, padding;
	private BaiduMap map;
	public Handler handler; // 消息处理
	/**
	 * Replaced as a whole by updateFlights, so a reference held by a reader keeps pointing at the
	 * previous table.
	 */
	Hashtable<String, FlightPathOverlay> flightsByNo = null; // 当前屏幕内的飞机
	private boolean firstLoad = true;
    HandlerThread workerThread; // 后台更新线程
    /**
     * Read by the message handler: while true, message 0 is not reposted and the refresh loop
     * stops.
     */
    boolean paused = false;

    /**
     * 创建一个控制管理器
     */
    public FlightsManager(BaiduMap baiduMap, int referenceZoom, int padding, int mapPadding) {
        map = baiduMap;
        this.mapPadding = mapPadding;
        this.referenceZoom = referenceZoom;
        this.padding = padding;
        flightsByNo = new Hashtable<String, FlightPathOverlay>();
        // The thread is started before the handler is created because a HandlerThread only
        // provides its looper once it is running.
        workerThread = new HandlerThread("FlightsManager");
        workerThread.start();
        handler = new Handler(workerThread.getLooper(), new FlightsMessageHandler(this));
    }

    /**
     * 设置当前屏幕大小
     */
	public void setScreenSize(int width, int height) {
		// Only the first positive size is kept. For example, setScreenSize(1080, 1920) followed by
		// setScreenSize(1920, 1080) leaves 1080x1920 stored, and a call such as (0, 500) is
		// ignored.
		if (width > 0 && height > 0 && screenWidth <= 0 && screenHeight <= 0) {
			screenWidth = width;
			screenHeight = height;
		}
	}

	/**
	 * 设置刷新是否暂停
	 */
	public void setPaused(boolean paused) {
	    this.paused = paused;
	}

	/**
	 * 刷新当前屏幕内的飞机
	 */
	public boolean refreshFlights() {
		if (screenWidth <= 0 || screenHeight <= 0 || map == null) {
			return false;
		}
		// The zoom and projection are read once and shared by every overlay in this pass.
		final float zoomLevel = map.getMapStatus().zoom;
		Projection projection = map.getProjection();
		Collection<FlightPathOverlay> flights = flightsByNo.values();
		try {
			// If the exception below is thrown, the pass ends early and the remaining overlays are
			// updated on the next refresh message.
			for (FlightPathOverlay overlay : flights) {
				if (null == map) {
					break;
				}
				overlay.updateScreenSize(screenWidth, screenHeight);
				overlay.projection = projection;
				overlay.zoomLevel = zoomLevel;
				overlay.updateMatrices(); // 刷新静态数据
			}
		} catch (ConcurrentModificationException e) {
		    ; // 有可能在删除飞机的同时，FlightPathOverlay被线程修改
		}
		return false;
	}

	/**
	 * 更新当前飞机列表
	 */
	boolean updateFlights(Message msg) {
        Bundle bundle = msg.getData();
        FlyingFlightInfo.FlightListInfo flightInfo = (FlyingFlightInfo.FlightListInfo) bundle.getSerializable("data");
        // 保存新的飞机信息
        ArrayList<FlyingFlightInfo.FlightDetail> remoteFlights = flightInfo.flightList;
        // The list comes back from the "data" key that postFlightList set. A null flightList
        // leaves the current table and firstLoad untouched.
        if (null != remoteFlights) {
            // A single timestamp is used for the whole update, so every flight's motion segment
            // starts at the same instant.
            final long updateTime = System.currentTimeMillis();
            // Flights missing from the new list are left out of the new table and drop out when it
            // replaces the old one.
            Hashtable<String, FlightPathOverlay> newFlightsByNo = 
            		new Hashtable<String, FlightPathOverlay>(remoteFlights.size());
            for (FlyingFlightInfo.FlightDetail detail : remoteFlights) {
                // Entries without activity data are skipped, so a known flight that arrives
                // without it also disappears from the table.
                if (null == detail) {
                    continue;
                }
                FlyingFlightInfo.ActiveInfo activeInfo = detail.activeInfo;
                if (null == activeInfo) {
                    continue;
                }
                FlightPathOverlay flight = null;
                double lng, lat;
                // A known flight keeps its overlay object, so fields such as selected carry over.
                // Only the motion segment is reset, running from the current position toward the
                // target: an interval of 5 gives durationMillis 5000 and endTime = updateTime +
                // 5000.
                if (flightsByNo.containsKey(detail.flightNo)) {
                    flight = flightsByNo.get(detail.flightNo);
					flight.heading = activeInfo.direction;
                    flight.startTime = updateTime; // 更新时间片段
                    flight.durationMillis = activeInfo.interval * 1000;
					flight.endTime = flight.startTime + flight.durationMillis;
                    flight.destination = MethodUtils.convertFromGps(new LatLng(activeInfo.targetPosition.lat,
                            activeInfo.targetPosition.lng));
                    flight.position = MethodUtils.convertFromGps(new LatLng(activeInfo.currenPosition.lat,
                    		activeInfo.currenPosition.lng));
                } else { // 之前不存在，需要创建
                    // The label needs base info and at least one take-off entry; a new flight
                    // without them is skipped.
                    if (null == detail.baseInfo || null == detail.takeOffAndLand || detail.takeOffAndLand.isEmpty()) {
                        continue;
                    }
                    lng = activeInfo.targetPosition.lng;
                    lat = activeInfo.targetPosition.lat;
                    LatLng destination = MethodUtils.convertFromGps(new LatLng(lat, lng));
                    lng = activeInfo.currenPosition.lng;
                    lat = activeInfo.currenPosition.lat;
                    LatLng position = MethodUtils.convertFromGps(new LatLng(lat, lng));
                    // New overlays take the stored screen size, which is still -1 if setScreenSize
                    // has not yet received a positive size.
                    flight = new FlightPathOverlay(screenWidth, screenHeight, referenceZoom, padding,
                    		detail.flightNo, activeInfo.interval * 1000, updateTime, activeInfo.direction,
                    		destination, position);
                    // The card's route text joins the first take-off entry's airport codes with a
                    // dash; departure X and destination Y give "X-Y".
                    flight.flightCard = new FlightCard(detail.baseInfo.plane.register,
							detail.activeInfo.callSign, detail.flightNo, 
							detail.baseInfo.plane.type, detail.takeOffAndLand.get(0).departure.airportCode
                              + "-" + detail.takeOffAndLand.get(0).destination.airportCode);
                }
                // 临时数据的替换
                newFlightsByNo.put(detail.flightNo, flight);
            }
            // The swap is a single reference assignment, so readers see either the complete old
            // table or the complete new one.
            flightsByNo = newFlightsByNo;
            if (firstLoad) {
                firstLoad = false;
            }
        }
        // Always returns true, including when the list was null.
        return true;
	}

	/**
	 * 接收飞机列表消息
	 */
	public void postFlightList(FlyingFlightInfo.FlightListInfo flights) {
        // Message 1 carries the list under the "data" key, which updateFlights reads back.
        Message msg = new Message();
        msg.what = 1;
        Bundle b = new Bundle();
        b.putSerializable("data", flights);
        msg.setData(b);
        // Once stop has quit the looper, the thread is dead and new lists are dropped without
        // being sent.
        if (workerThread.isAlive()) {
        	handler.sendMessage(msg);
        }
	}

	/**
	 * 获取当前在屏幕内部的所有飞机
	 */
	public Hashtable<String, FlightPathOverlay> getFlightsByNo() {
	    // Returns the live table, not a copy. After the next update swaps the table, a caller
	    // holding this reference sees stale data.
	    return flightsByNo;
	}

	/**
	 * 判断当前是否有飞机在附近(当前屏幕许多个像素范围之内)
	 */
	public FlightPathOverlay findFlightAt(String oldRouteID, Point pt, int checkPixels) {
		// Returns the first overlay found in Hashtable iteration order, not the nearest one.
		// Rect.contains excludes the right and bottom edges, so pt (100,200) with 20 pixels
		// accepts x from 80 to 119 and y from 180 to 219.
		Iterator<String> keys = flightsByNo.keySet().iterator();
	    Rect rect = new Rect(pt.x - checkPixels, pt.y - checkPixels, pt.x + checkPixels, pt.y + checkPixels);
	    FlightPathOverlay overlay;
	    while(keys.hasNext()) {
	        String key = keys.next();
	        overlay = flightsByNo.get(key);
	        if (overlay != null && overlay.screenPos != null
	                && rect.contains((int)overlay.screenPos.x, (int)overlay.screenPos.y)) {
	        	if (null == oldRouteID) {
	        	    overlay.selected = true; // 新选中的
				} else {
	        	    // If the hit is already the old selection, its flag is left as it is.
	        	    if (!overlay.getFlightId().equals(oldRouteID)) {
	        		    FlightPathOverlay oldOverlay = flightsByNo.get(oldRouteID);
	        		    if (oldOverlay != null) {
	        		    	oldOverlay.selected = false; // 原来选中的
	        		    }
	        		    overlay.selected = true; // 新选中的
	        	    }
				}
	            return overlay;
	        }
	    }
	    // On a miss, the previous selection is cleared and null is returned.
	    if (oldRouteID != null) { // 历史数据的处理
	    	FlightPathOverlay oldOverlay = flightsByNo.get(oldRouteID);
	    	if (oldOverlay != null) {
	    		oldOverlay.selected = false;
	    	}
	    }
	    return null;
	}

    /**
     * 查询当前的航线
     */
	public void selectRoute(String flightId, FlightAirLineInfo airline) {
	    // The renderer draws the path only for the overlay whose flight number matches the first
	    // element.
	    selectedRoute = Pair.create(flightId, airline);
	}

	/**
	 * 恢复当前选择状态
	 */
	public void setSelectedRoute(Pair<String, FlightAirLineInfo> route) {
	    // The value is stored as given, so null clears the selection.
	    this.selectedRoute = route;
	}

	/**
	 * 获取当前选择的航线
	 */
	public Pair<String, FlightAirLineInfo> getSelectedRoute() {
	    return selectedRoute;
	}

	/**
	 * 停止
	 */
	public void stop() {
	    // 停止消息队列
	    handler.removeMessages(0);
	    // Pending refresh and list messages are dropped first, so the quit message is the next one
	    // handled.
	    handler.removeMessages(1);
	    if (workerThread.isAlive()) {
	    	// Message 2 clears the table and selected route and quits the looper. After that,
	    	// postFlightList and stop send nothing more.
	    	handler.sendEmptyMessage(2);
	    }
	}
}
