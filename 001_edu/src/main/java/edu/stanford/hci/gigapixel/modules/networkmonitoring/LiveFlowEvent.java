/*
 * Holds one parsed flow line: local and remote numbers plus a longitude and latitude, which are
 * NaN when the line had NULL.
 */
package edu.stanford.hci.gigapixel.modules.networkmonitoring;

public class LiveFlowEvent {
	public long l_ipn;
	public int r_asn;
	double lng;
	double lat;
	
	public LiveFlowEvent(long _l_ipn,
						 int _r_asn,
						 double _lng,
						 double _lat) {
		this.l_ipn = _l_ipn;
		this.r_asn = _r_asn;
		this.lng = _lng;
		this.lat = _lat;
	}
}
