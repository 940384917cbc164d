// Stand-in for Google Play services' maps Marker: a marker placed on the stand-in GoogleMap; the map
// shows at most one info window, that of the marker whose showInfoWindow was called last.
package com.google.android.gms.maps.model;

public final class Marker {
    /** Called when this marker's info window opens, so the map can close the one open before. */
    public interface InfoWindowHost {
        void infoWindowShown(Marker marker);

        Marker getInfoWindowMarker();
    }

    private final InfoWindowHost map;
    private final LatLng position;
    private final String title;

    public Marker(InfoWindowHost map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        map.infoWindowShown(this);
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }
}
