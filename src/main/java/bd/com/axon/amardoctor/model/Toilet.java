package bd.com.axon.amardoctor.model;

/**
 * One public toilet row as read by ToiletDBHelper and ToiletNearByDBHelper. id, phone, facility
 * and note are accepted but not stored; no caller reads them. time is "start-end", each side
 * "HH:mm:ss"; without a dash the end reads null. The table holds no photo, so getLink reads null.
 */
public class Toilet {
    private final String name;
    private final String address;
    private final String thana;
    private final int lady;
    private final double lat;
    private final double lon;
    private final int disabled;
    private final String startTime;
    private final String endTime;
    private String link;

    public Toilet(int id, String name, String address, String thana, String phone, int lady,
                  double lat, double lon, int disabled, String time, String facility, String note) {
        this.name = name;
        this.address = address;
        this.thana = thana;
        this.lady = lady;
        this.lat = lat;
        this.lon = lon;
        this.disabled = disabled;
        String[] span = time.split("-");
        this.startTime = span[0].trim();
        this.endTime = span.length > 1 ? span[1].trim() : null;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getThana() {
        return thana;
    }

    public int getLady() {
        return lady;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getDisabled() {
        return disabled;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLink() {
        return link;
    }
}
