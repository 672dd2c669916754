/*
 * Holds twenty-four text values of one position record, all exposed through getter and setter
 * pairs that store and return them unchanged. Every field name begins with a capital, so every
 * setter assigns to the field by its bare name, relying on the parameter differing from it only in
 * the case of its first letter.
 */
package entity;

public class TruckPositionBean 
{
	/**
	 * Fields default to null, and nothing here converts text, so a reader must deal with null,
	 * empty and non-numeric strings itself.
	 */
	private String ObjID;
	private String ObjExplan;
	private String RegName;
	private String GPSTime;
	/**
	 * EarthLon/EarthLat and MapLon/MapLat are two independent coordinate pairs, and LatLon is a
	 * third separate field; setting one never updates the others, so code that changes a position
	 * must set each one it relies on.
	 */
	private String EarthLon;
	private String EarthLat;
	private String MapLon;
	private String MapLat;
	/**
	 * Speed and Odometer are held as text like every other field, so arithmetic needs parsing
	 * first; for example Double.parseDouble on the Speed string throws NumberFormatException for
	 * an empty or non-numeric value.
	 */
	private String Speed;
	private String Odometer;
	private String Direction;
	private String DriverName;
	private String DriverTel;
	private String PlaceName;
	private String RoadName;
	private String PointInfo;
	private String Remark;
	private String GPSStatus;
	private String AlarmStatus;
	private String LatLon;
	/**
	 * The four temperature values are distinct numbered fields with no indexed accessor, so each
	 * must be read through its own getter.
	 */
	private String Temperature1;
	private String Temperature2;
	private String Temperature3;
	private String Temperature4;
	
	/**
	 * Under java.beans naming rules getObjID maps to property objID, while getGPSTime and
	 * getGPSStatus map to GPSTime and GPSStatus, because a name whose first two letters are
	 * uppercase is not decapitalized; anything binding by property name must use those exact
	 * spellings.
	 */
	public String getObjID() {
		return ObjID;
	}
	public void setObjID(String objID) {
		ObjID = objID;
	}
	public String getObjExplan() {
		return ObjExplan;
	}
	public void setObjExplan(String objExplan) {
		ObjExplan = objExplan;
	}
	public String getRegName() {
		return RegName;
	}
	public void setRegName(String regName) {
		RegName = regName;
	}
	public String getGPSTime() {
		return GPSTime;
	}
	public void setGPSTime(String gPSTime) {
		GPSTime = gPSTime;
	}
	public String getEarthLon() {
		return EarthLon;
	}
	public void setEarthLon(String earthLon) {
		EarthLon = earthLon;
	}
	public String getEarthLat() {
		return EarthLat;
	}
	public void setEarthLat(String earthLat) {
		EarthLat = earthLat;
	}
	public String getMapLon() {
		return MapLon;
	}
	public void setMapLon(String mapLon) {
		MapLon = mapLon;
	}
	public String getMapLat() {
		return MapLat;
	}
	public void setMapLat(String mapLat) {
		MapLat = mapLat;
	}
	public String getSpeed() {
		return Speed;
	}
	public void setSpeed(String speed) {
		Speed = speed;
	}
	public String getOdometer() {
		return Odometer;
	}
	public void setOdometer(String odometer) {
		Odometer = odometer;
	}
	public String getDirection() {
		return Direction;
	}
	public void setDirection(String direction) {
		Direction = direction;
	}
	public String getDriverName() {
		return DriverName;
	}
	public void setDriverName(String driverName) {
		DriverName = driverName;
	}
	public String getDriverTel() {
		return DriverTel;
	}
	public void setDriverTel(String driverTel) {
		DriverTel = driverTel;
	}
	public String getPlaceName() {
		return PlaceName;
	}
	public void setPlaceName(String placeName) {
		PlaceName = placeName;
	}
	public String getRoadName() {
		return RoadName;
	}
	public void setRoadName(String roadName) {
		RoadName = roadName;
	}
	public String getPointInfo() {
		return PointInfo;
	}
	public void setPointInfo(String pointInfo) {
		PointInfo = pointInfo;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getGPSStatus() {
		return GPSStatus;
	}
	public void setGPSStatus(String gPSStatus) {
		GPSStatus = gPSStatus;
	}
	public String getAlarmStatus() {
		return AlarmStatus;
	}
	public void setAlarmStatus(String alarmStatus) {
		AlarmStatus = alarmStatus;
	}
	public String getLatLon() {
		return LatLon;
	}
	public void setLatLon(String latLon) {
		LatLon = latLon;
	}
	public String getTemperature1() {
		return Temperature1;
	}
	public void setTemperature1(String temperature1) {
		Temperature1 = temperature1;
	}
	public String getTemperature2() {
		return Temperature2;
	}
	public void setTemperature2(String temperature2) {
		Temperature2 = temperature2;
	}
	public String getTemperature3() {
		return Temperature3;
	}
	public void setTemperature3(String temperature3) {
		Temperature3 = temperature3;
	}
	public String getTemperature4() {
		return Temperature4;
	}
	public void setTemperature4(String temperature4) {
		Temperature4 = temperature4;
	}
	
}
