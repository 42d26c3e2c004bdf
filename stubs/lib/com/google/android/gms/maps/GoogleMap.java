// Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services (not available under Robolectric).
// A plain map: it keeps what the app adds (markers, polylines, polygons, tile and ground overlays) in the order
// added, its map type, camera, padding and listeners, draws the shapes on its view through its Projection, and
// turns touches on that view into the click, long-click, marker click/drag, polyline click and camera callbacks.
// Tests read what it holds with getMarkers(), getPolylines(), getPolygons(), getTileOverlays().
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    /**
     * Only types 1 to 3 exist here; the library also has MAP_TYPE_NONE and MAP_TYPE_HYBRID.
     */
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final View view;
    private final Context context;
    private final List<Object> shapes = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private final int[] padding = new int[4];
    private boolean myLocationEnabled;

    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraMoveListener onCameraMoveListener;

    // The touch under way on the view.
    private float downX, downY, lastX, lastY;
    private long downTime;
    private Marker downMarker;
    private boolean panning, dragging;

    // Made by MapFragment for its view.
    GoogleMap(View view) {
        this.view = view;
        this.context = view.getContext();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only sets the flag; the library throws SecurityException without a location permission and
     * shows a my-location dot, which draw() never paints.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    // The device's last known fix while my-location is on, as the my-location layer shows it.
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), padding, context.getResources().getDisplayMetrics().density);
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(resolve(update), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    // The stand-in has no animation: the camera is at the end position at once.
    public void animateCamera(CameraUpdate update) {
        moveTo(resolve(update), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.bounds == null) {
            return new CameraPosition(update.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom)));
        }
        // Centre of the bounds in Mercator, and the largest zoom at which they fit the view inside the padding.
        double west = Projection.worldX(update.bounds.southwest.longitude, 1);
        double east = Projection.worldX(update.bounds.northeast.longitude, 1);
        if (east < west) {
            east += 1;
        }
        double north = Projection.worldY(update.bounds.northeast.latitude, 1);
        double south = Projection.worldY(update.bounds.southwest.latitude, 1);
        float density = context.getResources().getDisplayMetrics().density;
        double fitX = (view.getWidth() - 2.0 * update.padding) / (256.0 * density * (east - west));
        double fitY = (view.getHeight() - 2.0 * update.padding) / (256.0 * density * (south - north));
        float zoom = (float) (Math.log(Math.min(fitX, fitY)) / Math.log(2));
        // A view not yet laid out gets zoom 2 here: width 0 with padding 0 gives log(0), which is
        // -Infinity, and the clamp raises it to 2, while a positive padding gives NaN. The
        // library's newLatLngBounds throws IllegalStateException for a map of size 0.
        if (Float.isNaN(zoom)) {
            zoom = MIN_ZOOM;
        }
        return new CameraPosition(Projection.fromWorld((west + east) / 2, (north + south) / 2, 1),
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
    }

    private void moveTo(CameraPosition position, int reason) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(reason);
        }
        camera = position;
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(options, shapes, view));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(options, shapes, view));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(options, shapes, view));
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return add(new TileOverlay(options, shapes, view));
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return add(new GroundOverlay(options, shapes, view));
    }

    private <T> T add(T shape) {
        shapes.add(shape);
        view.invalidate();
        return shape;
    }

    public List<Marker> getMarkers() {
        return held(Marker.class);
    }

    public List<Polyline> getPolylines() {
        return held(Polyline.class);
    }

    public List<Polygon> getPolygons() {
        return held(Polygon.class);
    }

    public List<TileOverlay> getTileOverlays() {
        return held(TileOverlay.class);
    }

    private <T> List<T> held(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object shape : shapes) {
            if (type.isInstance(shape)) {
                list.add(type.cast(shape));
            }
        }
        return list;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    // Touches on the map view: a tap clicks the marker, clickable polyline or map under it; a press held for the
    // long-press timeout long-clicks the map or, on a draggable marker, drags it; moving past the touch slop pans.
    boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean longPress = event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
        // Only one pointer is tracked, so pinch and double-tap zoom, rotate and tilt, which the
        // library handles, do nothing here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                downTime = event.getEventTime();
                downMarker = markerAt(x, y);
                panning = dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only on the first move after the long-press timeout; the library
                // starts it as soon as the long press is recognised.
                if (!dragging && !panning && longPress && downMarker != null && downMarker.isDraggable()) {
                    dragging = true;
                    if (onMarkerDragListener != null) {
                        onMarkerDragListener.onMarkerDragStart(downMarker);
                    }
                }
                if (dragging) {
                    downMarker.setPosition(getProjection().fromScreen(x, y));
                    if (onMarkerDragListener != null) {
                        onMarkerDragListener.onMarkerDrag(downMarker);
                    }
                } else if (panning) {
                    Projection projection = getProjection();
                    Point target = projection.toScreenLocation(camera.target);
                    camera = new CameraPosition(projection.fromScreen(target.x - (x - lastX), target.y - (y - lastY)), camera.zoom);
                    if (onCameraMoveListener != null) {
                        onCameraMoveListener.onCameraMove();
                    }
                    view.invalidate();
                } else if (uiSettings.scrollGesturesEnabled && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                    panning = true;
                    if (onCameraMoveStartedListener != null) {
                        onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (onMarkerDragListener != null) {
                        onMarkerDragListener.onMarkerDragEnd(downMarker);
                    }
                } else if (!panning) {
                    tap(x, y, longPress);
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y, boolean longPress) {
        LatLng latLng = getProjection().fromScreen(x, y);
        if (longPress) {
            // A long press released without moving gives drag start and end back to back, with no
            // onMarkerDrag and no change of position.
            if (downMarker != null && downMarker.isDraggable()) {
                if (onMarkerDragListener != null) {
                    onMarkerDragListener.onMarkerDragStart(downMarker);
                    onMarkerDragListener.onMarkerDragEnd(downMarker);
                }
            } else if (onMapLongClickListener != null) {
                onMapLongClickListener.onMapLongClick(latLng);
            }
        } else if (downMarker != null) {
            if (onMarkerClickListener != null) {
                // The result is ignored; in the library a false return centres the camera on the
                // marker and opens its info window.
                onMarkerClickListener.onMarkerClick(downMarker);
            }
        } else {
            Polyline polyline = polylineAt(x, y);
            if (polyline != null) {
                if (onPolylineClickListener != null) {
                    onPolylineClickListener.onPolylineClick(polyline);
                }
            } else if (onMapClickListener != null) {
                onMapClickListener.onMapClick(latLng);
            }
        }
    }

    // The topmost visible marker within 24dp of the point.
    private Marker markerAt(float x, float y) {
        // A hit is a 24dp circle around the position, where the library tests the marker's icon.
        float radius = 24 * context.getResources().getDisplayMetrics().density;
        Projection projection = getProjection();
        for (int i = shapes.size() - 1; i >= 0; i--) {
            if (shapes.get(i) instanceof Marker) {
                Marker marker = (Marker) shapes.get(i);
                Point point = projection.toScreenLocation(marker.getPosition());
                if (marker.isVisible() && Math.hypot(point.x - x, point.y - y) <= radius) {
                    return marker;
                }
            }
        }
        return null;
    }

    // The topmost clickable polyline passing within 12dp (plus half its width) of the point.
    private Polyline polylineAt(float x, float y) {
        float density = context.getResources().getDisplayMetrics().density;
        Projection projection = getProjection();
        for (int i = shapes.size() - 1; i >= 0; i--) {
            if (shapes.get(i) instanceof Polyline && ((Polyline) shapes.get(i)).isClickable()) {
                Polyline polyline = (Polyline) shapes.get(i);
                List<LatLng> points = polyline.getPoints();
                for (int j = 1; j < points.size(); j++) {
                    Point a = projection.toScreenLocation(points.get(j - 1));
                    Point b = projection.toScreenLocation(points.get(j));
                    if (distanceToSegment(x, y, a, b) <= 12 * density + polyline.getWidth() / 2) {
                        return polyline;
                    }
                }
            }
        }
        return null;
    }

    private static double distanceToSegment(float x, float y, Point a, Point b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double length = dx * dx + dy * dy;
        double t = length == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / length));
        return Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy));
    }

    // Draws the map: a ground colour for the map type, then areas and lines, then markers on top (tiles and
    // ground overlays are not drawn).
    void draw(Canvas canvas) {
        // A flat colour stands in for map imagery; any unknown type gets the normal colour.
        canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xff3b4a2f : mapType == MAP_TYPE_TERRAIN ? 0xffd7e3c4 : 0xffe8e4d8);
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Shapes are drawn in insertion order with every marker above them; the library orders
        // them by z-index, which is not read here.
        for (Object shape : shapes) {
            if (shape instanceof Polygon) {
                Polygon polygon = (Polygon) shape;
                Path path = path(projection, polygon.getPoints());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(polygon.getFillColor());
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(polygon.getStrokeWidth());
                paint.setColor(polygon.getStrokeColor());
                canvas.drawPath(path, paint);
            } else if (shape instanceof Polyline) {
                Polyline polyline = (Polyline) shape;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(polyline.getWidth());
                paint.setColor(polyline.getColor());
                canvas.drawPath(path(projection, polyline.getPoints()), paint);
            }
        }
        float radius = 8 * context.getResources().getDisplayMetrics().density;
        // Each visible marker is an 8dp orange disc with a white ring; its icon is not drawn,
        // unlike the library.
        for (Marker marker : getMarkers()) {
            if (marker.isVisible()) {
                Point point = projection.toScreenLocation(marker.getPosition());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffe65100);
                canvas.drawCircle(point.x, point.y, radius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius / 4);
                paint.setColor(0xffffffff);
                canvas.drawCircle(point.x, point.y, radius, paint);
            }
        }
    }

    private static Path path(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point point = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        return path;
    }
}
